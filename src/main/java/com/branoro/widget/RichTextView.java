/*
 * Chat bubble body that lays out a rich-text message as a vertical stack of children. Consecutive
 * text and remind elements are merged into one emoji-capable text view, and each image element
 * closes that run and adds an image view loaded from a cloned thumbnail message. Once a view holds
 * children for a message with a positive id, render only refreshes its images. Click, long-click
 * and touch listeners set on the container are stored and copied onto children. A message
 * containing a remind element opens its read-state screen when tapped.
 */
package com.branoro.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarezo.sticker.emojicon.EmojiconTextView;
import com.branoro.activity.MessageReadStateActivity;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.commonui.widget.MideaLinkMovementMethod;
import com.branoro.connect.R;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.model.ImageSizeInfo;
import com.branoro.utils.BitmapUtil;
import com.branoro.utils.FontSizeHelper;
import com.branoro.widget.chatpopup.ChatPopupMenu;

import java.util.List;

public class RichTextView extends LinearLayout {


    /**
     * Pixel sizes cached across all instances on first use; zero means not yet computed.
     */
    private static int imageEdgeW;
    private static int imageEdgeH;
    private static int dp24Px;
    private static int dp5Px;
    private View.OnLongClickListener mOnLongClickListener;
    private View.OnTouchListener mOnTouchListener;
    private View.OnClickListener mOnClickListener;
    /**
     * Defaults kept by the one- and two-argument constructors; only the three-argument constructor
     * reads the colour resources.
     */
    private int drarezo_chat_text_color_right = Color.WHITE;
    private int drarezo_chat_text_color_left = Color.BLACK;
    private int drarezo_chat_text_color_right_link = Color.WHITE;
    private int drarezo_chat_text_color_left_link = Color.BLUE;

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drarezo_chat_text_color_right = context.getResources().getColor(R.color.drarezo_chat_text_color_right);
        drarezo_chat_text_color_left = context.getResources().getColor(R.color.drarezo_chat_text_color_left);
        drarezo_chat_text_color_right_link = context.getResources().getColor(R.color.drarezo_chat_text_color_right_link);
        drarezo_chat_text_color_left_link = context.getResources().getColor(R.color.drarezo_chat_text_color_left_link);
    }

    /**
     * Set by render before any child is added, because addView and getImageSize read it.
     */
    private boolean isSender = false;

    public void render(IMMessage message) {
        try {
            // A positive id with existing children is taken as the same message rebound, so only
            // image views reload. A nonpositive id with children clears them and builds again.
            if (getChildCount() > 0 && message.getId() > 0) {
                refresh();
                return;
            } else if (message.getId() <= 0 && getChildCount() > 0) {
                removeAllViews();
            }

            isSender = message.isSender();
            if (!TextUtils.isEmpty(message.getBody())) {
                List<IMMessage.ElementRichText> contents = message.getElementContents();
                // Example: text, image, text gives three children (text view, image view, text
                // view), while text, remind, text gives one text view. Elements of any other type
                // are skipped.
                int len = contents.size();
                boolean hasRemind = false;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < len; i++) {
                    IMMessage.ElementRichText elementRichText = contents.get(i);
                    switch (elementRichText.type) {
                        case "text":
                            sb.append(elementRichText.text);
                            break;
                        case "remind":
                            //@A  拓展text@xxx信息
                            hasRemind = true;
                            sb.append(elementRichText.text);
                            break;
                        // Flushing the gathered text first keeps text and images in element order.
                        case "image":
                            if (sb.length() > 0) {
                                addView(newText(sb.toString(), message.isSender()));
                                sb.delete(0, sb.length());
                            }
                            addView(newImg(message, elementRichText));
                            break;
                    }
                }

                if (sb.length() > 0) {
                    addView(newText(sb.toString(), message.isSender()));
                }

                // Only messages with a remind element get this handler, and setOnClickListener
                // also stores it for images built later.
                if (hasRemind) {
                    final String mid = message.getMid();
                    this.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Does nothing while the chat popup menu is showing.
                            if (!ChatPopupMenu.getInstance().isShowing()) {
                                Intent intent = new Intent(getContext(), MessageReadStateActivity.class);
                                intent.putExtra("msgId", mid);
                                // The new-task flag is needed because the view's context need not
                                // be an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(intent);
                            }
                        }
                    });

                }
            }


            // Copies the stored listeners to children built after those listeners were set on the
            // container.
            int n = getChildCount();
            for (int i = 0; i < n; i++) {
                View child = getChildAt(i);
                child.setOnLongClickListener(mOnLongClickListener);
                child.setOnTouchListener(mOnTouchListener);
            }
        } catch (Exception e) {
            // Any failure is logged, and whatever children were already added stay in place.
            MLog.e(e);
        }
    }

    private void refresh() {
        int len = getChildCount();
        for (int i = 0; i < len; i++) {
            View v = getChildAt(i);
            // Only image children reload; text children are left as they are.
            if (v instanceof MideaGlideImageView) {
                ((MideaGlideImageView) v).refresh();
            }
        }
    }


    @Override
    public void addView(View child) {
        // The first child keeps its own layout params. Every later one gets a 12-pixel top margin
        // and aligns to the sender's side.
        if (getChildCount() > 0) {
            // Text views from newText have no params yet and get MATCH_PARENT on both axes; image
            // views already carry LinearLayout params from newImg.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            }
            // 除第一个View外，其余View需设置上下间距
            lp.setMargins(0, 12, 0, 0);
            lp.gravity = isSender ? Gravity.END : Gravity.START;
            child.setLayoutParams(lp);
        }

        super.addView(child);

    }

    public View newText(String text, boolean isSender) {

        // dp24Px is set together with dp5Px, so checking one of them is enough.
        if (dp5Px == 0) {
            dp5Px = ScreenUtil.dip2px(getContext(), 5.0F);
            dp24Px = ScreenUtil.dip2px(getContext(), 24.0F);
        }

        EmojiconTextView textView = new EmojiconTextView(getContext());
        textView.setPadding(dp5Px, dp5Px, dp5Px, dp5Px);
        // This 15 sp size is replaced by the chat font size set a few lines below.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        textView.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        // Emails, web URLs and phone numbers are detected by the auto-link mask and handled
        // through the movement method set next.
        textView.setLinksClickable(false);
        textView.setMovementMethod(MideaLinkMovementMethod.getInstance());
        textView.setEmojiconSize(dp24Px);

        int color = isSender ? drarezo_chat_text_color_right : drarezo_chat_text_color_left;
        int linkColor = isSender ? drarezo_chat_text_color_right_link : drarezo_chat_text_color_left_link;
        textView.setTextColor(color);
        textView.setLinkTextColor(linkColor);
        textView.setTextSize(FontSizeHelper.getChatFontSize());

        textView.setText(text);
        return textView;
    }

    public View newImg(IMMessage message, IMMessage.ElementRichText elementRichText) {
        //todo 如何调整更优？
        if (imageEdgeW == 0 || imageEdgeH == 0) {
            // Edge sizes pad the computed image size to form the view size. For example, a 200 by
            // 150 image with edges of 10 and 8 pixels gets a 210 by 158 view.
            imageEdgeW = Math.round(getContext().getResources().getDimension(R.dimen.chat_image_edge_w)) ;
            imageEdgeH = Math.round(getContext().getResources().getDimension(R.dimen.chat_image_edge_h));
        }
        String taskId = elementRichText.taskId;

        MideaGlideImageView imageView = new MideaGlideImageView(getContext());
        // Sender bubbles use calcImageSize23, and received bubbles use calcImageSize.
        ImageSizeInfo info = getImageSize((int) elementRichText.width, (int) elementRichText.height);
        MLog.i("newImg=====  width:" + info.getWidth() + ",height:" + info.getHeight());
        imageView.setLayoutParams(new LayoutParams(info.getWidth() + imageEdgeW, info.getHeight() + imageEdgeH));
        imageView.setInfo(info);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(com.branoro.wrap.R.drawable.chat_image_downloading9);
        // The clone carries this element's task id and the thumbnail flag, leaving the message
        // itself untouched. If clone returns null, the placeholder stays and no click listener is
        // set.
        IMMessage cloneMsg = message.clone();
        if (cloneMsg != null) {
            cloneMsg.setTaskId(taskId);
            cloneMsg.setThum(true);
            imageView.load(cloneMsg);
            imageView.setOnClickListener(mOnClickListener);
        }
        return imageView;
    }

    private ImageSizeInfo getImageSize(int width, int height) {
        return isSender ? BitmapUtil.calcImageSize23(width, height) : BitmapUtil.calcImageSize(width, height);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // Each override stores the listener so that render can copy it onto children.
        super.setOnLongClickListener(l);
        mOnLongClickListener = l;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        super.setOnTouchListener(l);
        mOnTouchListener = l;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        mOnClickListener = l;
    }

    /**
     * Returns how many ImageView children come before the given view, which is its index among the
     * images. For children text, image A, image B, view B gives 1. Returns -1 when the view is not
     * a child.
     */
    public int getRichImagePosition(View view) {
        int n = getChildCount();
        int k = 0;
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (child.equals(view)) {
                return k;
            }
            if (child instanceof ImageView) {
                k++;
            }
        }
        return -1;
    }
}
