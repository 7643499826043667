/*
 * Declares the operations the older org code calls: tree navigation from a root node, lookups of
 * users and department paths, and the org package sync with its per-user settings.
 */
package com.branoro.core;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * The older org core API (OrganizationBean), answered by the Organization of the application.
 */
public interface OrganizationCoreCompat {

    /**
     * In Organization, this clears the user cache and closes the database helper, which
     * getInstance also does when the signed-in user changes.
     */
    void reset();

    OrganizationNode getRoot();

    List<OrganizationNode> getChildren(OrganizationNode node) throws SQLException;

    List<OrganizationNode> getChildrenDepart(OrganizationNode node) throws SQLException;

    Set<String> getParentIds();

    List<OrganizationNode> getDeptParents(String deptNum);

    List<OrganizationNode> getCurUserDeptList(String uid, String appKey);

    List<OrganizationUser> getUsersByIds(String... ids);

    void showProgressDialog(FragmentActivity activity);

    void showProgressDialog(FragmentActivity activity, boolean isColorSkin);

    void syncOrganization(boolean isFinished);

    /**
     * In Organization, this is a per-user preferences file holding the contact access rule and the
     * time of the last package import.
     */
    SharedPreferences config();

    String getConfigContactAccess();

    void unzipLocalOrgPackage();

    boolean orgHasNew();
}
