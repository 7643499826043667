package dalravex.cardrec;

import android.util.Log;

/**
 * Log of the card recogniser, written only while RecCardManager's log switch is on.
 */
final class DebugLog {
    private static final String TAG = "cardrec";

    static void i(String msg) {
        if (RecCardManager.getInstance().isUseLog()) Log.i(TAG, String.valueOf(msg));
    }

    static void w(String msg) {
        if (RecCardManager.getInstance().isUseLog()) Log.w(TAG, String.valueOf(msg));
    }

    static void e(String msg) {
        if (RecCardManager.getInstance().isUseLog()) Log.e(TAG, String.valueOf(msg));
    }
}
