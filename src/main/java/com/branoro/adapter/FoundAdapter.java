/*
 * Binds discover menu entries to rows showing a name and icon, and marks each row that starts a
 * new menu group. A tap looks up the entry's identifier in the ModuleBean catalogue, and a module
 * found there goes to ModuleUIHelper.handleModuleClick. Otherwise a bare ModuleInfo holding only
 * the identifier goes to ModuleUIHelper.filter. Only when that returns true does the web container
 * start, with the identifier, From.MAIN and the AppStore user agent.
 */
package com.branoro.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.branoro.adapter.holder.FoundHolder;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.FindMenuList;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the discover menu; a row that starts a new menu group shows the group's header. A row
 * opens the module its identifier names: a module of the local catalogue as the app store opens
 * it, else a native one (schedule, mail, news) or the web container, which finds the module in
 * the catalogue.
 */
public class FoundAdapter extends RecyclerView.Adapter<FoundHolder> {
    private List<FindMenuList> data;

    public FoundAdapter(List<FindMenuList> data) {
        // A null list becomes an empty one, so getItemCount and binding never see null. A given
        // list is kept as it is, not copied.
        this.data = data == null ? new ArrayList<FindMenuList>() : data;
    }

    public void setData(List<FindMenuList> data) {
        this.data = data == null ? new ArrayList<FindMenuList>() : data;
        notifyDataSetChanged();
    }

    @Override
    public FoundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FoundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_found_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FoundHolder holder, int position) {
        final FindMenuList menu = data.get(position);
        holder.tv_found.setText(menu.getName());
        if (TextUtils.isEmpty(menu.getIcon())) {
            // Cleared so that a reused row does not show an earlier entry's icon.
            holder.iv_found.setImageDrawable(null);
        } else {
            // URL.getDownloadUrl turns the stored icon value into a download address, which Glide
            // then loads into the view.
            Glide.with(holder.iv_found).load(URL.getDownloadUrl(menu.getIcon())).into(holder.iv_found);
        }
        // A row starts a group when it is first or when its group differs from the row above.
        // Example: groups A, A, B mark positions 0 and 2, so the entries of one group must be
        // adjacent.
        holder.setStart(position == 0 || !TextUtils.equals(menu.getFindMenuGroup(), data.get(position - 1).getFindMenuGroup()));
        holder.tv_count.setVisibility(View.GONE);
        holder.found_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This cast holds only while the list is shown inside a FragmentActivity; any
                // other context throws here.
                FragmentActivity activity = (FragmentActivity) v.getContext();
                ModuleInfo module = ModuleBean.getInstance(activity).getModuleByIdentifier(menu.getIdentifier());
                if (module != null) {
                    ModuleUIHelper.handleModuleClick(activity, module);
                    return;
                }
                module = new ModuleInfo();
                module.setIdentifier(menu.getIdentifier());
                if (ModuleUIHelper.filter(activity, module)) {
                    WebHelper.intent(activity).identifier(menu.getIdentifier()).from(From.MAIN)
                            .userAgent(UserAgentType.AppStore).start();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
