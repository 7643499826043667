/*
 * Declares a single operation that hands out an int sequence number.
 */
package com.branoro.im.sdk.manager;


public interface SqManager {
    int generateSq();
}
