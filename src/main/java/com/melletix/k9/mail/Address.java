/*
 * Converts between header text and Address objects: unpack splits a list on commas or semicolons
 * outside quotes and takes the text inside the last angle brackets as the address, and
 * toEncodedString joins each address's toString with a comma and a space.
 */
package com.melletix.k9.mail;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One mail address with an optional display name. Lists of addresses are packed as
 * "Name <a@x>, b@y" (the header form).
 */
public class Address implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mAddress;
    private String mPersonal;

    public Address(String address, String personal) {
        this.mAddress = address;
        // An empty display name is kept as null, so equals and toString treat it like no name.
        this.mPersonal = TextUtils.isEmpty(personal) ? null : personal;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPersonal() {
        return mPersonal;
    }

    /** Parses a header value of comma-separated addresses; parts without an '@' are skipped. */
    public static Address[] unpack(String addressList) {
        if (addressList == null) {
            return new Address[0];
        }
        List<Address> addresses = new ArrayList<>();
        // The lookahead splits only where an even number of quotes follows, that is outside a
        // quoted name: "\"Doe, J\" <j@x>, k@y" gives two items.
        for (String item : addressList.split("[,;](?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
            String s = item.trim();
            int lt = s.lastIndexOf('<');
            int gt = s.lastIndexOf('>');
            String personal = null;
            String address = s;
            if (lt >= 0 && gt > lt) {
                address = s.substring(lt + 1, gt).trim();
                personal = s.substring(0, lt).trim();
                // Surrounding quotes are stripped only when the name is longer than one character,
                // so a lone quote stays.
                if (personal.length() > 1 && personal.startsWith("\"") && personal.endsWith("\"")) {
                    personal = personal.substring(1, personal.length() - 1);
                }
            }
            // Items without '@', such as the empty piece after a trailing comma, are dropped.
            if (address.contains("@")) {
                addresses.add(new Address(address, personal));
            }
        }
        return addresses.toArray(new Address[0]);
    }

    public static String toEncodedString(Address[] addresses) {
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(address.toString());
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Address)) {
            return false;
        }
        Address other = (Address) o;
        return TextUtils.equals(mAddress, other.mAddress) && TextUtils.equals(mPersonal, other.mPersonal);
    }

    @Override
    public int hashCode() {
        // Only the address is hashed, which fits equals since equal addresses give equal hashes.
        return mAddress == null ? 0 : mAddress.hashCode();
    }

    @Override
    public String toString() {
        return mPersonal == null ? mAddress : "\"" + mPersonal + "\" <" + mAddress + ">";
    }
}
