package com.branoro.events;

import com.branoro.commonui.model.H5WalletInfo;

/**
 * Result of opening the wallet by the token flow: the page to show, or the error text.
 */
public class WalletEvent {
    public H5WalletInfo h5WalletInfo;
    public String error;
}
