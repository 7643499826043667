/*
 * Fills the header's four text views from a Message: the subject, the sender names, the To names,
 * and the sent date in the default locale's date-time format. The date view is left empty when the
 * message has no sent date.
 */
package com.melletix.k9.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletix.k9.R;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Message;

import java.text.DateFormat;

/** The header of a shown message: subject, sender, recipients and date. */
public class MessageHeader extends LinearLayout {

    public MessageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void populate(Message message) {
        ((TextView) findViewById(R.id.subject)).setText(message.getSubject());
        ((TextView) findViewById(R.id.from)).setText(names(message.getFrom()));
        ((TextView) findViewById(R.id.to)).setText(names(message.getRecipients(Message.RecipientType.TO)));
        ((TextView) findViewById(R.id.date)).setText(message.getSentDate() == null ? ""
                : DateFormat.getDateTimeInstance().format(message.getSentDate()));
    }

    /**
     * Joins the addresses with ", ", using the display name when it is non-empty and the bare
     * address otherwise; an empty array gives an empty string.
     */
    private static String names(Address[] addresses) {
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(TextUtils.isEmpty(address.getPersonal()) ? address.getAddress() : address.getPersonal());
        }
        return sb.toString();
    }
}
