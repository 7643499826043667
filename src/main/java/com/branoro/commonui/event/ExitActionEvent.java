package com.branoro.commonui.event;

/**
 * Posted (sticky) to close every screen: each BaseActivity finishes when it receives it.
 */
public class ExitActionEvent {
}
