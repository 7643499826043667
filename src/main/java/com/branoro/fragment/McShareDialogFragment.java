/*
 * Stores the chosen share targets as enum ordinals in the fragment arguments, so the list survives
 * the fragment being recreated, and rebuilds the Type array and the labels from them in
 * onCreateDialog. The listener is a plain field set after newInstance and is not part of the
 * arguments, so after recreation it is null and a tap only closes the dialog.
 */
package com.branoro.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.branoro.connect.R;

/**
 * The share target picker of the card and the group QR code: one row a target, in the order
 * given to newInstance (all targets when none is given); a tap tells the listener and closes.
 */
public class McShareDialogFragment extends DialogFragment {
    public static final String TAG = "McShareDialogFragment";
    private static final String ARG_TYPES = "types";

    /**
     * Each target carries the string resource id of its row label.
     */
    public enum Type {
        Mission(R.string.share_type_mission),
        WeChat(R.string.share_type_wechat),
        QQ(R.string.share_type_qq),
        QZone(R.string.share_type_qzone),
        Moments(R.string.share_type_moments),
        Save(R.string.share_type_save);

        final int label;

        Type(int label) {
            this.label = label;
        }
    }

    public interface OnShareListener {
        void onShare(Type type);
    }

    private OnShareListener onShareListener;

    public static McShareDialogFragment newInstance(Type... types) {
        // Null or empty arguments mean every Type, in declaration order.
        if (types == null || types.length == 0) {
            types = Type.values();
        }
        // For example, newInstance(QQ, Save) stores the ordinals [2, 5].
        int[] ordinals = new int[types.length];
        for (int i = 0; i < types.length; i++) {
            ordinals[i] = types[i].ordinal();
        }
        Bundle args = new Bundle();
        args.putIntArray(ARG_TYPES, ordinals);
        McShareDialogFragment fragment = new McShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int[] ordinals = getArguments().getIntArray(ARG_TYPES);
        final Type[] types = new Type[ordinals.length];
        CharSequence[] labels = new CharSequence[ordinals.length];
        for (int i = 0; i < ordinals.length; i++) {
            // Each stored ordinal is mapped back through Type.values(), so reordering or removing
            // enum constants changes what saved arguments mean.
            types[i] = Type.values()[ordinals[i]];
            labels[i] = getString(types[i].label);
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onShareListener != null) {
                            // which is the row index and matches types, because the labels were
                            // built in the same loop.
                            onShareListener.onShare(types[which]);
                        }
                        dismiss();
                    }
                })
                .create();
    }
}
