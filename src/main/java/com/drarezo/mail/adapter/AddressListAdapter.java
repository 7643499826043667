/*
 * Shows a fixed array of addresses as RecyclerView rows, each inflated from one layout with a name
 * line and an address line.
 */
package com.drarezo.mail.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarezo.mail.R;
import com.melletix.k9.mail.Address;

/** Rows of addresses: the display name (or the address when it has none) over the address. */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder> {
    private final Address[] addresses;

    public AddressListAdapter(Address[] addresses) {
        // A null array is kept as an empty one, so the item count is 0 and binding never meets a
        // null array.
        this.addresses = addresses == null ? new Address[0] : addresses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Address address = addresses[position];
        // An empty or null display name falls back to the address, so such a row shows the address
        // on both lines.
        holder.name.setText(TextUtils.isEmpty(address.getPersonal()) ? address.getAddress() : address.getPersonal());
        holder.address.setText(address.getAddress());
    }

    @Override
    public int getItemCount() {
        return addresses.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;

        ViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per row; the inflated layout has to contain views with
            // these ids or binding fails on null.
            name = itemView.findViewById(R.id.name);
            address = itemView.findViewById(R.id.address);
        }
    }
}
