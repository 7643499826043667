/*
 * Builder gathers the sheet's settings, build() creates the fragment and hands it that builder by
 * reference, and show() adds it through the builder's FragmentManager. onCreateDialog reads the
 * builder to lay out a vertical panel: the title, one button per item and the cancel button, in a
 * dialog placed at the bottom of the window. Taps dismiss the sheet, and onDestroyView then
 * reports the dismiss. The shared flag cancelled tells that report whether an item was chosen, so
 * an item click must clear the flag before it dismisses.
 */
package com.branoro.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A sheet of buttons at the bottom of the screen: an optional title, one button per item and a
 * cancel button. The listener hears which item was tapped (its index in the titles) and the dismiss.
 */
public class ActionSheet extends DialogFragment {

    private static final String TAG = "ActionSheet";

    public interface ActionSheetListener {

        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index, ActionItem actionItem);
    }

    /** One item of the sheet. */
    public static class ActionItem {

        public final String title;
        /** The string resource the title came from (setOtherButtonTitlesRes), else 0. */
        public final int resTitleId;

        public ActionItem(String title) {
            this(title, 0);
        }

        public ActionItem(String title, int resTitleId) {
            this.title = title;
            this.resTitleId = resTitleId;
        }
    }

    private Builder builder;
    /**
     * Starts true, so that any dismissal not caused by an item tap (the cancel button, back, a
     * touch outside) reaches onDismiss as a cancel; only an item click sets it to false.
     */
    private boolean cancelled = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    /**
     * Needs a sheet made by Builder.build(), since that is what sets builder; the fragment is
     * added under the tag "ActionSheet".
     */
    public void show() {
        show(builder.fragmentManager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (the screen was recreated) without its builder: it closes instead.
        if (builder == null) {
            // With showsDialog off the fragment does not build a dialog, so onCreateDialog never
            // reads the missing builder.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // The title row appears only when setTitle was given non-null text.
        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setGravity(Gravity.CENTER);
            panel.addView(title);
        }
        // titles defaults to an empty array, so with no items set the panel holds only the cancel
        // button; i is the index reported to the listener.
        for (int i = 0; i < builder.titles.length; i++) {
            final int index = i;
            Button button = new Button(context);
            button.setText(builder.titles[i]);
            // 0 means no colour was set, and the button keeps its default text colour.
            if (builder.textColor != 0) {
                button.setTextColor(builder.textColor);
            }
            // The drawables list may be shorter than titles: with 3 titles and 2 drawables, the
            // third button gets no icon. Each icon goes on the left of its button.
            if (builder.drawables != null && i < builder.drawables.size()) {
                button.setCompoundDrawablesWithIntrinsicBounds(builder.drawables.get(i), 0, 0, 0);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before dismiss(), so that the onDismiss run from onDestroyView
                    // reports isCancel as false.
                    cancelled = false;
                    dismiss();
                    if (builder.listener != null) {
                        // The ActionItem carries the resource id at the same index when
                        // setOtherButtonTitlesRes filled titleRes, and 0 otherwise.
                        builder.listener.onOtherButtonClick(ActionSheet.this, index, new ActionItem(builder.titles[index],
                                builder.titleRes != null && index < builder.titleRes.size() ? builder.titleRes.get(index) : 0));
                    }
                }
            });
            panel.addView(button);
        }
        Button cancel = new Button(context);
        // If setCancelButtonTitle was never called, cancelTitle is null and the button shows no
        // text.
        cancel.setText(builder.cancelTitle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves cancelled true, so the dismiss is reported as a cancel.
                dismiss();
            }
        });
        panel.addView(cancel);
        panel.setBackgroundColor(Color.WHITE);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        // The builder's flag is false unless set, so by default a touch outside does not close the
        // sheet.
        dialog.setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // builder is null only for the fragment the system rebuilt, which onCreate closes; no
        // callback is made for it.
        if (builder != null && builder.listener != null) {
            builder.listener.onDismiss(this, cancelled);
        }
    }

    public static class Builder {

        private final Context context;
        private final FragmentManager fragmentManager;
        private String title;
        private String cancelTitle;
        private String[] titles = new String[0];
        private List<Integer> drawables;
        private List<Integer> titleRes;
        private int textColor;
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        private Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelButtonTitle(int resId) {
            // The text is resolved right away with the builder's context.
            this.cancelTitle = context.getString(resId);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            this.titles = titles;
            return this;
        }

        /** Items titled by string resources; each tapped item carries its resource id. */
        public Builder setOtherButtonTitlesRes(List<Integer> resIds) {
            // Copies the ids, so later changes to the caller's list do not alter what a tap
            // reports.
            this.titleRes = new java.util.ArrayList<>(resIds);
            // Replaces any titles from setOtherButtonTitles; a later setOtherButtonTitles replaces
            // titles but leaves titleRes in place.
            this.titles = new String[resIds.size()];
            for (int i = 0; i < resIds.size(); i++) {
                titles[i] = context.getString(resIds.get(i));
            }
            return this;
        }

        public Builder setOtherButtonDrawables(List<Integer> drawables) {
            // The list is kept as given and read only when the dialog is created.
            this.drawables = drawables;
            return this;
        }

        public Builder setOtherButtonTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The sheet shares this builder, so setters called after build() still take effect if they
         * run before the dialog is created.
         */
        public ActionSheet build() {
            ActionSheet sheet = new ActionSheet();
            sheet.builder = this;
            return sheet;
        }
    }
}
