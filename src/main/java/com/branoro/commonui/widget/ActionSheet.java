/*
 * Wraps the app's own sheet so callers get a listener that hears only the tapped index: Builder
 * forwards each setting to the inner builder, and build installs a listener that passes callbacks
 * on with this wrapper in place of the inner sheet. show and dismiss act on the sheet that build
 * stores, so they need an instance made by build.
 */
package com.branoro.commonui.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * The common UI's sheet of buttons at the bottom of the screen: the app's sheet
 * (com.branoro.widget.ActionSheet) with a listener that hears the tapped item's index only.
 */
public class ActionSheet {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private com.branoro.widget.ActionSheet sheet;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    public void show() {
        sheet.show();
    }

    public void dismiss() {
        sheet.dismiss();
    }

    public static class Builder {
        private final com.branoro.widget.ActionSheet.Builder builder;

        Builder(Context context, FragmentManager fragmentManager) {
            builder = com.branoro.widget.ActionSheet.createBuilder(context, fragmentManager);
        }

        public Builder setCancelButtonTitle(int resId) {
            builder.setCancelButtonTitle(resId);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            builder.setOtherButtonTitles(titles);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            builder.setCancelableOnTouchOutside(cancelable);
            return this;
        }

        /**
         * May stay null; the forwarded callbacks then do nothing.
         */
        private ActionSheetListener listener;

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet build() {
            final ActionSheet actionSheet = new ActionSheet();
            // The inner listener reads this field at callback time, so a listener set after build
            // still receives later callbacks.
            builder.setListener(new com.branoro.widget.ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss(com.branoro.widget.ActionSheet sheet, boolean isCancel) {
                    if (listener != null) {
                        listener.onDismiss(actionSheet, isCancel);
                    }
                }

                @Override
                public void onOtherButtonClick(com.branoro.widget.ActionSheet sheet, int index,
                        com.branoro.widget.ActionSheet.ActionItem actionItem) {
                    // The inner ActionItem is dropped; only its index reaches the caller.
                    if (listener != null) {
                        listener.onOtherButtonClick(actionSheet, index);
                    }
                }
            });
            // Set before the wrapper is returned, so show and dismiss have a sheet to act on.
            actionSheet.sheet = builder.build();
            return actionSheet;
        }
    }
}
