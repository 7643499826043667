/*
 * Comparators over message list cursor rows, each reading one column at a fixed index. Numeric
 * columns compare by value, and text columns compare case-insensitively with nulls first.
 */
package com.drarezo.mail.fragment;

import android.database.Cursor;

import java.util.Comparator;

/** Orders of message list rows (columns as in MessageTable.THREADED_PROJECTION). */
public class MessageListFragmentComparators {

    /**
     * Both helpers give the ascending order; a caller negates the result to put larger values
     * first.
     */
    private static int compareInts(Cursor a, Cursor b, int column) {
        return Integer.compare(a.getInt(column), b.getInt(column));
    }

    private static int compareLongs(Cursor a, Cursor b, int column) {
        return Long.compare(a.getLong(column), b.getLong(column));
    }

    /** Messages with attachments first. */
    public static class AttachmentComparator implements Comparator<Cursor> {
        @Override
        public int compare(Cursor a, Cursor b) {
            // Boolean.compare puts false before true, so a row with a non-zero column 12 (false
            // for == 0) sorts before a row holding zero.
            return Boolean.compare(a.getInt(12) == 0, b.getInt(12) == 0);
        }
    }

    public static class DateComparator implements Comparator<Cursor> {
        @Override
        public int compare(Cursor a, Cursor b) {
            return compareLongs(a, b, 4);
        }
    }

    public static class ArrivalComparator implements Comparator<Cursor> {
        @Override
        public int compare(Cursor a, Cursor b) {
            return compareLongs(a, b, 2);
        }
    }

    /** Flagged messages first. */
    public static class FlaggedComparator implements Comparator<Cursor> {
        @Override
        public int compare(Cursor a, Cursor b) {
            // The result is negated, so larger values in column 9 come first: a 1 sorts before a
            // 0.
            return -compareInts(a, b, 9);
        }
    }

    public static class SubjectComparator implements Comparator<Cursor> {
        @Override
        public int compare(Cursor a, Cursor b) {
            String x = a.getString(3);
            String y = b.getString(3);
            // Nulls sort before any text and equal each other; otherwise case is ignored, so
            // "apple" precedes "Banana".
            return x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareToIgnoreCase(y);
        }
    }

    public static class SenderComparator implements Comparator<Cursor> {
        @Override
        public int compare(Cursor a, Cursor b) {
            String x = a.getString(5);
            String y = b.getString(5);
            return x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareToIgnoreCase(y);
        }
    }

    /** Unread messages first. */
    public static class UnreadComparator implements Comparator<Cursor> {
        @Override
        public int compare(Cursor a, Cursor b) {
            // Ascending, so a 0 in column 8 sorts before a 1.
            return compareInts(a, b, 8);
        }
    }
}
