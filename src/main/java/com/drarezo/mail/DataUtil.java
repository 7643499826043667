/*
 * Supplies e-mail contact data from four sources: a fixed string array searched by substring, a
 * built-in JSON list of address and display-name pairs, the contacts content provider, and any
 * JSON array handed in by the caller. The JSON list, the provider rows and caller JSON all end up
 * as objects built by Gson or by the Address constructor. The provider query is keyed by the
 * default account UUID read from Storage. The only shared state is the static array and the static
 * JSON text, and no method here writes to either, so calls can come in any order.
 */
package com.drarezo.mail;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.melletix.k9.mail.Address;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.drarezo.mail.preferences.Storage;
import com.drarezo.mail.provider.ContactsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers with no instance state, so callers use the class name and never construct it.
 */
public class DataUtil {

    /**
     * Public, static and not final, so other code can swap or edit entries, and matches always
     * scans whatever the array holds at call time.
     */
    public static String[] datas = {
            "user01@mail-a.example",
            "user02@mail-a.example",
            "user03@mail-a.example",
            "user04@mail-a.example",
            "user05@mail-a.example",
            "user06@mail-b.example",
            "user07@mail-a.example",
            "user08@mail-c.example",
            "user09@mail-c.example",
            "user10@mail-c.example",
            "user11@mail-c.example",
            "user12@mail-c.example",
            "user13@mail-c.example",
            "user14@mail-a.example",
            "user15@mail-a.example",
            "user16@mail-c.example",
            "user17@mail-c.example",
            "user18@mail-c.example",
            "user19@mail-c.example",
            "user20@mail-a.example",
            "user21@mail-b.example",
            "user22@mail-c.example",
            "user23@mail-b.example",
            "user24@mail-b.example",
            "user25@mail-c.example",
            "user26@mail-c.example",
            "com user27@mail-c.example",
            "user28@mail-c.example",
            "user29@mail-c.example",
            "user30@mail-c.example",
            "user31@mail-c.example",
            "user32@mail-c.example",
            "user33@mail-c.example",
            "user34@mail-c.example",
            "user35@mail-a.example",
            "user36@mail-c.example",
            "user37@mail-b.example",
            "user38@mail-c.example",
            "user39@mail-c.example",
            "user40@mail-b.example",
            "user41@mail-c.example",
            "user42@mail-c.example",
            "user43@mail-c.example",
            "user44@mail-c.example",
            "user45@mail-c.example",
            "user46@mail-c.example",
            "user47@mail-c.example",
            "user48@mail-c.example",
            "user49@mail-c.example",
            "user50@mail-c.example",
            "user51@mail-c.example",
            "user52@mail-c.example",
            "user53@mail-c.example",
            "user54@mail-c.example",
            "user55@mail-c.example",
            "user56@mail-c.example",
            "user57@mail-c.example",
            "user58@mail-c.example",
            "user59@mail-c.example",
            "user60@mail-c.example",
            "user61@mail-c.example",
            "user62@mail-c.example",
            "user63@mail-c.example",
            "user64@mail-c.example",
            "user65@mail-c.example",
            "user66@mail-c.example",
            "user67@mail-c.example",
            "user68@mail-c.example"};


    /**
     * Linear, case-sensitive substring search over datas that keeps array order, for example key
     * "mail-b" returns user06, user21, user23 and so on in the order they are declared.
     */
    public static List<String> matches(String key) {
        // A fresh list per call, so callers may modify the result without touching datas, and a
        // key with no hits gives an empty list rather than null.
        List<String> result = new ArrayList<>();
        for (String c : datas) {
            // String.contains matches anywhere in the entry, so an empty key returns every entry
            // and a null key throws NullPointerException.
            if (c.contains(key)) {
                result.add(c);
            }
        }
        return result;
    }

