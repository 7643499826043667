/*
 * Hands out one shared instance of each of four org-store DAOs, creating each lazily on its first
 * request. Every getter is synchronized on the class and first calls forApp. forApp drops all four
 * cached DAOs whenever the caller's application context is not the one they were built for, so the
 * DAOs are always tied to a single application context. Each DAO is built with the application
 * context, never the passed one, so an Activity passed in is not kept.
 */
package com.branoro.database.factory;

import android.content.Context;

import com.branoro.database.impl.ContactGroupDaoImpl;
import com.branoro.database.impl.ContactUserMapDaoImpl;
import com.branoro.database.impl.DepartmentDaoImpl;
import com.branoro.database.impl.UserDaoImpl;

/**
 * One DAO of each kind over the org store of the application context.
 */
public final class OrgDaoFactory {

    private static UserDaoImpl sUserDao;
    private static DepartmentDaoImpl sDepartmentDao;
    private static ContactGroupDaoImpl sContactGroupDao;
    private static ContactUserMapDaoImpl sContactUserMapDao;
    /** The application the DAOs were made for; another one (a new process state) gets new DAOs. */
    private static Context sContext;

    /**
     * Private constructor: the factory is used only through its static getters.
     */
    private OrgDaoFactory() {
    }

    /**
     * Compares by identity. On the first call, when sContext is null, or with a different
     * application context, it clears every cached DAO so the next getter builds a new one. It
     * relies on being called under the class lock that every getter holds.
     */
    private static void forApp(Context context) {
        if (sContext != context.getApplicationContext()) {
            sContext = context.getApplicationContext();
            sUserDao = null;
            sDepartmentDao = null;
            sContactGroupDao = null;
            sContactUserMapDao = null;
        }
    }

    public static synchronized UserDaoImpl getUserDao(Context context) {
        forApp(context);
        // Example: two calls with the same application both return this one UserDaoImpl; a call
        // from another application context rebuilds it.
        if (sUserDao == null) {
            sUserDao = new UserDaoImpl(context.getApplicationContext());
        }
        return sUserDao;
    }

    public static synchronized DepartmentDaoImpl getDepartmentDao(Context context) {
        forApp(context);
        if (sDepartmentDao == null) {
            sDepartmentDao = new DepartmentDaoImpl(context.getApplicationContext());
        }
        return sDepartmentDao;
    }

    public static synchronized ContactGroupDaoImpl getContactGroupDao(Context context) {
        forApp(context);
        if (sContactGroupDao == null) {
            sContactGroupDao = new ContactGroupDaoImpl(context.getApplicationContext());
        }
        return sContactGroupDao;
    }

    public static synchronized ContactUserMapDaoImpl getContactUserMapDao(Context context) {
        forApp(context);
        if (sContactUserMapDao == null) {
            sContactUserMapDao = new ContactUserMapDaoImpl(context.getApplicationContext());
        }
        return sContactUserMapDao;
    }
}
