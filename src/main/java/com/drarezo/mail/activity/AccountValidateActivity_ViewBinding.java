/*
 * Binds the views of an account validation screen into the activity's fields and later releases
 * them, following the Butter Knife Unbinder contract. The constructor looks up thirteen views by
 * resource id inside the given root view and casts most of them to their widget types. unbind
 * clears the same fields and forgets the target, so the activity must not use those fields after
 * unbinding.
 */
package com.drarezo.mail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melletix.k9.R;

public class AccountValidateActivity_ViewBinding<T extends AccountValidateActivity>
        implements Unbinder {
    protected T target;

    @UiThread
    public AccountValidateActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mailUsername = Utils.findRequiredViewAsType(source, R.id.mail_username, "field 'mailUsername'", EditText.class);
        target.mailPassword = Utils.findRequiredViewAsType(source, R.id.mail_password, "field 'mailPassword'", EditText.class);
        target.mailReceiveServer = Utils.findRequiredViewAsType(source, R.id.mail_receive_server, "field 'mailReceiveServer'", EditText.class);
        target.mailReceivePort = Utils.findRequiredViewAsType(source, R.id.mail_receive_port, "field 'mailReceivePort'", EditText.class);
        target.incomingSecurityType = Utils.findRequiredViewAsType(source, R.id.incoming_security_type, "field 'incomingSecurityType'", TextView.class);
        target.mailSendServer = Utils.findRequiredViewAsType(source, R.id.mail_send_server, "field 'mailSendServer'", EditText.class);
        target.mailSendPort = Utils.findRequiredViewAsType(source, R.id.mail_send_port, "field 'mailSendPort'", EditText.class);
        target.outgoingSecurityType = Utils.findRequiredViewAsType(source, R.id.outgoing_security_type, "field 'outgoingSecurityType'", TextView.class);
        target.configLayout = Utils.findRequiredViewAsType(source, R.id.config_layout, "field 'configLayout'", ScrollView.class);
        target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
        // This field is kept as a plain View, so any widget type is accepted for the loading
        // layout.
        target.loadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.mailAddress = Utils.findRequiredViewAsType(source, R.id.mail_address, "field 'mailAddress'", EditText.class);
    }

    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run, so a second call throws instead of silently
        // succeeding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mailUsername = null;
        target.mailPassword = null;
        target.mailReceiveServer = null;
        target.mailReceivePort = null;
        target.incomingSecurityType = null;
        target.mailSendServer = null;
        target.mailSendPort = null;
        target.outgoingSecurityType = null;
        target.configLayout = null;
        target.tips = null;
        target.loadingLayout = null;
        target.toolbar = null;
        target.mailAddress = null;

        // Dropping the reference lets the activity be garbage-collected and marks this binding as
        // cleared.
        this.target = null;
    }
}
