/*
 * Shows a two-button confirmation dialog and reports the outcome to its host activity, tagged with
 * an integer id the caller chose so one activity can tell several dialogs apart. newInstance
 * stores every setting in the fragment's arguments, and onCreateDialog reads them back to build
 * the dialog. The click and cancel callbacks look up the host each time and forward the id.
 */
package com.drarezo.mail.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/** A yes/no question; the host activity (a ConfirmationDialogFragmentListener) hears the answer by the dialog's id. */
public class ConfirmationDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * These argument keys only need to match between newInstance and the readers below.
     */
    private static final String ARG_DIALOG_ID = "dialog_id";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CONFIRM_TEXT = "confirm";
    private static final String ARG_CANCEL_TEXT = "cancel";

    public interface ConfirmationDialogFragmentListener {
        void doPositiveClick(int dialogId);

        void doNegativeClick(int dialogId);

        void dialogCancelled(int dialogId);
    }

    /**
     * Settings go into the arguments Bundle rather than fields because the framework recreates a
     * fragment with its no-argument constructor and restores only its arguments, for example after
     * rotation.
     */
    public static ConfirmationDialogFragment newInstance(int dialogId, String title, String message,
            String confirmText, String cancelText) {
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DIALOG_ID, dialogId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_CONFIRM_TEXT, confirmText);
        args.putString(ARG_CANCEL_TEXT, cancelText);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_CONFIRM_TEXT), this)
                .setNegativeButton(args.getString(ARG_CANCEL_TEXT), this)
                .create();
    }

    private ConfirmationDialogFragmentListener getListener() {
        // The host is looked up on each event rather than stored, so after recreation it is the
        // current activity; a host that does not implement the listener gets no callbacks.
        Context activity = getActivity();
        return activity instanceof ConfirmationDialogFragmentListener ? (ConfirmationDialogFragmentListener) activity : null;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConfirmationDialogFragmentListener listener = getListener();
        if (listener == null) {
            return;
        }
        // Only the two buttons built in onCreateDialog are reported; any other which value is
        // ignored.
        int dialogId = getArguments().getInt(ARG_DIALOG_ID);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            listener.doPositiveClick(dialogId);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            listener.doNegativeClick(dialogId);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ConfirmationDialogFragmentListener listener = getListener();
        if (listener != null) {
            // Cancelling with back or a touch outside is reported apart from the negative button.
            listener.dialogCancelled(getArguments().getInt(ARG_DIALOG_ID));
        }
        super.onCancel(dialog);
    }
}
