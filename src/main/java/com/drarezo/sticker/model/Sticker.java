/*
 * Holds one sticker that is stored in the ORMLite "Sticker" table and read from or written to JSON
 * with Gson, and supplies its image bytes for rendering. getInputStream picks the big or small
 * picture URL depending on showBigPic. If that URL is empty, it first copies fields from the
 * locally stored sticker with the same id. It then downloads by id or by URL, saving the body to a
 * file and reopening it, or opens a local path directly. The last Call, ResponseBody and stream
 * are kept so cancel() can close them.
 */
package com.drarezo.sticker.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.drarezo.sticker.R;
import com.drarezo.sticker.core.StickerCore;
import com.branoro.common.sdk.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import okhttp3.ResponseBody;

import retrofit2.Call;

@DatabaseTable(tableName = "Sticker")
public class Sticker implements StickerImageRender,Serializable {

    private static final String TAG = Sticker.class.getSimpleName();

    @DatabaseField(columnName = "id", id = true)
    @SerializedName(value = "emotionId", alternate = "id")
    @Expose
    private int id;

    /**
     * serialize=false keeps this URL out of toJson, while it is still read when parsing JSON.
     */
    @DatabaseField(columnName = "bigPicUrl")
    @SerializedName("bigpicUrl")
    @Expose(serialize = false)
    private String bigPicUrl;

    @DatabaseField(columnName = "smallPicUrl")
    @SerializedName("smallpicUrl")
    @Expose(serialize = false)
    private String smallPicUrl;

    @DatabaseField(columnName = "packageId")
    @Expose
    private int packageId;

    @DatabaseField(columnName = "name")
    @SerializedName(value = "content", alternate = "name")
    @Expose
    private String content;

    @DatabaseField(columnName = "bigPicHeight")
    @SerializedName(value = "width", alternate = "bigpicHeight")
    @Expose
    private int width;

    @DatabaseField(columnName = "bigPicWidth")
    @SerializedName(value = "height", alternate = "bigpicWidth")
    @Expose
    private int height;

    /**
     * Transient fields are skipped by both Gson and Java serialization; they hold only the
     * resources of the most recent getInputStream call.
     */
    private transient InputStream inputStream;

    private transient Call<ResponseBody> call;

    private transient ResponseBody body;

    /**
     * Selects which URL getInputStream uses; it defaults to the small picture, and parseFromJson
     * switches it to the big one.
     */
    private boolean showBigPic = false;

    public Sticker() {
    }

    public Sticker(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setShowBigPic(boolean showBigPic) {
        this.showBigPic = showBigPic;
    }

    @NonNull
    @Override
    public String getRenderId() {
        // Falls back to the id as text so a sticker without a big URL still has a non-empty render
        // id.
        return TextUtils.isEmpty(bigPicUrl) ? String.valueOf(id) : bigPicUrl;
    }

    @Override
    public String value() {
        return content;
    }

    @Override
    public InputStream getInputStream(Context context) throws IOException {
        String url = showBigPic ? getBigPicUrl() : getSmallPicUrl();
        if (TextUtils.isEmpty(url)) {
            // copyFrom ignores null, so when no local record exists the fields stay as they were.
            copyFrom(StickerCore.getInstance(context).getStickFromLocal(getId()));
            url = showBigPic ? getBigPicUrl() : getSmallPicUrl();
        }
        if (TextUtils.isEmpty(url)) {
            // When there is still no URL, the picture is requested by sticker id instead.
            call = StickerCore.getInstance(context).showBigpicByEmotId(getId());
            body = call.execute().body();
            inputStream = writeResponseBodyToDisk(context, body);
        } else if (url.toLowerCase().startsWith("http")) {
            call = StickerCore.getInstance(context).getFromUrl(url);
            body = call.execute().body();
            inputStream = writeResponseBodyToDisk(context, body);
        } else {
            // Any other non-empty value is treated as a local file path.
            inputStream = new FileInputStream(url);
        }
        return inputStream;
    }

    private void copyFrom(Sticker sticker) {
        if (sticker != null) {
            setId(sticker.getId());
            setPackageId(sticker.getPackageId());
            setContent(sticker.getContent());
            setBigPicUrl(sticker.getBigPicUrl());
            setSmallPicUrl(sticker.getSmallPicUrl());
            setWidth(sticker.getWidth());
            setHeight(sticker.getHeight());
        }
    }

    private InputStream writeResponseBodyToDisk(Context context, ResponseBody body) throws IOException {
        if (body == null) {
            throw new IOException("No response body for sticker " + getId());
        }
        // The save path is joined without adding a separator, so it must end with one; for
        // example, save path "/s/", package 3 and id 12 give "/s/3/12".
        File imageFile = new File(StickerCore.getInstance(context).getSavePath() + getPackageId() + File.separator + getId());
        if (!imageFile.getParentFile().exists()) {
            imageFile.getParentFile().mkdirs();
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[4096];

            // OkHttp reports -1 when the length is unknown; the value is only logged.
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(imageFile);

            while (true) {
                int read = inputStream.read(buffer);

                if (read == -1) {
                    break;
                }

                outputStream.write(buffer, 0, read);

                fileSizeDownloaded += read;

                Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
            }

            outputStream.flush();

            // The caller reads the saved copy, not the network stream.
            return new FileInputStream(imageFile);
        } finally {
            // Only the file output is closed here; the body is kept in the field so cancel() can
            // close it.
            IOUtils.closeQuietly(outputStream);
        }
    }

    @Override
    public void cancel() {
        // Closes the body and cancels the call before closing the returned stream, which stops
        // both a download in progress and a finished read.
        if (body != null) {
            body.close();
        }
        if (call != null) {
            call.cancel();
        }
        IOUtils.closeQuietly(inputStream);
    }

    public static Sticker parseFromJson(@NonNull String json) {
        Sticker sticker = new Gson().fromJson(json, Sticker.class);
        // Parsed stickers always render the big picture.
        sticker.setShowBigPic(true);
        return sticker;
    }

    public String toJson() {
        // Only @Expose fields that allow serialization are written, so id, packageId, content,
        // width and height appear and both URLs are dropped.
        GsonBuilder builder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
        Gson gson = builder.create();
        return gson.toJson(this);
    }

    public String toShortString(Context context) {
        // Wraps the content in brackets, or uses the library name string when the content is
        // empty.
        return TextUtils.isEmpty(getContent()) ? "[" + context.getString(R.string.lib_name) + "]" : "[" + getContent() + "]";
    }
}
