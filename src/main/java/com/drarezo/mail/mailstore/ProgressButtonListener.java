/*
 * Turns the byte counts of one attachment download into progress on a ProgressButton. The button
 * is held weakly, so a discarded view is not kept alive and updates simply stop. Updates are
 * posted to the button, and the update that reaches 100% marks it finished and unregisters this
 * listener from ProgressFileOutputStream. The tag and equality both use the attachment part's
 * disposition, which is what the stream matches against and what list removal compares.
 */
package com.drarezo.mail.mailstore;

import android.text.TextUtils;

import com.drarezo.mail.R;
import com.branoro.commonui.widget.ProgressButton;

import java.lang.ref.WeakReference;

public class ProgressButtonListener implements ProgressListener {

    private final AttachmentViewInfo attachment;
    private final WeakReference<ProgressButton> buttonWeakReference;

    public ProgressButtonListener(AttachmentViewInfo attachment, ProgressButton button) {
        this.attachment = attachment;
        this.buttonWeakReference = new WeakReference<>(button);
    }

    @Override
    public void onProgress(long count) {

        // Null once the button has been collected, in which case the progress is dropped.
        final ProgressButton button = buttonWeakReference.get();
        if (button != null) {
            // The percentage is computed on the writing thread; 512 of 2048 bytes gives 25. A size
            // of 0 with a positive count yields infinity, which casts to Integer.MAX_VALUE and
            // counts as finished.
            final int progress = (int) ((float) count * 100 / attachment.size);
            // Posting moves the view changes onto the button's UI thread, because onProgress runs
            // on whatever thread writes the file.
            button.post(new Runnable() {
                @Override
                public void run() {
                    if (progress < 100) {
                        button.setProgress(progress);
                    } else {
                        // download finished
                        button.setState(ProgressButton.STATE_FINISH);
                        button.setCurrentText(R.string.message_view_attachment_view_action);
                        ProgressFileOutputStream.removeListener(ProgressButtonListener.this);
                    }
                }
            });
        }
    }

    @Override
    public String getTag() {
        return attachment.part.getDisposition();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality by disposition lets removeListener drop any registered listener for the same
        // attachment, not only this instance.
        return (obj instanceof ProgressButtonListener) && (TextUtils.equals(attachment.part.getDisposition(), ((ProgressButtonListener) obj).attachment.part.getDisposition()));
    }
}
