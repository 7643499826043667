/*
 * Defines the building blocks of search conditions: the comparisons, the searchable fields each
 * tied to a message_list column, and the unchangeable condition triple. A condition is parcelled
 * as the field's ordinal, the attribute's ordinal and the value, and the Parcel constructor reads
 * them back in that order.
 */
package com.drarezo.mail.search;

import android.os.Parcel;
import android.os.Parcelable;

/** The parts of a local search: the field a condition looks at, how it compares, and the condition. */
public interface SearchSpecification {

    enum Attribute {
        /**
         * Their ordinals are stored in parcels, so the order matters; SqlQueryBuilder turns each
         * one into a SQL comparison.
         */
        CONTAINS, EQUALS, NOT_EQUALS, STARTSWITH, ENDSWITH
    }

    /** The fields and their columns in the local store's message list. */
    enum SearchField {
        SUBJECT("subject"), SENDER("sender_list"), TO("to_list"), CC("cc_list"), FOLDER("folder_name"),
        FLAGGED("flagged"), READ("read"), ATTACHMENT_COUNT("attachment_count"), MESSAGE_CONTENTS("preview"),
        DATE("date"), UID("uid");

        /**
         * Written as is into SQL by SqlQueryBuilder, so it must be a real column of message_list.
         */
        public final String column;

        SearchField(String column) {
            this.column = column;
        }
    }

    class SearchCondition implements Parcelable {
        public final SearchField field;
        public final Attribute attribute;
        public final String value;

        public SearchCondition(SearchField field, Attribute attribute, String value) {
            this.field = field;
            this.attribute = attribute;
            this.value = value;
        }

        /**
         * Package-private so ConditionsTreeNode can read a leaf straight from its own parcel
         * without a creator.
         */
        SearchCondition(Parcel in) {
            field = SearchField.values()[in.readInt()];
            attribute = Attribute.values()[in.readInt()];
            value = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(field.ordinal());
            dest.writeInt(attribute.ordinal());
            dest.writeString(value);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SearchCondition> CREATOR = new Creator<SearchCondition>() {
            @Override
            public SearchCondition createFromParcel(Parcel in) {
                return new SearchCondition(in);
            }

            @Override
            public SearchCondition[] newArray(int size) {
                return new SearchCondition[size];
            }
        };
    }
}