    /**
     * JSON array of objects whose keys mAddress and mPersonal must match field names in Address
     * for Gson to fill them; the embedded newlines are whitespace between elements and do not
     * affect parsing.
     */
    private static String address_json = "[{\"mAddress\":\"user01@mail-a.example\",\"mPersonal\":\"Contact 01\"},{\"mAddress\":\"user02@mail-a.example\",\"mPersonal\":\"Contact 02\"},\n" +
            "{\"mAddress\":\"user03@mail-a.example\",\"mPersonal\":\"Contact 03\"},\n" +
            "{\"mAddress\":\"user04@mail-a.example\",\"mPersonal\":\"Contact 04\"},\n" +
            "{\"mAddress\":\"user05@mail-a.example\",\"mPersonal\":\"Contact 05\"},\n" +
            "{\"mAddress\":\"user06@mail-b.example\",\"mPersonal\":\"Contact 06\"},\n" +
            "{\"mAddress\":\"user07@mail-a.example\",\"mPersonal\":\"Contact 07\"},\n" +
            "{\"mAddress\":\"user08@mail-c.example\",\"mPersonal\":\"Contact 08\"},\n" +
            "{\"mAddress\":\"user10@mail-c.example\",\"mPersonal\":\"Contact 10\"},\n" +
            "{\"mAddress\":\"user11@mail-c.example\",\"mPersonal\":\"Contact 11\"},{\"mAddress\":\"user12@mail-c.example\",\"mPersonal\":\"Contact 12\"},\n" +
            "{\"mAddress\":\"user13@mail-c.example\",\"mPersonal\":\"Contact 13\"},\n" +
            "{\"mAddress\":\"user15@mail-a.example\",\"mPersonal\":\"Contact 15\"},\n" +
            "{\"mAddress\":\"user16@mail-c.example\",\"mPersonal\":\"Contact 16\"},\n" +
            "{\"mAddress\":\"user14@mail-a.example\",\"mPersonal\":\"Contact 14\"},\n" +
            "{\"mAddress\":\"user17@mail-c.example\",\"mPersonal\":\"Contact 17\"},\n" +
            "{\"mAddress\":\"user18@mail-c.example\",\"mPersonal\":\"Contact 18\"},\n" +
            "{\"mAddress\":\"user19@mail-c.example\",\"mPersonal\":\"Contact 19\"},\n" +
            "{\"mAddress\":\"user20@mail-a.example\",\"mPersonal\":\"Contact 20\"},\n" +
            "{\"mAddress\":\"user21@mail-b.example\",\"mPersonal\":\"Contact 21\"},{\"mAddress\":\"user22@mail-c.example\",\"mPersonal\":\"Contact 22\"},\n" +
            "{\"mAddress\":\"user23@mail-b.example\",\"mPersonal\":\"Contact 23\"},\n" +
            "{\"mAddress\":\"user24@mail-b.example\",\"mPersonal\":\"Contact 24\"},\n" +
            "{\"mAddress\":\"user25@mail-c.example\",\"mPersonal\":\"Contact 25\"},\n" +
            "{\"mAddress\":\"user26@mail-c.example\",\"mPersonal\":\"Contact 26\"},\n" +
            "{\"mAddress\":\"user27@mail-c.example\",\"mPersonal\":\"Contact 27\"},\n" +
            "{\"mAddress\":\"user28@mail-c.example\",\"mPersonal\":\"Contact 28\"},\n" +
            "{\"mAddress\":\"user29@mail-c.example\",\"mPersonal\":\"Contact 29\"},\n" +
            "{\"mAddress\":\"user30@mail-c.example\",\"mPersonal\":\"Contact 30\"},\n" +
            "{\"mAddress\":\"user31@mail-c.example\",\"mPersonal\":\"Contact 31\"},\n" +
            "{\"mAddress\":\"user32@mail-c.example\",\"mPersonal\":\"Contact 32\"},\n" +
            "{\"mAddress\":\"user33@mail-c.example\",\"mPersonal\":\"Contact 33\"},\n" +
            "{\"mAddress\":\"user34@mail-c.example\",\"mPersonal\":\"Contact 34\"},\n" +
            "{\"mAddress\":\"user35@mail-a.example\",\"mPersonal\":\"Contact 35\"},\n" +
            "{\"mAddress\":\"user36@mail-c.example\",\"mPersonal\":\"Contact 36\"},\n" +
            "{\"mAddress\":\"user37@mail-b.example\",\"mPersonal\":\"Contact 37\"},\n" +
            "{\"mAddress\":\"user38@mail-c.example\",\"mPersonal\":\"Contact 38\"},\n" +
            "{\"mAddress\":\"user39@mail-c.example\",\"mPersonal\":\"Contact 39\"},\n" +
            "{\"mAddress\":\"user40@mail-b.example\",\"mPersonal\":\"Contact 40\"},\n" +
            "{\"mAddress\":\"user41@mail-c.example\",\"mPersonal\":\"Contact 41\"},\n" +
            "{\"mAddress\":\"user42@mail-c.example\",\"mPersonal\":\"Contact 42\"},\n" +
            "{\"mAddress\":\"user43@mail-c.example\",\"mPersonal\":\"Contact 43\"},\n" +
            "{\"mAddress\":\"user44@mail-c.example\",\"mPersonal\":\"Contact 44\"},\n" +
            "{\"mAddress\":\"user45@mail-c.example\",\"mPersonal\":\"Contact 45\"},\n" +
            "{\"mAddress\":\"user46@mail-c.example\",\"mPersonal\":\"Contact 46\"},\n" +
            "{\"mAddress\":\"user47@mail-c.example\",\"mPersonal\":\"Contact 47\"},\n" +
            "{\"mAddress\":\"user48@mail-c.example\",\"mPersonal\":\"Contact 48\"},\n" +
            "{\"mAddress\":\"user49@mail-c.example\",\"mPersonal\":\"Contact 49\"},\n" +
            "{\"mAddress\":\"user50@mail-c.example\",\"mPersonal\":\"Contact 50\"},\n" +
            "{\"mAddress\":\"user51@mail-c.example\",\"mPersonal\":\"Contact 51\"},\n" +
            "{\"mAddress\":\"user52@mail-c.example\",\"mPersonal\":\"Contact 52\"},\n" +
            "{\"mAddress\":\"user53@mail-c.example\",\"mPersonal\":\"Contact 53\"},\n" +
            "{\"mAddress\":\"user54@mail-c.example\",\"mPersonal\":\"Contact 54\"},\n" +
            "{\"mAddress\":\"user55@mail-c.example\",\"mPersonal\":\"Contact 55\"},\n" +
            "{\"mAddress\":\"user56@mail-c.example\",\"mPersonal\":\"Contact 56\"},\n" +
            "{\"mAddress\":\"user57@mail-c.example\",\"mPersonal\":\"Contact 57\"},\n" +
            "{\"mAddress\":\"user58@mail-c.example\",\"mPersonal\":\"Contact 58\"},\n" +
            "{\"mAddress\":\"user59@mail-c.example\",\"mPersonal\":\"Contact 59\"},\n" +
            "{\"mAddress\":\"user60@mail-c.example\",\"mPersonal\":\"Contact 60\"},\n" +
            "{\"mAddress\":\"user61@mail-c.example\",\"mPersonal\":\"Contact 61\"},\n" +
            "{\"mAddress\":\"user62@mail-c.example\",\"mPersonal\":\"Contact 62\"},\n" +
            "{\"mAddress\":\"user63@mail-c.example\",\"mPersonal\":\"Contact 63\"},\n" +
            "{\"mAddress\":\"user64@mail-c.example\",\"mPersonal\":\"Contact 64\"},\n" +
            "{\"mAddress\":\"user65@mail-c.example\",\"mPersonal\":\"Contact 65\"},\n" +
            "{\"mAddress\":\"user66@mail-c.example\",\"mPersonal\":\"Contact 66\"},\n" +
            "{\"mAddress\":\"user67@mail-c.example\",\"mPersonal\":\"Contact 67\"},\n" +
            "{\"mAddress\":\"user69@mail-d.example\",\"mPersonal\":\"Contact 69\"},\n" +
            "{\"mAddress\":\"user70@mail-d.example\",\"mPersonal\":\"Contact 70\"},\n" +
            "{\"mAddress\":\"user68@mail-c.example\",\"mPersonal\":\"Contact 68\"}]";


