/*
 * Builds, without showing, two modal dialogs for an Activity: a small loading dialog with optional
 * text and a fixed-size radial progress dialog. Callers such as BaseFragment.showLoading call show
 * on the result themselves and adjust cancelability as they need.
 */
package com.branoro.commonui.util;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.commonui.R;
import com.branoro.commonui.widget.RadialProgressWidget;

public class DialogUtil {

    /**
     * Returns null for a null activity, where the two-argument overload would fail on
     * getLayoutInflater.
     */
    public static Dialog showDialog(final Activity activity) {
        if (activity != null) {
            return showDialog(activity,null);
        }
        return null;
    }

    public static Dialog showDialog(final Activity activity, String msg) {
        Dialog dialog;
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent, so the layout root's own params are not applied; margins are
        // set in code on the inner loading_layout_ll view instead.
        View view = inflater.inflate(R.layout.view_loading_dialog, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins are 10 dp top and bottom and 22 dp left and right, converted to pixels for this
        // activity's display.
        int top = ScreenUtil.dip2px(activity, 10);
        int bottom = top;
        int left = ScreenUtil.dip2px(activity, 22);
        int right = left;
        params.setMargins(left, top, right, bottom);
        view.findViewById(R.id.loading_layout_ll).setLayoutParams(params);
        TextView tvdTextView = (TextView) view.findViewById(R.id.dialog_text);
        // A null or empty msg keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(msg)) {
            tvdTextView.setText(msg);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.loading_dialog);
        builder.setTitle(null);
        builder.setView(view);
        dialog = builder.create();
        Window window = dialog.getWindow();
        // Window alpha 0.9 makes the whole dialog window slightly translucent; it is set before
        // the caller shows the dialog.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;// 设置透明度
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Not cancelable by Back. The widget starts at 0 with touch disabled, so the caller must drive
     * progress through the RadialProgressWidget in the content view.
     */
    public static Dialog showRadialProgressDialog(final Activity activity, String msg) {
        Dialog dialog = new Dialog(activity, R.style.common_dialog);
        LayoutInflater factory = LayoutInflater.from(activity);
        View view = factory.inflate(R.layout.view_common_radial_progress, null);
        RadialProgressWidget radialWidget = view.findViewById(R.id.radial_view);
        radialWidget.setSecondaryText(msg);
        radialWidget.setCurrentValue(0);
        radialWidget.setTouchEnabled(false);

        dialog.setContentView(view);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // 100 dp converted to pixels for a square window, e.g. 300 px on a display with density
        // 3.0.
        int length = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, activity.getResources().getDisplayMetrics());
        lp.width = length;
        lp.height = length;
        dialogWindow.setAttributes(lp);
        return dialog;
    }

}
