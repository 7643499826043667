/*
 * Hands out sequence numbers safely across threads, cycling from 2 to Short.MAX_VALUE and then
 * wrapping back to 2.
 */
package com.branoro.im.sdk.impl;

import com.branoro.im.sdk.manager.SqManager;

import java.util.concurrent.atomic.AtomicInteger;

public class SqManagerImpl implements SqManager {
    AtomicInteger sequenceCounter = new AtomicInteger(1);

    @Override
    public int generateSq() {
        //序列号限制在短整型范围内
        int current;
        int next;
        // The loop retries whenever another thread changes the counter between the read and the
        // compareAndSet.
        do {
            current = sequenceCounter.get();
            // For example, the starting value 1 gives 2 and 32767 gives 2, so 1 is never returned.
            next = current >= Short.MAX_VALUE ? 2 : current + 1;
        } while (!sequenceCounter.compareAndSet(current, next));
        return next;
    }
}