    /**
     * Parses address_json on every call and returns a new array each time, in the order the
     * objects appear in the JSON text.
     */
    public static Address[] getAddress() {
        // Gson sets fields by reflection from the keys, so a key with no matching field is ignored
        // and a field with no key keeps its default.
        Address[] as = new Gson().fromJson(address_json, Address[].class);
        return as;
    }

    /**
     * Reads every contact row from the provider for the default account and wraps each name and
     * address pair in an Address; an absent or empty cursor yields a zero-length array, never
     * null.
     */
    public static Address[] getAllAddress(Context context, String accountUuid, String filter) {
        // The account segment comes from the stored defaultAccountUuid, not from the accountUuid
        // argument; if nothing is stored, Java string concatenation inserts the text null into the
        // path.
        Uri uri = Uri.parse(ContactsProvider.CONTENT_URI + "/account/" + Storage.getStorage(context).getString("defaultAccountUuid", null) + "/all/@");
        Cursor cursor = null;
        try {
            // Null projection, selection and sort order request all columns and all rows in the
            // provider's default order.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            List<Address> addresses = new ArrayList<>();
            // moveToFirst returns false on an empty cursor, which skips the do-while; a do-while
            // without this check would read a row that does not exist.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name on every row, so the provider must expose
                    // columns called name and address.
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    // The Address constructor here takes the address first and the personal name
                    // second, the reverse of the cursor read order above.
                    Address address1 = new Address(address, name);
                    addresses.add(address1);
                } while (cursor.moveToNext());

            }
            // Passing a presized array lets toArray fill it in place rather than allocate a second
            // one.
            Address[] as = addresses.toArray(new Address[addresses.size()]);
            return as;
        } finally {
            // Runs on both normal return and exception, so the cursor is released even when a
            // column read or Address construction fails.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Converts a JSON array into a typed list by deserializing each element with cls, which avoids
     * the need for a generic TypeToken because the element class is supplied at run time.
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        Gson mGson = new Gson();
        ArrayList<T> mList = new ArrayList<T>();
        // Throws IllegalStateException if the top-level JSON is not an array, for example an
        // object or a bare string; malformed text fails in the parser before this point.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            // Each element is converted on its own, so one element that cannot map to cls stops
            // the whole call with a Gson exception and returns no partial list.
            mList.add(mGson.fromJson(elem, cls));
        }
        // An empty JSON array "[]" gives an empty list, and elements keep their JSON order.
        return mList;
    }


}
