/*
 * Drives mail account setup in two stages. onCreate fetches the mail config; ConfigApplier stores
 * it on the activity, clears saved accounts when the identity or config has changed, and then
 * setup fills the form, which also happens if the fetch fails. validate reads the form, checks the
 * login on an io thread and, on success, replaces all saved accounts with the new one before
 * opening the mailbox. Form visibility switches between the loading view, the form and the error
 * tips as these stages run.
 */
package com.drarezo.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branoro.map.sdk.MapSDK;
import com.branoro.utils.MailUtil;
import com.drarezo.mail.Config;
import com.drarezo.mail.R;
import com.google.gson.Gson;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mail.store.exchange.ExchangeStore;
import com.melletix.k9.midea.MailConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Mail account setup: fetches the mail config from the backend, fills the server form from it and,
 * on Done (or at once when the caller passed the login and asked for no configuring), checks the
 * login against the mail server, saves the account and opens the mailbox.
 * Extras: username, password, mail_config, need_configure, resetConfig.
 */
public class AccountValidateActivity extends MailBaseActivity {

    EditText mailUsername;
    EditText mailPassword;
    EditText mailReceiveServer;
    EditText mailReceivePort;
    TextView incomingSecurityType;
    EditText mailSendServer;
    EditText mailSendPort;
    TextView outgoingSecurityType;
    ScrollView configLayout;
    TextView tips;
    View loadingLayout;
    Toolbar toolbar;
    EditText mailAddress;
    MailConfig mMailConfig;

    private AccountValidateActivity_ViewBinding<AccountValidateActivity> binding;

