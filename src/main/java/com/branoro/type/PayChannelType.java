package com.branoro.type;

/**
 * Which feature opened the wallet's payment: LM, lucky money.
 */
public enum PayChannelType {
    LM
}
