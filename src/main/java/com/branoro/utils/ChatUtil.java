package com.branoro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Chat-input helpers: the soft keyboard of a screen and its height.
 */
public class ChatUtil {

    private Activity activity;
    private int keyboardHeight;

    /** A request id: the current time in milliseconds and three random letters or digits. */
    public static String getRandomSource() {
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        java.security.SecureRandom random = new java.security.SecureRandom();
        StringBuilder randomSource = new StringBuilder();
        randomSource.append(System.currentTimeMillis());
        for (int i = 0; i < 3; i++) {
            randomSource.append(base.charAt(random.nextInt(36)));
        }
        return randomSource.toString();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Watches the screen's layout and keeps the soft keyboard's height (the part of the window it
     * covers) whenever it is shown.
     */
    public void calcKeyboardHeight() {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int covered = root.getRootView().getHeight() - visible.bottom;
                if (covered > 0) {
                    keyboardHeight = covered;
                }
            }
        });
    }

    public void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
