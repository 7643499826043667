/*
 * Helpers for building user avatar images. One path copies a downloaded head image into a per-uid
 * file in the organization's head image cache folder and reopens it for reading. Another blocks on
 * a user fetch, then renders a square text avatar from the name or uid. getAvatar tiles one to
 * four bitmaps into a single group image, and bitmapToStream re-encodes a bitmap as an in-memory
 * JPEG stream.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.branoro.common.sdk.util.IOUtils;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

class Utils {
    static final int SIZE = 150;
    /**
     * Gap in pixels between tiles in getAvatar; each tile loses half of it, which integer division
     * makes 2 pixels.
     */
    private static final int marginWhiteWidth = 4;

    static InputStream writeResponseBodyToDisk(Context context, OrganizationUser user, ResponseBody body) throws IOException {
        return writeToDisk(context, body.byteStream(), user.getUid());
    }

    /**
     * The file is named by uid, so a new copy replaces any earlier image for the same user. The
     * given stream is closed in the finally block as well as the output, while the returned
     * FileInputStream is newly opened and belongs to the caller.
     */
    static FileInputStream writeToDisk(Context context, InputStream stream, String uid) throws IOException {
        File headImageCacheFolder = Organization.getInstance(context).getHeadImageCacheFolder();
        if (!headImageCacheFolder.exists()) {
            headImageCacheFolder.mkdirs();
        }
        File imageFile = new File(headImageCacheFolder, uid);
        InputStream inputStream = stream;
        OutputStream outputStream = null;
        try {
            // Bytes are copied in 4096-byte chunks until read returns -1 at end of stream.
            byte[] fileReader = new byte[4096];

            outputStream = new FileOutputStream(imageFile);

            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);

            }
            outputStream.flush();

            // The file is reopened after the flush but before the finally block closes the output
            // stream.
            return new FileInputStream(imageFile);
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }


    static Bitmap getTextBitmap(Context context, final OrganizationUser user, int drawSize, int clipCharCount){
        Bitmap avatar;
        try {
            //拉取个人信息
            Organization.getInstance(context).getUser(OrgRequestHeaderBuilder.min(),user.getUid(), user.getAppkey())
                    .blockingSubscribe(new OrgObserver<OrganizationUser>(context) {
                        @Override
                        public void onFailed(Throwable e) {
                        }

                        @Override
                        public void onSuccess(OrganizationUser organizationUser) throws Exception {
                            user.setCn(organizationUser.getCn());
                            user.setEn(organizationUser.getEn());
                        }
                    });
            String showText = !TextUtils.isEmpty(user.getName())? user.getName():user.getUid();
            showText = showText.toUpperCase();
            int start = 0;
            // A byte count different from the char count means the text has characters wider than
            // one byte in the default charset. Such text keeps its last clipCharCount characters;
            // other text keeps its first. For example, clipCharCount 2 turns "ZHANG" into "ZH".
            if (showText.getBytes().length != showText.length()) {
                start = Math.max(0, showText.length() - clipCharCount);
            }
            int end = Math.min(start + clipCharCount, showText.length());
            showText = showText.subSequence(start, end).toString();
            avatar = Bitmap.createBitmap(drawSize, drawSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(avatar);
            canvas.drawColor(Color.parseColor("#51AFFF"));
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.WHITE);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Typeface font = Typeface.create("sans-serif-light", Typeface.NORMAL);
            textPaint.setTypeface(font);
            // For example, drawSize 150 gives 50 for clipped multi-byte text of two or more
            // characters and 75 otherwise.
            if (showText.getBytes().length != showText.length() && showText.length() > 1) {
                textPaint.setTextSize(drawSize / 3);//切字,用小字体
            } else {
                textPaint.setTextSize(drawSize / 2);
            }
            // With centre alignment the x is the midpoint. Subtracting half of descent plus ascent
            // (ascent is negative) moves the baseline so the glyphs sit vertically centred.
            canvas.drawText(showText, drawSize / 2, drawSize / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        } catch (Exception e) {
            // Any failure, including in the fetch setup or bitmap creation, yields null instead of
            // a partial image.
            avatar = null;
        }
        return avatar;
    }

    static Bitmap getAvatar(List<Bitmap> list, int width, int height){
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Counts of zero or above four fall to default and return the plain white canvas.
        switch (list.size()){
            case 4:
                // For width 150 each tile is 75 - 2 = 73 pixels and the second column starts at
                // 77, leaving the 4-pixel white gap between 73 and 77.
                Bitmap bitmap1 = Bitmap.createScaledBitmap(list.get(0),width/2-marginWhiteWidth/2, height/2-marginWhiteWidth/2,false);
                Bitmap bitmap2 = Bitmap.createScaledBitmap(list.get(1),width/2-marginWhiteWidth/2, height/2-marginWhiteWidth/2,false);
                Bitmap bitmap3 = Bitmap.createScaledBitmap(list.get(2),width/2-marginWhiteWidth/2, height/2-marginWhiteWidth/2,false);
                Bitmap bitmap4 = Bitmap.createScaledBitmap(list.get(3),width/2-marginWhiteWidth/2, height/2-marginWhiteWidth/2,false);
                canvas.drawBitmap(bitmap1, 0,0,null);
                canvas.drawBitmap(bitmap2, width/2+marginWhiteWidth/2,0,null);
                canvas.drawBitmap(bitmap3, 0,height/2+marginWhiteWidth/2,null);
                canvas.drawBitmap(bitmap4, width/2+marginWhiteWidth/2,height/2+marginWhiteWidth/2,null);
                break;
            case 3:
                Bitmap bitmapBottom = Bitmap.createScaledBitmap(list.get(0),width, height,false);
                // Takes a vertical strip from the middle of the full-size copy, e.g. x 39 to 112
                // for width 150, so the first image fills the left column undistorted. The other
                // two images fill the right column's top and bottom cells.
                Bitmap bitmapBottomClip = Bitmap.createBitmap(bitmapBottom,width/4+marginWhiteWidth/2,0,width/2-marginWhiteWidth/2,height);
                Bitmap bitmap2Small = Bitmap.createScaledBitmap(list.get(1),width/2-marginWhiteWidth/2,height/2-marginWhiteWidth/2,false);
                Bitmap bitmap3Small = Bitmap.createScaledBitmap(list.get(2),width/2-marginWhiteWidth/2,height/2-marginWhiteWidth/2,false);
                canvas.drawBitmap(bitmapBottomClip, 0,0,null);
                canvas.drawBitmap(bitmap2Small, width/2+marginWhiteWidth/2,0,null);
                canvas.drawBitmap(bitmap3Small, width/2+marginWhiteWidth/2,height/2+marginWhiteWidth/2,null);
                break;
            case 2:
                Bitmap bitmapBottom2 = Bitmap.createScaledBitmap(list.get(0),width, height,false);
                Bitmap bitmapTop2 = Bitmap.createScaledBitmap(list.get(1),width, height,false);
                // Both images are cropped to the same central strip and placed side by side, split
                // by the gap.
                Bitmap bitmapBottomClip2 = Bitmap.createBitmap(bitmapBottom2,width/4+marginWhiteWidth/2,0,width/2-marginWhiteWidth/2,height);
                Bitmap bitmapTopClip2 = Bitmap.createBitmap(bitmapTop2,width/4+marginWhiteWidth/2,0,width/2-marginWhiteWidth/2,height);
                canvas.drawBitmap(bitmapBottomClip2, 0,0,null);
                canvas.drawBitmap(bitmapTopClip2, width/2+marginWhiteWidth/2,0,null);
                break;
            case 1:
                Bitmap bitmapSingle = Bitmap.createScaledBitmap(list.get(0),width, height,false);
                canvas.drawBitmap(bitmapSingle, 0, 0, null);
                break;
            default:
                break;
        }
        return bitmap;
    }

    static InputStream bitmapToStream(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 JPEG is written fully into memory, and the returned stream reads those
        // bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new  ByteArrayInputStream(baos.toByteArray());
    }

}
