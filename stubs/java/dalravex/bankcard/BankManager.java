package dalravex.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the bank card OCR SDK (native engine and its scan screen, not served). The camera
 * and the card are devices: the test supplies, with showCard, the picture the camera sees and the
 * bank, card name, card type and number printed on it. recognize opens the camera (a camera that
 * does not open is reported as denied) and, when a card is in view, reports it detected with its
 * EXBankCardInfo; with no card in view the scan keeps running until stopRecognize.
 */
public class BankManager {
    private static final BankManager INSTANCE = new BankManager();
    private static Bitmap picture;
    private static String[] printed;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String packageName;
    private boolean flash;
    private boolean logo = true;
    private boolean scanning;
    private Activity activity;
    private EXBankCardInfo cardInfo;

    public static BankManager getInstance() {
        return INSTANCE;
    }

    /** The card in front of the camera from now on: its picture and bank, card name, type, number; null for none. */
    public static void showCard(Bitmap cardPicture, String... bankNameTypeNumber) {
        picture = cardPicture;
        printed = bankNameTypeNumber;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setFlash(boolean on) {
        flash = on;
    }

    public void showLogo(boolean show) {
        logo = show;
    }

    public void recognize(final DataCallBack callBack, Activity activity) {
        start(activity, new Runnable() {
            @Override
            public void run() {
                if (cardInfo == null) {
                    callBack.onCameraDenied();
                } else {
                    callBack.onBankCardDetected(true);
                }
            }
        });
    }

    public void recognize(final ViewEvent view, Activity activity) {
        start(activity, new Runnable() {
            @Override
            public void run() {
                if (cardInfo == null) {
                    view.onCameraDenied();
                } else {
                    view.onBankCardDetected(true);
                }
            }
        });
    }

    private void start(Activity activity, final Runnable report) {
        this.activity = activity;
        cardInfo = null;
        boolean cameraOpens;
        try {
            Camera camera = Camera.open();
            cameraOpens = camera != null;
            if (camera != null) camera.release();
        } catch (RuntimeException e) {
            cameraOpens = false;
        }
        if (cameraOpens && picture == null) {
            scanning = true;
            return;
        }
        if (cameraOpens) {
            EXBankCardInfo info = new EXBankCardInfo();
            info.fullImage = picture.copy(Bitmap.Config.ARGB_8888, false);
            info.strBankName = printed[0];
            info.strCardName = printed[1];
            info.strCardType = printed[2];
            info.strNumbers = printed[3];
            cardInfo = info;
        }
        scanning = cameraOpens;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (BankManager.this.activity != null) report.run();
            }
        });
    }

    public void stopRecognize() {
        scanning = false;
        activity = null;
    }

    /** Picks the card picture from the album instead of the camera. */
    public void openPhoto() {
        if (activity != null) {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 4134);
        }
    }

    public EXBankCardInfo getCardInfo() {
        return cardInfo;
    }
}
