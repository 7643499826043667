/*
 * Converts a protobuf user message into the ORMLite-mapped organization user row and provides a
 * REPLACE statement for bulk writes. parseFrom copies the message field by field and turns a zero
 * display id into the largest int. equals and hashCode key on the id when it is set and defer to
 * the base class otherwise.
 */
package com.branoro.model;

import com.j256.ormlite.table.DatabaseTable;
import com.branoro.model.pb.PbOrganizationUser;

@DatabaseTable(tableName = "OrganizationUserTable")
public class OrganizationUser extends BaseOrganizationUser {

    public static final String SEPARATE_FLAG = "separate";

    /**
     * REPLACE overwrites any row that collides on a unique or primary key. Parameters bind
     * positionally in the listed column order, which includes signature, lastQueryHeader, visible
     * and remarks; parseFrom does not fill those four.
     */
    public static final String sql = "REPLACE INTO \"main\".\"OrganizationUserTable\" (\"cn\", \"companyname\", \"companynumber\", \"departmentname\", \"departmentnumber\", \"displayId\", \"employeenumber\", \"empstatus\", \"gender\", \"mail\", \"manager\", \"mobile\", \"modifytimestamp\", \"position\", \"positionname\", \"positiontype\", \"py\", \"rank\", \"telephonenumber\", \"uid\", \"contactExtras\", \"extras\", \"codeDept\", \"appkey\", \"en\", \"departmentnameEn\", \"positionnameEn\", \"photo\", \"signature\", \"lastQueryHeader\", \"positionIdx\", \"visible\",\"remarks\") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";


    @Override
    public int hashCode() {
        // Objects that equals matches by id get the same hash from that id.
        return getId() != null ? getId().hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // With a non-null id, equality means the same id. A null id, or an argument that is not an
        // OrganizationUser, falls through to the base class.
        return (obj instanceof OrganizationUser) ? ((getId() != null) ? getId().equals(((OrganizationUser) obj).getId()) : super.equals(obj)) : super.equals(obj);
    }

    /**
     * userpb 转换
     *
     * @param user 待转data
     */
    public static OrganizationUser parseFrom(PbOrganizationUser.User user) {
        OrganizationUser organizationUser = new OrganizationUser();
        organizationUser.setCn(user.getCn());
        organizationUser.setCompanyname(user.getCompanyname());
        organizationUser.setCompanynumber(user.getCompanynumber());
        organizationUser.setDepartmentname(user.getDepartmentname());
        organizationUser.setDepartmentnumber(user.getDepartmentnumber());
        // displayId is an int here. 0 is read as unset and stored as "2147483647"; any other
        // value, such as 12, becomes "12".
        organizationUser.setDisplayId(String.valueOf(user.getDisplayId() == 0 ? Integer.MAX_VALUE : user.getDisplayId()));
        organizationUser.setEmployeenumber(user.getEmployeenumber());
        organizationUser.setEmpstatus(user.getEmpstatus());
        organizationUser.setGender(user.getGender());
        organizationUser.setMail(user.getMail());
        organizationUser.setManager(user.getManager());
        organizationUser.setMobile(user.getMobile());
        organizationUser.setModifytimestamp(user.getModifytimestamp());
        organizationUser.setPosition(user.getPosition());
        organizationUser.setPositionname(user.getPositionname());
        organizationUser.setPositiontype(user.getPositiontype());
        organizationUser.setPy(user.getPy());
        organizationUser.setRank(user.getRank());
        organizationUser.setTelephonenumber(user.getTelephonenumber());
        organizationUser.setUid(user.getUid());
        organizationUser.setContactExtras(user.getContactExtras());
        organizationUser.setExtras(user.getExtras());
        organizationUser.setCodeDept(user.getCodeDept());
        // The row's appkey takes the message's toAppKey value.
        organizationUser.setAppkey(user.getToAppKey());
        organizationUser.setEn(user.getEn());
        organizationUser.setDepartmentnameEn(user.getDepartmentnameEn());
        organizationUser.setPositionNameEn(user.getPositionnameEn());
        organizationUser.setPhoto(user.getPhoto());
        organizationUser.setPositionIdx(user.getPositionIdx());
        return organizationUser;
    }

}
