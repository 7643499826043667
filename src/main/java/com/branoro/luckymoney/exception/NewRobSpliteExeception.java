/*
 * Unchecked exception that carries a message together with the throwable that caused it.
 */
package com.branoro.luckymoney.exception;

public class NewRobSpliteExeception extends RuntimeException {

    public NewRobSpliteExeception(String msg, Throwable e) {
        super(msg, e);
    }
}
