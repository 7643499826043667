/*
 * Maps each preview kind to the text kept in the preview_type column, and back.
 */
package com.drarezo.mail.mailstore;

/** What the preview column of a stored message holds. */
public enum DatabasePreviewType {
    NONE("none"),
    TEXT("text"),
    ENCRYPTED("encrypted"),
    ERROR("error");

    private final String databaseValue;

    DatabasePreviewType(String databaseValue) {
        this.databaseValue = databaseValue;
    }

    /**
     * Matches the stored text linearly. A null or unknown value throws AssertionError instead of
     * returning null.
     */
    public static DatabasePreviewType fromDatabaseValue(String databaseValue) {
        for (DatabasePreviewType type : values()) {
            if (type.databaseValue.equals(databaseValue)) {
                return type;
            }
        }
        throw new AssertionError("Unknown database value: " + databaseValue);
    }

    public String getDatabaseValue() {
        return databaseValue;
    }
}
