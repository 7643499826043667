/*
 * Static helpers for header values and part typing. They unfold and decode RFC 2047 encoded words,
 * pull one parameter out of a header value, guess a MIME type from a file extension through
 * Android's MimeTypeMap, and choose a transfer encoding for a MIME type.
 */
package com.melletix.k9.mail.internet;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/** Header value helpers. */
public final class MimeUtility {
    private MimeUtility() {
    }

    /** Joins folded header lines and decodes encoded words. */
    public static String unfoldAndDecode(String s) {
        if (s == null) {
            return null;
        }
        // Only CR and LF are removed, so the whitespace that starts a continuation line stays: a,
        // CRLF, space, b becomes "a b". If mime4j throws while decoding, the unfolded but
        // undecoded text is returned.
        String unfolded = s.replaceAll("\r|\n", "");
        try {
            return org.apache.james.mime4j.codec.DecoderUtil.decodeEncodedWords(unfolded,
                    org.apache.james.mime4j.codec.DecodeMonitor.SILENT);
        } catch (RuntimeException e) {
            return unfolded;
        }
    }

    /**
     * A parameter of a header value such as {@code attachment; filename="a.pdf"; size=3}; with a
     * null name, the value before the first ';'.
     */
    public static String getHeaderParameter(String header, String name) {
        if (header == null) {
            return null;
        }
        String[] parts = header.split(";");
        if (name == null) {
            return parts[0].trim();
        }
        // Index 0 holds the main value, so the search starts at 1. For attachment;
        // filename="a.pdf" and the name FILENAME, the part filename="a.pdf" matches
        // case-insensitively and its quotes are stripped, giving a.pdf. Parts with no '=', or
        // starting with it, are skipped.
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = part.substring(eq + 1).trim();
                if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    public static String getMimeTypeByExtension(String filename) {
        String extension = null;
        // Report.PDF gives pdf. No dot, or an extension the map does not know, falls back to
        // application/octet-stream.
        if (filename != null && filename.lastIndexOf('.') != -1) {
            extension = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        }
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "application/octet-stream" : type;
    }

    public static String getEncodingforType(String type) {
        if (type == null) {
            return "base64";
        }
        // The check is case-insensitive, so TEXT/HTML; charset=utf-8 gets quoted-printable.
        String lower = type.toLowerCase(Locale.US);
        if (lower.startsWith("message/rfc822")) {
            return "8bit";
        }
        if (lower.startsWith("text/")) {
            return "quoted-printable";
        }
        return "base64";
    }
}
