/*
 * Declares storage for contact groups keyed by an int id, with single and batch writes and a
 * per-group timestamp that can be read and set.
 */
package com.branoro.database.dao;

import com.branoro.model.ContactGroup;

import java.sql.SQLException;
import java.util.List;

/**
 * The contact groups of the local org store.
 */
public interface ContactGroupDao {

    void create(ContactGroup contactGroup) throws SQLException;

    void create(List<ContactGroup> groupList) throws SQLException;

    void delete(int id) throws SQLException;

    int update(ContactGroup contactGroup) throws SQLException;

    ContactGroup queryById(int id) throws SQLException;

    List<ContactGroup> queryForAll() throws SQLException;

    void createOrUpdate(ContactGroup contactGroup) throws SQLException;

    void createOrUpdate(List<ContactGroup> groupList) throws SQLException;

    /**
     * Unlike the other methods, it declares no SQLException, so an implementation must handle
     * database errors itself and still return a value.
     */
    long queryTimestamp(int id);

    void updateQueryUserTimestamp(int id) throws SQLException;
}
