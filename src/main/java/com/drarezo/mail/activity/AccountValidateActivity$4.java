package com.drarezo.mail.activity;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melletix.k9.Preferences;
import com.melletix.k9.midea.MailConfig;
import com.google.gson.Gson;
import com.drarezo.mail.Config;

import io.reactivex.functions.Consumer;

class AccountValidateActivity$4 implements Consumer<String> {
    final /* synthetic */ AccountValidateActivity this$0;
    final /* synthetic */ String val$email;
    final /* synthetic */ Config val$mConfig;
    final /* synthetic */ String val$mailConfig;
    final /* synthetic */ SharedPreferences val$sp;

    AccountValidateActivity$4(AccountValidateActivity this$0, String str, Config config, String str2, SharedPreferences sharedPreferences) {
        this.this$0 = this$0;
        this.val$email = str;
        this.val$mConfig = config;
        this.val$mailConfig = str2;
        this.val$sp = sharedPreferences;
    }

    /**
     * Parses the fetched config into the activity. All stored accounts are deleted on a requested
     * reset, an empty or differing email, or a changed config text.
     */
    public void accept(String newMailConfig) throws Exception {
        MailConfig mailConfig = (MailConfig) new Gson().fromJson(newMailConfig, MailConfig.class);
        this.this$0.mMailConfig = mailConfig;

        boolean resetConfig = this.this$0.getIntent().getBooleanExtra("resetConfig", false);
        if (resetConfig) {
            Preferences.getPreferences(this.this$0).deleteAllAccount();
        } else if (TextUtils.isEmpty(this.val$email) || !TextUtils.equals(this.val$mConfig.getEmail(), this.val$email)) {
            Preferences.getPreferences(this.this$0).deleteAllAccount();
        } else if (!TextUtils.equals(this.val$mailConfig, newMailConfig)) {
            Preferences.getPreferences(this.this$0).deleteAllAccount();
        }

        // Written after the comparisons, so the checks above use the values passed in rather than
        // the new ones.
        this.val$sp.edit().putString("email", this.val$mConfig.getEmail()).putString("config", newMailConfig).apply();
    }
}
