package com.branoro.database.dao;

/**
 * 废弃
 */
@Deprecated
public class ContactDao {
}
