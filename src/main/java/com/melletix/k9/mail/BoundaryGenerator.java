/*
 * Makes multipart boundaries of four dashes followed by thirty random characters from 0-9 and A-Z,
 * 34 characters in all, from one shared instance.
 */
package com.melletix.k9.mail;

import java.util.Random;

/** Makes multipart boundaries. */
public class BoundaryGenerator {
    /**
     * The shared instance uses one java.util.Random for all callers.
     */
    private static final BoundaryGenerator INSTANCE = new BoundaryGenerator(new Random());
    private static final char[] BASE36 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final Random random;

    BoundaryGenerator(Random random) {
        this.random = random;
    }

    public static BoundaryGenerator getInstance() {
        return INSTANCE;
    }

    public String generateBoundary() {
        StringBuilder sb = new StringBuilder("----");
        for (int i = 0; i < 30; i++) {
            sb.append(BASE36[random.nextInt(36)]);
        }
        return sb.toString();
    }
}
