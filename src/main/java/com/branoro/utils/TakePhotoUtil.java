package com.branoro.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.branoro.common.sdk.util.FileProvider7;
import com.branoro.commonui.CommonApplication;
import com.branoro.crop.CropImageActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The head-photo flow of the card: camera or gallery, then crop. The callers' onActivityResult
 * takes REQUEST_GALLERY (copy the picked picture to USER_TEMP_FILE, then crop), REQUEST_CAMERA
 * (the camera wrote USER_TEMP_FILE: crop) and REQUEST_CROP (upload the "image-path" extra).
 */
public class TakePhotoUtil {
    public static final int REQUEST_GALLERY = 4097;
    public static final int REQUEST_CAMERA = 4098;
    public static final int REQUEST_CROP = 4099;
    public static final String IMAGE_PATH = "image-path";
    public static final String USER_TEMP_FILE =
            new File(CommonApplication.getAppContext().getCacheDir(), "user_head_temp.jpg").getPath();

    public static void takePicture(Activity activity) {
        takePicture(activity, USER_TEMP_FILE, REQUEST_CAMERA);
    }

    /**
     * The device's camera writes its picture to path (handed over as the app's file provider uri,
     * as Android 7 on requires); the caller's result comes as requestCode.
     */
    public static void takePicture(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(activity, new File(path)));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void takeGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** Crops USER_TEMP_FILE to its centre square in place (CropImageActivity); the result names it in "image-path". */
    public static void startCropImage(Activity activity) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra(IMAGE_PATH, USER_TEMP_FILE);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        out.flush();
    }
}
