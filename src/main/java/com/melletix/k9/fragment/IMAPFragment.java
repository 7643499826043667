/*
 * Shows the account setup form for an IMAP account. newInstance packs the username and password
 * into the argument Bundle, onCreate reads them back and fixes the store type to IMAP, and
 * onCreateView inflates the shared account_setup_configs layout, finds the incoming and outgoing
 * fields and makes each SSL checkbox rewrite its port field.
 */
package com.melletix.k9.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.melletix.k9.Account;
import com.melletix.k9.R;
import com.melletix.k9.mail.ServerSettings;

public class IMAPFragment extends Fragment {

    private Account mAccount;
    private ServerSettings.Type mStoreType;
    private String mUsername;
    private String mPassword;
    private String mDomain;
    private EditText mail_send_port;
    private EditText mail_receive_port;
    private EditText mail_receive_password;
    private TextView mail_account;
    private CheckBox mail_send_ssl;
    private EditText mail_receive_server;
    private EditText mail_send_password;
    private EditText mail_send_server;
    private CheckBox mail_receive_ssl;
    private TextView mail_send_username;
    private TextView mail_receive_username;

    /**
     * Only username and password go into the arguments, which the framework keeps when it
     * re-creates the fragment.
     */
    public static IMAPFragment newInstance(String serverType,String username,String password) {
        IMAPFragment fragment = new IMAPFragment();
        Bundle args =new Bundle();
        args.putString("username",username);
        args.putString("password",password);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The framework re-creates fragments through this public no-argument constructor, so state has
     * to travel in the arguments set by newInstance.
     */
    public IMAPFragment(){
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null for an instance built without newInstance, so the reads below
        // require that factory.
        Bundle args = getArguments();
        mUsername = args.getString("username");
        mPassword = args.getString("password");
        mStoreType = ServerSettings.Type.IMAP;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.account_setup_configs, container, false);
        mail_account = (TextView) rootView.findViewById(R.id.mail_account);

        mail_receive_server = (EditText) rootView.findViewById(R.id.mail_receive_server);
        mail_receive_username = (TextView) rootView.findViewById(R.id.mail_receive_username);
        mail_receive_password = (EditText) rootView.findViewById(R.id.mail_receive_password);
        mail_receive_port = (EditText) rootView.findViewById(R.id.mail_receive_port);
        mail_receive_ssl = (CheckBox) rootView.findViewById(R.id.mail_receive_ssl);

        mail_send_server = (EditText) rootView.findViewById(R.id.mail_send_server);
        mail_send_username = (TextView) rootView.findViewById(R.id.mail_send_username);
        mail_send_password = (EditText) rootView.findViewById(R.id.mail_send_password);
        mail_send_port = (EditText) rootView.findViewById(R.id.mail_send_port);
        mail_send_ssl = (CheckBox) rootView.findViewById(R.id.mail_send_ssl);


        // Toggling overwrites whatever port the user typed, e.g. checking sets 993 (IMAP over TLS)
        // and unchecking sets 143 (plain IMAP). The listener fires only when the state changes, so
        // the field keeps its layout value until the first toggle.
        mail_receive_ssl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mail_receive_port.setText("993");
                }else {
                    mail_receive_port.setText("143");
                }
            }
        });
        // The outgoing side uses SMTP ports instead, 465 when checked and 587 when unchecked,
        // again replacing any typed value.
        mail_send_ssl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mail_send_port.setText("465");
                }else {
                    mail_send_port.setText("587");
                }
            }
        });
        return rootView;
    }
}
