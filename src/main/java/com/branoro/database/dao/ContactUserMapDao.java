/*
 * Declares storage for user-to-group links, where a user is identified by uid together with
 * appKey, and links can be removed by user, by group or all at once.
 */
package com.branoro.database.dao;

import com.branoro.model.ContactUserMap;

import java.sql.SQLException;
import java.util.List;

/**
 * Which users belong to which contact group, in the local org store.
 */
public interface ContactUserMapDao {

    void create(ContactUserMap contactUserMap) throws SQLException;

    void create(List<ContactUserMap> contactUserMaps) throws SQLException;

    /**
     * The int results of the delete methods are counts from the store, not ids.
     */
    int delete(String uid, String appKey) throws SQLException;

    int delete(int groupId) throws SQLException;

    /**
     * Takes no filter, so it removes every link.
     */
    int delete() throws SQLException;

    int update(ContactUserMap contactUserMap) throws SQLException;

    /**
     * Pairs with isExist, which also matches by uid and appkey.
     */
    void createIfNoExist(ContactUserMap contactUserMap) throws SQLException;

    /**
     * Declares no SQLException, so failures must be settled inside the implementation.
     */
    boolean isExist(String uid, String appkey);

    List<ContactUserMap> query(int groupId) throws SQLException;
}
