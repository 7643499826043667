/*
 * Shows one red envelope to the current user and lets them open it. On creation it reads the
 * envelope ids, type, greeting and sender from the launching Intent, shows a loading dialog and
 * sends a rob request. LMBean.useNewPay() decides whether the map-based endpoints
 * (newRob/newSplit) or the tree-map ones (oldRob/oldSplit) are called. Every successful answer
 * ends in refreshView, which switches on the response code to show one of three overlay layouts or
 * a wallet prompt, or to jump to ShowActivity. Tapping the sticker on the open layout sends the
 * split request. Every exit goes through finishNoAnim.
 */
package com.branoro.luckymoney.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.util.Util;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.model.UserInfo;
import com.branoro.commonui.util.DeviceUtil;
import com.branoro.commonui.util.TimeUtil;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.bean.DialogBean;
import com.branoro.luckymoney.bean.LMBean;
import com.branoro.luckymoney.bean.LMRestHandlerBean;
import com.branoro.luckymoney.event.LMSplitEvent;
import com.branoro.luckymoney.exception.NewRobSpliteExeception;
import com.branoro.luckymoney.model.LMBase;
import com.branoro.luckymoney.model.LMSplitRedEnvelopeInfo;
import com.branoro.luckymoney.model.LMSplitResult;
import com.branoro.luckymoney.rest.request.RobRedEnvelopeRequest;
import com.branoro.luckymoney.rest.request.SplitRedEnvelopeRequest;
import com.branoro.luckymoney.type.LMType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UnPackActivity extends AppCompatActivity {

    /**
     * Used only to turn a response code into the status text on the pack layout.
     */
    private LMRestHandlerBean lmRestHandlerBean;
    /**
     * Envelope kind from the Intent. Direct makes codes 10, 13, 16 and 40001 jump straight to
     * ShowActivity, and Lucky shows the unpack_type image.
     */
    private LMType type;
    /**
     * Sender id, used for the head image and nickname in all three layouts.
     */
    private String sendId;
    /**
     * Greeting text, shown only on the open layout.
     */
    private String message;
    /**
     * Current user from the application; its uid is the jid in both request beans and the uid in
     * the split event.
     */
    private UserInfo info;
    private String uid;
    private CommonApplication application;
    /**
     * Envelope id from the Intent, 0 if the extra is absent. It is sent as a string in every rob
     * and split request and passed on to ShowActivity.
     */
    private int rid;
    /**
     * Sent with both rob requests and with the new split request through createRobAndSplitMap.
     */
    private int sendRecordId;
    /**
     * Only copied into the LMSplitEvent posted by sendChat.
     */
    private String sid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lm_unpack);
        // Binding must follow setContentView so the views exist, and precede afterViews, which
        // touches them.
        ButterKnife.bind(this);

        // The extras and the current user are read before afterViews because afterViews starts the
        // rob request at once, and that request uses rid, sendRecordId and info.
        rid = getIntent().getIntExtra("rid", 0);
        sid = getIntent().getStringExtra("sid");
        sendRecordId = getIntent().getIntExtra("sendRecordId", 0);
        type = (LMType) getIntent().getSerializableExtra("type");
        message = getIntent().getStringExtra("message");
        sendId = getIntent().getStringExtra("sendId");
        // Requires the application class to be a CommonApplication whose getMcUser() returns a
        // user, since its uid is read on the next lines.
        application = (CommonApplication) getApplicationContext();
        info = application.getMcUser();
        uid = info.getUid();
        lmRestHandlerBean = LMRestHandlerBean.getInstance(UnPackActivity.this);

        afterViews();
    }

    @BindView(R.id.overdue_name)
    TextView overdue_name;

    @BindView(R.id.pack_who)
    ImageView pack_who;

    @BindView(R.id.pack_name)
    TextView pack_name;

    @BindView(R.id.pack_message)
    TextView pack_message;

    @BindView(R.id.overdue_who)
    ImageView overdue_who;

    @BindView(R.id.unpack_type)
    ImageView unpack_type;

    @BindView(R.id.unpack_who)
    ImageView unpack_who;

    @BindView(R.id.unpack_name)
    TextView unpack_name;

    @BindView(R.id.unpack_greeting)
    TextView unpack_greeting;

    @BindView(R.id.unpack_layout)
    View unpack_layout;

    @BindView(R.id.pack_layout)
    View pack_layout;

    @BindView(R.id.overdue_layout)
    View overdue_layout;

    @BindView(R.id.unpack_main_layout)
    View unpack_main_layout;

    @BindString(R.string.lm_luckymoney)
    String lm_luckymoney;

    /**
     * setOnClickListener(null) still marks each layout clickable. Taps inside an overlay are
     * therefore consumed there and do not reach unpack_main_layout, whose click closes the screen.
     */
    private void afterViews() {
        unpack_layout.setOnClickListener(null);
        pack_layout.setOnClickListener(null);
        overdue_layout.setOnClickListener(null);
        handleRobRedEnvelope();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The three close buttons and a tap on the background around the overlays all leave the screen
     * the same way.
     */
    @OnClick(R.id.unpack_close)
    void clickClose1() {
        finishNoAnim();
    }

    @OnClick(R.id.pack_close)
    void clickClose2() {
        finishNoAnim();
    }

    @OnClick(R.id.overdue_close)
    void clickClose3() {
        finishNoAnim();
    }

    @OnClick(R.id.unpack_main_layout)
    void clickClose4() {
        finishNoAnim();
    }

    /**
     * Reachable only from the open layout, which refreshView shows for codes 11 and 12.
     */
    @OnClick(R.id.unpack_sticker)
    void clickSticker() {
        handleSplitRedEnvelope();
    }

    /**
     * Opens ShowActivity for this rid and closes this screen. refreshView also calls this directly
     * for Direct envelopes.
     */
    @OnClick(R.id.unpack_read)
    void clickUnPackRead() {
        Intent showIntent = new Intent(this, ShowActivity.class);
        showIntent.putExtra("rid", rid);
        startActivity(showIntent);
        finishNoAnim();
    }

    /**
     * Also called by refreshView for codes 14, 15 and any code not listed there.
     */
    @OnClick(R.id.pack_read)
    void clickPackRead() {
        Intent showIntent = new Intent(this, ShowActivity.class);
        showIntent.putExtra("rid", rid);
        startActivity(showIntent);
        finishNoAnim();
    }

    /**
     * overridePendingTransition(0, 0) right after finish() suppresses the exit animation. Back
     * presses, close buttons, error paths and ShowActivity jumps all finish through here.
     */
    private void finishNoAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The loading dialog shown here is hidden by whichever callback answers. Both rob failure
     * paths show a toast and close the screen.
     */
    private void handleRobRedEnvelope() {
        DialogBean.getInstance().showLoading(this);
        RobRedEnvelopeRequest robRedEnvelopeRequest = new RobRedEnvelopeRequest();
        robRedEnvelopeRequest.setJid(info.getUid());
        robRedEnvelopeRequest.setRid(String.valueOf(rid));
        robRedEnvelopeRequest.setSendRecordId(String.valueOf(sendRecordId));
        Map<String, String> treeMap = LMBean.getInstance(this).createTreeMap(robRedEnvelopeRequest);
        if (LMBean.getInstance(getBaseContext()).useNewPay()) {
            newRob();
        } else {
            oldRob(treeMap);
        }
    }

    /**
     * Builds the flat parameter map shared by redpackRob and redpackSplit. It holds the envelope
     * and record ids as strings, the application's last uid rather than info.getUid(), and the
     * device IP, IMEI and MAC from DeviceUtil.
     */
    private Map<String,String> createRobAndSplitMap() {
        Map<String, String> reuest = new HashMap<>(6);
        reuest.put("rid", String.valueOf(rid));
        reuest.put("uid", CommonApplication.getApp().getLastUid());
        reuest.put("ip", DeviceUtil.getLocalIpAddress());
        reuest.put("imei", DeviceUtil.getIMEI());
        reuest.put("mac", DeviceUtil.getMacAddres());
        reuest.put("sendRecordId", String.valueOf(sendRecordId));
        return reuest;
    }

    /**
     * Starts a timer keyed by this class and "newRob". The timer is read only on failure, where
     * the elapsed milliseconds go into the cause message of the reported exception. The call runs
     * on a new thread, and both callbacks run on the main thread so they can change views.
     */
    private void newRob(){
        TimeUtil.startRecording(getClass(), "newRob");
        LMBean.getInstance(this).getRestClient().redpackRob(createRobAndSplitMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LMBase>() {
                    @Override
                    public void accept(LMBase result) throws Exception {
                        DialogBean.getInstance().hideLoading();
                        refreshView(result, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DialogBean.getInstance().hideLoading();
                        throwable.printStackTrace();
                        Toast.makeText(UnPackActivity.this, getString(R.string.lm_grab_fail), Toast.LENGTH_SHORT).show();
                        String msg="Luckymoney: redpack/rob "+TimeUtil.endRecording(UnPackActivity.this.getClass(), "newRob")+"ms";
                        // The report carries the server error text as its message and the timing
                        // text, not the original throwable, as its cause.
                        CommonApplication.getApp().reportError(new NewRobSpliteExeception(throwable.getMessage(),new Throwable(msg)));
                        finishNoAnim();
                    }
                });
    }

    /**
     * Posts the tree map on the io scheduler. On failure it only shows a toast and closes, and
     * reports nothing.
     */
    @Deprecated
    private void oldRob(Map<String, String> treeMap){
        LMBean.getInstance(this).getRestClient().robRedEnvelope(treeMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LMBase>() {
                    @Override
                    public void accept(LMBase value) throws Exception {
                        DialogBean.getInstance().hideLoading();
                        refreshView(value, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        DialogBean.getInstance().hideLoading();
                        Toast.makeText(UnPackActivity.this, getString(R.string.lm_grab_fail), Toast.LENGTH_SHORT).show();
                        finishNoAnim();
                    }
                });
    }

    /**
     * Uses the same useNewPay switch as the rob path. The split result reaches refreshView with
     * the jid from the response data, or null when data is absent, so code 14 can post the split
     * event.
     */
    private void handleSplitRedEnvelope() {
        DialogBean.getInstance().showLoading(this);
        if (LMBean.getInstance(getBaseContext()).useNewPay()) {
            newSplit();
        } else {
            oldSplit();
        }
    }

    /**
     * Split failures show no toast. This path reports the error with the original throwable as
     * cause and closes the screen.
     */
    private void oldSplit() {
        DialogBean.getInstance().showLoading(this);
        SplitRedEnvelopeRequest splitRedEnvelopeRequest = new SplitRedEnvelopeRequest();
        splitRedEnvelopeRequest.setJid(info.getUid());
        splitRedEnvelopeRequest.setRid(String.valueOf(rid));
        LMBean.getInstance(this).getRestClient().splitRedEnvelope(LMBean.getInstance(this).createTreeMap(splitRedEnvelopeRequest))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LMSplitRedEnvelopeInfo>() {
                    @Override
                    public void accept(LMSplitRedEnvelopeInfo lmSplitRedEnvelopeInfo) throws Exception {
                        DialogBean.getInstance().hideLoading();
                        refreshView(lmSplitRedEnvelopeInfo, lmSplitRedEnvelopeInfo.getData() != null ? lmSplitRedEnvelopeInfo.getData().getJid() : null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DialogBean.getInstance().hideLoading();
                        throwable.printStackTrace();
                        CommonApplication.getApp().reportError(new NewRobSpliteExeception(throwable.getMessage(), throwable));
                        finishNoAnim();
                    }
                });
    }

    /**
     * Sends createRobAndSplitMap to redpackSplit and times the call like newRob. On failure the
     * elapsed time goes into the reported exception and the screen closes without a toast.
     */
    private void newSplit(){
        SplitRedEnvelopeRequest splitRedEnvelopeRequest = new SplitRedEnvelopeRequest();
        splitRedEnvelopeRequest.setJid(info.getUid());
        splitRedEnvelopeRequest.setRid(String.valueOf(rid));
        TimeUtil.startRecording(getClass(), "newSplit");
        LMBean.getInstance(this).getRestClient().redpackSplit(createRobAndSplitMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LMSplitResult>() {
                    @Override
                    public void accept(LMSplitResult lmSplitResult) throws Exception {
                        DialogBean.getInstance().hideLoading();
                        refreshView(lmSplitResult, lmSplitResult.getData() != null ? lmSplitResult.getData().getJid() : null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DialogBean.getInstance().hideLoading();
                        String msg="Luckymoney: redpack/split "+TimeUtil.endRecording(UnPackActivity.this.getClass(), "newSplit")+"ms";
                        CommonApplication.getApp().reportError(new NewRobSpliteExeception(throwable.getMessage(),new Throwable(msg)));
                        finishNoAnim();
                    }
                });
    }

    /**
     * Posts an LMSplitEvent for EventBus subscribers. The jid from the split response is the
     * recipient, named by its cn when the application knows that user and by the raw jid
     * otherwise. The current user is the splitter; for example, an unknown jid "u42" gives
     * sendToName "u42".
     */
    private void sendChat(String jid) {
        UserInfo userInfo = application.getUserByUid(jid);
        LMSplitEvent lmSplitEvent = new LMSplitEvent();
        lmSplitEvent.setSid(sid);
        lmSplitEvent.setUid(uid);
        lmSplitEvent.setRid(String.valueOf(rid));
        lmSplitEvent.setSendToId(jid);
        lmSplitEvent.setSendToName(userInfo != null ? userInfo.getCn() : jid);
        lmSplitEvent.setSplitId(application.getMcUser().getUid());
        lmSplitEvent.setSplitName(application.getMcUser().getCn());
        EventBus.getDefault().post(lmSplitEvent);
    }

    /**
     * Picks the screen state from the server code. The uid parameter shadows the uid field: it is
     * the jid from a split response, and rob callers always pass null.
     */
    private void refreshView(final LMBase lmBase, final String uid) {
        switch (lmBase.getCode()) {
            case 11:
            case 12://显示拆红包
                // Each layout branch sets the dimmed background and shows exactly one of the three
                // overlays, hiding the other two.
                unpack_main_layout.setBackgroundResource(R.color.black_transparent);
                unpack_layout.setVisibility(View.VISIBLE);
                pack_layout.setVisibility(View.GONE);
                overdue_layout.setVisibility(View.GONE);

                application.loadHeadImage(unpack_who, sendId, "");
                unpack_name.setText(String.format(getString(R.string.lm_come_from), application.getNickName(sendId)));
                unpack_type.setVisibility(type == LMType.Lucky ? View.VISIBLE : View.GONE);
                unpack_greeting.setText(message);
                break;
            case 10:
            case 13:
            case 16:
            case 40001:
                if (type == LMType.Direct) {
                    clickUnPackRead();
                } else {
                    unpack_main_layout.setBackgroundResource(R.color.black_transparent);
                    overdue_layout.setVisibility(View.GONE);
                    unpack_layout.setVisibility(View.GONE);
                    pack_layout.setVisibility(View.VISIBLE);

                    application.loadHeadImage(pack_who, sendId, "");
                    pack_name.setText(application.getNickName(sendId));
                    // The pack layout shows the status text for the exact code received, so 10,
                    // 13, 16 and 40001 can each read differently.
                    pack_message.setText(lmRestHandlerBean.getStatusMsg(lmBase.getCode()));
                }
                break;
            case 17://已过期
                unpack_main_layout.setBackgroundResource(R.color.black_transparent);
                overdue_layout.setVisibility(View.VISIBLE);
                unpack_layout.setVisibility(View.GONE);
                pack_layout.setVisibility(View.GONE);

                application.loadHeadImage(overdue_who, sendId, "");
                overdue_name.setText(String.format(getString(R.string.lm_come_from), application.getNickName(sendId)));
                break;
            case 40102:
                // Both buttons close the screen. The message puts the code in brackets before the
                // server text, so code 40102 with msg "m" reads "[40102] m".
                new AlertDialog.Builder(this).setTitle(R.string.lm_tip)
                        .setMessage("[" + lmBase.getCode() + "] " + lmBase.getMsg())
                        .setPositiveButton(R.string.lm_go_to_wallet, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                LMBean.getInstance(getBaseContext()).openWallet();
                                finishNoAnim();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finishNoAnim();
                            }
                        }).create().show();
                break;
            // The only branch that posts the split event, and only when a split response carried a
            // non-empty jid. ShowActivity is started before the event is posted.
            case 14:
                clickPackRead();
                if (!TextUtils.isEmpty(uid)) {
                    sendChat(uid);
                }
                break;
            // Codes 15 and any unlisted code open ShowActivity without a split event.
            case 15:
            default:
                clickPackRead();
        }
    }

    /**
     * glidePause is called only when onDestroy runs on the main thread, as checked by Glide's
     * Util.isOnMainThread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Util.isOnMainThread()) {
            application.glidePause();
        }
    }

    @Override
    public void onBackPressed() {
        finishNoAnim();
    }
}
