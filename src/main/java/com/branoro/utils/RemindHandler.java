/*
 * Turns mentions in a chat input into atomic tokens. Names are inserted into, or located in, an
 * EditText and covered with spans that draw the name as a colored bitmap. A TextWatcher deletes a
 * whole person mention once any of its characters is deleted or replaced. beforeTextChanged queues
 * the person spans that a pending edit overlaps into a shared list, and afterTextChanged, which
 * runs once the edit is applied, removes what is left of each one and clears the list. Group
 * mentions use a separate span class carrying a display name and a JSON string, which the watcher
 * does not track.
 */
package com.branoro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.widget.EditText;

import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.wrap.R;

import java.util.ArrayList;

public class RemindHandler implements TextWatcher {

    private final EditText mEditor;

    /**
     * The handler starts watching as soon as it is constructed, and nothing here removes the
     * listener.
     */
    public RemindHandler(EditText editor) {
        this.mEditor = editor;
        mEditor.addTextChangedListener(this);
    }

    /**
     * Returns the person mention spans across the whole text; group mention spans are a different
     * class and are not included.
     */
    public RemindDynamicDrawableSpan[] getReminds() {
        return mEditor.getText().getSpans(0, mEditor.length(), RemindDynamicDrawableSpan.class);
    }

    /**
     * min and max normalise a selection made backwards. Example: with "Hi " and the cursor at 3,
     * inserting "Ann" gives "Hi Ann " with the span over 3..6. The span is exclusive at both ends,
     * so the space added after setSpan, and any text typed later at either edge, stays outside it.
     */
    public void insert(String nickname, String jid, String appkey) {
        RemindDynamicDrawableSpan remindDynamicDrawableSpan = new RemindDynamicDrawableSpan(jid, appkey, nickname, mEditor.getContext());
        final int selectionStart = Math.min(mEditor.getSelectionStart(), mEditor.getSelectionEnd());
        int selectionEnd = Math.max(mEditor.getSelectionStart(), mEditor.getSelectionEnd());
        Editable editableText = mEditor.getEditableText();
        editableText.replace(selectionStart, selectionEnd, nickname);
        int end = selectionStart + nickname.length();
        editableText.setSpan(remindDynamicDrawableSpan, selectionStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editableText.insert(end, " ");
    }

    /**
     * Follows the same steps as insert but with a group span, and uses the raw selection start and
     * end without ordering them.
     */
    public void insertAtAll(String displayName, String userInfoJson) {
        RemindAllDynamicDrawableSpan remindAllDynamicDrawableSpan = new RemindAllDynamicDrawableSpan(displayName, userInfoJson, mEditor.getContext());
        final int selectionStart = mEditor.getSelectionStart();
        int selectionEnd = mEditor.getSelectionEnd();
        Editable editableText = mEditor.getEditableText();
        editableText.replace(selectionStart, selectionEnd, displayName);
        int end = selectionStart + displayName.length();
        editableText.setSpan(remindAllDynamicDrawableSpan, selectionStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editableText.insert(end, " ");
    }

    /**
     * Marks text that is already present instead of inserting it, and only the first occurrence of
     * nickname is spanned. The name must be in the text, because otherwise indexOf gives -1, which
     * setSpan rejects.
     */
    public void replace(String nickname, String jid, String appkey) {
        RemindDynamicDrawableSpan remindDynamicDrawableSpan = new RemindDynamicDrawableSpan(jid, appkey, nickname, mEditor.getContext());
        final int selectionStart = mEditor.getText().toString().indexOf(nickname);
        int selectionEnd = selectionStart + nickname.length();
        Editable editableText = mEditor.getEditableText();

        MLog.i("mEditor.getText():" + mEditor.getText() + ",nickName:"+nickname+",start:"+selectionStart+",end:"+selectionEnd);
        editableText.setSpan(remindDynamicDrawableSpan, selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void replaceAtAll(String displayName, String userInfoJson) {
        replaceAtAll(displayName, userInfoJson, 0);
    }

    private void replaceAtAll(String displayName, String userInfoJson, int index) {
        final int selectionStart = mEditor.getText().toString().indexOf(displayName, index);
        if (selectionStart != -1) {
            int selectionEnd = selectionStart + displayName.length();
            RemindAllDynamicDrawableSpan remindAllDynamicDrawableSpan = new RemindAllDynamicDrawableSpan(displayName, userInfoJson, mEditor.getContext());
            Editable editableText = mEditor.getEditableText();
            MLog.i("mEditor.getText():" + mEditor.getText() + ",displayName:"+displayName+",start:"+selectionStart+",end:"+selectionEnd);
            editableText.setSpan(remindAllDynamicDrawableSpan, selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            replaceAtAll(displayName, userInfoJson, selectionEnd);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only edits that remove or replace existing characters (count > 0) are checked, so a pure
        // insertion leaves every mention in place.
        if (count > 0) {
            int end = start + count;
            Editable text = mEditor.getEditableText();
            RemindDynamicDrawableSpan[] remindDynamicDrawableSpans = text.getSpans(start, end, RemindDynamicDrawableSpan.class);
            for (RemindDynamicDrawableSpan remindDynamicDrawableSpan : remindDynamicDrawableSpans) {
                int spanStart = text.getSpanStart(remindDynamicDrawableSpan);
                int spanEnd = text.getSpanEnd(remindDynamicDrawableSpan);
                // Keeps only spans that actually lose a character. Example: in "Hi Ann " with Ann
                // spanned over 3..6, a backspace after the n gives start 5, count 1 and end 6;
                // since 3 < 6 and 6 > 5, the span is queued.
                if (spanStart < end && spanEnd > start) {
                    reminds.add(remindDynamicDrawableSpan);
                }
            }
        }
    }

    /**
     * Holds the spans queued by beforeTextChanged for the edit in progress; afterTextChanged
     * drains and clears it, so it is empty between edits.
     */
    private final ArrayList<RemindDynamicDrawableSpan> reminds = new ArrayList<>();

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Editable text = mEditor.getEditableText();
        // A copy: the delete below runs this watcher again, and that nested run clears reminds.
        for (RemindDynamicDrawableSpan remindDynamicDrawableSpan : new ArrayList<>(reminds)) {
            // Positions must be read before removeSpan, because afterwards both are -1. Continuing
            // the example, the edit has shrunk the span to 3..5 in "Hi An ", so 3..5 is deleted
            // and "Hi  " remains.
            int spanStart = text.getSpanStart(remindDynamicDrawableSpan);
            int spanEnd = text.getSpanEnd(remindDynamicDrawableSpan);
            text.removeSpan(remindDynamicDrawableSpan);
            // Skips a span with no characters left, as well as one already removed during the
            // nested run, whose start and end are then both -1.
            if (spanStart != spanEnd) {
                text.delete(spanStart, spanEnd);
            }
        }
        reminds.clear();
    }

    /**
     * Person mention span. It keeps the mentioned user's jid, appkey and nickname and, as a
     * DynamicDrawableSpan, draws its covered characters as the bitmap from getDrawable instead of
     * plain text.
     */
    public static class RemindDynamicDrawableSpan extends DynamicDrawableSpan {

        private String jid;
        private String nickname;
        private String appkey;
        private Context context;

        public RemindDynamicDrawableSpan(String jid, String appkey, String nickname, Context context) {
            this.jid = jid;
            this.appkey = appkey;
            this.nickname = nickname;
            this.context = context;
        }

        public String getJid() {
            return jid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAppkey() {
            return appkey;
        }

        @Override
        public Drawable getDrawable() {
            Bitmap bp = getNameBitmap();
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bp);
            // Bounds equal the bitmap's pixel size, and DynamicDrawableSpan sizes the space it
            // takes on the line from these bounds.
            drawable.setBounds(0, 0, bp.getWidth(), bp.getHeight());
            return drawable;
        }

        /**
         * 将文本转换成name
         */
        private Bitmap getNameBitmap() {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            //textSize  直接影响输入框光标的高度
            paint.setTextSize(context.getResources().getDimension(R.dimen.chat_font_size) - 1);
            // 最高 最底
            Rect rect = new Rect();
            paint.getTextBounds(nickname, 0, nickname.length(), rect);

            int padding = ScreenUtil.dip2px(context, 2);
            // 最长 最高
            int length = (int) (paint.measureText(nickname)) + padding * 2;
            // The width comes from the measureText advance and the height from the tight ink
            // bounds, each padded on both sides.
            int height = rect.height() + padding * 2;
            Bitmap bp = Bitmap.createBitmap(length, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bp);
            //背景透明
            canvas.drawColor(Color.TRANSPARENT);
            Paint paintRect = new Paint();
            paintRect.setColor(Color.TRANSPARENT);
            canvas.drawRect(1, 0, rect.right + (padding * 2), rect.height() + (padding * 2), paintRect);
            // Context.getColor exists only from API 23, so older versions use the Resources
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                paint.setColor(context.getColor(R.color.remind_text_color));
            } else {
                paint.setColor(context.getResources().getColor(R.color.remind_text_color));
            }
            // Baseline y = rect.height() + padding - rect.bottom = padding - rect.top, which puts
            // the top of the ink exactly padding pixels down. Example: top -30, bottom 8 and
            // padding 4 give a 46-pixel-high bitmap with baseline 34, so the ink spans rows 4..42.
            canvas.drawText(nickname, rect.left + padding, rect.height() + padding - rect.bottom, paint);
            return bp;
        }
    }

    /**
     * Group mention span. It is drawn the same way as the person span but from displayName, and
     * carries userInfoJson; both fields can be changed through setters.
     */
    public static class RemindAllDynamicDrawableSpan extends DynamicDrawableSpan {

        private String userInfoJson;
        private String displayName;//@张三 or @All
        private Context context;

        public RemindAllDynamicDrawableSpan(String displayName, String userInfoJson, Context context) {
            this.displayName = displayName;
            this.userInfoJson = userInfoJson;
            this.context = context;
        }

        public String getUserInfoJson() {
            return userInfoJson;
        }

        public void setUserInfoJson(String userInfoJson) {
            this.userInfoJson = userInfoJson;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public Drawable getDrawable() {
            Bitmap bp = getNameBitmap();
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bp);
            drawable.setBounds(0, 0, bp.getWidth(), bp.getHeight());
            return drawable;
        }

        /**
         * 将文本转换成name
         */
        private Bitmap getNameBitmap() {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            //textSize  直接影响输入框光标的高度
            paint.setTextSize(context.getResources().getDimension(R.dimen.chat_font_size) - 1);
            // 最高 最底
            Rect rect = new Rect();
            paint.getTextBounds(displayName, 0, displayName.length(), rect);

            int padding = ScreenUtil.dip2px(context, 2);
            // 最长 最高
            int length = (int) (paint.measureText(displayName)) + padding * 2;
            int height = rect.height() + padding * 2;
            Bitmap bp = Bitmap.createBitmap(length, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bp);
            //背景透明
            canvas.drawColor(Color.TRANSPARENT);
            Paint paintRect = new Paint();
            paintRect.setColor(Color.TRANSPARENT);
            canvas.drawRect(1, 0, rect.right + (padding * 2), rect.height() + (padding * 2), paintRect);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                paint.setColor(context.getColor(R.color.remind_text_color));
            } else {
                paint.setColor(context.getResources().getColor(R.color.remind_text_color));
            }
            canvas.drawText(displayName, rect.left + padding, rect.height() + padding - rect.bottom, paint);
            return bp;
        }
    }
}
