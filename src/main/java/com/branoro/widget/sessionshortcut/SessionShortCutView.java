/*
 * Builds the shortcut menu of the messages tab, either as a drop-down anchored to a view or as a
 * dialog. Both entry points hand the shared row builder a close action, so a tap dismisses
 * whichever container is open before the entry's screen starts. The listener hears onViewShow
 * right after showing and onViewDismiss from the container's dismiss callback, so any dismissal
 * reports it, whether by tap, outside touch or back.
 */
package com.branoro.widget.sessionshortcut;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branoro.connect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "+" menu of the messages tab: create a group, scan a code, dial a number. An entry is
 * listed once its screen is part of the app.
 */
public class SessionShortCutView {

    /**
     * Callbacks for the menu's lifetime; onViewDismiss also fires when a row tap closes the menu.
     */
    public interface ViewListener {
        void onViewShow();

        void onViewDismiss();
    }

    private static final class Shortcut {
        final int label;
        final Intent intent;

        Shortcut(@StringRes int label, Intent intent) {
            this.label = label;
            this.intent = intent;
        }
    }

    /**
     * Returns the entries in a fixed order, create group, scan, then dialer, keeping only those
     * whose activity class resolves in the installed package; if none resolve, the list is empty
     * and the menu has no rows.
     */
    private static List<Shortcut> shortcuts(Context context) {
        List<Shortcut> all = new ArrayList<>();
        all.add(new Shortcut(R.string.shortcut_create_group,
                new Intent().setClassName(context, "com.branoro.activity.CreateGroupActivity").putExtra("from", "MESSAGE")));
        all.add(new Shortcut(R.string.shortcut_scan,
                new Intent().setClassName(context, "com.branoro.brcode.activity.CaptureActivity")));
        all.add(new Shortcut(R.string.shortcut_dialer,
                new Intent().setClassName(context, "com.branoro.activity.DialerActivity")));
        List<Shortcut> shown = new ArrayList<>();
        for (Shortcut shortcut : all) {
            // An explicit intent resolves only when its class is declared, so an entry whose
            // activity is absent is dropped rather than failing with an exception when tapped.
            if (shortcut.intent.resolveActivity(context.getPackageManager()) != null) {
                shown.add(shortcut);
            }
        }
        return shown;
    }

    /** The entries as rows; a tap closes the menu through close and opens the entry's screen. */
    private static View content(final Fragment fragment, final Runnable close) {
        Context context = fragment.getActivity();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        // Converts 16 dp to pixels; at density 2.0 this gives 32 px on every side of a row.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (final Shortcut shortcut : shortcuts(context)) {
            TextView row = new TextView(context);
            row.setText(shortcut.label);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is closed first, so its dismiss callback runs before the new screen
                    // is started.
                    close.run();
                    fragment.startActivity(shortcut.intent);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return list;
    }

    public static void showPopupWindow(Fragment fragment, View anchor, final ViewListener listener) {
        // A one-slot array holds the window so the close action can reach a window created after
        // the content; the action only runs on a tap, by which time the slot is filled.
        final PopupWindow[] window = new PopupWindow[1];
        View content = content(fragment, new Runnable() {
            @Override
            public void run() {
                window[0].dismiss();
            }
        });
        window[0] = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background, together with outside-touchable and focusable, lets a touch
        // outside the window close it.
        window[0].setBackgroundDrawable(new ColorDrawable(0));
        window[0].setOutsideTouchable(true);
        window[0].setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onViewDismiss();
            }
        });
        window[0].showAsDropDown(anchor);
        listener.onViewShow();
    }

    public static void showShortcutDialog(Fragment fragment, final ViewListener listener) {
        // The dialog is a local that the close action captures directly, so it needs no holder.
        final Dialog dialog = new Dialog(fragment.getActivity());
        dialog.setContentView(content(fragment, new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onViewDismiss();
            }
        });
        dialog.show();
        listener.onViewShow();
    }
}
