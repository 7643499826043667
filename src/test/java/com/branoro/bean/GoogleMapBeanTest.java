/*
 * Checks GoogleMapBean's one-shot location request against Robolectric's shadow location manager.
 * setUp enables the GPS and network providers; each test calls location with the shared callback,
 * then either simulates a GPS fix or switches a provider off. The callback writes a single outcome
 * string, which the test awaits and compares.
 */
package com.branoro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.branoro.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The one-shot position the web plug-in asks for (IGoogleMapImpl): the first fix of the phone's
 * location providers, named by the geocoding stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapBeanTest {

    private ShadowLocationManager locations;
    /**
     * Single slot the callback writes; it stays null until onResult or onFail runs, which the
     * tests await.
     */
    private final String[] outcome = new String[1];

    private final GoogleMapBean.LocationOnceCallBack callback = new GoogleMapBean.LocationOnceCallBack() {
        @Override
        public void onFail() {
            outcome[0] = "failed";
        }

        @Override
        public void onResult(double longitude, double latitude, String address, String country, String province,
                             String city, String distict, String street) {
            // Built as "longitude,latitude address", so a fix at 114.06, 22.54 reads "114.06,22.54
            // " followed by the address.
            outcome[0] = longitude + "," + latitude + " " + address;
        }
    };

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // Both providers start enabled, so each test changes only the one it is about.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @Test
    public void aFixIsReportedWithTheAddressOfTheNearestPlace() throws Exception {
        GoogleMapBean.getInstance(RuntimeEnvironment.getApplication()).location(callback);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        fix.setTime(System.currentTimeMillis());
        locations.simulateLocation(fix);
        assertTrue(StandIns.await(() -> outcome[0] != null));
        // The address is the one the geocoding side gives for the simulated coordinates.
        assertEquals("114.06,22.54 1 Harbour Road, Futian, Shenzhen", outcome[0]);
    }

    @Test
    public void aProviderSwitchedOffReportsAFailure() throws Exception {
        GoogleMapBean.getInstance(RuntimeEnvironment.getApplication()).location(callback);
        // Turning the network provider off after the request, with no fix simulated, must end in
        // onFail.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertTrue(StandIns.await(() -> outcome[0] != null));
        assertEquals("failed", outcome[0]);
    }
}
