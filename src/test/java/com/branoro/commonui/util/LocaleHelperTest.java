package com.branoro.commonui.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.branoro.commonui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocaleHelperTest {

    @Test
    public void chosenLanguageIsStoredAndAppliedToLaterScreens() {
        Context app = RuntimeEnvironment.getApplication();
        LocaleHelper.setLocale(app, "ja");

        assertEquals("ja", LocaleHelper.getLanguage(app));
        // a screen attaching afterwards gets the stored language, whatever its base context says
        Configuration english = new Configuration(app.getResources().getConfiguration());
        english.setLocale(Locale.ENGLISH);
        Context screen = LocaleHelper.onAttach(app.createConfigurationContext(english));
        assertEquals("ja", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("昨日", screen.getString(R.string.message_yesterday));
    }
}
