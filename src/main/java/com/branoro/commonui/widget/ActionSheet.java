package com.branoro.commonui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.commonui.R;
import com.branoro.commonui.util.ScreenUtil;

/**
 * A menu that slides up from the bottom: one row per option and a cancel row below them. The
 * listener hears which option was picked, then that the sheet closed (isCancel true unless an
 * option was picked).
 */
public class ActionSheet {

    private final Dialog mDialog;
    private boolean mCancelled = true;

    private ActionSheet(final Builder builder) {
        Context context = builder.context;
        mDialog = new Dialog(context, R.style.common_dialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF2F2F2);
        for (int i = 0; i < builder.otherButtonTitles.length; i++) {
            final ActionItem item = new ActionItem(builder.otherButtonTitles[i]);
            final int index = i;
            TextView row = newRow(context, item.getTitle(), builder.otherButtonTextColor);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCancelled = false;
                    if (builder.listener != null) {
                        builder.listener.onOtherButtonClick(ActionSheet.this, index, item);
                    }
                    dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = 1;
            root.addView(row, lp);
        }
        TextView cancel = newRow(context, builder.cancelButtonTitle == 0 ? context.getString(android.R.string.cancel)
                : context.getString(builder.cancelButtonTitle), 0xFF333333);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ScreenUtil.dip2px(context, 8);
        root.addView(cancel, lp);

        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (builder.listener != null) {
                    builder.listener.onDismiss(ActionSheet.this, mCancelled);
                }
            }
        });
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private static TextView newRow(Context context, String text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(0xFFFFFFFF);
        int padding = ScreenUtil.dip2px(context, 14);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    /**
     * @param fragmentManager kept for callers written against a fragment-based sheet; the sheet
     *                        is a dialog of the given context
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public static class Builder {

        private final Context context;
        private int cancelButtonTitle;
        private String[] otherButtonTitles = new String[0];
        private int otherButtonTextColor = 0xFF333333;
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelButtonTitle(@StringRes int title) {
            cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherButtonTitles = titles;
            return this;
        }

        public Builder setOtherButtonTextColor(int color) {
            otherButtonTextColor = color;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet build() {
            return new ActionSheet(this);
        }
    }

    /**
     * One option of the sheet.
     */
    public static class ActionItem {

        private final String title;

        public ActionItem(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    public interface ActionSheetListener {

        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem);
    }
}
