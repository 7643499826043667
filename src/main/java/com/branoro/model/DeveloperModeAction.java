package com.branoro.model;

/**
 * One entry of the developer-mode dialog: its label and what it runs.
 */
public class DeveloperModeAction {
    private final String text;
    private final Runnable runnable;

    public DeveloperModeAction(String text, Runnable runnable) {
        this.text = text;
        this.runnable = runnable;
    }

    public String getText() {
        return text;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public boolean match(String text) {
        return this.text.equals(text);
    }
}
