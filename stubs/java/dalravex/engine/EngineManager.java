package dalravex.engine;

import android.content.Context;

/**
 * Stand-in for the OCR SDK's engine loader (native library and recognition data, not served).
 * Nothing to load: the stand-in engine (dalravex.exocrengine.DALRAVEXEngine) is plain Java.
 */
public class EngineManager {
    private static final EngineManager INSTANCE = new EngineManager();
    private boolean ready;

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    public boolean initEngine(Context context) {
        ready = context != null;
        return ready;
    }
}
