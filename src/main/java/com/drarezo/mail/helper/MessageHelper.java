/*
 * Turns addresses into the names a mail screen shows. It prefers the device contacts, then the
 * name given in the mail, then the bare address.
 */
package com.drarezo.mail.helper;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.melletix.k9.mail.Address;

/** Names for addresses as the mail screens show them. */
public class MessageHelper {
    private final Context context;

    private MessageHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MessageHelper getInstance(Context context) {
        return new MessageHelper(context);
    }

    /** The addresses' friendly names (from the contacts, else the mail's own name, else the address), comma separated. */
    public static CharSequence toFriendly(Address[] addresses, Contacts contacts) {
        // A null array gives null rather than empty text. An empty array gives an empty builder.
        if (addresses == null) {
            return null;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < addresses.length; i++) {
            sb.append(toFriendly(addresses[i], contacts));
            // The comma has no space and none follows the last name, so two addresses give
            // "Ann,Bob".
            if (i < addresses.length - 1) {
                sb.append(',');
            }
        }
        return sb;
    }

    public static CharSequence toFriendly(Address address, Contacts contacts) {
        // Without a Contacts object the lookup is skipped. A null or empty contact name falls
        // through to the mail's personal name, and if that is empty too, to the address itself.
        String name = contacts == null ? null : contacts.getNameForAddress(address.getAddress());
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return TextUtils.isEmpty(address.getPersonal()) ? address.getAddress() : address.getPersonal();
    }
}
