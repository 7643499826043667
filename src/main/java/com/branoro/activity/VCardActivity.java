/*
 * Shows one organization member's card, picked by three intent extras, and lets the viewer act on
 * it. afterViews loads the member; on success updateViews fills each row and hides empty ones, and
 * later requests add the phone location, per-field access rules, signature and head photo. Taps
 * and long presses copy, call, mail, chat, add or remove a star contact, share, or save the member
 * locally, while EventBus events redraw the star and remarks state. On the viewer's own card the
 * signature and photo are editable: pick or capture, crop, then upload by login type. Several
 * methods hand a JoinPoint to CustomAspect after or instead of their body.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarezo.aop.CustomAspect;
import com.drarezo.decorate.WaterMarkHelperKt;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.ConnectApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.ContactBean;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.SystemBean;
import com.branoro.bean.ToastBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.SystemUtil;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.ContactChangeEvent;
import com.branoro.events.RefreshExtInfoEvent;
import com.branoro.events.RefreshHeadInfoEvent;
import com.branoro.events.VcardContactEvent;
import com.branoro.fragment.McShareDialogFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.rest.result.AvatarInfo;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.model.EmpExtInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.AttachmentInfo;
import com.branoro.rest.result.OrgObserver;
import com.branoro.rest.result.PhoneInfo;
import com.branoro.rest.result.VCardExtInfo;
import com.branoro.type.LoginType;
import com.branoro.type.OrganizationActionType;
import com.branoro.utils.MailUtil;
import com.branoro.utils.OrgUtils;
import com.branoro.utils.TakePhotoUtil;
import com.branoro.widget.ActionSheet;
import com.branoro.widget.watermark.WaterMarkDrawable;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VCardActivity extends McBaseActivity implements UMShareListener {
    /**
     * These three keys are read from the launch extras in onCreate and passed on unchanged to
     * MyQrCodeActivity; the uid and appkey keys also label fields in the JSON stored before the
     * vitae page opens.
     */
    public static final String UID_EXTRA = "uid";
    public static final String APPKEY_EXTRA = "appkey";
    public static final String DEPT_NUMBER_EXTRA = "departmentNumber";

    // Join point metadata used by the CustomAspect hooks
    private static JoinPoint.StaticPart refreshMySelfUiPart;
    private static JoinPoint.StaticPart updateViewsPart;
    private static JoinPoint.StaticPart handleDepartClickPart;
    private static JoinPoint.StaticPart getShareFragmentPart;

    static {
        // Runs once when the class loads, so every static part is set before refreshMySelfUI,
        // updateViews, handleDepartClick or getShareFragment builds a JoinPoint from it.
        initJoinPoints();
    }

    @BindView(R.id.nav_name)
    public TextView navName;
    @BindView(R.id.nav_qr_code)
    ImageView navQrCode;
    @BindView(R.id.nav_signature)
    public TextView navSignature;
    @BindView(R.id.account)
    TextView account;
    @BindView(R.id.mobile)
    public TextView mobile;
    @BindView(R.id.mobile_call)
    ImageView mobileCall;
    @BindView(R.id.job_position)
    public TextView jobPosition;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.email)
    public TextView email;
    @BindView(R.id.department)
    public TextView department;
    @BindView(R.id.employee)
    TextView employee;
    @BindView(R.id.phone_call)
    ImageView phoneCall;
    @BindView(R.id.add_or_del)
    View addOrDel;
    @BindView(R.id.tv_add_or_del)
    TextView tvAddOrDel;
    @BindView(R.id.start_chat)
    View startChat;
    @BindView(R.id.tv_start_chat)
    TextView tvStartChat;
    @BindView(R.id.midea_cornet_call)
    ImageView mideaCornetCall;
    @BindView(R.id.phone_no)
    TextView phoneNo;
    @BindView(R.id.phone_no_call)
    ImageView phoneNoCall;
    @BindView(R.id.work_no)
    TextView workNo;
    @BindView(R.id.work_no_call)
    ImageView workNoCall;
    @BindView(R.id.work_address)
    TextView workAddress;
    @BindView(R.id.major_layout)
    View majorLayout;
    /**
     * Falls back to MapSDK.getBaseAppKey() in afterViews when the extra is missing or empty;
     * refreshMySelfUI compares it with MIMClient.getAppKey() to decide whether the card is the
     * viewer's own.
     */
    public String appkey;
    private String departmentNumber;
    private ContactBean contactBean;
    /**
     * Stays null until the getUser request in afterViews succeeds; updateViews, handleRemarks, the
     * call handlers and the share text read it from then on.
     */
    public OrganizationUser organizationUser;
    public String uid;
    /**
     * Chat session id derived from the card's uid and the application's last uid; clickSendMessage
     * turns it into the final sid once the member's appkey is known.
     */
    private String sid;
    @BindView(R.id.img_modify_my_head)
    View imgModifyMyHead;
    @BindView(R.id.nav_head_img)
    public
    ImageView navHeadImg;
    @BindView(com.branoro.wrap.R.id.img_right_arrow)
    public
    ImageView imgRightArrow;
    @BindView(R.id.view_back)
    View viewBack;
    @BindView(R.id.view_phone_no)
    public View viewPhoneNo;
    @BindView(R.id.view_work_no)
    public View viewWorkNo;
    @BindView(R.id.view_work_address)
    public View viewWorkAddress;
    @BindView(R.id.view_mobile)
    public View viewMobile;
    @BindView(R.id.view_telephone)
    public View viewTelephone;
    @BindView(R.id.view_email)
    public View viewEmail;
    @BindView(com.branoro.wrap.R.id.main_layout)
    NestedScrollView mainLayout;
    @BindView(R.id.ll_vcard_ext)
    View vcardExtLayout;
    @BindView(R.id.vitae_ll)
    View vitaeLayout;
    @BindView(R.id.account_ll)
    public View accountLayout;
    @BindView(R.id.container_employee)
    public View containerEmployee;
    @BindView(R.id.nav_sex)
    public ImageView navSex;
    @BindView(R.id.container_job_position)
    public View containerJobPosition;
    @BindView(R.id.email_iv)
    ImageView emailIv;
    @BindView(com.branoro.wrap.R.id.action_more)
    public ImageView actionMore;
    /**
     * Camera and Local are the button indexes of the photo action sheet built in settingIcon, in
     * the order of R.array.operation_icon: index 0 takes a picture, index 1 opens the gallery.
     */
    private static final int Camera = 0;
    private static final int Local = 1;
    /**
     * Matched in onActivityResult next to the TakePhotoUtil request codes; Java rejects duplicate
     * case labels, so it has to differ from all of them.
     */
    private static final int SIGNATURE_REQUEST_CODE = 1001;
    @BindView(R.id.vcard_remarks_container)
    public View remarksContainer;
    @BindView(R.id.text_vcard_remarks)
    TextView remarksText;
    @BindView(R.id.img_vcard_remarks)
    ImageView remarksEditIcon;

    /**
     * Read only through isShowBigImg(); it starts false, and while it is false a head tap on
     * another member's card does nothing and on the viewer's own card depends on
     * DifferentBean.showBigImage().
     */
    private boolean isShowBigImg = false;

    /**
     * Each static part records a method-execution join point with the method name, declaring
     * class, parameter types and names, and return type, matching the private methods that build
     * JoinPoints below.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("VCardActivity.java", VCardActivity.class);
        refreshMySelfUiPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "refreshMySelfUI", "com.branoro.activity.VCardActivity", "java.lang.String",
                        "uid", "", "void"), 343);
        updateViewsPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "updateViews", "com.branoro.activity.VCardActivity", "", "", "", "void"), 419);
        handleDepartClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handleDepartClick", "com.branoro.activity.VCardActivity", "", "", "", "void"),
                592);
        getShareFragmentPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "getShareFragment", "com.branoro.activity.VCardActivity", "", "", "",
                        "com.branoro.fragment.McShareDialogFragment"), 1134);
    }

    /**
     * Returns false; this screen uses the back and more views from its own layout instead, which
     * afterViews makes visible.
     */
    @Override
    public boolean hasActionbar() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vcard);
        // Binding must follow setContentView so the @BindView fields resolve against the inflated
        // layout; afterViews reads them right away.
        ButterKnife.bind(this);

        // Each extra is copied only when present; with no extras at all, uid, appkey and
        // departmentNumber stay null and afterViews closes the screen because uid is empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(UID_EXTRA)) {
                uid = bundle.getString(UID_EXTRA);
            }
            if (bundle.containsKey(APPKEY_EXTRA)) {
                appkey = bundle.getString(APPKEY_EXTRA);
            }
            if (bundle.containsKey(DEPT_NUMBER_EXTRA)) {
                departmentNumber = bundle.getString(DEPT_NUMBER_EXTRA);
            }
        }

        afterViews();
    }

    /**
     * Sets up the toolbar views, then either closes the screen or starts loading the member; the
     * result callbacks fill the card and enable chat.
     */
    private void afterViews() {
        contactBean = ContactBean.getInstance(this);
        sid = MIMClient.getManager(SidManager.class).getChatSid(uid, application.getLastUid());

        // The dedicated QR view is hidden and the QR drawable is shown through imgRightArrow
        // instead.
        navQrCode.setVisibility(View.GONE);
        imgRightArrow.setImageResource(R.drawable.mc_nav_qr_code);
        viewBack.setVisibility(View.VISIBLE);
        actionMore.setVisibility(View.VISIBLE);
        // An empty or null uid closes the screen; finish() does not return early, but the else
        // branch keeps the request from starting.
        if (TextUtils.isEmpty(uid)) {
            finish();
        } else {
            // Chat stays disabled until onSuccess re-enables it, so clickSendMessage normally runs
            // with organizationUser loaded.
            startChat.setEnabled(false);
            tvStartChat.setEnabled(false);
            // Example: a card opened with only a uid gets MapSDK.getBaseAppKey() here, and that
            // same appkey is then used for the request, the self check and the friend check.
            appkey = TextUtils.isEmpty(appkey) ? MapSDK.getBaseAppKey() : appkey;
            // Loading shows on subscribe and hides on terminate, which covers both success and
            // error; the observeOn before doOnTerminate puts hideLoading on the main thread, and
            // the binding drops the callbacks once the activity is destroyed.
            Organization.getInstance(this).getUser(OrgRequestHeaderBuilder.max(), uid, appkey, departmentNumber)
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            showLoading();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            hideLoading();
                        }
                    })
                    .compose(this.<OrganizationUser>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new OrgObserver<OrganizationUser>(this) {
                        @Override
                        public void onSuccess(OrganizationUser result) throws Exception {
                            // organizationUser must be set first because each call below reads it.
                            organizationUser = result;
                            updateViews();
                            // Second call; the one at the end of afterViews has already set the
                            // head listeners while the request was still running, and this one
                            // hands the aspect a JoinPoint with the member loaded.
                            refreshMySelfUI(uid);
                            refreshDelOrAdd();
                            getHeadInfoData(organizationUser);
                            startChat.setEnabled(true);
                            tvStartChat.setEnabled(true);
                            // Each of the three views gets its own WaterMarkDrawable because a
                            // Drawable keeps one set of bounds and one callback, so sharing one
                            // instance between views would let their layouts overwrite each other.
                            if (DifferentBean.getInstance().showOrgWaterMark()) {
                                String markStr = WaterMarkHelperKt.getWaterMarkOrg();
                                WaterMarkDrawable drawable = new WaterMarkDrawable(markStr, Color.WHITE);
                                vcardExtLayout.setBackground(drawable);
                                WaterMarkDrawable drawable1 = new WaterMarkDrawable(markStr, Color.WHITE);
                                majorLayout.setBackground(drawable1);
                                WaterMarkDrawable drawable2 = new WaterMarkDrawable(markStr, Color.WHITE);
                                vitaeLayout.setBackground(drawable2);
                            }
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            ToastBean.getInstance().showToast(R.string.mc_not_in_org);
                            finish();
                        }

                        @Override
                        public void onFinal() {

                        }
                    });
            // Runs right after the request starts, so the head listeners are in place while the
            // loading indicator is up.
            refreshMySelfUI(uid);
        }
    }

    /**
     * Replaces any previous long-click listener on the view. The dialog has a single copy item, so
     * which is 0 for it; copyText is captured now, so later changes to the view's text do not
     * change what is copied.
     */
    private void setOnLongPress4Copy(View view, final String copyText) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(VCardActivity.this);
                builder.setItems(new CharSequence[]{getString(R.string.vcard_copy)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        SystemBean.getInstance().copy(getBaseContext(), copyText);
                                        ToastBean.getInstance().showToast(R.string.vcard_copy_success);
                                        break;
                                }
                            }
                        });
                builder.create().show();
                // Returning true consumes the long press, so the view's click listener does not
                // also fire.
                return true;
            }
        });
    }

    /**
     * The card counts as the viewer's own only when both uid and appkey match the signed-in user;
     * for example the same uid under a different appkey takes the else branch. The aspect call
     * sits in finally, so it runs after the body even if a listener setup throws.
     */
    private void refreshMySelfUI(String uid) {
        JoinPoint point = Factory.makeJP(refreshMySelfUiPart, this, this, uid);
        try {
            if (TextUtils.equals(MapSDK.getUid(), uid) && TextUtils.equals(MIMClient.getAppKey(), appkey)) {
                // On the own card the chat and star buttons are hidden and the signature becomes
                // tappable, opening SignatureActivity.
                startChat.setVisibility(View.GONE);
                addOrDel.setVisibility(View.GONE);
                navSignature.setClickable(true);
                navSignature.setHint(getString(R.string.edit_signature));
                navSignature.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        settingPersonalizedSignature();
                    }
                });

                imgModifyMyHead.setVisibility(View.VISIBLE);
                imgModifyMyHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        settingIcon();
                    }
                });

                // Tap rule on the own head: with the flag set, open the viewer; otherwise open the
                // viewer if DifferentBean.showBigImage() is true, else the photo picker.
                navHeadImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isShowBigImg()) {
                            checkBigImg();
                        } else {
                            if (DifferentBean.getInstance().showBigImage()) {
                                checkBigImg();
                            } else {
                                settingIcon();
                            }
                        }
                    }
                });
            } else {
                // On other members' cards the head opens the viewer only when both the flag and
                // DifferentBean.showBigImage() are true; otherwise taps do nothing.
                navHeadImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isShowBigImg()) {
                            if (DifferentBean.getInstance().showBigImage()) {
                                checkBigImg();
                            }
                        }
                    }
                });
            }
        } finally {
            CustomAspect.aspectOf().weaveToVCardMySelf(point);
        }
    }


    private boolean isShowBigImg() {
        return isShowBigImg;
    }

    /**
     * Opens PicViewerActivity for this card, passing the uid as nav_uid plus the two boolean
     * extras show_vcard_nav and noActionBar set to true.
     */
    private void checkBigImg() {
        Intent intent = new Intent(context, PicViewerActivity.class);
        intent.putExtra("nav_uid", uid);
        intent.putExtra("show_vcard_nav", true);
        intent.putExtra("noActionBar", true);
        startActivity(intent);
    }

    private boolean canModifyMyHead() {
        return true;
    }

    /**
     * Requires organizationUser to be loaded. Most rows follow one rule: a non-empty value is
     * shown with a copy-on-long-press listener, an empty one hides its row. The aspect call in
     * finally runs after all rows are set, even if one step throws.
     */
    private void updateViews() {
        JoinPoint point = Factory.makeJP(updateViewsPart, this, this);
        try {
            account.setText(uid);
            navSignature.setText(organizationUser.getSignature());

            //长按拷贝
            setOnLongPress4Copy(findViewById(R.id.account_ll), uid);
            // The bool resource picks between OrgUtils.getShowName built from getCn() and getEn(),
            // and the plain getName().
            if (getResources().getBoolean(R.bool.access_show_en_name)) {
                navName.setText(OrgUtils.getShowName(getApplicationContext(), organizationUser.getCn(), organizationUser.getEn()));
            } else {
                navName.setText(organizationUser.getName());
            }

            // An empty telephone hides both its call icon and the whole telephone row.
            String phoneStr = organizationUser.getTelephonenumber();
            if (!TextUtils.isEmpty(phoneStr)) {
                phone.setText(phoneStr);
                phoneCall.setVisibility(View.VISIBLE);
                setOnLongPress4Copy(viewTelephone, phoneStr);
            } else {
                phoneCall.setVisibility(View.GONE);
                viewTelephone.setVisibility(View.GONE);
            }
            String mobileStr = organizationUser.getMobile();
            if (!TextUtils.isEmpty(mobileStr)) {
                mobile.setText(mobileStr);

                mobileCall.setVisibility(View.VISIBLE);
                // Outside the new-API builds the mobile row gets its location from the
                // number-prefix lookup; in those builds refreshVCardExtInfo adds the location and
                // decides the row's visibility instead.
                if (!useNewApi()) {
                    getPhoneInfo(mobileStr);
                }
                setOnLongPress4Copy(viewMobile, mobileStr);
            } else {
                mobileCall.setVisibility(View.GONE);
                viewMobile.setVisibility(View.GONE);
            }

            // In new-API builds the account row is left to the access result; elsewhere it is
            // always shown.
            if (useNewApi()) {
                getPhoneInfoNew(uid);
            } else {
                accountLayout.setVisibility(View.VISIBLE);
            }
            String employeeNumber = organizationUser.getEmployeenumber();
            if (!TextUtils.isEmpty(employeeNumber)) {
                employee.setText(employeeNumber);
                setOnLongPress4Copy(containerEmployee, employeeNumber);
            } else {
                containerEmployee.setVisibility(View.GONE);
            }
            // Gender codes: "1" shows the male icon, "2" the female icon, and anything else, null
            // included, hides the icon.
            String sex = organizationUser.getGender();
            if ("1".equals(sex)) {
                navSex.setImageResource(R.drawable.mc_vcard_sex_male);
            } else if ("2".equals(sex)) {
                navSex.setImageResource(R.drawable.mc_vcard_sex_female);
            } else {
                navSex.setVisibility(View.GONE);
            }

            // A Chinese UI uses getDepartmentname(); any other language prefers
            // getDepartmentnameEn() and falls back to getDepartmentname() when it is empty.
            String unit;
            if (SystemUtil.isCnLanguage(CommonApplication.getAppContext())) {
                unit = organizationUser.getDepartmentname();
            } else {
                if (!TextUtils.isEmpty(organizationUser.getDepartmentnameEn())) {
                    unit = organizationUser.getDepartmentnameEn();
                } else {
                    unit = organizationUser.getDepartmentname();
                }
            }

            // Appends vendorName from the extras JSON. Example: department "Sales" with vendorName
            // "V1" gives "Sales_V1"; optString returns an empty string for a missing key, so no
            // suffix is added, and a malformed JSON string is printed and ignored.
            String extra_unit = null;
            try {
                // 拼接部门+供应商，根据需求改
                if (!TextUtils.isEmpty(organizationUser.getExtras())) {
                    JSONObject json = new JSONObject(organizationUser.getExtras());
                    extra_unit = json.optString("vendorName");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(extra_unit)) {
                unit = unit + "_" + extra_unit;
            }
            unit = handleUnit(unit);
            department.setText(unit);
            setOnLongPress4Copy(findViewById(R.id.department_ll), unit);
            // The department row has both a copy long-press and a click that goes through
            // handleDepartClick.
            findViewById(R.id.department_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleDepartClick();
                }
            });

            String positionName = organizationUser.getPositionname();
            if (TextUtils.isEmpty(positionName)) {
                containerJobPosition.setVisibility(View.GONE);
            } else {
                jobPosition.setText(positionName);
                setOnLongPress4Copy(containerJobPosition, positionName);
            }

            String emailStr = organizationUser.getMail();
            if (!TextUtils.isEmpty(emailStr)) {
                email.setText(emailStr);
                // A filled email row always shows its text, but the mail icon only appears when
                // the user has email access.
                if (UserAppAccessBean.getInstance().hasEmailAccess()) {
                    emailIv.setVisibility(View.VISIBLE);
                } else {
                    emailIv.setVisibility(View.GONE);
                }
                setOnLongPress4Copy(viewEmail, emailStr);
            } else {
                emailIv.setVisibility(View.GONE);
                viewEmail.setVisibility(View.GONE);
            }

            mideaCornetCall.setVisibility(View.GONE);
            //extras
            String contactExtras = organizationUser.getContactExtras();
            // A null or malformed contactExtras makes JSONObject throw; the catch prints it and
            // the short phone, short tel and address rows keep the visibility the layout gives
            // them.
            try {
                JSONObject contactExtrasJson = new JSONObject(contactExtras);
                String phoneNo = contactExtrasJson.optString("short_phone");
                String workNo = contactExtrasJson.optString("short_tel");
                String address = contactExtrasJson.optString("address");
                // Without short-phone access both the text and its row are hidden; with access, an
                // empty short_phone leaves the row untouched rather than hiding it.
                if (UserAppAccessBean.getInstance().getLocalAccessBool(R.bool.access_short_phone)) {
                    if (!TextUtils.isEmpty(phoneNo)) {
                        viewPhoneNo.setVisibility(View.VISIBLE);
                        this.phoneNo.setText(phoneNo);
                        setOnLongPress4Copy(viewPhoneNo, phoneNo);
                    }
                } else {
                    this.phoneNo.setVisibility(View.GONE);
                    viewPhoneNo.setVisibility(View.GONE);
                }

                // The short tel and address rows are only ever made visible here and have no
                // access check.
                if (!TextUtils.isEmpty(workNo)) {
                    viewWorkNo.setVisibility(View.VISIBLE);
                    this.workNo.setText(workNo);
                    setOnLongPress4Copy(viewWorkNo, workNo);
                }
                if (!TextUtils.isEmpty(address)) {
                    viewWorkAddress.setVisibility(View.VISIBLE);
                    workAddress.setText(address);
                    setOnLongPress4Copy(viewWorkAddress, address);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //处理备注名字
            handleRemarks();
        } finally {
            CustomAspect.aspectOf().weaveToVCard(point);
        }
    }

    /**
     * Remarks are editable only for star contacts, looked up in the application's set under the
     * member's appkey followed by uid; for example appkey "a1" and uid "u9" give "a1u9". For a
     * star contact an empty remark shows the edit hint and the icon opens RemarksEditActivity with
     * the current remark; otherwise the icon is disabled and the text cleared. Called from
     * updateViews and both contact events.
     */
    @Pointcut
    private void handleRemarks() {
        if (ConnectApplication.getInstance().getStarContacts().contains(organizationUser.getAppkey() + organizationUser.getUid())) {
            remarksEditIcon.setImageResource(R.drawable.ic_vcard_remarks_edit_n);
            if (TextUtils.isEmpty(organizationUser.getRemarks())) {
                remarksText.setHint(R.string.vcard_remarks_edit_hint);
            }
            remarksText.setText(organizationUser.getRemarks());
            remarksEditIcon.setEnabled(true);
            remarksEditIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RemarksEditActivity.start(VCardActivity.this, organizationUser.getRemarks(), organizationUser.getUid());
                }
            });
        } else {
            remarksEditIcon.setImageResource(R.drawable.ic_vcard_remarks_edit_d);
            remarksEditIcon.setEnabled(false);
            remarksText.setHint(R.string.vcard_remarks_hint);
            remarksText.setText("");
        }

    }

    /**
     * Creates the JoinPoint and passes it, once as is and once cast to ProceedingJoinPoint, to the
     * advice method together with the aspect instance; the cast holds because AspectJ's
     * Factory.makeJP returns a JoinPointImpl, which implements ProceedingJoinPoint.
     */
    @Pointcut
    private void handleDepartClick() {
        JoinPoint point = Factory.makeJP(handleDepartClickPart, this, this);
        handleDepartClickAdvice(this, point, CustomAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    // Around advice for handleDepartClick; it does not proceed to the default body
    private static void handleDepartClickAdvice(VCardActivity activity, JoinPoint point,
                                                CustomAspect aspect, ProceedingJoinPoint joinPoint) {
    }

    private static void startOrganizationActivity(VCardActivity activity, JoinPoint point) {
        OrganizationActivity.start(activity, activity.organizationUser);
    }

    private String handleUnit(String unit) {
        return unit;
    }

    /**
     * True when the package name contains any of the three substrings. Example: a package ending
     * in ".alpha" gives true, which switches updateViews from the number-prefix location lookup to
     * the access-check request.
     */
    private boolean useNewApi() {
        return getPackageName().contains("alpha") || getPackageName().contains("boe") || getPackageName().contains("cndrealty");
    }

    /**
     * Shows the account row, then, only for numbers of seven or more characters, shows the mobile
     * row and looks up the region of the first seven. Example: "13812345678" queries "1381234"
     * and, if the first result has city C and province P, the text becomes "13812345678  (C,P)".
     * Shorter numbers skip both the lookup and the explicit row show; failures are only logged.
     */
    private void getPhoneInfo(String mobileStr) {
        accountLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mobileStr) && mobileStr.length() >= 7) {
            viewMobile.setVisibility(View.VISIBLE);
            ContactBean.getInstance(this).getPhoneInfoRestClient()
                    .getPhoneInfoByNumbers(mobileStr.substring(0, 7))
                    .subscribeOn(Schedulers.io())
                    .compose(new Retry<Result<List<PhoneInfo>>>())
                    .compose(VCardActivity.this.<Result<List<PhoneInfo>>>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new McObserver<Result<List<PhoneInfo>>>(getApplicationContext()) {
                        @Override
                        public void onSuccess(Result<List<PhoneInfo>> result) throws Exception {
                            List<PhoneInfo> phoneInfos = result.getData();
                            if (phoneInfos != null && phoneInfos.size() > 0) {
                                mobile.setText(mobile.getText().toString() + "  (" + phoneInfos.get(0).getCity() + "," + phoneInfos.get(0).getProvince() + ")");
                            }
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            MLog.e(e);
                        }

                        @Override
                        public void report(Context context, Throwable e) {

                        }

                        @Override
                        public boolean showToast(Throwable e) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Hides the extension layout until the server reports which fields the viewer may see; the
     * request passes the viewer's username and app key with the card's uid. On success the layout
     * is shown and refreshVCardExtInfo applies the rules; on failure it stays hidden and the error
     * is logged.
     */
    private void getPhoneInfoNew(final String uid) {
        vcardExtLayout.setVisibility(View.GONE);
        String userId = MIMClient.getUsername();
        ContactBean.getInstance(this).getPhoneInfoRestClient()
                .checkUserDetailAccess(userId, MIMClient.getAppKey(), uid)
                .subscribeOn(Schedulers.io())
                .compose(VCardActivity.this.<Result<VCardExtInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<VCardExtInfo>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Result<VCardExtInfo> result) throws Exception {
                        VCardExtInfo info = result.getData();
                        vcardExtLayout.setVisibility(View.VISIBLE);
                        refreshVCardExtInfo(info);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return true;
                    }
                });


    }

    /**
     * Field access codes: -1 or 1 allow a field and any other value denies it, unless the
     * application's last uid equals info's access uid, which allows every field. Example: FD_Email
     * 0 for another viewer hides the email row, while FD_Email -1 shows it when the member has a
     * mail. Any exception here, such as a null field access object, ends the method with a toast
     * carrying the message.
     */
    private void refreshVCardExtInfo(final VCardExtInfo info) {
        try {
            String lastUid = ConnectApplication.getInstance().getLastUid();
            if (info.getFieldAccess().getFD_Mobile() == -1 || info.getFieldAccess().getFD_Mobile() == 1
                    || TextUtils.equals(lastUid, info.getAccessUid())) {
                // The mobile rule only shows the row; when access is denied nothing is hidden
                // here, so the row keeps the state updateViews left.
                if (!TextUtils.isEmpty(organizationUser.getMobile())) {
                    viewMobile.setVisibility(View.VISIBLE);
                }
                if (info.getPhoneArea() != null) {
                    mobile.setText(organizationUser.getMobile() + "  (" + info.getPhoneArea().getCity() + "," + info.getPhoneArea().getProvince() + ")");
                }
                // If no text ended up in the mobile view, the view itself is hidden, not its row.
                if (TextUtils.isEmpty(mobile.getText())) {
                    mobile.setVisibility(View.GONE);
                }
            }

            //简历访问权限
            if (!TextUtils.isEmpty(info.getVitaeUrl()) && (info.getVitaeAccess() == 1 || TextUtils.equals(lastUid, info.getAccessUid()))) {
                // The vitae row needs both a URL and vitae access 1 or the same-uid match; -1 does
                // not count here, unlike the field rules.
                vitaeLayout.setVisibility(View.VISIBLE);
                vitaeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before opening the URL, the member's uid, appkey, employee number and
                        // raw extras are stored in PluginBean as one JSON object; a JSONException
                        // skips opening the page.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put(UID_EXTRA, uid);
                            jsonObject.put(APPKEY_EXTRA, appkey);
                            jsonObject.put("employeenumber", organizationUser.getEmployeenumber());
                            jsonObject.put("extra", organizationUser.getExtras());
                            PluginBean.getInstance(VCardActivity.this).setExtras(jsonObject);
                            WebHelper.intent(VCardActivity.this.getActivity())
                                    .from(From.WEB)
                                    .url(info.getVitaeUrl())
                                    .start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if (info.getFieldAccess().getFD_Account() == -1
                    || info.getFieldAccess().getFD_Account() == 1 || TextUtils.equals(lastUid, info.getAccessUid())) {
                accountLayout.setVisibility(View.VISIBLE);
            } else {
                accountLayout.setVisibility(View.GONE);
            }

            if ((info.getFieldAccess().getFD_Email() == -1 || info.getFieldAccess().getFD_Email() == 1)
                    || TextUtils.equals(lastUid, info.getAccessUid())) {
                if (!TextUtils.isEmpty(organizationUser.getMail())) {
                    viewEmail.setVisibility(View.VISIBLE);
                }
            } else {
                viewEmail.setVisibility(View.GONE);
            }
            // Extra rule for packages containing "alpha": the account row is always hidden, and
            // the employee number shows only for FD_Account exactly 1 or the same-uid match, so -1
            // hides it here.
            if (getPackageName().contains("alpha")) {
                accountLayout.setVisibility(View.GONE);
                if (info.getFieldAccess().getFD_Account() == 1 || TextUtils.equals(lastUid, info.getAccessUid())) {
                    containerEmployee.setVisibility(View.VISIBLE);
                } else {
                    containerEmployee.setVisibility(View.GONE);
                }

            }

        } catch (Exception e) {
            ToastBean.getInstance().showToast("refreshVCardExtInfo:" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Reads the friend state fresh each time. setBounds is needed because setCompoundDrawables
     * draws a drawable at the bounds it already has, and a freshly loaded drawable has empty
     * bounds.
     */
    private void refreshDelOrAdd() {
        if (ContactBean.getInstance(context).isFriend(uid, appkey)) {
            tvAddOrDel.setText(R.string.already_add);
            Drawable drawableLeft = ContextCompat.getDrawable(this, R.drawable.mc_ic_star_check);
            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
            tvAddOrDel.setCompoundDrawables(drawableLeft, null, null, null);
        } else {
            tvAddOrDel.setText(R.string.add_contact);
            Drawable drawableLeft = ContextCompat.getDrawable(this, R.drawable.mc_ic_star_uncheck);
            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
            tvAddOrDel.setCompoundDrawables(drawableLeft, null, null, null);
        }
    }

    /**
     * Shows the photo and signature already in the user record, then asks for the extended info: a
     * non-null answer replaces the signature, even with an empty sign, and a non-empty head photo
     * is written to the local user table. onFinal then reloads the head through
     * GlideUtil.loadContactHead from organizationUser.
     */
    private void getHeadInfoData(final OrganizationUser user) {
        if (!TextUtils.isEmpty(user.getPhoto())) {
            GlideUtil.loadHeadFromUrl(navHeadImg, user.getPhoto());
        }
        navSignature.setText(user.getSignature());
        Organization.getInstance(this).getRestClient().getPersonalExtInfoObservable(appkey, uid)
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result<EmpExtInfo>>())
                .compose(this.<Result<EmpExtInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<Result<EmpExtInfo>>(this) {
                    @Override
                    public void onSuccess(Result<EmpExtInfo> result) throws Exception {
                        if (result.getData() != null) {
                            navSignature.setText(result.getData().getSign());
                            if (!TextUtils.isEmpty(result.getData().getHeadPhoto())) {
                                updateProfilePhoto(result.getData().getHeadPhoto());
                            }

                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }

                    @Override
                    public void onFinal() {
                        GlideUtil.loadContactHead(navHeadImg, organizationUser, null);
                    }
                });
    }

    @OnClick(R.id.view_back)
    void clickBack() {
        finish();
    }

    /**
     * Toggles on the current friend state: a non-friend is added, a friend removed.
     */
    @OnClick(R.id.add_or_del)
    void clickAddFriend() {
        if (!ContactBean.getInstance(context).isFriend(uid, appkey)) {
            requestAdd();
        } else {
            requestDelete();
        }
    }

    /**
     * Adds the card's uid as a star contact of the signed-in user under the base app key. Loading
     * shows on subscribe but this method hides it only on failure; on success the hide is left to
     * onEvent(ContactChangeEvent.ChangeEvent), which calls hideLoading.
     */
    private void requestAdd() {
        ContactBean.getInstance(context).getRxRestClient().addContact(MapSDK.getBaseAppKey(), MapSDK.getUid(), uid, null)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        VCardActivity.this.showLoading();
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        refreshAddOrDelete(result, 1);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                        hideLoading();
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return true;
                    }
                });
    }

    /**
     * Removes the card's uid from the signed-in user's star contacts. On success the local
     * ContactBean entry, keyed by the base app key, is dropped before refreshAddOrDelete posts the
     * remove event.
     */
    private void requestDelete() {
        ContactBean.getInstance(context).getRxRestClient().removeContact(MapSDK.getBaseAppKey(), MapSDK.getUid(), uid)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        ContactBean.getInstance(context).removeContact(uid, MapSDK.getBaseAppKey());
                        refreshAddOrDelete(result, 0);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                        hideLoading();
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return true;
                    }
                });
    }

    /**
     * flag 1 means add, anything else remove. A successful result posts the matching
     * ContactChangeEvent and confirms; an unsuccessful one toasts the server message if it has one
     * and otherwise shows nothing; only a null result gets the fixed failure text. Example: an add
     * with isSuccess false and msg null shows no toast.
     */
    private void refreshAddOrDelete(Result result, int flag) {
        if (result != null && result.isSuccess()) {
            if (flag == 1) {
                EventBus.getDefault().post(new ContactChangeEvent.AddContactEvent());
                showAddContactSuccess();
            } else {
                EventBus.getDefault().post(new ContactChangeEvent.RemoveContactEvent());
                ToastBean.getInstance().showToast(R.string.remove_star_contact_success);
            }
        } else {
            if (result != null && !result.isSuccess()) {
                if (result.getMsg() != null) {
                    ToastBean.getInstance().showToast(result.getMsg());
                }
            } else {
                if (flag == 1) {
                    ToastBean.getInstance().showToast(R.string.star_contact_fail);
                } else {
                    ToastBean.getInstance().showToast(R.string.remove_star_contact_fail);
                }
            }
        }
    }

    @Pointcut
    private void showAddContactSuccess() {

    }

    /**
     * With the member loaded, the sid is combined with the viewer's app key and the member's
     * appkey into a unique sid; without it the plain sid is used and the chat name is empty.
     */
    @OnClick(R.id.start_chat)
    void clickSendMessage() {
        String finalSid;
        if (organizationUser != null) {
            finalSid = MIMClient.getManager(SidManager.class).createUniqueSid(sid, MIMClient.getAppKey(), organizationUser.getAppkey());
        } else {
            finalSid = sid;
        }
        ChatActivity.intent(this)
                .sid(finalSid)
                .uid(uid)
                .rollback(2)
                .name(organizationUser != null ? organizationUser.getName() : "")
                .start();
    }

    /**
     * Passes getCn() and getMail() to MailUtil only when a current user exists; otherwise an error
     * toast is shown.
     */
    @OnClick(R.id.email_ll)
    void sendEmail() {
        if (MapSDK.getCurrentUser() != null) {
            MailUtil.sendMail(this, organizationUser.getCn(), organizationUser.getMail());
        } else {
            ToastBean.getInstance().showToast(R.string.mc_get_user_info_error);
        }
    }

    /**
     * The number comes from the text the view shows, as set by updateViews. Options are a local
     * call, only with dial permission, then save number. Example: without dial permission the
     * sheet offers only saving; an empty text shows a toast instead.
     */
    @OnClick({R.id.phone_no_call, R.id.work_no_call})
    void clickCall(View view) {
        String number;
        if (view.getId() == R.id.phone_no_call) {
            number = phoneNo.getText().toString();
        } else {
            number = workNo.getText().toString();
        }

        if (!TextUtils.isEmpty(number)) {
            List<Integer> opts = new ArrayList<>();
            if (UserAppAccessBean.getInstance().hasMX_PHONE_DIAL()) {
                opts.add(R.string.number_action_local_call);
            }
            opts.add(R.string.number_action_save_number);
            SystemBean.getInstance().showCall(this, number, uid, opts);
        } else {
            Toast.makeText(this, R.string.tips_tel_number_is_empty, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Same option rules as clickCall, but reads the number from organizationUser, so the member
     * must be loaded.
     */
    @OnClick(R.id.phone_call)
    void clickPhoneCall() {
        String phone = organizationUser.getTelephonenumber();
        if (!TextUtils.isEmpty(phone)) {
            List<Integer> opts = new ArrayList<>();
            if (UserAppAccessBean.getInstance().hasMX_PHONE_DIAL()) {
                opts.add(R.string.number_action_local_call);
            }
            opts.add(R.string.number_action_save_number);
            SystemBean.getInstance().showCall(this, phone, uid, opts);
        } else {
            Toast.makeText(this, R.string.tips_tel_number_is_empty, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Options in order: the in-app call, only with the access checkMXMobileAccess requires; a
     * local call, only with dial permission; then SMS and save number, always. The in-app call
     * title is looked up by name in the app's own package, and getIdentifier returns 0 when no
     * such string exists.
     */
    @OnClick(R.id.mobile_call)
    void clickMobileCall() {
        String mobile = organizationUser.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            List<Integer> res = new ArrayList<>();
            if (checkMXMobileAccess()) {
                int strRes = context.getResources().getIdentifier("tangsdk_call", "string", context.getPackageName());
                res.add(strRes);
            }
            if (checkLocalMobileAccess()) {
                res.add(R.string.number_action_local_call);
            }
            res.add(R.string.number_action_sms);
            res.add(R.string.number_action_save_number);
            SystemBean.getInstance().showCall(this, mobile, uid, res);
        } else {
            Toast.makeText(this, R.string.tips_phone_number_is_empty, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs the first phone access check plus at least one of the DDN or VOIP rights.
     */
    private boolean checkMXMobileAccess() {
        return UserAppAccessBean.getInstance().hasMeixinPhoneAccess() &&
                (UserAppAccessBean.getInstance().hasMX_PHONE_DDN() || UserAppAccessBean.getInstance().hasMX_PHONE_VOIP());
    }

    private boolean checkLocalMobileAccess() {
        return UserAppAccessBean.getInstance().hasMX_PHONE_DIAL();
    }

    /**
     * Opens MyQrCodeActivity with the same uid and department number this card was opened with,
     * and the appkey after the default from afterViews.
     */
    @OnClick(2131756620)
    void clickQrCode() {
        Intent intent = new Intent(context, MyQrCodeActivity.class);
        intent.putExtra(UID_EXTRA, uid);
        intent.putExtra(APPKEY_EXTRA, appkey);
        intent.putExtra(DEPT_NUMBER_EXTRA, departmentNumber);
        startActivity(intent);
    }

    @OnClick(com.branoro.wrap.R.id.action_more)
    void clickActionMore() {
        showMoreDialog(true);
    }

    /**
     * Button indexes follow the options array: 0 creates a new phone contact from the member, 1
     * adds the member to an existing contact.
     */
    private void showSaveLocalActionSheet() {
        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem) {
                switch (index) {
                    case 0:
                        //add
                        ContactBean.addContacts(organizationUser, getActivity());
                        break;
                    case 1:
                        //exist
                        ContactBean.saveExist(organizationUser, getActivity());
                        break;
                }
            }
        };

        String[] options = new String[]{getString(R.string.add_new_contact), getString(R.string.add_to_exist_contact)};

        ActionSheet sheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(com.branoro.course.R.string.cancel).setOtherButtonTitles(options).setCancelableOnTouchOutside(true)
                .setListener(listener).build();
        sheet.show();
    }

    /**
     * Mission sends the card text to a single chosen contact, and only when the text is non-empty,
     * which needs a loaded member; WeChat and QQ share the text through handleShare; Save opens
     * the local-contact sheet. The options offered come from getShareFragment.
     */
    public void showMoreDialog(boolean showShare) {
        McShareDialogFragment fragment = getShareFragment();
        fragment.setOnShareListener(new McShareDialogFragment.OnShareListener() {
            @Override
            public void onShare(McShareDialogFragment.Type type) {
                switch (type) {
                    case Mission:
                        String vCardStr = getShareVcard();
                        if (!TextUtils.isEmpty(vCardStr)) {
                            ContactChooserActivity.intent(VCardActivity.this)
                                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .isChoonse(false)
                                    .actionType(OrganizationActionType.SHARE_TO_MEIXIN)
                                    .isSingle(true)
                                    .vCardStr(vCardStr)
                                    .start();
                        }
                        break;
                    case WeChat:
                        handleShare(SHARE_MEDIA.WEIXIN);
                        break;
                    case QQ:
                        handleShare(SHARE_MEDIA.QQ);
                        break;
                    case Save:
                        showSaveLocalActionSheet();
                        break;
                }
            }
        });
        fragment.show(getSupportFragmentManager());
    }

    @Pointcut
    private McShareDialogFragment getShareFragment() {
        // Builds the JoinPoint and returns whatever the advice gives, so the option list is
        // decided in getShareFragmentAdvice.
        JoinPoint point = Factory.makeJP(getShareFragmentPart, this, this);
        return getShareFragmentAdvice(this, point, CustomAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    // Around advice for getShareFragment; it replaces the default options without proceeding
    private static McShareDialogFragment getShareFragmentAdvice(VCardActivity activity, JoinPoint point,
                                                                CustomAspect aspect, ProceedingJoinPoint joinPoint) {
        return McShareDialogFragment.newInstance(McShareDialogFragment.Type.Mission,
                McShareDialogFragment.Type.WeChat, McShareDialogFragment.Type.Save);
    }

    private static McShareDialogFragment createFullShareFragment(VCardActivity activity, JoinPoint point) {
        return McShareDialogFragment.newInstance(McShareDialogFragment.Type.Mission,
                McShareDialogFragment.Type.WeChat, McShareDialogFragment.Type.QQ, McShareDialogFragment.Type.Save);
    }

    /**
     * Shares getShareVcard() as plain text to the given platform; a member that is not loaded
     * yields empty text.
     */
    private void handleShare(SHARE_MEDIA shareType) {
        ShareAction shareAction = new ShareAction(this);
        shareAction.setPlatform(shareType);
        shareAction.withText(getShareVcard());
        shareAction.share();
    }

    private String getShareVcard() {
        return getShareVcard(this, organizationUser);
    }

    /** The card text of the user, as the card's share sends it (also the chat's add panel). */
    public static String getShareVcard(Context context, OrganizationUser organizationUser) {
        // builder stays null only for a null user, which gives "". Each field after the first is
        // prefixed with a newline, so an empty name leaves a leading one: no name and mail m gives
        // "\n" plus the email label plus m.
        StringBuilder builder = null;
        if (organizationUser != null) {
            builder = new StringBuilder();

            if (!TextUtils.isEmpty(organizationUser.getCn())) {
                builder.append(context.getString(R.string.mc_label_name)).append(organizationUser.getCn());
            }

            if (!TextUtils.isEmpty(organizationUser.getMail())) {
                builder.append("\n").append(context.getString(R.string.mc_label_email)).append(organizationUser.getMail());
            }

            if (!TextUtils.isEmpty(organizationUser.getMobile())) {
                builder.append("\n").append(context.getString(R.string.mc_label_phone)).append(organizationUser.getMobile());
            }

            if (!TextUtils.isEmpty(organizationUser.getPositionname())) {
                builder.append("\n").append(context.getString(R.string.mc_label_title)).append(organizationUser.getPositionname());
            }

            if (!TextUtils.isEmpty(organizationUser.getDepartmentname())) {
                builder.append("\n").append(context.getString(R.string.mc_label_depart)).append(organizationUser.getDepartmentname());
            }

        }
        return builder == null ? "" : builder.toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.ChangeEvent event) {
        // Clears the loading indicator that requestAdd or requestDelete leave up on success, then
        // redraws the star button and the remarks, since star state decides whether remarks are
        // editable.
        this.hideLoading();
        refreshDelOrAdd();
        handleRemarks();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.EditRemarksEvent event) {
        // Stores the edited remark on organizationUser first, so handleRemarks and later edits
        // read the new text; organizationUser must already be loaded.
        organizationUser.setRemarks(event.getRemarks());
        handleRemarks();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VcardContactEvent event) {
        // Opens the save-to-contacts sheet, the same one the Save share option shows.
        showSaveLocalActionSheet();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }


    /**
     * Button titles come from R.array.operation_icon; index 0 (Camera) starts the camera and 1
     * (Local) the gallery, and any further index is ignored. Results arrive in onActivityResult.
     */
    private void settingIcon() {
        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem) {
                switch (index) {
                    // 拍照
                    case Camera:
                        TakePhotoUtil.takePicture(getActivity());
                        break;
                    // 从手机相册选择
                    case Local:
                        TakePhotoUtil.takeGallery(getActivity());
                        break;
                }
            }
        };

        ActionSheet sheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles(getResources()
                        .getStringArray(R.array.operation_icon)).setCancelableOnTouchOutside(true).setListener(listener)
                .build();
        sheet.show();
    }

    private Activity getActivity() {
        return this;
    }

    /**
     * 设置个性签名
     */
    private void settingPersonalizedSignature() {
        // Passes the signature currently on screen as oldSignature; the new one comes back under
        // "signature" with SIGNATURE_REQUEST_CODE.
        Intent intent = new Intent(context, SignatureActivity.class);
        intent.putExtra("oldSignature", navSignature.getText().toString());
        startActivityForResult(intent, SIGNATURE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Photo flow: gallery results are first copied to the temp
        // file, camera results go straight to cropping, and the crop result's image-path is
        // uploaded. Other request codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SIGNATURE_REQUEST_CODE:
                    navSignature.setText(data.getStringExtra("signature"));
                    break;
                case TakePhotoUtil.REQUEST_GALLERY:
                    createIconInLocal(data);
                    break;
                case TakePhotoUtil.REQUEST_CAMERA:
                    noticeToStartCropImageActivity();
                    break;
                case TakePhotoUtil.REQUEST_CROP:
                    uploadHeadPhoto(data.getStringExtra("image-path"));
                    break;
            }
        }
    }

    /**
     * 选择本地图片
     */
    void createIconInLocal(final Intent data) {
        addDisposable(Flowable.just(data).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Intent>() {
                    @Override
                    public void accept(Intent intent) throws Exception {
                        // The picked content is copied into TakePhotoUtil.USER_TEMP_FILE on the io
                        // thread before the consumer below runs, so cropping starts only after the
                        // copy has finished. Any exception goes to the error consumer and cropping
                        // does not start.
                        InputStream inputStream = context.getContentResolver().openInputStream(data.getData());
                        // The nested finally blocks close the output stream before the input
                        // stream, and each one is closed even if the copy throws.
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(new File(TakePhotoUtil.USER_TEMP_FILE));
                            try {
                                TakePhotoUtil.copyStream(inputStream, fileOutputStream);
                            } finally {
                                fileOutputStream.close();
                            }
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Intent>() {
                    @Override
                    public void accept(Intent intent) throws Exception {
                        noticeToStartCropImageActivity();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                }));
    }

    /**
     * 照片裁剪
     */
    void noticeToStartCropImageActivity() {
        // Both the gallery and camera paths end here; the crop result comes back with
        // TakePhotoUtil.REQUEST_CROP.
        TakePhotoUtil.startCropImage(getActivity());
    }

    /**
     * MAM logins upload through the MapSDK avatar endpoint, which answers with AvatarInfo; others
     * use the contact client, which answers with AttachmentInfo. handleUploadHeadPhotoResult tells
     * them apart by that type.
     */
    void uploadHeadPhoto(@NonNull String path) {
        if (LoginBean.loginType == LoginType.MAM) {
            uploadPhotoMAM(path);
        } else {
            uploadPhoto(path);
        }
    }

    /**
     * A missing file is dropped by the filter, so the stream completes with no onSuccess;
     * doOnTerminate still hides the loading. The request sends three multipart parts: the image as
     * "file", and the base app key and card uid as plain parts.
     */
    private void uploadPhoto(@NonNull String path) {
        Observable.just(path)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .map(new Function<String, File>() {
                    @Override
                    public File apply(String path) throws Exception {
                        return new File(path);
                    }
                })
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(File file) throws Exception {
                        return file.exists();
                    }
                })
                .concatMap(new Function<File, ObservableSource<Result<AttachmentInfo>>>() {
                    @Override
                    public ObservableSource<Result<AttachmentInfo>> apply(File file) throws Exception {
                        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                        RequestBody appKeyBody = RequestBody.create(MediaType.parse("multipart/form-data"), MapSDK.getBaseAppKey());
                        RequestBody uidBody = RequestBody.create(MediaType.parse("multipart/form-data"), VCardActivity.this.uid);
                        return contactBean.getRxRestClient().uploadPersonalPhoto(appKeyBody, uidBody, body);
                    }
                })
                .compose(this.<Result<AttachmentInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<AttachmentInfo>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Result<AttachmentInfo> result) throws Exception {
                        handleUploadHeadPhotoResult(result);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });
    }


    /**
     * Same pipeline as uploadPhoto but against MapSDK's updateUserAvatar, and bound with
     * bindToLifecycle, which in RxLifecycle ends at the lifecycle event opposite to the one active
     * when subscribing instead of at DESTROY; failures are only printed.
     */
    public void uploadPhotoMAM(@NonNull String path) {
        Observable.just(path)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .map(new Function<String, File>() {
                    @Override
                    public File apply(String path) throws Exception {
                        return new File(path);
                    }
                })
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(File file) throws Exception {
                        return file.exists();
                    }
                })
                .concatMap(new Function<File, ObservableSource<Result<AvatarInfo>>>() {
                    @Override
                    public ObservableSource<Result<AvatarInfo>> apply(File file) throws Exception {
                        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                        RequestBody appKeyBody = RequestBody.create(MediaType.parse("multipart/form-data"), MapSDK.getBaseAppKey());
                        RequestBody uidBody = RequestBody.create(MediaType.parse("multipart/form-data"), VCardActivity.this.uid);
                        return MapSDK.provideMapRestClient(getActivity()).updateUserAvatar(appKeyBody, uidBody, body);
                    }
                })
                .compose(this.<Result<AvatarInfo>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<AvatarInfo>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Result<AvatarInfo> result) throws Exception {
                        handleUploadHeadPhotoResult(result);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });
    }

    /**
     * A null result gives the generic upload-error toast; an unsuccessful one shows its message.
     * On success, AttachmentInfo updates the local user table, the head view and the config entry
     * "sys_avatar" plus the signed-in uid, then posts RefreshHeadInfoEvent; AvatarInfo does the
     * same without the table update, keying the config entry by the uid inside the answer.
     * RefreshExtInfoEvent is posted after either branch, even if it threw.
     */
    private void handleUploadHeadPhotoResult(Result result) {
        if (result != null) {
            if (result.isSuccess()) {
                try {
                    if (result.getData() instanceof AttachmentInfo) {
                        String url = ((AttachmentInfo) result.getData()).getAttachment();
                        updateProfilePhoto(url);
                        GlideUtil.loadHeadFromUrl(navHeadImg, url);
                        ConfigBean.getInstance().config("sys_avatar" + MapSDK.getCurrentUser().getUid(), url);
                        EventBus.getDefault().post(new RefreshHeadInfoEvent(url));
                    } else if (result.getData() instanceof AvatarInfo) {
                        AvatarInfo avatarInfo = (AvatarInfo) result.getData();
                        ConfigBean.getInstance().config("sys_avatar" + avatarInfo.getUid(), avatarInfo.getUrl());
                        GlideUtil.loadHeadFromUrl(navHeadImg, avatarInfo.getUrl());
                        EventBus.getDefault().post(new RefreshHeadInfoEvent(avatarInfo.getUrl()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new RefreshExtInfoEvent());
            } else {
                ToastBean.getInstance().showToast(result.getMsg());
            }
        } else {
            ToastBean.getInstance().showToast(com.branoro.wrap.R.string.tips_upload_head_image_error);
        }
    }

    /**
     * Writes the URL into the local user row for this card's uid and appkey on the io thread
     * without waiting; a failing update is printed and counted as 0, and an empty URL skips the
     * write.
     */
    public void updateProfilePhoto(final String url) {
        if (!TextUtils.isEmpty(url)) {
            Observable.fromCallable(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    Integer res;
                    try {
                        res = OrgDaoFactory.getUserDao(context).updateUserPhoto(uid, appkey, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        res = 0;
                    }
                    return res;
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }
}
