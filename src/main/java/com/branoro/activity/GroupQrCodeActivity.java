/*
 * Shows a group chat's QR code screen. onCreate reads the group id, name, head-image hint and
 * TeamInfo from the launching Intent's extras, and afterView then fills the title, the name and
 * two head images before starting loadData. loadData builds the QR bitmap on a background thread
 * from the package name, "#groupchat#" and sid, and shows it in qrcode when it arrives. The share
 * menu item opens a share dialog. On a choice, the whole view_qr_code container is saved as an
 * image, and the returned path goes either to an in-app contact chooser or to one social platform.
 */
package com.branoro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.DiffBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.connect.R;
import com.branoro.fragment.McShareDialogFragment;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.type.OrganizationActionType;
import com.branoro.utils.BitmapUtil;
import com.branoro.utils.VCardUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.Callable;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.aspectj.lang.annotation.Pointcut;

/**
 * 群聊二维码显示页面
 **/
public class GroupQrCodeActivity extends McBaseActivity {

    /**
     * Extra keys read in onCreate. Each one is checked with containsKey, so an absent key leaves
     * its field null instead of failing.
     */
    public static final String SID_EXTRA = "sid";
    public static final String NAME_STR_EXTRA = "nameStr";
    public static final String HEAD_INFO_EXTRA = "headInfo";
    public static final String TEAM_INFO_EXTRA = "teamInfo";

