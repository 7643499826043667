/*
 * Bridges three Cordova actions to native QR code features. scan requests camera permission, then
 * starts a capture screen. getScanExtra returns the scan extras held by the host over AIDL and
 * then clears them. buildQRcodeImage writes a 480 by 480 QR image to DCIM and returns its URI with
 * Base64 content. The scan callback is kept in mCallbackContext and answered in onActivityResult,
 * while flag marks a scan as in progress from launch until any activity result arrives.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileProvider7;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.CommonApplication;
import com.branoro.utils.AppUtil;
import com.branoro.utils.BitmapUtil;
import com.branoro.utils.QRCodeUtil;
import com.branoro.web.IPlugin;
import com.branoro.web.WebAidlManger;
import com.branoro.wrap.R;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 二维码扫描
 */
public class MideaBarcodePlugin extends CordovaPlugin {

    /**
     * Request code for the capture screen, checked in onActivityResult.
     */
    private static final int FLAG_SCAN = 1;
    CallbackContext mCallbackContext;



    /**
     * True from the moment the capture screen is launched until onActivityResult runs. While it is
     * set, a new scan action matches no branch and execute returns false.
     */
    public AtomicBoolean flag = new AtomicBoolean();

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean returnValue = false;

        final Context context = cordova.getActivity().getBaseContext();

        if (args.optInt(0) == 1) {
        }

