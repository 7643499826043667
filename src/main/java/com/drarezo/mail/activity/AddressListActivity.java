/*
 * Shows a titled, scrollable list of mail addresses. Callers use start, which puts the title and
 * address array into the launching Intent; onCreate reads them back, sets up the toolbar and
 * passes the addresses to a vertical RecyclerView with dividers.
 */
package com.drarezo.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melletix.k9.mail.Address;
import com.drarezo.mail.adapter.AddressListAdapter;
import com.branoro.connect.R;

public class AddressListActivity extends MailBaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Intent keys shared by start and onCreate, so both sides must use the same constants.
     */
    private final static String EXTRA_TITLE = "extra_title";
    private final static String EXTRA_ADDRESS = "extra_address";

    /**
     * Returning true makes initActionbar add the navigation icon, and a tap on it calls
     * onBackPressed.
     */
    @Override
    public boolean hasBackButton() {
        return true;
    }

    public static void start(Context context, String title, Address... addresses) {
        Intent intent = new Intent(context, AddressListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ADDRESS, addresses);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.drarezo.mail.R.layout.activity_address_list);
        ButterKnife.bind(this);
        initActionbar(toolbar);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // The array is read back with getSerializableExtra and cast, so the extra that start
        // stored must come back as an Address array.
        Address[] addresses = (Address[]) getIntent().getSerializableExtra(EXTRA_ADDRESS);
        // Set after initActionbar, which sets a null title when getActionBarTitle returns 0;
        // setting it earlier would be overwritten.
        toolbar.setTitle(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(new AddressListAdapter(addresses));
    }

}
