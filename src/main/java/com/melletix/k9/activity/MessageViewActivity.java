/*
 * Shows one mail message on its own screen under a custom title bar. On creation it reads a
 * message reference and a header title from the launching intent, puts a MessageViewFragment for
 * that reference into the fragment container, and closes at once if no reference was passed. The
 * activity is that fragment's listener; of the callbacks, only flag toggling changes this screen,
 * by showing or hiding the right-hand image.
 */
package com.melletix.k9.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.melletix.k9.R;
import com.melletix.k9.mailstore.LocalMessage;
import com.melletix.k9.midea.StatusBarCompat;
import com.melletix.k9.ui.messageview.MessageViewFragment;
import com.melletix.k9.view.MessageHeader;

public class MessageViewActivity extends AppCompatActivity implements MessageViewFragment.MessageViewFragmentListener {

    public static final String HEADER_TITLE = "headerTitle";
    public static final String MESSAGE_REFERENCE = "messageReference";
    View mBack;
    View mRight;
    View mRightImg;
    TextView mTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is tinted with the toolbar colour before the layout is set, so both
        // match.
        StatusBarCompat.compat(this, getResources().getColor(R.color.toolBarColor));
        setContentView(R.layout.mail_activity_message_view);


        mBack = findViewById(R.id.lly_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack();
            }
        });
        mRight = findViewById(R.id.text_right);
        mTitle = (TextView) findViewById(R.id.text_title);
        // The right-hand text is always hidden here; the right-hand slot only uses the image,
        // which onToggleFlagged drives.
        mRight.setVisibility(View.GONE);
        mRightImg = findViewById(R.id.img_right);

        // Without a reference there is no message to load, so the else branch below finishes the
        // activity instead of showing an empty screen.
        MessageReference messageReference = getIntent().getParcelableExtra(MESSAGE_REFERENCE);

        String title = getIntent().getStringExtra(HEADER_TITLE);
        mTitle.setText(title);
        if (messageReference != null) {
            MessageViewFragment fragment = MessageViewFragment.newInstance(messageReference);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // replace leaves only this fragment in the container, even when the activity is
            // recreated and a previous fragment was restored into it.
            ft.replace(R.id.fl_fragment_container, fragment);
            ft.commit();
        } else {
            finish();
        }
    }

    /**
     * The title-bar back view just closes this screen.
     */
    void clickBack() {
        finish();
    }

    @Override
    public void onForward(LocalMessage mMessage) {

    }

    @Override
    public void disableDeleteAction() {

    }

    @Override
    public void onReplyAll(LocalMessage mMessage) {

    }

    @Override
    public void onReply(LocalMessage mMessage) {

    }

    @Override
    public void displayMessageSubject(String title) {

    }

    @Override
    public void setProgress(boolean b) {

    }

    @Override
    public void showNextMessageOrReturn() {

    }

    @Override
    public void onToggleFlagged(boolean state) {
        // The fragment reports the flag state; true shows the right-hand image and false removes
        // it from the layout.
        if (state) {
            mRightImg.setVisibility(View.VISIBLE);
        } else {
            mRightImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void messageHeaderViewAvailable(MessageHeader messageHeaderView) {

    }

    @Override
    public void updateMenu() {

    }
}
