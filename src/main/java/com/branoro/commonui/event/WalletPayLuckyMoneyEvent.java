package com.branoro.commonui.event;

import java.util.TreeMap;

/**
 * Asks the wallet to pay a red packet: either a ready payload (keys url and param) or the
 * parameters to sign.
 */
public class WalletPayLuckyMoneyEvent {

    private final TreeMap<String, String> map;

    public WalletPayLuckyMoneyEvent(TreeMap<String, String> map) {
        this.map = map;
    }

    public TreeMap<String, String> getMap() {
        return map;
    }
}
