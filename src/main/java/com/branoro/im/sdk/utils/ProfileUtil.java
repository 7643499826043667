package com.branoro.im.sdk.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sequence numbers of the file socket: they travel in 2 bytes, so they run 1..0x7fff and wrap.
 */
public class ProfileUtil {
    private static final AtomicInteger SQ = new AtomicInteger();

    public static int incrementAndGet7f() {
        while (true) {
            int current = SQ.get();
            int next = current >= 0x7fff ? 1 : current + 1;
            if (SQ.compareAndSet(current, next)) {
                return next;
            }
        }
    }
}
