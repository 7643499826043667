/*
 * Lets the user edit the text of a saved message and forward it, with a confirmation before
 * discarding the edit. start() packs the message as a serializable extra, and onCreate reads it
 * back into the editor. The transfer button writes the edited text into that message and launches
 * the forwarding screen. A successful result from that screen returns the user to the favourites
 * list.
 */
package com.branoro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.exmidea.R;
import com.branoro.adapter.holder.ChatMessageHelper;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.map.sdk.util.SystemUtil;

public class FavouriteEditTransferActivity extends McBaseActivity {

    @BindView(R.id.content)
    EditText content;

    IMMessage message;

    /**
     * Sets the "favEntity" extra that onCreate reads and dereferences directly, so the activity
     * must be launched with it.
     */
    public static void start(Activity activity, IMMessage message) {
        Intent starter = new Intent(activity, FavouriteEditTransferActivity.class);
        starter.putExtra("favEntity", message);
        activity.startActivity(starter);
    }

    @Override
    public int getCustomActionBarLayout() {
        return com.branoro.connect.R.layout.layout_edit_transfer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_favourite_edit_transfer);
        ButterKnife.bind(this);
        message = (IMMessage) getIntent().getSerializableExtra("favEntity");
        // Clears the field first, so only the message body ends up in it.
        content.setText(null);
        content.append(message.getBody());

        // Cancel goes through onBackPressed, so it also asks for confirmation rather than closing
        // directly.
        getCustomActionBar().getActionBarView().findViewById(com.branoro.wrap.R.id.action_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtil.hideSoftInput(FavouriteEditTransferActivity.this);
                onBackPressed();
            }
        });
        getCustomActionBar().getActionBarView().findViewById(com.branoro.connect.R.id.action_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtil.hideSoftInput(FavouriteEditTransferActivity.this);
                // Stores the edited text on the message so the forward Intent carries it.
                message.setBody(content.getText().toString());
                Intent intent = ChatMessageHelper.forwardMessageIntent(FavouriteEditTransferActivity.this, message, true);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Every back press, including the cancel button, asks first. Only the positive button
        // calls the superclass, which closes the screen; the negative button just dismisses the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(com.branoro.connect.R.string.mc_cancel_edit_tips)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FavouriteEditTransferActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, sends the user to the favourites list.
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and removes the
        // activities above it, including this one.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(FavouriteEditTransferActivity.this, MyFavoritesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
}
