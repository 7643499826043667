/*
 * Turns a failure into a short toast whose text depends on the exception type, and maps result
 * codes to an access-token-expired exception. Toasts posted off the main thread are moved onto it
 * through RxAndroid.
 */
package com.drarezo.http.error;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.drarezo.http.R;
import com.drarezo.http.result.Result;
import com.drarezo.http.util.PropertiesUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorHandler {
    private static final String TAG = ErrorHandler.class.getSimpleName();

    public static void showError(Context context, Throwable e) {
        // McHttpException is tested first, so its subclasses, such as AccessTokenExpiredException,
        // also use the server message or the per-code message.
        if (e instanceof McHttpException) {
            //没有错误信息时按错误码取本地提示,避免空提示
            if (TextUtils.isEmpty(e.getMessage())) {
                PropertiesUtil p = HttpMessage.getInstance(context).getHttpProperties();
                String errorCode = String.valueOf(((McHttpException) e).getErrorCode());
                // The lookup key is the code in decimal. An unknown code shows the code itself, so
                // code 500 with no entry produces the toast "500".
                String msg = p.getString(errorCode, errorCode);
                showToast(context, msg);
            } else {
                showToast(context, e.getMessage());
            }
        } else if (e instanceof SocketTimeoutException) {
            showToast(context, context.getString(R.string.http_connect_timeout));
        } else if (e instanceof UnknownHostException) {
            showToast(context, context.getString(R.string.http_connect_failed));
        } else if (e instanceof HttpException) {
            showToast(context, e.getMessage());
        } else {
            // Any other throwable is only logged, and the user sees nothing.
            Log.e(TAG, "McObserver error", e);
        }
    }

    private static boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static void showToast(final Context context, final String msg) {
        // A Toast needs a thread that has a Looper, so only calls already on the main thread show
        // it directly.
        if (isInMainThread()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            Observable
                    .just(msg)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 检测httpResult中是否有AccessToken过期异常
     */
    public static AccessTokenExpiredException parseResult(Result result) {
        // Only these three codes mean the token has expired. A null return means the result is
        // fine, which CheckReLoginFunction relies on.
        if (result.getCode() == 60004
                || result.getCode() == 30004
                || result.getCode() == 15010) {
            return new AccessTokenExpiredException(result.getCode(), result.getMsg());
        }
        return null;
    }

}
