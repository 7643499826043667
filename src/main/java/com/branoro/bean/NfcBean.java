/*
 * Reports the device's NFC adapter state and turns tags, NDEF tags and NDEF messages into JSON for
 * web pages. ndefToJSON starts from the output of tagToJSON and adds the NDEF fields, including
 * the cached message converted by messageToJSON. All byte arrays are Base64 encoded with NO_WRAP,
 * so values contain no line breaks.
 */
package com.branoro.bean;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.util.Base64;

import com.branoro.commonui.CommonApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The state of the device's NFC adapter, as the web NFC plug-in reports it to pages. */
public class NfcBean {

    public enum Status {
        /**
         * The numbers returned by value() are the codes pages receive.
         */
        NFC_OK(0), NO_NFC(1), NFC_DISABLED(2);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public static Status getStatus() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(CommonApplication.getAppContext());
        // The platform returns no default adapter when the device has no NFC hardware.
        if (adapter == null) {
            return Status.NO_NFC;
        }
        return adapter.isEnabled() ? Status.NFC_OK : Status.NFC_DISABLED;
    }

    /** A tag as {type, id (Base64), techTypes}. */
    public static JSONObject tagToJSON(String type, Tag tag) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            if (tag != null) {
                // A null tag leaves only "type" in the object.
                json.put("id", Base64.encodeToString(tag.getId(), Base64.NO_WRAP));
                json.put("techTypes", new JSONArray(java.util.Arrays.asList(tag.getTechList())));
            }
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and the partly filled object is still
            // returned.
            e.printStackTrace();
        }
        return json;
    }

    /** An NDEF tag as {type, maxSize, isWritable, ndefMessage}; an empty object for null. */
    public static JSONObject ndefToJSON(Ndef ndef) {
        JSONObject json = new JSONObject();
        if (ndef == null) {
            return json;
        }
        try {
            // This replaces the empty object with the one from tagToJSON, which already holds
            // type, id and techTypes.
            json = tagToJSON(ndef.getType(), ndef.getTag());
            json.put("maxSize", ndef.getMaxSize());
            json.put("isWritable", ndef.isWritable());
            // The cached message is the one read when the tag was found, so no tag I/O happens
            // here. If it is null, for example on an empty tag, the key is left out.
            NdefMessage message = ndef.getCachedNdefMessage();
            if (message != null) {
                json.put("ndefMessage", messageToJSON(message));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The records of a message as [{tnf, type, id, payload} (byte fields in Base64)]. */
    public static JSONArray messageToJSON(NdefMessage message) throws JSONException {
        JSONArray records = new JSONArray();
        for (NdefRecord record : message.getRecords()) {
            JSONObject json = new JSONObject();
            // tnf is stored as its integer value. An empty id or payload encodes to an empty
            // string.
            json.put("tnf", record.getTnf());
            json.put("type", Base64.encodeToString(record.getType(), Base64.NO_WRAP));
            json.put("id", Base64.encodeToString(record.getId(), Base64.NO_WRAP));
            json.put("payload", Base64.encodeToString(record.getPayload(), Base64.NO_WRAP));
            records.put(json);
        }
        return records;
    }
}