        if (action.equals("scan") && !flag.get()) {
            mCallbackContext = callbackContext;
            // doOnTerminate runs once the permission request finishes, whatever the outcome. It
            // checks the permission again and launches the capture screen only when the camera is
            // allowed.
            RxPermissionsUtils.request(context, Manifest.permission.CAMERA).doOnTerminate(new Action() {
                @Override
                public void run() throws Exception {
                    if (!AppUtil.hasCameraPermission(context)) {
                        Toast.makeText(context, R.string.permission_camera_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent intent = new Intent(context.getPackageName() + ".CaptureActivity");
                    intent.putExtra("from", "1");
                    cordova.startActivityForResult(MideaBarcodePlugin.this, intent, FLAG_SCAN);
                    // Set only after a launch, so a denied permission still lets later scan calls
                    // through.
                    flag.set(true);
                }
            }).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    // A denied permission is shown to the user as a toast.
                    if (!granted) {
                        Toast.makeText(context, R.string.permission_camera_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            returnValue = true;
        } else if (action.equals("getScanExtra")) {
            try {
                IPlugin pluginAIDL = WebAidlManger.getInterface().getIPlugin();
                // Extras are cleared right after they are returned, so each set of scan extras is
                // handed out once.
                callbackContext.success(pluginAIDL.getScanExtras());
                pluginAIDL.setScanExtras(null);
            } catch (NullPointerException e) {
            } catch (RemoteException e) {
                MLog.e(e);
            }
            returnValue = true;
        } else if ("buildQRcodeImage".equals(action)) {
            try {
                String msg = "";
                String logoStr = null;
                // Starts true, but once the options object parses, optBoolean gives false for a
                // missing applogo key. true survives only when args holds no object at index 0.
                boolean isAppLogo = true;
                try {
                    JSONObject param = args.getJSONObject(0);
                    msg = param.optString("content");
                    // optString gives an empty string for a missing logo, which sends the call to
                    // the branch without a custom logo.
                    logoStr = param.optString("logo");
                    isAppLogo = param.optBoolean("applogo");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int IMAGE_WIDTH = 480;
                int IMAGE_HEIGHT = 480;
                // Each call gets a fresh file name, so earlier images are not overwritten.
                String path = getQrCodePath();
                if (!TextUtils.isEmpty(logoStr)) {
                    // A logo starting with http is downloaded through Glide, whose get() blocks
                    // until the file is ready. Any other non-empty logo is decoded as Base64 image
                    // data.
                    if (logoStr.startsWith("http")) {
                        File sourcePicFile = Glide.with(cordova.getActivity())
                                .load(logoStr)
                                .downloadOnly(100, 100)
                                .get();
                        FileInputStream fio = new FileInputStream(sourcePicFile);
                        Bitmap logo = BitmapUtil.loadBitmap(fio);
                        boolean isSuccess = QRCodeUtil.createQRImage(msg, IMAGE_WIDTH, IMAGE_HEIGHT, logo, path);
                        if (isSuccess) {
                            // The file is exposed through FileProvider7, and parseUri adds the uri
                            // and the Base64 content. A false return from createQRImage becomes an
                            // error.
                            Uri uri = FileProvider7.getUriForFile(cordova.getActivity(), new File(path));
                            callbackContext.success(parseUri(uri.toString()));
                        } else {
                            callbackContext.error("生成失败");
                        }
                    } else {
                        Bitmap logo = base64ToBitmap(logoStr);
                        boolean isSuccess = QRCodeUtil.createQRImage(msg, IMAGE_WIDTH, IMAGE_HEIGHT, logo, path);
                        if (isSuccess) {
                            Uri uri = FileProvider7.getUriForFile(cordova.getActivity(), new File(path));
                            callbackContext.success(parseUri(uri.toString()));
                        } else {
                            callbackContext.error("生成失败");
                        }
                    }

                } else {
                    // Without a custom logo, the launcher icon is embedded when applogo is true;
                    // otherwise the code carries no logo.
                    if (isAppLogo) {
                        Bitmap appLogo = BitmapFactory.decodeResource(cordova.getActivity().getResources(),
                                R.drawable.ic_launcher);
                        boolean isSuccess = QRCodeUtil.createQRImage(msg, IMAGE_WIDTH, IMAGE_HEIGHT, appLogo, path);
                        if (isSuccess) {
                            Uri uri = FileProvider7.getUriForFile(cordova.getActivity(), new File(path));
                            callbackContext.success(parseUri(uri.toString()));
                        } else {
                            callbackContext.error("生成失败");
                        }
                    } else {
                        boolean isSuccess = QRCodeUtil.createQRImage(msg, IMAGE_WIDTH, IMAGE_HEIGHT, null, path);
                        if (isSuccess) {
                            Uri uri = FileProvider7.getUriForFile(cordova.getActivity(), new File(path));
                            callbackContext.success(parseUri(uri.toString()));
                        } else {
                            callbackContext.error("生成失败");
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a failed download, malformed Base64 or a file error, ends
                // in the same failure message.
                MLog.e(e);
                callbackContext.error("生成失败");
            }
            returnValue = true;
        }

        return returnValue;
    }

    /**
     * Returns DCIM/qrcode/mc<millis>.png, for example mc1000.png at 1000 ms. When DCIM does not
     * exist, the /sdcard/ segment of its path is replaced by /sdcard-ext/. mkdirs creates the
     * folder if it is not there yet.
     */
    private String getQrCodePath() {
        String path = null;
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dcim.exists()) {
            path = dcim.getPath() + File.separator + "qrcode";
        } else {
            path = dcim.getPath().replace("/sdcard/", "/sdcard-ext/") + File.separator + "qrcode";
        }
        File folder = new File(path);
        boolean b = folder.mkdirs();
        path = path + File.separator + "mc" + System.currentTimeMillis() + ".png";
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful capture result gives {text, format}. A cancel, or a result for another
        // request code, sends the localized failure string.
        if (requestCode == FLAG_SCAN && resultCode == Activity.RESULT_OK) {
            String result = intent.getStringExtra("SCAN_RESULT");//欲得到的信息
            String format = intent.getStringExtra("SCAN_RESULT_TYPE");//二维码格式
            try {
                JSONObject object = new JSONObject();
                object.put("text", result);
                object.put("format", format);
                if (mCallbackContext != null) {
                    mCallbackContext.success(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mCallbackContext != null)
                mCallbackContext.error(cordova.getActivity().getString(R.string.tips_plugin_barcode_fail));
        }
        // Cleared for every result, so the next scan action is accepted.
        flag.set(false);
    }

    /**
     * Builds {uri, base64}. If reading the content fails, an error key with the message takes the
     * place of base64, and the object is still returned to the caller, who passes it to success.
     */
    public static JSONObject parseUri(String uriStr) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uri", uriStr);
            obj.put("base64", file2Base64(CommonApplication.getAppContext(), uriStr));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                obj.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return obj;
    }

    private static String file2Base64(Context context, String filePath) throws IOException {
        // 读取文件
        File file = new File(filePath);
        byte[] buffer = null;
        // A string that is not an existing file path is parsed as a URI and read through the
        // content resolver, with the buffer sized by available() on that stream. A real file is
        // sized by its length.
        if (!file.exists()) {
            Uri uri = Uri.parse(filePath);
            InputStream in = context.getContentResolver().openInputStream(uri);
            int size = in.available();
            buffer = new byte[size];
            in.read(buffer);
            in.close();
        } else {
            FileInputStream fin = new FileInputStream(file);
            int size = (int) file.length();
            buffer = new byte[size];
            fin.read(buffer);
            fin.close();
        }
        // NO_WRAP keeps the Base64 text on one line.
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    /**
     * Decodes Base64 to bytes and then to a bitmap. Base64.decode throws on malformed input, and
     * buildQRcodeImage catches that as a generation failure.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
