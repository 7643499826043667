/*
 * Binds the compose screen's To, Cc and Bcc recipient fields to a RecipientPresenter. Each field
 * pairs an editable ChipsView with a one-line TextView summary: losing focus collapses the chips
 * into the summary, and tapping the summary expands the chips again. Recipients come in through
 * addRecipients and the add*Address methods, which turn addresses into Contact chips. They go out
 * through the get* methods, which rebuild Address objects from those chips, so the chips are the
 * only store of recipients here. Clicks are forwarded to the presenter, so setPresenter must run
 * before the user can tap anything; crypto state is shown through a ViewAnimator and errors
 * through toasts.
 */
package com.melletix.k9.activity.compose;

import android.app.PendingIntent;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.doodle.android.chips.util.Common;
import com.melletix.k9.FontSizes;
import com.melletix.k9.R;
import com.melletix.k9.activity.MessageCompose;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Message;
import com.melletix.k9.midea.MailEvent;
import com.melletix.k9.midea.MideaEvent;
import com.melletix.k9.midea.ToastUtil;
import com.melletix.k9.view.RecipientSelectView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for the labels, summaries, add-contact buttons, crypto status and
 * inline indicator, and dispatches in onClick by view id.
 */
public class RecipientMvpView implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * The check* methods move focus here first, taking it away from whichever recipient field held
     * it before the chips are read.
     */
    private final View mMessageView;
    /**
     * The add-contact buttons are visible only while their matching ChipsView has focus, as set by
     * the focus listeners in the constructor.
     */
    private final View mAddContact;
    private final View mAddContactCc;
    private final View mAddContactBcc;
    /**
     * Collapsed summaries of each field; whichever of summary or ChipsView is visible, the other
     * is set GONE.
     */
    private final TextView mToEz;
    private final TextView mCcEz;
    private final TextView mBccEz;
    /**
     * Every getter and validator reads these chip lists, so a recipient exists only as a chip in
     * one of these views.
     */
    private final ChipsView toView;
    private final ChipsView ccView;
    private final ChipsView bccView;
    /**
     * Only the wrapper visibilities are read here, by isCcVisible and isBccVisible; nothing in
     * this class changes them.
     */
    private final View ccWrapper;
    private final View ccDivider;
    private final View bccWrapper;
    private final View bccDivider;

    private final MessageCompose activity;
    /**
     * Not final because it is injected after construction; it stays null until setPresenter, and
     * onClick and onFocusChange dereference it.
     */
    private RecipientPresenter presenter;

    private final ViewAnimator cryptoStatusView;
    private final View pgpInlineIndicator;

    private static final int VIEW_INDEX_BCC_EXPANDER_VISIBLE = 0;
    private static final int VIEW_INDEX_BCC_EXPANDER_HIDDEN = 1;

    /**
     * Sentinel for statuses with no child to show; showCryptoStatus hides the whole animator
     * instead of passing -1 to setDisplayedChild.
     */
    private static final int VIEW_INDEX_HIDDEN = -1;

    /**
     * Child positions inside the crypto_status ViewAnimator, so each value must match the order of
     * that view's children in the layout.
     */
    private static final int VIEW_INDEX_CRYPTO_STATUS_DISABLED = 0;
    private static final int VIEW_INDEX_CRYPTO_STATUS_ERROR = 1;
    private static final int VIEW_INDEX_CRYPTO_STATUS_NO_RECIPIENTS = 2;
    private static final int VIEW_INDEX_CRYPTO_STATUS_ERROR_NO_KEY = 3;
    private static final int VIEW_INDEX_CRYPTO_STATUS_DISABLED_NO_KEY = 4;
    private static final int VIEW_INDEX_CRYPTO_STATUS_UNTRUSTED = 5;
    private static final int VIEW_INDEX_CRYPTO_STATUS_TRUSTED = 6;
    private static final int VIEW_INDEX_CRYPTO_STATUS_SIGN_ONLY = 7;
    /**
     * Needs the activity's compose layout already set, because every view is looked up by id here
     * and then dereferenced at once; a missing id fails with a NullPointerException during
     * construction.
     */
    public RecipientMvpView(MessageCompose activity) {
        this.activity = activity;

        mMessageView = activity.findViewById(R.id.message_content);
        mAddContact = activity.findViewById(R.id.mail_add_contact);
        mAddContactCc = activity.findViewById(R.id.mail_add_contact_cc);
        mAddContactBcc = activity.findViewById(R.id.mail_add_contact_bcc);
        mToEz  = (TextView) activity.findViewById(R.id.text_to_ez);
        mCcEz  = (TextView) activity.findViewById(R.id.text_cc_ez);
        mBccEz  = (TextView) activity.findViewById(R.id.text_bcc_ez);
        toView = (ChipsView) activity.findViewById(R.id.to);
        ccView = (ChipsView) activity.findViewById(R.id.cc);
        bccView = (ChipsView) activity.findViewById(R.id.bcc);
        ccWrapper = activity.findViewById(R.id.cc_wrapper);
        ccDivider = activity.findViewById(R.id.cc_divider);
        bccWrapper = activity.findViewById(R.id.bcc_wrapper);
        bccDivider = activity.findViewById(R.id.bcc_divider);

        cryptoStatusView = (ViewAnimator) activity.findViewById(R.id.crypto_status);
        // Routes taps on the crypto status to onClick, which forwards them to the presenter.
        cryptoStatusView.setOnClickListener(this);

        pgpInlineIndicator = activity.findViewById(R.id.pgp_inline_indicator);

        mAddContact.setOnClickListener(this);
        mAddContactCc.setOnClickListener(this);
        mAddContactBcc.setOnClickListener(this);
        mToEz.setOnClickListener(this);
        mCcEz.setOnClickListener(this);
        mBccEz.setOnClickListener(this);

        View toLabel = activity.findViewById(R.id.to_label);
        View ccLabel = activity.findViewById(R.id.cc_label);
        View bccLabel = activity.findViewById(R.id.bcc_label);

        toLabel.setOnClickListener(this);
        ccLabel.setOnClickListener(this);
        bccLabel.setOnClickListener(this);

        pgpInlineIndicator.setOnClickListener(this);

        // Focus loss collapses the To field: the summary is shown, the chips are hidden, the
        // summary text is rebuilt from the current chips and the add button is hidden. Focus gain
        // only shows the add button, because re-expanding the chips is done by the summary's click
        // branch in onClick.
        toView.setOnFocusChangedListener(new ChipsView.OnFocusChangedListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (!hasFocus) {
                    mToEz.setVisibility(View.VISIBLE);
                    toView.setVisibility(View.GONE);
                    setToText(mToEz, toView);
                    mAddContact.setVisibility(View.GONE);
                } else{
                    mAddContact.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same collapse-on-blur behaviour as the To field, applied to the Cc views and their add
        // button.
        ccView.setOnFocusChangedListener(new ChipsView.OnFocusChangedListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (!hasFocus) {
                    mCcEz.setVisibility(View.VISIBLE);
                    ccView.setVisibility(View.GONE);
                    setToText(mCcEz, ccView);
                    mAddContactCc.setVisibility(View.GONE);
                } else{
                    mAddContactCc.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same collapse-on-blur behaviour, applied to the Bcc views and their add button.
        bccView.setOnFocusChangedListener(new ChipsView.OnFocusChangedListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (!hasFocus) {
                    mBccEz.setVisibility(View.VISIBLE);
                    bccView.setVisibility(View.GONE);
                    setToText(mBccEz, bccView);
                    mAddContactBcc.setVisibility(View.GONE);
                } else{
                    mAddContactBcc.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // Shows the chips' addresses as one line, separated by "、"
    private void setToText(TextView toEz, ChipsView toView){
        final List<ChipsView.Chip> chipList = toView.getChips();
        String to = "";
        for (ChipsView.Chip chip : chipList) {
            to += chip.getContact().getEmailAddress()+"、";
        }
        // Drops only the final separator. With no chips the string stays empty, endsWith is false
        // and the summary is set to "".
        if(to.endsWith("、"))
            to = to.substring(0, to.lastIndexOf("、"));
        toEz.setText(to);
    }

    /**
     * Must be called before any click or focus callback reaches this view, since those dereference
     * the presenter.
     */
    public void setPresenter(RecipientPresenter presenter) {
        this.presenter = presenter;
    }

    public void addTextChangedListener(TextWatcher watcher) {

    }

    public void setCryptoProvider(String cryptoProvider){

    }

    /**
     * Focuses the ChipsView itself; the summary and chip visibility are not changed here.
     */
    public void requestFocusOnToField() {
        toView.requestFocus();
    }

    public void requestFocusOnCcField() {
        ccView.requestFocus();
    }

    public void requestFocusOnBccField() {
        bccView.requestFocus();
    }
    public void setFontSizes(FontSizes fontSizes, int fontSize) {

    }

    /**
     * Each recipient becomes a chip labelled with its bare address, with the address's personal
     * part as the contact name. A null type fails at the switch with a NullPointerException, as
     * enum switches do.
     */
    public void addRecipients(Message.RecipientType type, RecipientSelectView.Recipient ... recipients) {
        switch (type){
            case TO:
                addChip(toView, recipients);
                break;
            case CC:
                addChip(ccView, recipients);
                break;
            case BCC:
                addChip(bccView, recipients);
                break;
        }
    }

    /**
     * String form of addRecipients: each string is used as both name and address of its chip, with
     * no parsing or validation at this point.
     */
    public void addRecipients(Message.RecipientType type, String[] recipients) {
        switch (type){
            case TO:
                addChip(toView, recipients);
                break;
            case CC:
                addChip(ccView, recipients);
                break;
            case BCC:
                addChip(bccView, recipients);
                break;
        }
    }

    /**
     * Adds the strings in order without checking for duplicates already in the field, unlike the
     * add*Address methods.
     */
    private void addChip(ChipsView chipsView, String [] chips) {
        for (CharSequence c : chips) {
            // The same string fills both the name and the email slots of the Contact, so
            // getToAddresses later returns it as both address and personal part.
            Contact contact =  new Contact("", "", c.toString(), c.toString(), null);
            chipsView.addChip(c.toString(), "", contact);
        }
        // Posted once per call after the loop, even when the array is empty.
        EventBus.getDefault().post(new MailEvent.ChipAddedEvent());
    }

    /**
     * Keeps the recipient's personal name and address in separate Contact slots, so the getters
     * can rebuild the same pair.
     */
    private void addChip(ChipsView chipsView, RecipientSelectView.Recipient[] recipients) {
        for (RecipientSelectView.Recipient recipient : recipients) {
            Contact contact =  new Contact("", "", recipient.address.getPersonal(), recipient.address.getAddress(), null);
            chipsView.addChip(recipient.address.getAddress(), "", contact);
        }
        // One event per batch, not per chip, matching the string overload.
        EventBus.getDefault().post(new MailEvent.ChipAddedEvent());
    }

    /**
     * The existing list is taken once before the loop, so an address already shown is skipped by
     * Address equality. Duplicates within the incoming list are all added, and no ChipAddedEvent
     * is posted here.
     */
    public void addToAddress(List<Address> addresses) {
        List<Address> oldToAddress = getToAddresses();
        for (Address address : addresses) {
            if (!oldToAddress.contains(address)) {
                Contact contact =  new Contact("", "", address.getPersonal(), address.getAddress(), null);
                toView.addChip(address.getAddress(), "", contact);
            }
        }
    }

    /**
     * Same de-duplicating add as addToAddress, applied to the Cc chips.
     */
    public void addCcAddress(List<Address> addresses) {
        List<Address> oldCcAddress = getCcAddresses();

        for (Address address : addresses) {
            if (!oldCcAddress.contains(address)) {
                Contact contact =  new Contact("", "", address.getPersonal(), address.getAddress(), null);
                ccView.addChip(address.getAddress(), "", contact);
            }
        }
    }

    /**
     * Same de-duplicating add as addToAddress, applied to the Bcc chips.
     */
    public void addBccAddress(List<Address> addresses) {
        List<Address> oldBccAddress = getBccAddresses();

        for (Address address : addresses) {
            if (!oldBccAddress.contains(address)) {
                Contact contact =  new Contact("", "", address.getPersonal(), address.getAddress(), null);
                bccView.addChip(address.getAddress(), "", contact);
            }
        }
    }

    public void setCcVisibility(boolean visible) {
    }

    public void setBccVisibility(boolean visible) {
    }

    public void setRecipientExpanderVisibility(boolean visible) {
    }

    /**
     * True only when the wrapper itself is VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    public boolean isCcVisible() {
        return ccWrapper.getVisibility() == View.VISIBLE;
    }

    public boolean isBccVisible() {
        return bccWrapper.getVisibility() == View.VISIBLE;
    }

    public void showNoRecipientsError() {

    }

    /**
     * Builds a new list on each call, in chip order, from each chip's contact email and display
     * name; no chips gives an empty list.
     */
    public List<Address> getToAddresses() {
        List<Address> addresses = new ArrayList<>();
        final List<ChipsView.Chip> chipList = toView.getChips();
        for (ChipsView.Chip chip : chipList) {
            final Address address = new Address(chip.getContact().getEmailAddress(), chip.getContact().getDisplayName());
            addresses.add(address);
        }
        return addresses;
    }

    /**
     * Same conversion as getToAddresses, over the Cc chips.
     */
    public List<Address> getCcAddresses() {
        List<Address> addresses = new ArrayList<>();
        final List<ChipsView.Chip> chipList = ccView.getChips();
        for (ChipsView.Chip chip : chipList) {
            final Address address = new Address(chip.getContact().getEmailAddress(), chip.getContact().getDisplayName());
            addresses.add(address);
        }
        return addresses;
    }
    /**
     * Same conversion as getToAddresses, over the Bcc chips.
     */
    public List<Address> getBccAddresses() {
        List<Address> addresses = new ArrayList<>();
        final List<ChipsView.Chip> chipList = bccView.getChips();
        for (ChipsView.Chip chip : chipList) {
            final Address address = new Address(chip.getContact().getEmailAddress(), chip.getContact().getDisplayName());
            addresses.add(address);
        }
        return addresses;
    }

    /**
     * Wraps each rebuilt Address in a new Recipient, so nothing beyond the email and display name
     * kept by the chip carries over.
     */
    public List<RecipientSelectView.Recipient> getToRecipients() {
        List<RecipientSelectView.Recipient> recipients = new ArrayList<>();
        final List<ChipsView.Chip> chipList = toView.getChips();
        for (ChipsView.Chip chip : chipList) {
            final Address address = new Address(chip.getContact().getEmailAddress(), chip.getContact().getDisplayName());
            RecipientSelectView.Recipient recipient = new RecipientSelectView.Recipient(address);
            recipients.add(recipient);
        }

        return recipients;
    }

    /**
     * Same conversion as getToRecipients, over the Cc chips.
     */
    public List<RecipientSelectView.Recipient> getCcRecipients() {
        List<RecipientSelectView.Recipient> recipients = new ArrayList<>();
        final List<ChipsView.Chip> chipList = ccView.getChips();
        for (ChipsView.Chip chip : chipList) {
            final Address address = new Address(chip.getContact().getEmailAddress(), chip.getContact().getDisplayName());
            RecipientSelectView.Recipient recipient = new RecipientSelectView.Recipient(address);
            recipients.add(recipient);
        }
        return recipients;
    }
    /**
     * Same conversion as getToRecipients, over the Bcc chips.
     */
    public List<RecipientSelectView.Recipient> getBccRecipients() {
        List<RecipientSelectView.Recipient> recipients = new ArrayList<>();
        final List<ChipsView.Chip> chipList = bccView.getChips();
        for (ChipsView.Chip chip : chipList) {
            final Address address = new Address(chip.getContact().getEmailAddress(), chip.getContact().getDisplayName());
            RecipientSelectView.Recipient recipient = new RecipientSelectView.Recipient(address);
            recipients.add(recipient);
        }
        return recipients;
    }

    public boolean checkToAddress() {
        mMessageView.requestFocus();
        List<Address> addresses = getToAddresses();
        mToEz.performClick();
        toView.requestEditFocus();
        // An empty To field is rejected, whereas the Cc and Bcc checks accept an empty field.
        if (addresses.size() != 0) {
            for (final Address address : addresses) {
                if (Common.isValidEmail(address.getAddress())) {
                    continue;
                }
                // Stops at the first invalid address, so only one toast is shown however many
                // addresses fail.
                ToastUtil.show(activity, R.string.mail_send_to_error,
                        Toast.LENGTH_SHORT);
                return false;
            }
            return true;
        }

        // Reached only when no To chips exist.
        ToastUtil.show(activity, R.string.mail_send_to_empty,
                Toast.LENGTH_SHORT);
        return false;
    }

    /**
     * Like checkToAddress, but it does not click the summary and it returns true for an empty Cc
     * field, since the loop body never runs.
     */
    public boolean checkCcAddress() {
        mMessageView.requestFocus();
        List<Address> addresses = getCcAddresses();
        ccView.requestEditFocus();
        for (final Address address : addresses) {
            if (Common.isValidEmail(address.getAddress())) {
                continue;
            }
            ToastUtil.show(activity, R.string.mail_send_cc_error,
                    Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Same rules as checkCcAddress, with the Bcc chips and the Bcc error message.
     */
    public boolean checkBccAddress() {
        mMessageView.requestFocus();
        List<Address> addresses = getBccAddresses();
        bccView.requestEditFocus();
        for (final Address address : addresses) {
            if (Common.isValidEmail(address.getAddress())) {
                continue;
            }
            ToastUtil.show(activity, R.string.mail_send_bcc_error,
                    Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * Returns false whatever the field holds, so callers never see pending text in the To field.
     */
    public boolean recipientToHasUncompletedText() {
        return false;
    }

    public boolean recipientCcHasUncompletedText() {
        return false;
    }

    public boolean recipientBccHasUncompletedText() {
        return false;
    }

    public void showToUncompletedError() {

    }

    public void showCcUncompletedError() {

    }

    public void showBccUncompletedError() {

    }

    /**
     * The options menu is invalidated so that it is rebuilt to match the indicator's new state.
     */
    public void showPgpInlineModeIndicator(boolean show) {
        pgpInlineIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        activity.invalidateOptionsMenu();
    }

    /**
     * Update the encrypt icon to indicate the crypto status, including whether
     * it is selected at all, and if so which kind.
     */
    public void showCryptoStatus(CryptoStatusDisplayType type) {
        // Statuses mapped to VIEW_INDEX_HIDDEN make the animator GONE. Any other status makes it
        // visible and flips to its child, e.g. ERROR shows child 1.
        boolean hide = type.childToDisplay == VIEW_INDEX_HIDDEN;
        if (hide) {
            cryptoStatusView.setVisibility(View.GONE);
        } else {
            cryptoStatusView.setVisibility(View.VISIBLE);
            cryptoStatusView.setDisplayedChild(type.childToDisplay);
        }
    }


    /**
     * The request code passes through unchanged to the activity, which starts the picker.
     */
    public void showContactPicker(int requestCode) {
        activity.showContactPicker(requestCode);
    }

    /**
     * notifies the user of an error while retrieving the email address of the recipient.
     */
    public void showErrorContactNoAddress() {
        Toast.makeText(activity, R.string.error_contact_address_not_found, Toast.LENGTH_LONG).show();
    }

    /**
     * This and the following error methods use Toast directly with LENGTH_LONG, unlike the
     * validators, which use ToastUtil with LENGTH_SHORT.
     */
    public void showErrorOpenPgpConnection() {
        Toast.makeText(activity, R.string.error_crypto_provider_connect, Toast.LENGTH_LONG).show();
    }

    public void showErrorOpenPgpUserInteractionRequired() {
        Toast.makeText(activity, R.string.error_crypto_provider_ui_required, Toast.LENGTH_LONG).show();
    }

    public void showErrorMissingSignKey() {
        Toast.makeText(activity, R.string.compose_error_no_signing_key, Toast.LENGTH_LONG).show();
    }

    public void showErrorPrivateButMissingKeys() {
        Toast.makeText(activity, R.string.compose_error_private_missing_keys, Toast.LENGTH_LONG).show();
    }

    public void showErrorAttachInline() {
        Toast.makeText(activity, R.string.error_crypto_inline_attach, Toast.LENGTH_LONG).show();
    }

    /**
     * Focus losses are ignored. Gains on the to, cc or bcc ids go to the matching presenter
     * callback, and any other view id is ignored.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }

        int id = v.getId();
        if (id == R.id.to) {
            presenter.onToFocused();
        } else if (id == R.id.cc) {
            presenter.onCcFocused();
        } else if (id == R.id.bcc) {
            presenter.onBccFocused();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id alone, so any view given this listener with an id not matched
        // below does nothing.
        int id = v.getId();
        if (id == R.id.to_label) {
            presenter.onClickToLabel();
        } else if (id == R.id.cc_label) {
            presenter.onClickCcLabel();
        } else if (id == R.id.bcc_label) {
            presenter.onClickBccLabel();
        } else if (id == R.id.crypto_status) {
            presenter.onClickCryptoStatus();
        } else if (id == R.id.pgp_inline_indicator) {
            presenter.onClickPgpInlineIndicator();
        } else if (id == R.id.mail_add_contact) {
            // request codes: 101 = to, 102 = cc, 103 = bcc
            EventBus.getDefault().post(new MideaEvent.StartContactView("INBOX"));
            presenter.onChooseContact(101);
        } else if (id == R.id.mail_add_contact_cc) {
            EventBus.getDefault().post(new MideaEvent.StartContactView("INBOX"));
            presenter.onChooseContact(102);
        } else if (id == R.id.mail_add_contact_bcc) {
            EventBus.getDefault().post(new MideaEvent.StartContactView("INBOX"));
            presenter.onChooseContact(103);
        } else if (id == R.id.text_to_ez) {
            // isShown is true only when the summary and all its ancestors are visible. If so, the
            // chips expand and take edit focus; otherwise the summary is shown and the chips are
            // hidden.
            if (mToEz.isShown()) {
                mToEz.setVisibility(View.GONE);
                toView.setVisibility(View.VISIBLE);
                toView.requestEditFocus();
            } else {
                mToEz.setVisibility(View.VISIBLE);
                toView.setVisibility(View.GONE);
            }
        } else if (id == R.id.text_cc_ez) {
            // Same toggle as the To summary, applied to the Cc views.
            if (mCcEz.isShown()) {
                mCcEz.setVisibility(View.GONE);
                ccView.setVisibility(View.VISIBLE);
                ccView.requestEditFocus();
            } else {
                mCcEz.setVisibility(View.VISIBLE);
                ccView.setVisibility(View.GONE);
            }
        } else if (id == R.id.text_bcc_ez) {
            // Same toggle as the To summary, applied to the Bcc views.
            if (mBccEz.isShown()) {
                mBccEz.setVisibility(View.GONE);
                bccView.setVisibility(View.VISIBLE);
                bccView.requestEditFocus();
            } else {
                mBccEz.setVisibility(View.VISIBLE);
                bccView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps each crypto state to the animator child it shows, so several states share one child.
     * OPPORTUNISTIC_EMPTY and PRIVATE_EMPTY both show the no-recipients child, and the untrusted
     * and trusted pairs also share children.
     */
    public enum CryptoStatusDisplayType {
        UNCONFIGURED(VIEW_INDEX_HIDDEN),
        UNINITIALIZED(VIEW_INDEX_HIDDEN), // crypto status display not properly initialized yet
        DISABLED(VIEW_INDEX_CRYPTO_STATUS_DISABLED), // we can't encrypt as configured, no pgp choice selected
        SIGN_ONLY(VIEW_INDEX_CRYPTO_STATUS_SIGN_ONLY),
        OPPORTUNISTIC_EMPTY(VIEW_INDEX_CRYPTO_STATUS_NO_RECIPIENTS), // we could encrypt because we choose
        OPPORTUNISTIC_NOKEY(VIEW_INDEX_CRYPTO_STATUS_DISABLED_NO_KEY), // we could encrypt because we choose, but we have key(s) missing
        OPPORTUNISTIC_UNTRUSTED(VIEW_INDEX_CRYPTO_STATUS_UNTRUSTED), // we could encrypt because we choose, all keys available, but not trusted so far
        OPPORTUNISTIC_TRUSTED(VIEW_INDEX_CRYPTO_STATUS_TRUSTED), // we could encrypt because we choose, all keys available, all keys trusted
        PRIVATE_EMPTY(VIEW_INDEX_CRYPTO_STATUS_NO_RECIPIENTS), // we can encrypt because configured, but no recipients yet
        PRIVATE_NOKEY(VIEW_INDEX_CRYPTO_STATUS_ERROR_NO_KEY), // we should but can't encrypt because configured, but we have key(s) missing
        PRIVATE_UNTRUSTED(VIEW_INDEX_CRYPTO_STATUS_UNTRUSTED), // we should and can encrypt because configured, all keys available, but not trusted so far
        PRIVATE_TRUSTED(VIEW_INDEX_CRYPTO_STATUS_TRUSTED), // we should and can encrypt because configured, all keys available, all keys trusted
        ERROR(VIEW_INDEX_CRYPTO_STATUS_ERROR); // crypto provider not working correctly

        /**
         * Package-private so that showCryptoStatus can read it directly; it holds either a child
         * index or VIEW_INDEX_HIDDEN.
         */
        final int childToDisplay;

        CryptoStatusDisplayType(int statusTypeIndex) {
            childToDisplay = statusTypeIndex;
        }
    }

    public void showCryptoDialog(RecipientPresenter.CryptoMode currentCryptoMode) {
        // Built from the current mode, then added through the activity's fragment manager under
        // the "crypto_settings" tag.
        CryptoSettingsDialog cryptoSettingsDialog = CryptoSettingsDialog.newInstance(currentCryptoMode);
        cryptoSettingsDialog.show(activity.getFragmentManager(), "crypto_settings");
    }

    public void showOpenPgpInlineDialog(boolean enablingInlineMode) {
        // The indicator's view id is passed along with the flag that says whether inline mode is
        // being turned on.
        PgpInlineDialog pgpInlineDialog = PgpInlineDialog.newInstance(enablingInlineMode, R.id.pgp_inline_indicator);
        pgpInlineDialog.show(activity.getFragmentManager(), "openpgp_inline");
    }

    /**
     * Passes the intent and request code through to the activity, which launches it.
     */
    public void launchUserInteractionPendingIntent(PendingIntent pendingIntent, int requestCode) {
        activity.launchUserInteractionPendingIntent(pendingIntent, requestCode);
    }
}
