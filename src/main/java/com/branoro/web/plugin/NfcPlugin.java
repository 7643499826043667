/*
 * Connects Android NFC foreground dispatch to a Cordova JavaScript caller. "status" reports the
 * value from NfcBean. "start" stores its callback in a static field and, when NFC is usable, turns
 * on foreground dispatch so that tag intents reach the activity. Each later tag intent arrives
 * through onNewIntent, parseMessage sorts it by intent action, and the result goes back as JSON on
 * the start callback, which is kept open. "stop" turns dispatch off and answers its own callback.
 * The callback fields are static, so every instance shares them, and each new start or stop call
 * replaces the one stored before.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branoro.bean.NfcBean;
import com.branoro.common.sdk.log.MLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NfcPlugin extends CordovaPlugin {

    private static final String NDEF = "ndef";
    private static final String NDEF_MIME = "ndef-mime";
    private static final String NDEF_FORMATABLE = "ndef-formatable";
    private static final String TAG_DEFAULT = "tag";

    private static final String ACTION_STATUS = "status";
    private static final String ACTION_START = "start";
    private static final String ACTION_STOP = "stop";

    /**
     * Static, so sendEvent, stopNfc and onDestroy all see the callback saved by the most recent
     * start or stop call.
     */
    private static CallbackContext startContext;
    private static CallbackContext stopContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean isHandle = true;

        if (TextUtils.equals(action, ACTION_STATUS)) {
            // The status value is sent as a success whatever it is, so the caller must check it.
            callbackContext.success(NfcBean.getStatus().value());
        } else if (TextUtils.equals(action, ACTION_START)) {
            // This is saved before the status check, so a start that then fails still leaves
            // startContext set, and onDestroy will later call stopNfc.
            startContext = callbackContext;
            switch (NfcBean.getStatus()) {
                case NFC_OK: {
                    startNfc();
                }
                break;
                case NO_NFC: {
                    callbackContext.error(NfcBean.Status.NO_NFC.value());
                }
                break;
                case NFC_DISABLED: {
                    callbackContext.error(NfcBean.Status.NFC_DISABLED.value());
                }
                break;
                // Reached for any status other than the three named ones.
                default: {
                    callbackContext.error("start error");
                }
            }

        } else if (TextUtils.equals(action, ACTION_STOP)) {
            stopContext = callbackContext;
            switch (NfcBean.getStatus()) {
                case NFC_OK: {
                    stopNfc();
                }
                break;
                case NO_NFC: {
                    callbackContext.error(NfcBean.Status.NO_NFC.value());
                }
                break;
                case NFC_DISABLED: {
                    callbackContext.error(NfcBean.Status.NFC_DISABLED.value());
                }
                break;
                default: {
                    callbackContext.error("stop error");
                }
            }

        } else {
            // Unknown actions go to the CordovaPlugin base, whose default reports them as not
            // handled.
            isHandle = super.execute(action, args, callbackContext);
        }
        return isHandle;
    }


    private PendingIntent createPendingIntent() {
        Activity activity = this.cordova.getActivity();
        Intent intent = new Intent(activity, activity.getClass());
        // SINGLE_TOP with CLEAR_TOP hands the tag intent to the running activity through
        // onNewIntent instead of opening a second copy, and that is how tags reach parseMessage.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(activity, 0, intent, 0);
    }

    private void startNfc() {

        // This is reached only after the status was NFC_OK, so the adapter is expected to exist
        // here.
        final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this.cordova.getActivity());

        // Subscribing on the Android main thread makes the dispatch setup and the "nfc started!"
        // reply run on the UI thread, where foreground dispatch must be enabled.
        Observable.just(nfcAdapter)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<NfcAdapter>() {
                    @Override
                    public void accept(NfcAdapter nfcAdapter) throws Exception {
                        PendingIntent intent = createPendingIntent();
                        // With null filters and null tech lists, Android delivers every tag to the
                        // foreground activity as ACTION_TAG_DISCOVERED.
                        nfcAdapter.enableForegroundDispatch(NfcPlugin.this.cordova.getActivity(), intent, null, null);
                    }
                })
                .subscribe(new Consumer<NfcAdapter>() {
                    @Override
                    public void accept(NfcAdapter nfcAdapter) throws Exception {
                        PluginResult result = new PluginResult(PluginResult.Status.OK, "nfc started!");
                        // Keeping the callback open lets the same JavaScript callback later
                        // receive every tag event from sendEvent.
                        result.setKeepCallback(true);
                        startContext.sendPluginResult(result);
                    }
                });

    }

    private void stopNfc() {

        final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this.cordova.getActivity());

        // getDefaultAdapter returns null on devices without NFC.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this.cordova.getActivity());
        }
        // This is null when stopNfc runs from onDestroy and stop was never called, so no reply is
        // sent then.
        if (stopContext != null) {
            stopContext.success("nfc stop");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dispatch is released only if start was called at some point.
        if (startContext != null) {
            stopNfc();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        parseMessage(intent);
    }

    private void parseMessage(Intent intent) {
         String action = intent.getAction();

         // Intents that carry no action are ignored.
         if(action != null) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // The tag and the messages may be absent, depending on how the intent was dispatched.
            Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

            if (action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
                Ndef ndef = Ndef.get(tag);
                fireNdefEvent(NDEF_MIME, ndef, messages);
            } else if (action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
                // Every listed technology is checked, so a tag that lists both NdefFormatable and
                // Ndef produces two events.
                for (String tagTech : tag.getTechList()) {
                    if (tagTech.equals(NdefFormatable.class.getName())) {
                        fireNdefFormatableEvent(tag);
                    } else if (tagTech.equals(Ndef.class.getName())) {
                        Ndef ndef = Ndef.get(tag);
                        fireNdefEvent(NDEF, ndef, messages);
                    }
                }
            }

            // With the null filters used in startNfc, the dispatched intents arrive with this
            // action, so this branch serves them.
            if (action.equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
                fireTagEvent(tag);
            }
        }
    }

    private void fireNdefEvent(String type, Ndef ndef, Parcelable[] messages) {
        JSONObject json = buildNdefJSON(ndef, messages);
        sendEvent(json.toString());
    }
    
    private void fireNdefFormatableEvent(Tag tag) {
        sendEvent(NfcBean.tagToJSON("ndef-formatable", tag).toString());
    }
    
    private void fireTagEvent(Tag tag) {
        sendEvent(NfcBean.tagToJSON("tag", tag).toString());
    }

    /** Each tag event answers start's callback and keeps it open for the next one. */
    private void sendEvent(String command) {
        // If start was never called, the event is dropped.
        if (startContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, command);
            result.setKeepCallback(true);
            startContext.sendPluginResult(result);
        }
    }

    /**
     * Starts from NfcBean's JSON for the Ndef object. When there is no Ndef but the intent carried
     * messages, only the first message is converted and stored as "ndefMessage". For example, with
     * 2 messages the first is converted and an error naming the count 2 is logged.
     */
    JSONObject buildNdefJSON(Ndef ndef, Parcelable[] messages) {
        JSONObject json = NfcBean.ndefToJSON(ndef);

        // ndef is null for peer-to-peer
        if (ndef == null && messages != null) {
            try {

                if (messages.length > 0) {
                    json.put("ndefMessage", NfcBean.messageToJSON((NdefMessage)messages[0]));
                    // guessing type, would prefer a more definitive way to determine type
                    json.put("type", "NDEF Push Protocol");
                }

                if (messages.length > 1) {
                    MLog.e("Expected one ndefMessage but found " + messages.length);
                }

            } catch (JSONException e) {
                // shouldn't happen
                MLog.e("Failed to convert ndefMessage into json");
            }
        }
        return json;
    }
}
