package com.branoro.commonui.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;

/**
 * Text helpers: cutting, index letters, keyword colouring, URL decoding and amounts.
 */
public class StringUtil {

    /**
     * The first maxLength characters of str; a shorter or null str is returned as it is.
     */
    public static String sub(String str, int maxLength) {
        if (str == null || str.length() <= maxLength) {
            return str;
        }
        return str.substring(0, maxLength);
    }

    /**
     * The index letter for a sort key: its first character in upper case when that is a letter
     * A to Z, otherwise "#".
     */
    public static String getLetter(String letters) {
        if (!TextUtils.isEmpty(letters)) {
            String first = letters.substring(0, 1).toUpperCase();
            if (first.matches("[A-Z]")) {
                return first;
            }
        }
        return "#";
    }

    /**
     * Colours every non-overlapping, case-sensitive occurrence of mask in title. If either is
     * empty, title is returned uncoloured (an empty text for a null title).
     */
    public static CharSequence setKeywordColor(Context context, String title, String mask, @ColorRes int color) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(mask)) {
            return title == null ? "" : title;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(title);
        int index = title.indexOf(mask);
        while (index != -1) {
            sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), index,
                    index + mask.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            index = title.indexOf(mask, index + mask.length());
        }
        return sb;
    }

    /**
     * URL-decodes UTF-8 text ("%E4%BC%9A" or "a+b"); text that does not decode is returned as it is.
     */
    public static String decodeUtf8(String str) {
        if (str == null) {
            return null;
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return str;
        }
    }

    /**
     * An amount with two decimals, e.g. 1.5 gives "1.50".
     */
    public static String formatDecimal(double amount) {
        return new DecimalFormat("0.00").format(amount);
    }
}
