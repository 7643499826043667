package com.branoro.serviceno.rest;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.rest.result.MapObserver;

public abstract class SNRestObserver<T extends Result> extends MapObserver<T> {

	private static final String TAG = SNRestObserver.class.getSimpleName();

	private boolean failed;

	@Override
	public void onError(Throwable e) {
		// The flag makes a repeated onError do nothing; an error that ends the stream arrives
		// already disposed, so it is not judged by isDisposed(). onFailed runs once whether or not
		// a toast is shown.
		if (!failed) {
			failed = true;
			dispose();
			if (showToast(e)) {
				SNErrorHandler.showError(e);
			}
			onFailed(e);
		}
	}

}