    /**
     * name's id comes from com.branoro.wrap.R and icon's from com.branoro.R, while the other three
     * come from com.branoro.connect.R. GroupQrCodeActivity_ViewBinding must look up these same
     * ids.
     */
    @BindView(com.branoro.wrap.R.id.name)
    TextView name;
    @BindView(R.id.qrcode)
    ImageView qrcode;
    @BindView(com.branoro.R.id.icon)
    ImageView icon;
    @BindView(R.id.group_qr_logo)
    ImageView group_qr_logo;
    @BindView(R.id.view_qr_code)
    View view_qr_code;
    String sid;
    String nameStr;
    String headInfo;
    /**
     * Title text, read from resources in onCreate before afterView uses it.
     */
    String chatsetting_qr;
    /**
     * Group info handed to GlideUtil for both head images. It stays null when the extra is absent.
     */
    TeamInfo teamInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(SID_EXTRA)) {
                sid = extras.getString(SID_EXTRA);
            }
            if (extras.containsKey(NAME_STR_EXTRA)) {
                nameStr = extras.getString(NAME_STR_EXTRA);
            }
            if (extras.containsKey(HEAD_INFO_EXTRA)) {
                headInfo = extras.getString(HEAD_INFO_EXTRA);
            }
            // The cast needs the extra to hold a TeamInfo. Any other Parcelable stored under this
            // key throws ClassCastException here.
            if(extras.containsKey(TEAM_INFO_EXTRA)) teamInfo = (TeamInfo) extras.getParcelable(TEAM_INFO_EXTRA);
        }
        chatsetting_qr=getString(R.string.chatsetting_qr);
        // Runs only after ButterKnife.bind and after the extras are read, because afterView needs
        // both the bound views and nameStr, headInfo and teamInfo.
        afterView();
    }

    /**
     * Fills the parts of the screen that need no work first, then starts the asynchronous QR load.
     * The head images load separately from the QR code.
     */
    void afterView() {
        getCustomActionBar().setTitle(chatsetting_qr);
        getCustomActionBar().showBottomLine(true);
        name.setText(nameStr);
        GlideUtil.loadGroupHead(icon,teamInfo,false);
        // With this flag on, the QR logo uses the same group-head loader as icon. Otherwise
        // loadRoundCornerHead picks a bundled or remote image from headInfo.
        if (DiffBean.getInstance().isMission5()) {
            GlideUtil.loadGroupHead(group_qr_logo,teamInfo,false);
        }else
            loadRoundCornerHead();
        // 300 is only the base width. loadData passes it through VCardUtil.completeWidth with the
        // current Resources to get the width actually drawn.
        loadData(300);
    }


    void loadData(int width) {
        // The loading indicator is hidden again on both the success path and the error path below.
        showLoading();
        // The encoding runs inside fromCallable on the io scheduler, off the main thread, and the
        // result is delivered on the main thread. The chain is bound to DESTROY, so a bitmap
        // finished after the activity is destroyed never reaches refreshView. The last
        // createVcardData argument is the package name + "#groupchat#" + sid; for example, sid
        // "42" gives "<package>#groupchat#42", and a null sid is joined as the text null.
        Flowable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                int width2 = VCardUtil.completeWidth(width,getResources());
                Intent intent = VCardUtil.createVcardData(null,null,null
                        ,null,null,null,getPackageName() +"#groupchat#" + sid);
                return VCardUtil.createVcard2DCode(context, intent, width2);
            }
        }).compose(this.<Bitmap>bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                hideLoading();
                refreshView(bitmap);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoading();
                // Errors are only logged, so qrcode keeps whatever it showed before.
                MLog.e(throwable);
            }
        });
    }

    private Flowable<Integer> getObsever1() {
        return Flowable.just(VCardUtil.completeWidth(android.R.attr.width,getResources()));
    }
    private Flowable<Intent> getObsever2() {
        return Flowable.just(VCardUtil.createVcardData(null,null,null
                ,null,null,null,getPackageName() +"#groupchat#" + sid));
    }

    /**
     * A null bitmap leaves the previous image in place instead of clearing it.
     */
    void refreshView(Bitmap bitmap) {
        if (bitmap != null) {
            qrcode.setImageBitmap(bitmap);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qrcode, menu);
        // The share item is made visible after inflating, whatever visibility the menu resource
        // gives it.
        menu.findItem(com.branoro.wrap.R.id.action_share).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns a new dialog on each call, so each share tap gets its own listener.
     */
    @Pointcut
    private McShareDialogFragment getShareFragment() {
        return McShareDialogFragment.newInstance();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items go straight to the superclass. The share item also reaches super after its
        // dialog is shown.
        if (item.getItemId() == com.branoro.wrap.R.id.action_share) {
            McShareDialogFragment fragment = this.getShareFragment();
            fragment.setOnShareListener(new McShareDialogFragment.OnShareListener() {
                @Override
                public void onShare(final McShareDialogFragment.Type type) {
                    // The string form of sid.hashCode() is the first argument to viewSaveToImage,
                    // so one group always gives the same string. sid must be non-null here, or
                    // hashCode throws.
                    Observable.just(String.valueOf(sid.hashCode())).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread()).map(new Function<String, String>() {
                        @Override
                        public String apply(String s) throws Exception {
                            // Renders the whole view_qr_code container, not just the qrcode
                            // bitmap. The returned string is used below both as a chooser path and
                            // as a File path.
                            return BitmapUtil.viewSaveToImage(s, view_qr_code);
                        }
                    }).filter(new Predicate<String>() {
                        @Override
                        public boolean test(String s) throws Exception {
                            hideLoading();
                            // An empty or null result stops the chain, so no share target starts
                            // when no path comes back.
                            return !TextUtils.isEmpty(s);
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // Mission sends the path to the in-app contact chooser. WeChat, QQ,
                            // QZone and Moments each wrap the same file in a UMImage and share it
                            // to one platform, with Moments mapped to WEIXIN_CIRCLE. Any other
                            // type does nothing.
                            switch (type) {
                                case Mission:
                                    ContactChooserActivity.intent(GroupQrCodeActivity.this)
                                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .isChoonse(false)
                                            .actionType(OrganizationActionType.SHARE_TO_MEIXIN)
                                            .qrCodePath(s)
                                            .start();
                                    break;
                                case WeChat:
                                    com.umeng.socialize.ShareAction action2 = new com.umeng.socialize.ShareAction(GroupQrCodeActivity.this);
                                    action2.withMedia(new com.umeng.socialize.media.UMImage(GroupQrCodeActivity.this, new File(s)));
                                    action2.setPlatform(SHARE_MEDIA.WEIXIN).share();
                                    break;
                                case QQ:
                                    com.umeng.socialize.ShareAction action3 = new com.umeng.socialize.ShareAction(GroupQrCodeActivity.this);
                                    action3.withMedia(new com.umeng.socialize.media.UMImage(GroupQrCodeActivity.this, new File(s)));
                                    action3.setPlatform(SHARE_MEDIA.QQ).share();
                                    break;
                                case QZone:
                                    com.umeng.socialize.ShareAction action4 = new com.umeng.socialize.ShareAction(GroupQrCodeActivity.this);
                                    action4.withMedia(new com.umeng.socialize.media.UMImage(GroupQrCodeActivity.this, new File(s)));
                                    action4.setPlatform(SHARE_MEDIA.QZONE).share();
                                    break;
                                case Moments:
                                    com.umeng.socialize.ShareAction action5 = new com.umeng.socialize.ShareAction(GroupQrCodeActivity.this);
                                    action5.withMedia(new com.umeng.socialize.media.UMImage(GroupQrCodeActivity.this, new File(s)));
                                    action5.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                                    break;
                            }
                        }
                    });
                }
            });
            // The listener is attached before show, so a choice made in the dialog reaches
            // onShare.
            fragment.show(getSupportFragmentManager());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks a bundled drawable by prefix. A null or empty headInfo, or the "group_head_01" prefix,
     * gives group_head_01, and the prefixes "group_head_02" to "group_head_06" give their own
     * drawables. Any other value leaves resourceId at 0.
     */
    void loadRoundCornerHead(){
        int resourceId=0;
        if (TextUtils.isEmpty(headInfo) || headInfo.startsWith("group_head_01"))
            resourceId=R.drawable.group_head_01;
        else if(headInfo.startsWith("group_head_02"))
            resourceId=R.drawable.group_head_02;
        else if(headInfo.startsWith("group_head_03"))
            resourceId=R.drawable.group_head_03;
        else if(headInfo.startsWith("group_head_04"))
            resourceId=R.drawable.group_head_04;
        else if(headInfo.startsWith("group_head_05"))
            resourceId=R.drawable.group_head_05;
        else if(headInfo.startsWith("group_head_06"))
            resourceId=R.drawable.group_head_06;
        // 0 means no prefix matched, so headInfo itself becomes Glide's load source. For example,
        // "group_head_03x" loads the bundled group_head_03, while any other text is loaded as
        // given. Both branches round the corners by 5dp converted to px and show ic_launcher until
        // the image loads.
        if (resourceId == 0)
            GlideApp.with(this).load(headInfo)
                    .placeholder(R.drawable.ic_launcher)
                    .transform(new RoundedCornersTransformation(ScreenUtil.dip2px(this, 5), 0))
                    .into(group_qr_logo);
        else
            GlideApp.with(this).load(resourceId)
                    .placeholder(R.drawable.ic_launcher)
                    .transform(new RoundedCornersTransformation(ScreenUtil.dip2px(this, 5), 0))
                    .into(group_qr_logo);
    }
}
