package com.drarezo.mail.helper;

public final class EmailHelper {
    private EmailHelper() {
    }

    /**
     * Returns the text after the last '@', or null when there is no '@' or nothing follows it. A
     * null address throws.
     */
    public static String getDomainFromEmailAddress(String emailAddress) {
        final int lastAt = emailAddress.lastIndexOf('@');

        if (lastAt == -1 || lastAt + 1 == emailAddress.length()) {
            return null;
        }

        return emailAddress.substring(lastAt + 1);
    }
}
