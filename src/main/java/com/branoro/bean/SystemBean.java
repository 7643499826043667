/*
 * Lazily created singleton, bound to the application context, that turns phone numbers into user
 * actions. goToCall and the showCall overloads build an ActionSheet whose buttons follow a
 * parallel list of numbers or string resource ids, so the tapped index picks the number to dial or
 * the action to run. Those actions start dialer, SMS and clipboard work through the sendSms and
 * copy helpers here, or hand off to CallBean. downloadUrl separately loads a drawable from a URL.
 * Intents are started from the application context, so each carries FLAG_ACTIVITY_NEW_TASK, which
 * Android needs when an activity is started from a non-activity context.
 */
package com.branoro.bean;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.Toast;

import com.branoro.ConnectApplication;
import com.branoro.connect.R;
import com.branoro.events.VcardContactEvent;
import com.branoro.utils.AppUtil;
import com.branoro.utils.ArrayUtil;
import com.branoro.widget.ActionSheet;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SystemBean {
    /**
     * Application context captured once by getInstance and used for toasts, resources and starting
     * activities, so it outlives any single screen.
     */
    private Context context;
    private static SystemBean instance = null;

    /**
     * Creates the instance on the first call with ConnectApplication's context; later calls return
     * the same object.
     */
    public static SystemBean getInstance() {
        if (instance == null) {
            instance = new SystemBean(ConnectApplication.getAppContext());
        }
        return instance;
    }

    private SystemBean(Context context) {
        this.context = context;
    }

    /**
     * Opens the URL on the calling thread and decodes the whole stream into a drawable. Any
     * failure is printed and null is returned, including a malformed URL or Android's exception
     * for network use on the main thread. try-with-resources closes the stream whether or not
     * decoding succeeds.
     */
    public Drawable downloadUrl(String url) {
        try {
            try (InputStream stream = new URL(url).openStream()) {
                return Drawable.createFromStream(stream, "image.jpg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void goToCall(FragmentActivity activity, String cellPhone, String cpPhone) {
        if (activity == null) {
            return;
        }
        // Only non-empty numbers are offered; when both are given the sheet shows cellPhone first,
        // then cpPhone.
        final List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(cellPhone)) {
            list.add(cellPhone);
        }
        if (!TextUtils.isEmpty(cpPhone)) {
            list.add(cpPhone);
        }
        // With neither number usable, a toast explains and no sheet opens.
        if (list.size() == 0) {
            Toast.makeText(context, R.string.tips_phone_null, Toast.LENGTH_SHORT).show();
            return;
        }
        final String[] tels = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            tels[i] = list.get(i);
        }

        // Icons are added under the same conditions and in the same order as the numbers, so
        // drawables.get(i) belongs to tels[i].
        ArrayList<Integer> drawables = new ArrayList<>();
        if (!TextUtils.isEmpty(cellPhone)) {
            drawables.add(R.drawable.cell_phone);
        }
        if (!TextUtils.isEmpty(cpPhone)) {
            drawables.add(R.drawable.home_call);
        }
        ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem) {
                // index is the tapped button's position, which equals its position in tels; e.g.
                // with only cpPhone set, index 0 dials cpPhone.
                AppUtil.doCallAction(tels[index], context);
            }
        };
        ActionSheet actionSheet = ActionSheet.createBuilder(context, activity.getSupportFragmentManager()).setCancelButtonTitle(com.branoro.course.R.string.cancel).setOtherButtonTitles(tels).setOtherButtonDrawables(drawables).setCancelableOnTouchOutside(true).setListener(actionSheetListener).build();
        actionSheet.show();
    }

    /**
     * Unboxes the resource id list into an array for the int[] overload; a null element would
     * throw while unboxing.
     */
    public void showCall(FragmentActivity activity, String mobile, String uid, @NonNull List<Integer> strOptRes) {
        int[] res = new int[strOptRes.size()];
        for (int i = 0; i < strOptRes.size(); i++) {
            res[i] = strOptRes.get(i);
        }
        showCall(activity, mobile, uid, res);
    }

    public void showCall(FragmentActivity activity, String mobile, String uid, @NonNull int[] strOptRes) {
        // Delegates with an empty message, so a message-forward choice made from this path opens
        // SMS with an empty body.
        showCall(activity, mobile, "", uid, strOptRes);
    }


    /**
     * Actions dropped from the sheet when hasMeixinPhoneAccess is false. That method returns
     * false, so these three never appear.
     */
    private static final Integer[] NEED_MEIXIN_PHONE_ACCESS_NUMBER_ACTIONS = {R.string.number_action_meixin_call, R.string.number_action_special_call, R.string.number_action_network_call};

    public void showCall(FragmentActivity activity, final String mobile, final String message, final String uid, @NonNull int[] strOptRes) {
        // Without a number there is no sheet at all, and no feedback.
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        boolean hasMeixinPhoneAccess = UserAppAccessBean.getInstance().hasMeixinPhoneAccess();
        List<Integer> ress = new ArrayList<>(strOptRes.length);
        List<String> strs = new ArrayList<>(strOptRes.length);
        // ress and strs grow together, so a kept option's button index equals its index in ress.
        // E.g. options {special call, sms} without access keep only sms, at index 0.
        for (int i = 0; i < strOptRes.length; i++) {
            boolean need = ArrayUtil.contain(NEED_MEIXIN_PHONE_ACCESS_NUMBER_ACTIONS, strOptRes[i]);
            if (!hasMeixinPhoneAccess && need) {
                //控制权限
            } else {
                ress.add(strOptRes[i]);
                strs.add(activity.getResources().getString(strOptRes[i]));
            }
        }

        if (activity == null) {
            return;
        }
        ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem) {
                // Maps the tapped position back to the chosen resource id, which the branches
                // compare against each action's id. The special-call branch strips dashes, so
                // 010-1234 is passed as 0101234.
                int res = ress.get(index);
                // Looks up a string resource by name at runtime. getIdentifier returns 0 when no
                // such resource exists, and 0 matches no real resource id, so the branch comparing
                // against it fires only when the resource is present.
                int strRes = context.getResources().getIdentifier("tangsdk_call", "string", context.getPackageName());
                if (res == R.string.number_action_message_forward) {
                    //消息转发
                    sendSms(message);
                } else if (res == R.string.number_action_local_call) {
                    //本地电话
                    Uri uri = Uri.parse("tel:" + mobile);
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SystemBean.this.context.startActivity(intent);
                } else if (res == R.string.number_action_save_number) {
                    //保存电话号码
                    EventBus.getDefault().post(new VcardContactEvent());
                } else if (res == R.string.number_action_network_call) {
                    //网络电话
                    CallBean.getInstance().call(uid);
                } else if (res == R.string.number_action_special_call) {
                    //专线通话
                    CallBean.getInstance().telCall(mobile.replace("-", ""), "");
                } else if (res == R.string.number_action_sms) {
                    //短信
                    sendSms(mobile, "");
                } else if (res == R.string.number_action_copy_number) {
                    //复制
                    copy(actionSheet.getContext(), mobile);
                } else if (res == strRes) {
                    CallBean.getInstance().call(uid);
                } else {
                    // Any other resource id falls back to composing an SMS to the number.
                    sendSms(mobile, "");
                }
            }
        };

        // The title is formatted with the number, and the button labels come from strs in the same
        // order as ress.
        ActionSheet actionSheet = ActionSheet.createBuilder(activity, activity.getSupportFragmentManager()).setTitle(activity.getString(R.string.number_action_title, mobile)).setCancelButtonTitle(com.branoro.course.R.string.cancel).setOtherButtonTitles(strs.toArray(new String[]{})).setOtherButtonTextColor(0xFF666666).setCancelableOnTouchOutside(true).setListener(actionSheetListener).build();
        actionSheet.show();
    }

    public void sendSms(String mobile, String sms) {
        // Numbers that fail PhoneNumberUtils.isGlobalPhoneNumber are dropped without feedback, and
        // no SMS screen opens.
        if (PhoneNumberUtils.isGlobalPhoneNumber(mobile)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
            intent.putExtra("sms_body", sms);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void sendSms(String text) {
        // Opens the messaging app with only a prefilled body and no recipient, leaving the user to
        // pick one.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", text);
        intent.setType("vnd.android-dir/mms-sms");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void copy(Context context, String txt) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with the plain text under a null label; the passed context,
        // not the stored one, supplies the service.
        cmb.setPrimaryClip(ClipData.newPlainText(null, txt));
    }


}
