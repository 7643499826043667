package com.branoro.luckymoney.event;

/**
 * Asks the wallet to open (posted by LMBean.openWallet; WalletNewBean subscribes).
 */
public class LmJumpEvent {
}
