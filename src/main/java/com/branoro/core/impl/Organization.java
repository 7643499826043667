package com.branoro.core.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.branoro.model.MultiOrgUser;
import com.branoro.widget.MultiOrgUserLoader;
import com.branoro.widget.OrgUserObjLoader;
import com.branoro.widget.OrgUserResourceDecoder;
import com.branoro.widget.OrganizationUserLoader;

import com.branoro.IOrgContext;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.core.OrganizationCoreCompat;
import com.branoro.database.OrgDatabaseHelper;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.database.impl.DepartmentDaoImpl;
import com.branoro.database.impl.UserDaoImpl;
import com.branoro.model.ContactGroup;
import com.branoro.model.ContactUserMap;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationDept;
import com.branoro.model.pb.PbOrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.OrgRestClient;
import com.branoro.rest.interceptor.OrgInterceptor;
import com.drarezo.http.result.Result;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The organisation directory: the org server's REST client, the local org store of the signed-in
 * user (departments, people, contact groups) and the org package sync that fills it. The package
 * is a zip with the entries {@link #PACKAGE_DEPT} (a PbOrganizationDept.DeptList) and
 * {@link #PACKAGE_USER} (a PbOrganizationUser.UserList), downloaded from {@link #PACKAGE_PATH}
 * under the org base URL (setting_org_base_url).
 */
public class Organization implements OrganizationCoreCompat {

    /** How the organisation server writes dates (e.g. modifytimestamp when it is not in millis). */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public static final String PACKAGE_PATH = "organization/package";
    public static final String PACKAGE_DEPT = "dept.pb";
    public static final String PACKAGE_USER = "user.pb";

    private static final String CONFIG_CONTACT_ACCESS = "contact_access";
    private static final String CONFIG_PACKAGE_TIME = "org_package_time";

    private static Organization sInstance;

    private final Context mContext;
    /** The user whose store is open; the store is per user. */
    private String mUid;
    private OrgRestClient mRestClient;

    private Organization(Context context) {
        mContext = context;
        mUid = ((IOrgContext) context).getUid();
    }

    /**
     * The directory of the application; another application (a new process state) gets a new one.
     * When the signed-in user has changed, the store of the former one is closed first.
     */
    public static synchronized Organization getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new Organization(app);
        } else if (!TextUtils.equals(sInstance.mUid, sInstance.getUid())) {
            sInstance.reset();
            sInstance.mUid = sInstance.getUid();
        }
        return sInstance;
    }

    /** The user as the local store holds it, under any appkey; null for a uid it does not hold. */
    public OrganizationUser getLocalUser(String uid) {
        return uid == null ? null : userDao().searchUserByUid(uid, null);
    }

    private UserDaoImpl userDao() {
        return OrgDaoFactory.getUserDao(mContext);
    }

    private DepartmentDaoImpl departmentDao() {
        return OrgDaoFactory.getDepartmentDao(mContext);
    }

    private String getUid() {
        return ((IOrgContext) mContext).getUid();
    }

    /** The Glide whose registry has the org loaders (they are added once, on first use). */
    private static Glide sLoadersGlide;

    /**
     * Adds the org model loaders to Glide: a user gives the head photo stream (its photo, else the
     * ext info photo, else a bitmap of the name), a MultiOrgUser a group head of up to four, and a
     * user also gives the refreshed user (for name targets).
     */
    private static synchronized void registerLoaders(Context context) {
        Context app = context.getApplicationContext();
        if (sLoadersGlide != Glide.get(app)) {
            Glide.get(app).getRegistry()
                    .prepend(OrganizationUser.class, InputStream.class, new OrganizationUserLoader.Factory(app))
                    .prepend(MultiOrgUser.class, InputStream.class, new MultiOrgUserLoader.Factory(app))
                    .append(OrganizationUser.class, OrganizationUser.class, new OrgUserObjLoader.Factory(app))
                    .append(OrganizationUser.class, OrganizationUser.class, new OrgUserResourceDecoder());
            sLoadersGlide = Glide.get(app);
        }
    }

    /** A Glide request for the user's head photo, into the image view. */
    public static RequestBuilder<Drawable> renderProfilePhoto(ImageView imageView, OrganizationUser user) {
        registerLoaders(imageView.getContext());
        return Glide.with(imageView).load(user);
    }

    /** A Glide request for the group head made of the users' photos. */
    public static RequestBuilder<Drawable> renderMultiProfilePhoto(ImageView imageView, MultiOrgUser users, boolean inGroup) {
        registerLoaders(imageView.getContext());
        return Glide.with(imageView).load(users);
    }

    /** Where the head photos are kept, one file per uid. */
    public File getHeadImageCacheFolder() {
        return new File(mContext.getCacheDir(), "org_head");
    }

    public synchronized OrgRestClient getRestClient() {
        if (mRestClient == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new OrgInterceptor((IOrgContext) mContext))
                    .build();
            mRestClient = new Retrofit.Builder()
                    .baseUrl(mContext.getString(R.string.setting_org_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(OrgRestClient.class);
        }
        return mRestClient;
    }

    public Observable<OrganizationUser> getUser(OrgRequestHeaderBuilder builder, String uid, String appkey) {
        return getUser(builder, uid, appkey, null);
    }

    /**
     * The user from the local store, or else from the server (organization/emp), which is then
     * stored. An unknown uid ends in an error.
     */
    public Observable<OrganizationUser> getUser(final OrgRequestHeaderBuilder builder, final String uid,
                                                final String appkey, final String departmentNumber) {
        return Observable.defer(() -> {
            OrganizationUser local = userDao().searchUserByUid(uid, appkey, departmentNumber, builder);
            if (local != null) {
                return Observable.just(local);
            }
            return getRestClient().getEmp(builder == null ? null : builder.build(), uid, departmentNumber, 0)
                    .map(result -> {
                        OrganizationUser user = result.getData();
                        if (!result.isSuccess() || user == null) {
                            throw new IllegalStateException("no user " + uid + ": " + result.getMsg());
                        }
                        user.setLastQueryHeader(builder == null ? null : builder.toString());
                        userDao().updateOrInsertUser(user);
                        return user;
                    });
        }).subscribeOn(Schedulers.io());
    }

    /** People of the local store matching the keyword anywhere, the uids in priority ("a;b;") first. */
    public Observable<List<OrganizationUser>> searchUser(OrgRequestHeaderBuilder builder, final String keyword,
                                                         final String priority, final long limit, final long offset) {
        return Observable.fromCallable(() -> userDao().queryListByKeyword("%" + keyword + "%",
                priority == null ? "" : priority, limit, offset)).subscribeOn(Schedulers.io());
    }

    /** The people, then the departments, directly under the department (the root for the root node). */
    public Observable<Cursor> getChildrenCursor(OrgRequestHeaderBuilder builder, final OrganizationDepart dept) {
        return Observable.fromCallable(() -> departmentDao().queryChildrenForIdByCursor(dept)).subscribeOn(Schedulers.io());
    }

    public Observable<Cursor> getChildrenDeptCursor(final OrganizationDepart dept) {
        return Observable.fromCallable(() -> departmentDao().queryChildrenDepartByCursor(dept)).subscribeOn(Schedulers.io());
    }

    /**
     * The departments from the root down to the user's own, after the server's departments of that
     * path (organization/deptsForInit) and the people of the user's department
     * (organization/empsForInit) are stored. Without the server, the stored path is given.
     */
    public Observable<List<OrganizationDepart>> deptsAndEmpsInit(final OrgRequestHeaderBuilder builder, final OrganizationUser user) {
        final String deptNumber = user.getDepartmentnumber();
        if (TextUtils.isEmpty(deptNumber)) {
            return Observable.just((List<OrganizationDepart>) new ArrayList<OrganizationDepart>());
        }
        IOrgContext context = (IOrgContext) mContext;
        Observable<Boolean> depts = getRestClient().deptsForInit(deptNumber, context.getBaseAppKey(), context.getUid())
                .map(result -> {
                    if (result.isSuccess() && result.getData() != null) {
                        for (OrganizationDepart depart : result.getData()) {
                            departmentDao().updateOrInsertDepartment(depart);
                        }
                    }
                    return true;
                });
        Observable<Boolean> emps = getRestClient().empsForInit(builder == null ? null : builder.build(), deptNumber)
                .map(result -> {
                    if (result.isSuccess() && result.getData() != null) {
                        for (OrganizationUser u : result.getData()) {
                            u.setLastQueryHeader(builder == null ? null : builder.toString());
                            userDao().updateOrInsertUser(u);
                        }
                    }
                    return true;
                });
        return Observable.concat(depts, emps)
                .onErrorReturnItem(false)
                .toList()
                .toObservable()
                .map(done -> departmentDao().queryUserDepartTree(user))
                .subscribeOn(Schedulers.io());
    }

    /**
     * The contact groups of the user with their members (contacts/listContactsGroupByUid); they
     * replace the stored groups, and the members' users are stored.
     */
    public Observable<Result<List<ContactGroup>>> getListContactsGroup() {
        return getRestClient().getListContactsGroupByUid()
                .doOnNext(result -> {
                    if (result.isSuccess() && result.getData() != null) {
                        OrgDaoFactory.getContactGroupDao(mContext).createOrUpdate(result.getData());
                        OrgDaoFactory.getContactUserMapDao(mContext).delete();
                        for (ContactGroup group : result.getData()) {
                            for (ContactUserMap map : group.getContactUserMaps()) {
                                map.setGroupId(group.getId());
                                OrgDaoFactory.getContactUserMapDao(mContext).create(map);
                                if (map.getUser() != null && !TextUtils.isEmpty(map.getUser().getUid())) {
                                    userDao().updateOrInsertUser(map.getUser());
                                }
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /** The contact access rule the stored visibility was computed for. */
    @Override
    public String getConfigContactAccess() {
        return config().getString(CONFIG_CONTACT_ACCESS, null);
    }

    /**
     * Makes the stored departments and people visible (the import stores them hidden) and records
     * the rule it was done for.
     */
    public void accessFilter() {
        try {
            applyAccessFilter();
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    private void applyAccessFilter() throws SQLException {
        departmentDao().getDao().executeRaw("UPDATE OrganizationDepartTable SET visible = ?", "1");
        userDao().getDao().executeRaw("UPDATE OrganizationUserTable SET visible = ?", "1");
        userDao().clearCache();
        config().edit().putString(CONFIG_CONTACT_ACCESS, "").apply();
    }

    @Override
    public void reset() {
        userDao().clearCache();
        OrgDatabaseHelper.getHelper(mContext).close();
    }

    /** The top of the tree: a department node without id, whose children are the root departments. */
    @Override
    public OrganizationDepart getRoot() {
        OrganizationDepart root = new OrganizationDepart();
        root.setDepartmentNumber("");
        root.setDisplayName(mContext.getString(R.string.org_root_name));
        root.setDisplayNameEn(mContext.getString(R.string.org_root_name));
        return root;
    }

    @Override
    public List<OrganizationNode> getChildren(OrganizationNode node) throws SQLException {
        return departmentDao().queryChildrenForId(node);
    }

    @Override
    public List<OrganizationNode> getChildrenDepart(OrganizationNode node) throws SQLException {
        return departmentDao().queryChildrenDepart(node);
    }

    /** No department is closed to the user, so there is no restricting set. */
    @Override
    public Set<String> getParentIds() {
        return null;
    }

    @Override
    public List<OrganizationNode> getDeptParents(String deptNum) {
        OrganizationUser user = new OrganizationUser();
        user.setDepartmentnumber(deptNum);
        return departTree(user);
    }

    @Override
    public List<OrganizationNode> getCurUserDeptList(String uid, String appKey) {
        OrganizationUser user = userDao().searchUserByUid(uid, appKey);
        return user == null ? new ArrayList<OrganizationNode>() : departTree(user);
    }

    private List<OrganizationNode> departTree(OrganizationUser user) {
        List<OrganizationNode> nodes = new ArrayList<>();
        try {
            nodes.addAll(departmentDao().queryUserDepartTree(user));
        } catch (SQLException e) {
            MLog.e(e);
        }
        return nodes;
    }

    @Override
    public List<OrganizationUser> getUsersByIds(String... ids) {
        try {
            return userDao().searchUserByUid(ids);
        } catch (SQLException e) {
            MLog.e(e);
            return null;
        }
    }

    @Override
    public void showProgressDialog(FragmentActivity activity) {
        showProgressDialog(activity, false);
    }

    /** The sync runs in the background and shows no dialog of its own. */
    @Override
    public void showProgressDialog(FragmentActivity activity, boolean isColorSkin) {
    }

    /**
     * Downloads the org package of the signed-in user and imports it, on a background thread.
     * isFinished: the package already on the device is imported without a download.
     */
    @Override
    public void syncOrganization(final boolean isFinished) {
        Schedulers.io().scheduleDirect(() -> {
            try {
                if (!isFinished) {
                    download();
                }
                unzipLocalOrgPackage();
            } catch (Exception e) {
                MLog.e(e);
            }
        });
    }

    private File packageFile() {
        return new File(mContext.getFilesDir(), "org_" + getUid() + ".zip");
    }

    private void download() throws IOException {
        Response<ResponseBody> response = getRestClient()
                .getFromUrl(mContext.getString(R.string.setting_org_base_url) + PACKAGE_PATH).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("org package: HTTP " + response.code());
        }
        File tmp = new File(packageFile().getPath() + ".tmp");
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        if (!tmp.renameTo(packageFile())) {
            throw new IOException("org package: cannot keep " + tmp);
        }
    }

    @Override
    public SharedPreferences config() {
        return mContext.getSharedPreferences("organization_" + getUid(), Context.MODE_PRIVATE);
    }

    /** Imports the downloaded package into the store, then makes its rows visible. */
    @Override
    public synchronized void unzipLocalOrgPackage() {
        File file = packageFile();
        if (!file.isFile()) {
            return;
        }
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(file))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (PACKAGE_DEPT.equals(entry.getName())) {
                    for (PbOrganizationDept.Dept dept : PbOrganizationDept.DeptList.parseFrom(zip).getListList()) {
                        departmentDao().insertDepartment(dept, null);
                    }
                } else if (PACKAGE_USER.equals(entry.getName())) {
                    for (PbOrganizationUser.User user : PbOrganizationUser.UserList.parseFrom(zip).getListList()) {
                        userDao().insertUser(user, false);
                    }
                }
            }
            userDao().clearCache();
            applyAccessFilter();
            config().edit().putLong(CONFIG_PACKAGE_TIME, file.lastModified()).apply();
        } catch (IOException | SQLException e) {
            MLog.e(e);
        }
    }

    /** True until a package has been imported for the user. */
    @Override
    public boolean orgHasNew() {
        return !config().contains(CONFIG_PACKAGE_TIME);
    }
}
