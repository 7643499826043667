/*
 * Handles link taps in a TextView. On ACTION_UP it finds the URLSpan under the finger and posts an
 * EventBus event chosen by the URL's scheme, instead of letting LinkMovementMethod open the link.
 * Other actions, and taps that hit no link, go to the superclass so its press and selection
 * handling still run. The three event classes only carry the address, with the scheme prefix
 * removed for e-mail and phone.
 */
package com.branoro.commonui.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

/**
 * Link taps in message text: instead of opening the link directly, a tap on a web link, e-mail
 * address or phone number posts the matching event, and the screen's link handler decides.
 */
public class MideaLinkMovementMethod extends LinkMovementMethod {

    private static MideaLinkMovementMethod sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new MideaLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Converts the touch point into layout coordinates by removing the padding and adding the
        // scroll. For example, a tap at x=50 with 16 px of left padding and no scroll lands at
        // x=34 in the layout.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // A zero-width range at the offset returns the spans covering that character; when several
        // overlap, only the first is used.
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        String url = links[0].getURL();
        // For example, "tel:123" posts a phone event carrying "123". Any other scheme, including
        // http, becomes a web-link event with the full URL.
        if (url.startsWith("mailto:")) {
            EventBus.getDefault().post(new OnEmailClickEvent(url.substring("mailto:".length())));
        } else if (url.startsWith("tel:")) {
            EventBus.getDefault().post(new OnPhoneClickEvent(url.substring("tel:".length())));
        } else {
            EventBus.getDefault().post(new OnWebLinkClickEvent(url));
        }
        // Returning without calling the superclass means the span's own onClick is not run for
        // this tap.
        return true;
    }

    public static class OnWebLinkClickEvent {
        private final String url;

        public OnWebLinkClickEvent(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class OnEmailClickEvent {
        private final String email;

        public OnEmailClickEvent(String email) {
            this.email = email;
        }

        public String getEmail() {
            return email;
        }
    }

    public static class OnPhoneClickEvent {
        private final String phone;

        public OnPhoneClickEvent(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }
    }
}
