/*
 * Keeps an old organization entry point whose only working part is getInstance, which returns the
 * Organization implementation bound to the application context. The constructor is private and the
 * overrides are stubs that return null, return false or do nothing.
 */
package com.branoro.bean;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.branoro.IOrgContext;
import com.branoro.commonui.CommonApplication;
import com.branoro.core.OrganizationCoreCompat;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

@Deprecated
public final class OrganizationBean implements OrganizationCoreCompat {


    private OrganizationBean() {
    }

    /**
     * Returns Organization's instance, not an OrganizationBean. The application context must
     * implement IOrgContext; any other context makes this throw IllegalArgumentException.
     */
    public static OrganizationCoreCompat getInstance(){
        if(CommonApplication.getAppContext() instanceof IOrgContext) {
            return Organization.getInstance(CommonApplication.getAppContext());
        } else{
            throw new IllegalArgumentException("AppContext must implements IOrgContext");
        }
    }

    /**
     * These overrides hold no behavior: each returns null or false, or does nothing.
     */
    @Override
    public void reset() {

    }

    @Override
    public OrganizationNode getRoot() {
        return null;
    }

    @Override
    public List<OrganizationNode> getChildren(OrganizationNode node) throws SQLException {
        return null;
    }

    @Override
    public List<OrganizationNode> getChildrenDepart(OrganizationNode node) throws SQLException {
        return null;
    }

    @Override
    public Set<String> getParentIds() {
        return null;
    }


    @Override
    public List<OrganizationNode> getDeptParents(String deptNum) {
        return null;
    }

    @Override
    public List<OrganizationNode> getCurUserDeptList(String uid, String appKey) {
        return null;
    }

    @Override
    public List<OrganizationUser> getUsersByIds(String... ids) {
        return null;
    }

    @Override
    public void showProgressDialog(FragmentActivity activity) {

    }

    @Override
    public void showProgressDialog(FragmentActivity activity, boolean isColorSkin) {

    }

    //get organization data
    @Override
    public void syncOrganization(boolean isFinished) {

    }

    @Override
    public SharedPreferences config() {
        return null;
    }

    @Override
    public String getConfigContactAccess() {
        return null;
    }

    @Override
    public void unzipLocalOrgPackage() {

    }


    @Override
    public boolean orgHasNew() {
        return false;
    }


}
