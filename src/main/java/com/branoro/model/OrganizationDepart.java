/*
 * Maps a protobuf department message onto the ORMLite-mapped department row and holds two SQL
 * statements that write such rows directly. parseFrom copies each field from the message and
 * normalizes a blank or zero display id. equals and hashCode identify a department by its id and
 * fall back to the base class when the id is null.
 */
package com.branoro.model;

import android.text.TextUtils;

import com.j256.ormlite.table.DatabaseTable;
import com.branoro.model.pb.PbOrganizationDept;

@DatabaseTable(tableName = "OrganizationDepartTable")
public class OrganizationDepart extends BaseOrganizationDepart {

    /**
     * Takes seventeen positional parameters: the sixteen SET columns in the listed order, then the
     * departmentNumber that selects the row. Unlike sql, it also writes visible.
     */
    public static final String UPDATE_SQL = "UPDATE \"main\".\"OrganizationDepartTable\" SET departmentName=?,departmentNumber=?,displayId=?,displayName=?,isRoot=?,mail=?,modifytimestamp=?,ostyle=?,parentId=?,parentName=?,personIncharge=?,code=?,visible=?,displayNameEn=?,empCount=?,hasSubs=? WHERE departmentNumber=?";

    /**
     * REPLACE inserts a new row, or replaces one that collides with it on a unique or primary key.
     * The fifteen placeholders bind to the listed columns in order.
     */
    public static final String sql = "REPLACE INTO \"main\".\"OrganizationDepartTable\" (\"departmentName\", \"departmentNumber\", \"displayId\", \"displayName\", \"isRoot\", \"mail\", \"modifytimestamp\", \"ostyle\", \"parentId\", \"parentName\", \"personIncharge\", \"code\", \"displayNameEn\", \"empCount\", \"hasSubs\") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    @Override
    public int hashCode() {
        return (getId() != null) ? getId().hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Two departments with the same non-null id are equal. If this id is null, or obj is
        // another type, the base class decides.
        return (obj instanceof OrganizationDepart) ? ((getId() != null) ? getId().equals(((OrganizationDepart) obj).getId()) : super.equals(obj)) : super.equals(obj);
    }

    /**
     * 数据转换
     *
     * @param dept 待转换实体
     */
    public static OrganizationDepart parseFrom(PbOrganizationDept.Dept dept) {
        OrganizationDepart organizationDepart = new OrganizationDepart();
        organizationDepart.setDepartmentName(dept.getDepartmentName());
        organizationDepart.setDepartmentNumber(dept.getDepartmentNumber());
        // A null, empty or "0" display id becomes "2147483647", the largest int. For example, "0"
        // yields "2147483647", while "7" is kept as is.
        organizationDepart.setDisplayId(!TextUtils.isEmpty(dept.getDisplayId()) && !TextUtils.equals(dept.getDisplayId(), "0") ? dept.getDisplayId() : String.valueOf(Integer.MAX_VALUE));

        organizationDepart.setDisplayName(dept.getDisplayName());
        organizationDepart.setIsRoot(dept.getIsRoot());
        organizationDepart.setMail(dept.getMail());
        organizationDepart.setModifytimestamp(dept.getModifytimestamp());
        organizationDepart.setOstyle(dept.getOstyle());
        organizationDepart.setParentId(dept.getParentId());
        organizationDepart.setParentName(dept.getParentName());
        organizationDepart.setPersonIncharge(dept.getPersonIncharge());
        organizationDepart.setCode(dept.getCode());
        organizationDepart.setDisplayNameEn(dept.getDisplayNameEn());
        organizationDepart.setEmpCount(dept.getEmpCount());
        organizationDepart.setHasSubs(dept.getHasSubs());
        return organizationDepart;
    }
}
