/*
 * Forwards H5 analytics actions from another process to the Countly shared instance. The six-field
 * form and the single extension-field form map to the two h5Action overloads.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.branoro.mideacountlysdk.Countly;
import com.branoro.web.ICountly;

public class ICountlyImpl extends ICountly.Stub {
    @Override
    public void h5Action(String action, String cardId, String categoryId,
                         String event, String extensionInfo, String exposurePolicy) throws RemoteException {
        Countly.sharedInstance().h5Action(action, cardId, categoryId, event, extensionInfo, exposurePolicy);
    }

    @Override
    public void h5ExtraAction(String extensionField) throws RemoteException {
        Countly.sharedInstance().h5Action(extensionField);
    }
}
