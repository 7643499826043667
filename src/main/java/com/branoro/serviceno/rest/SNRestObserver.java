package com.branoro.serviceno.rest;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.rest.result.MapObserver;

public abstract class SNRestObserver<T extends Result> extends MapObserver<T> {

	private static final String TAG = SNRestObserver.class.getSimpleName();

	@Override
	public void onError(Throwable e) {
		// Disposing first makes a repeated onError do nothing. onFailed runs once whether or not a
		// toast is shown.
		if (!isDisposed()) {
			dispose();
			if (showToast(e)) {
				SNErrorHandler.showError(e);
			}
			onFailed(e);
		}
	}

}
