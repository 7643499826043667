/*
 * Turns server responses into a pass or fail result and tells the user about failures. checkResult
 * treats code 1 as success. Any other code is looked up in LMBean's status map and shown in a
 * short toast, falling back to a generic string resource when no text is found. A null result
 * fails and shows that generic text. The singleton keeps the application context so toasts can be
 * raised from any caller.
 */
package com.branoro.luckymoney.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.branoro.commonui.util.SystemUtil;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.model.LMBase;

import java.util.Locale;

/**
 * @Description: LuckyMoney Handler Result Logic
 */

public class LMRestHandlerBean {

    private static String TAG = "LMRestHandlerBean";

    Context mContext;
    static LMRestHandlerBean instance;
    private LMBean lmBean;

    private LMRestHandlerBean(Context context) {
        this.mContext = context.getApplicationContext();
        lmBean = LMBean.getInstance(mContext);
    }

    public static LMRestHandlerBean getInstance(Context context) {
        if (instance == null) {
            instance = new LMRestHandlerBean(context);
        }
        return instance;
    }

    /**
     * HashMap.get returns null for an unmapped code, such as 99, while code 12 yields its stored
     * text. The empty default is returned only if the lookup throws.
     */
    public String getStatusMsg(int code) {
        String statusMsg = "";
        try {
            statusMsg = lmBean.getStatuscodeMap().get(code);
        } catch (Exception exception) {
            Log.e(TAG, exception.getLocalizedMessage());
        }
        return statusMsg;
    }


    /**
     * 检查服务器返回结果
     */
    public boolean checkResult(LMBase result) {
        // Same as the two-argument form, with the failure toast enabled.
        return checkResult(result, true);
    }

    /**
     * 检查服务器返回结果
     */
    public boolean checkResult(LMBase result, boolean shownToast) {
        // With shownToast false, failures are only logged and returned, and nothing is shown.
        if (result != null) {
            if (result.getCode() == 1) {
                Log.e(TAG, "RestErrorHandlerBean checkResult Success");
                return true;
            } else {
                if (shownToast) {
                    String errorTxt;
                    Locale locale = SystemUtil.getCurrentLocale(mContext);
                    if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                        errorTxt = getStatusMsg(result.getCode());
                    } else {
                        errorTxt = getStatusMsg(result.getCode());
                    }
                    // Covers both a null lookup for an unknown code and empty text.
                    if (TextUtils.isEmpty(errorTxt)) {
                        errorTxt = mContext.getString(R.string.mc_exception_server);
                    }
                    Toast.makeText(mContext, errorTxt, Toast.LENGTH_SHORT).show();
                }

                Log.e(TAG, "RestErrorHandlerBean checkResult Error");
                return false;
            }
        } else {
            if (shownToast) {
                Toast.makeText(mContext, mContext.getString(R.string.mc_exception_server), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

}
