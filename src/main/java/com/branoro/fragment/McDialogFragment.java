package com.branoro.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows a dialog that was built beforehand (an AlertDialog, say) as a DialogFragment, so that it
 * follows the screen's lifecycle.
 */
public class McDialogFragment extends DialogFragment {

    private static final String TAG = "McDialogFragment";

    private Dialog dialog;
    private DialogInterface.OnDismissListener onDismissListener;

    public static McDialogFragment newInstance(Dialog dialog) {
        return newInstance(dialog, null);
    }

    public static McDialogFragment newInstance(Dialog dialog, DialogInterface.OnDismissListener onDismissListener) {
        McDialogFragment fragment = new McDialogFragment();
        fragment.dialog = dialog;
        fragment.onDismissListener = onDismissListener;
        return fragment;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (the screen was recreated) without the dialog it was made for: it
        // closes instead.
        if (dialog == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialogInterface);
        }
    }
}
