/*
 * Stand-in for the Luban image compression library (top.zibin.luban), which no registry here
 * serves: images above the ignore size are re-encoded as JPEG (quality 60, at most 1280 px on the
 * long side) into the target directory; smaller ones are copied there unchanged.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private static final int MAX_SIDE = 1280;

    private final Context context;
    private final List<Uri> uris = new ArrayList<>();
    private int ignoreKb = 100;
    private String targetDir;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban loadUris(List<Uri> list) {
        uris.addAll(list);
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        ignoreKb = sizeKb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public List<File> get() throws IOException {
        // Without a target the files go straight into the cache dir; Luban writes to a
        // luban_disk_cache folder under it.
        File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getPath());
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        int n = 0;
        for (Uri uri : uris) {
            byte[] data = read(uri);
            File out = new File(dir, System.currentTimeMillis() + "_" + (n++) + ".jpg");
            byte[] result = data;
            // Small inputs are copied into a new file; Luban itself returns the original file for
            // them.
            if (data.length > ignoreKb * 1024) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                int sample = 1;
                // Halving only, with no EXIF rotation. Luban's engine picks its sample size by its
                // own aspect-ratio rules and turns JPEGs upright by their orientation tag.
                while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
                    sample *= 2;
                }
                opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                if (bitmap == null) {
                    throw new IOException("not an image: " + uri);
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                bitmap.recycle();
                result = bos.toByteArray();
            }
            FileOutputStream fos = new FileOutputStream(out);
            try {
                fos.write(result);
            } finally {
                fos.close();
            }
            files.add(out);
        }
        return files;
    }

    private byte[] read(Uri uri) throws IOException {
        InputStream in = "file".equals(uri.getScheme()) || uri.getScheme() == null
                ? new java.io.FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }
}
