// placeholder until issue 10 joins
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;

import com.branoro.type.OrganizationActionType;

/** The contact chooser as the card and the group QR code open it: the intent builder only. */
public class ContactChooserActivity extends McBaseActivity {

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static class IntentBuilder {
        private final Context context;
        private final Intent intent;

        IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, ContactChooserActivity.class);
        }

        public IntentBuilder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public IntentBuilder isChoonse(boolean isChoonse) {
            intent.putExtra("isChoonse", isChoonse);
            return this;
        }

        public IntentBuilder isSingle(boolean isSingle) {
            intent.putExtra("isSingle", isSingle);
            return this;
        }

        public IntentBuilder actionType(OrganizationActionType actionType) {
            intent.putExtra("actionType", actionType);
            return this;
        }

        public IntentBuilder vCardStr(String vCardStr) {
            intent.putExtra("vCardStr", vCardStr);
            return this;
        }

        public IntentBuilder qrCodePath(String qrCodePath) {
            intent.putExtra("qrCodePath", qrCodePath);
            return this;
        }

        public void start() {
            context.startActivity(intent);
        }
    }
}
