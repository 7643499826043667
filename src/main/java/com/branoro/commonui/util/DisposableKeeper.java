package com.branoro.commonui.util;

import io.reactivex.disposables.Disposable;

/**
 * Holds subscriptions for disposal with its owner's lifetime.
 */
public interface DisposableKeeper {

    void addDisposable(Disposable disposable);
}
