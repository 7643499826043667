/*
 * Entry screen that takes mail credentials and a configuration string either from launch extras or
 * from a login form, then routes to the mailbox or to account validation. onCreate skips the form
 * when a username arrives in the intent, and both paths end in initAccount. initAccount compares
 * the values with those saved in the mail_setting preferences and removes the default account when
 * the user or configuration changed. It then opens the default account's message list or starts
 * AccountValidateActivity through startInvalidateActivity.
 */
package com.melletix.k9.midea;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.R;
import com.melletix.k9.activity.MessageList;
import com.melletix.k9.search.LocalSearch;
import com.drarezo.mail.activity.AccountValidateActivity;

public class WelcomeActivity extends AppCompatActivity {

    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String MAIL_CONFIG = "mail_config";
    public static final String NEED_CONFIGURE = "need_configure";
    public static final String NEED_INPUT = "need_input";

    public static final String MAIL_SETTING = "mail_setting";
    public static final String MAIL_USERNAME = "mail_username";
    public static final String MAIL_PASSWORD = "mail_password";

    private String mUsername;
    private String mPassword;
    private String mConfig;
    private boolean needConfigure;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUsername = getIntent().getStringExtra(USERNAME);
        mPassword = getIntent().getStringExtra(PASSWORD);
        mConfig = getIntent().getStringExtra(MAIL_CONFIG);
        // Defaults to false, so validation runs only when the caller asks for it or when no
        // default account exists.
        needConfigure = getIntent().getBooleanExtra(NEED_CONFIGURE, false);
        getIntent().getBooleanExtra(NEED_INPUT, false);

        // A non-empty username extra means the caller already supplied credentials, so no layout
        // is inflated.
        if (!TextUtils.isEmpty(mUsername)) {
            initAccount();
        } else {
            setContentView(R.layout.mail_activity_welcome);
            final EditText password = (EditText)findViewById(R.id.account_password);
            final EditText account = (EditText)findViewById(R.id.account_email);
            findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fields are read only when the button is pressed, and empty input still
                    // goes on to initAccount.
                    mUsername = account.getText().toString();
                    mPassword = password.getText().toString();
                    initAccount();
                }
            });
        }

    }


    private void initAccount() {
        SharedPreferences sharedPreferences = getSharedPreferences(MAIL_SETTING, Context.MODE_PRIVATE);
        String oldConfig = sharedPreferences.getString(MAIL_CONFIG, "");
        String oldUser = sharedPreferences.getString(MAIL_USERNAME, "");
        sharedPreferences.getString(MAIL_PASSWORD, "");

        // On a first run or a different user, all three saved values are overwritten and the
        // existing default account is deleted.
        if (TextUtils.isEmpty(oldUser) || !TextUtils.equals(oldUser, mUsername)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(MAIL_USERNAME, mUsername);
            editor.putString(MAIL_PASSWORD, mPassword);
            editor.putString(MAIL_CONFIG, mConfig);
            Account account = Preferences.getPreferences(this).getDefaultAccount();
            if (account != null) {
                Preferences.getPreferences(this).deleteAccount(account);
            }
            // The new values are written synchronously, after the account deletion.
            editor.commit();
        } else if (!TextUtils.equals(mConfig, oldConfig)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(MAIL_CONFIG, mConfig);
            Account account = Preferences.getPreferences(this).getDefaultAccount();
            if (account != null) {
                Preferences.getPreferences(this).deleteAccount(account);
            }
            editor.commit();
        }
        // needConfigure is cleared only after its value has been put into the validation intent.
        if (needConfigure) {
            startInvalidateActivity();
            needConfigure = false;
            finish();
        } else {
            // Without a configure request, a remaining default account opens directly on its
            // auto-expand folder. When none exists, for example after a deletion above, validation
            // starts instead.
            Account account = Preferences.getPreferences(this).getDefaultAccount();
            if (account != null) {
                LocalSearch search = new LocalSearch(account.getAutoExpandFolderName());
                search.addAllowedFolder(account.getAutoExpandFolderName());
                search.addAccountUuid(account.getUuid());
                MessageList.actionDisplaySearch(this, search, false, true);
                finish();
            } else {
                startInvalidateActivity();
            }
        }
    }

    void startInvalidateActivity() {
        Intent intent = new Intent(this, AccountValidateActivity.class);
        intent.putExtra(USERNAME, mUsername);
        intent.putExtra(PASSWORD, mPassword);
        intent.putExtra(MAIL_CONFIG, mConfig);
        intent.putExtra(NEED_CONFIGURE, needConfigure);
        startActivity(intent);
        finish();
    }

    /**
     * Splits at every '@' but keeps only the first two pieces, padding with empty strings: "a@b"
     * gives [a, b], "a" gives [a, ""], and "a@b@c" gives [a, b].
     */
    private String[] splitEmail(String address) {
        String[] retParts = new String[2];
        String[] emailParts = address.split("@");
        retParts[0] = (emailParts.length > 0) ? emailParts[0] : "";
        retParts[1] = (emailParts.length > 1) ? emailParts[1] : "";
        return retParts;
    }

    /**
     * Opens MessageList with no extras and does not finish this activity.
     */
    void login() {
        Intent intent = new Intent(this, MessageList.class);
        startActivity(intent);
    }
}
