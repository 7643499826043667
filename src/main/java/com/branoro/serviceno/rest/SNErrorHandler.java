/*
 * Turns a failed request into user feedback. A McHttpException shows its own message, or, when
 * that is empty, a text looked up by its error code in the HTTP properties, with "Request error"
 * as the fallback. An HttpException shows its message, socket timeouts and unknown hosts stay
 * silent, and any other error is only logged. showToast always makes the toast on the main thread,
 * switching there through RxJava when it is called from another thread.
 */
package com.branoro.serviceno.rest;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.drarezo.http.error.McHttpException;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.util.PropertiesUtil;
import com.branoro.map.sdk.util.http.HttpMessage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SNErrorHandler {

	private static final String TAG = SNErrorHandler.class.getSimpleName();

	static void showError(Throwable e) {
		if (e instanceof McHttpException) {
			String errorMsg = e.getMessage();
			if(TextUtils.isEmpty(errorMsg)){
				PropertiesUtil propertiesUtil = HttpMessage.getInstance(MapSDK.getContext()).getHttpProperties();
				// The numeric code is turned into a string because the properties are looked up by
				// string key.
				String errorCode = ((McHttpException) e).getErrorCode() + "";
				String errorMsgByCode = propertiesUtil.getString(String.valueOf(errorCode), "Request error");
				showToast(errorMsgByCode);
			} else {
				showToast(errorMsg);
			}
		} else if (e instanceof SocketTimeoutException  || e instanceof UnknownHostException) {
			// 超时和无法解析主机时不提示
		} else if (e instanceof HttpException) {
			showToast(e.getMessage());
		} else {
			Log.e(TAG, "MapObserver error", e);
		}
	}


	/**
	 * A thread without a Looper gets null from myLooper(), so it counts as a background thread.
	 */
	private static boolean isInMainThread() {
		return (Looper.myLooper() == Looper.getMainLooper());//判断是否运行在主线程
	}

	private static void showToast(String errorMsg) {
		if (isInMainThread()) {//主线程直接show
			Toast.makeText(MapSDK.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
		} else {//子线程rxjava切换到主线程
			// Observable.just emits the message once and delivers it on the main scheduler; the
			// subscription is not kept.
			Observable.just(errorMsg)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<String>() {
						@Override
						public void accept(String rs) throws Exception {
							Toast.makeText(MapSDK.getContext(), rs, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

}
