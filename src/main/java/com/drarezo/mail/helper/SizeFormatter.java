/*
 * Formats a byte count with one decimal and a localized unit suffix, truncating rather than
 * rounding by integer-dividing down to tenths of a unit and then dividing by 10.
 */
package com.drarezo.mail.helper;

import android.content.Context;

import com.drarezo.mail.R;

public class SizeFormatter {
    public static String formatSize(Context context, long size)
    {
        float num;
        if (size > 1024 * 1000 * 1000)
        {
            // For 3,000,000,000 bytes this is 3,000,000,000 / 102,400,000 = 29, then 2.9 followed
            // by the gigabyte abbreviation.
            num = (float) (size / (1024 * 100 * 1000)) / 10;
            return num + context.getString(R.string.abbrev_gigabytes);
        }
        else if (size > 1024 * 1000)
        {
            num = (float) (size / (1024 * 100)) / 10;
            return num + context.getString(R.string.abbrev_megabytes);
        }
        else if (size > 1024)
        {
            // For 2048 bytes, 2048 / 102 = 20, shown as 2.0 with the kilobyte abbreviation.
            num = (float) (size / (102)) / 10;
            return num + context.getString(R.string.abbrev_kilobytes);
        }
        else
        {
            return size + context.getString(R.string.abbrev_bytes);
        }
    }
}
