/*
 * Wraps a zxing AddressBookParsedResult under the MIDEA_ADDRESS_BOOK type. Every getter forwards
 * straight to the wrapped card, so each value is whatever the card parser produced. The getters
 * mirror the arguments of ResultHandler.addContact, so a handler can fill the new-contact screen
 * from this object.
 */
package com.branoro.brcode.result;

import com.google.zxing.client.result.AddressBookParsedResult;

/**
 * A contact card (MECARD or vCard). The app's own cards carry "package#action#id" in their note
 * (QRCodeEncoder writes the X-IDENTITY extra there); that note is the card's identify.
 */
public class MideaAddressBookParsedResult extends ParsedResult {

    private final AddressBookParsedResult card;

    /**
     * The card is kept as given and never replaced, so each read reflects that one parse.
     */
    public MideaAddressBookParsedResult(AddressBookParsedResult card) {
        super(ParsedResultType.MIDEA_ADDRESS_BOOK);
        this.card = card;
    }

    /**
     * Read from the note field, so this and getNote return the same string. A card whose note
     * lacks the app's form gives no usable identity.
     */
    public String getXIdentify() {
        return card.getNote();
    }

    public String[] getNames() {
        return card.getNames();
    }

    public String[] getNicknames() {
        return card.getNicknames();
    }

    public String getPronunciation() {
        return card.getPronunciation();
    }

    public String[] getPhoneNumbers() {
        return card.getPhoneNumbers();
    }

    public String[] getPhoneTypes() {
        return card.getPhoneTypes();
    }

    public String[] getEmails() {
        return card.getEmails();
    }

    public String[] getEmailTypes() {
        return card.getEmailTypes();
    }

    public String getInstantMessenger() {
        return card.getInstantMessenger();
    }

    public String getNote() {
        return card.getNote();
    }

    public String[] getAddresses() {
        return card.getAddresses();
    }

    public String[] getAddressTypes() {
        return card.getAddressTypes();
    }

    public String getTitle() {
        return card.getTitle();
    }

    public String getOrg() {
        return card.getOrg();
    }

    public String[] getURLs() {
        return card.getURLs();
    }

    public String getBirthday() {
        return card.getBirthday();
    }

    public String[] getGeo() {
        return card.getGeo();
    }

    @Override
    public String getDisplayResult() {
        // The card's own display text is used, and ParsedResult.toString returns this same string.
        return card.getDisplayResult();
    }
}
