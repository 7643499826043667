package com.drarezo.mail.helper;

import android.text.TextUtils;

/** HTML for the message view. */
public class HtmlConverter {

    /** A status line (e.g. "no text") as a page of its own, centred and grey. */
    public static String wrapStatusMessage(CharSequence status) {
        return "<html><body><div style=\"text-align:center; color: grey;\">" + TextUtils.htmlEncode(status.toString())
                + "</div></body></html>";
    }
}