    public static Intent intent(Context context, boolean resetConfig) {
        return new Intent(context, AccountValidateActivity.class).putExtra("resetConfig", resetConfig);
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public int getActionBarTitle() {
        return R.string.mail_account_setup_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_activity_account_validate);
        // The binding is created after setContentView so the views it looks up exist; it is
        // released in onDestroy.
        binding = new AccountValidateActivity_ViewBinding<>(this, getWindow().getDecorView());
        initActionbar(toolbar);

        SharedPreferences sp = getSharedPreferences("mail_setting", Context.MODE_PRIVATE);
        String email = sp.getString("email", "");
        String username = getIntent().getStringExtra("username");
        // The identity is the username extra when given, otherwise the last saved address;
        // ConfigApplier compares it with that saved address.
        Config config = new Config(TextUtils.isEmpty(username) ? email : username);
        String mailConfig = sp.getString("config", "");

        // The fetched data is re-serialised to JSON so it can be compared as text with the saved
        // config. doOnNext runs ConfigApplier on the main thread before SetupOnConfig, so
        // mMailConfig is set before setup reads it; on an error it stays null and setup leaves the
        // server fields empty.
        addDisposable(MapSDK.provideMapRestClient(this).getEmailConfig()
                .map(result -> new Gson().toJson(result.getData()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new ConfigApplier(this, email, config, mailConfig, sp))
                .subscribe(new SetupOnConfig(this), new SetupOnError(this)));
    }

    /** Shows the form filled from the config and the extras; validates at once if nothing is to be configured. */
    void setup() {
        // Fills the form on the main thread after the fetch ends.
        loadingLayout.setVisibility(View.GONE);
        configLayout.setVisibility(View.VISIBLE);
        String username = getIntent().getStringExtra("username");
        SharedPreferences sp = getSharedPreferences("mail_setting", Context.MODE_PRIVATE);
        String email = TextUtils.isEmpty(username) ? sp.getString("email", "") : username;
        mailAddress.setText(email);
        mailUsername.setText(email);
        mailPassword.setText(getIntent().getStringExtra("password"));
        if (mMailConfig != null) {
            mailReceiveServer.setText(mMailConfig.getReceiveServer());
            mailReceivePort.setText(String.valueOf(mMailConfig.getReceivePort()));
            incomingSecurityType.setText(mMailConfig.getReceiveSecurity());
            mailSendServer.setText(mMailConfig.getSendServer());
            mailSendPort.setText(String.valueOf(mMailConfig.getSendPort()));
            outgoingSecurityType.setText(mMailConfig.getSendSecurity());
        }
        // Validation starts automatically only when a username and password were passed and
        // need_configure is explicitly false; otherwise the user presses Done.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(mailPassword.getText())
                && !getIntent().getBooleanExtra("need_configure", true)) {
            validate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mail_account_validate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_validate) {
            validate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Logs in to the incoming server with the form's settings; on success the account replaces any other. */
    void validate() {
        final String email = mailAddress.getText().toString().trim();
        // An empty username field falls back to the email address.
        final String username = TextUtils.isEmpty(mailUsername.getText()) ? email : mailUsername.getText().toString().trim();
        final String password = mailPassword.getText().toString();
        final String host = mailReceiveServer.getText().toString().trim();
        // The digit check alone accepts an empty string, hence the length test: "993" gives 993,
        // while "" or "99a" fall back to the type's default port.
        final int port = TextUtils.isDigitsOnly(mailReceivePort.getText()) && mailReceivePort.length() > 0
                ? Integer.parseInt(mailReceivePort.getText().toString()) : ServerSettings.Type.MideaExchange.defaultPort;
        // Only the exact text SSL_TLS_REQUIRED selects TLS; any other text, including an empty
        // one, means no security.
        final ConnectionSecurity security = "SSL_TLS_REQUIRED".equals(incomingSecurityType.getText().toString())
                ? ConnectionSecurity.SSL_TLS_REQUIRED : ConnectionSecurity.NONE;
        tips.setVisibility(View.GONE);
        configLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        final Preferences preferences = Preferences.getPreferences(this);
        // The account is built and tested off the main thread; a failure in checkSettings or the
        // namespace lookup ends in the error consumer, and nothing is saved.
        addDisposable(Observable.fromCallable(() -> {
            Account account = preferences.newAccount();
            account.setEmail(email);
            account.setStoreUri(ExchangeStore.createUri(new ServerSettings(ServerSettings.Type.MideaExchange, host, port,
                    security, AuthType.PLAIN, username, password, null)));
            RemoteStore store = account.getRemoteStore();
            store.checkSettings();
            store.getPersonalNamespaces(true);
            return account;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(account -> {
            // Old accounts are deleted before the save, so the new account is the only one left;
            // the address is remembered for the next setup.
            preferences.deleteAllAccount();
            preferences.saveAccount(account);
            getSharedPreferences("mail_setting", Context.MODE_PRIVATE).edit().putString("email", email).apply();
            MailUtil.openMail(this);
            finish();
        }, e -> {
            // On failure the form comes back with the server's message in the tips, so the user
            // can correct it and retry.
            loadingLayout.setVisibility(View.GONE);
            configLayout.setVisibility(View.VISIBLE);
            tips.setVisibility(View.VISIBLE);
            tips.setText(getString(R.string.mail_account_validate_failed, e.getMessage()));
        }));
    }

    @Override
    protected void onDestroy() {
        // The binding is null only if onCreate failed before creating it.
        if (binding != null) {
            binding.unbind();
        }
        super.onDestroy();
    }

    static class SetupOnConfig implements Consumer<String> {
        final AccountValidateActivity activity;

        SetupOnConfig(AccountValidateActivity activity) {
            this.activity = activity;
        }

        /**
         * The emitted string is ignored; its arrival only triggers setup.
         */
        public void accept(String t) throws Exception {
            this.activity.setup();
        }
    }

    static class SetupOnError implements Consumer<Throwable> {
        final AccountValidateActivity activity;

        SetupOnError(AccountValidateActivity activity) {
            this.activity = activity;
        }

        /**
         * Setup also runs on error, so the screen is prepared either way.
         */
        public void accept(Throwable t) throws Exception {
            this.activity.setup();
        }
    }

    /**
     * Runs before the setup consumers, and takes the saved address and config text as they were
     * when onCreate read them.
     */
    static class ConfigApplier implements Consumer<String> {
        final AccountValidateActivity activity;
        final String email;
        final Config config;
        final String savedMailConfig;
        final SharedPreferences sp;

        ConfigApplier(AccountValidateActivity activity, String email, Config config, String savedMailConfig, SharedPreferences sp) {
            this.activity = activity;
            this.email = email;
            this.config = config;
            this.savedMailConfig = savedMailConfig;
            this.sp = sp;
        }

        /**
         * Parses the fetched config into the activity. All stored accounts are deleted on a requested
         * reset, an empty or differing email, or a changed config text.
         */
        public void accept(String newMailConfig) throws Exception {
            MailConfig mailConfig = new Gson().fromJson(newMailConfig, MailConfig.class);
            this.activity.mMailConfig = mailConfig;

            boolean resetConfig = this.activity.getIntent().getBooleanExtra("resetConfig", false);
            if (resetConfig) {
                Preferences.getPreferences(this.activity).deleteAllAccount();
            } else if (TextUtils.isEmpty(this.email) || !TextUtils.equals(this.config.getEmail(), this.email)) {
                Preferences.getPreferences(this.activity).deleteAllAccount();
            } else if (!TextUtils.equals(this.savedMailConfig, newMailConfig)) {
                Preferences.getPreferences(this.activity).deleteAllAccount();
            }

            // Written after the comparisons, so the checks above use the values passed in rather than
            // the new ones.
            this.sp.edit().putString("email", this.config.getEmail()).putString("config", newMailConfig).apply();
        }
    }
}
