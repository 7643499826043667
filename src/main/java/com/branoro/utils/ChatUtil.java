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
        final int[] bottomBar = {Integer.MAX_VALUE};
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int covered = root.getRootView().getHeight() - visible.bottom;
                if (covered < bottomBar[0]) {
                    bottomBar[0] = covered;
                }
                if (covered > bottomBar[0]) {
                    keyboardHeight = covered - bottomBar[0];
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

    /** Result of displayText, on the main thread. */
    public interface TxtCallback {
        void onResult(String content);

        void onError();
    }

    /**
     * Reads a text file (UTF-8) and hands its content to the callback on the main thread; sync
     * reads it on the calling thread, else on a worker thread.
     */
    public static void displayText(final String path, final TxtCallback callback, boolean sync) {
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        Runnable read = new Runnable() {
            @Override
            public void run() {
                try {
                    final String text = new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), "UTF-8");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(text);
                        }
                    });
                } catch (Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError();
                        }
                    });
                }
            }
        };
        if (sync) {
            read.run();
        } else {
            new Thread(read, "displayText").start();
        }
    }

    /** Opens a downloaded chat file in the app that views its kind. */
    public static void openFile(Context context, com.branoro.im.sdk.model.FileStateInfo info) {
        java.io.File file = new java.io.File(info.getFilePath());
        String suffix = FileUtil.getExtensionName(file.getName());
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(android.support.v4.content.FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", file), type == null ? "*/*" : type);
        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION | android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            com.branoro.bean.ToastBean.getInstance().showToast(com.branoro.connect.R.string.mc_chat_file_no_app);
        }
    }
}
