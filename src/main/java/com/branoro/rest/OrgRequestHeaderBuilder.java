/*
 * Builds the comma-separated field list used as the data_field request header for organization
 * queries. min() starts from the fixed base fields and each with method appends one more. max()
 * holds "all", which build turns into null and getLength ranks above any list. compareLength
 * checks this list against the header a contact was last fetched with, to tell whether the cached
 * contact may have fewer fields.
 */
package com.branoro.rest;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.branoro.model.BaseOrganizationUser;

public final class OrgRequestHeaderBuilder {
    private static final String QUERY_USER_BASE_HEADER = "uid,cn,en,toAppKey,photo,departmentnumber";
    private static final String QUERY_USER_ALL_HEADER     = "all";
    /**
     * The with methods mutate the instance, which is why min() and max() return new objects
     * instead of these shared ones.
     */
    private static final OrgRequestHeaderBuilder MIN        = new OrgRequestHeaderBuilder(QUERY_USER_BASE_HEADER);
    private static final OrgRequestHeaderBuilder MAX        = new OrgRequestHeaderBuilder(QUERY_USER_ALL_HEADER);

    private static final String separate = ",";

    /**
     * Overwritten by the constructor, so every instance starts from the string it was built with.
     */
    private String mHeader               = QUERY_USER_BASE_HEADER;

    private OrgRequestHeaderBuilder(String QUERY_USER_BASE_HEADER) {
        mHeader = QUERY_USER_BASE_HEADER;
    }

    /**
     * Appends without de-duplication, e.g. min().withMail().build() gives
     * "uid,cn,en,toAppKey,photo,departmentnumber,mail", and calling a method twice repeats its
     * field.
     */
    public OrgRequestHeaderBuilder withPositionName() {
        mHeader += separate + "positionname";
        return this;
    }

    public OrgRequestHeaderBuilder withPositionNameEn() {
        mHeader += separate + "positionnameEn";
        return this;
    }

    public OrgRequestHeaderBuilder withPinyin() {
        mHeader += separate + "py";
        return this;
    }

    public OrgRequestHeaderBuilder withMobile() {
        mHeader += separate + "mobile";
        return this;
    }

    public OrgRequestHeaderBuilder withTelNumber() {
        mHeader += separate + "telephonenumber";
        return this;
    }

    public OrgRequestHeaderBuilder withMail() {
        mHeader += separate + "mail";
        return this;
    }

    public OrgRequestHeaderBuilder withContactExtras() {
        mHeader += separate + "contactExtras";
        return this;
    }

    public OrgRequestHeaderBuilder withDepartmentName() {
        mHeader += separate + "departmentname";
        return this;
    }

    public OrgRequestHeaderBuilder withDepartmentNameEn() {
        mHeader += separate + "departmentnameEn";
        return this;
    }

    public String build() {
        return TextUtils.equals(mHeader,QUERY_USER_ALL_HEADER) ? null : mHeader;
    }

    public static OrgRequestHeaderBuilder min() {
        return new OrgRequestHeaderBuilder(QUERY_USER_BASE_HEADER);
    }

    public static OrgRequestHeaderBuilder max() {
        return new OrgRequestHeaderBuilder(QUERY_USER_ALL_HEADER);
    }

    /**
     * 判断是否是最大范围
     *
     * @return 是否最大范围
     */
    public boolean isMax() {
        // Compares header strings, so max().withMail() holds "all,mail": it is not max, and build
        // returns that string.
        return equals(MAX);
    }

    public int getLength() {
        return TextUtils.equals(mHeader,QUERY_USER_ALL_HEADER) ? Integer.MAX_VALUE : mHeader.length();
    }

    /**
     * The contact's last query header must be non-null, since its length is taken. Example: the
     * base list is 41 characters, so min() against a contact fetched with base plus ",mail" gives
     * 41 - 46 = -5, meaning fewer fields are requested now. Both "all" gives 0.
     */
    public int compareLength(@NonNull BaseOrganizationUser baseContact) {
        final int local = TextUtils.equals(baseContact.getLastQueryHeader(), QUERY_USER_ALL_HEADER) ? Integer.MAX_VALUE : baseContact.getLastQueryHeader().length();
        return getLength() - local;
    }

    @Override
    public String toString() {
        return mHeader;
    }

    @Override
    public int hashCode() {
        // Hashes the header string, consistent with equals.
        return mHeader.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof OrgRequestHeaderBuilder) {
            return mHeader.equals(((OrgRequestHeaderBuilder) o).mHeader);
        }
        return false;
    }
}
