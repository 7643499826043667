/*
 * Turns service entries into swipeable rows grouped under letter headers for a sticky-header list
 * with fast-scroll section indexing. setData builds, from the full data, the distinct letters in
 * order of first appearance and the position where each run of a letter begins. getSections,
 * getPositionForSection, getSectionForPosition and getHeaderId read these two arrays. A title
 * filter installs a separate list that getCount and getItem prefer over the full data, while the
 * section arrays are not rebuilt by it. Row and delete taps carry the row position as a string tag
 * and go to a ServiceAction, and the last opened swipe row is remembered so closeSwipe can close
 * it.
 */
package com.branoro.serviceno.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SwipeLayout;
import com.branoro.commonui.util.StringUtil;
import com.branoro.serviceno.R;
import com.branoro.serviceno.info.ServiceInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ServiceGroupAdapter extends MdBaseSwipeAdapter<ServiceInfo> implements StickyListHeadersAdapter, SectionIndexer {
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, the one generateView also looks up.
        return R.id.swipe;
    }

    static class ViewHolder {
        SwipeLayout swipe;
        ImageView icon_iv;
        TextView name_tv;
        TextView summary_tv;
        TextView count_tv;
        TextView del;
        View container;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_list_item_swipe, null);

        ViewHolder holder = new ViewHolder();
        holder.swipe = (SwipeLayout) v.findViewById(R.id.swipe);
        holder.icon_iv = (ImageView) v.findViewById(R.id.icon_iv);
        holder.name_tv = (TextView) v.findViewById(R.id.name_tv);
        holder.summary_tv = (TextView) v.findViewById(R.id.summary_tv);
        holder.count_tv = (TextView) v.findViewById(R.id.count_tv);
        holder.del = (TextView) v.findViewById(R.id.del_tv);
        holder.container = v.findViewById(R.id.container);
        // The holder rides on the view's tag so fillValues can reach the child views without
        // repeating the lookups.
        v.setTag(holder);

        return v;
    }

    @Override
    public void fillValues(int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ServiceInfo item = getItem(position);
        if (item != null) {
            holder.name_tv.setText(item.getTitle());
            holder.summary_tv.setText(item.getSummary());
            Glide.with(convertView.getContext()).load(item.getIcon()).apply(new RequestOptions().placeholder(R.drawable.appicon).circleCrop()).into(holder.icon_iv);
        }
        // The position is stored as a string because onClick reads it back with Integer.parseInt
        // on the tag's text.
        holder.del.setTag(String.valueOf(position));
        holder.del.setOnClickListener(onClick);

        holder.container.setTag(String.valueOf(position));
        holder.container.setOnClickListener(onClick);


        // Removing before adding keeps a single registration of the shared listener when a row
        // view is filled again for another position.
        holder.swipe.removeSwipeListener(swipeListener);
        holder.swipe.addSwipeListener(swipeListener);
    }

    @Override
    public void setData(Collection<ServiceInfo> datas) {
        super.setData(datas);
        // Both arrays are rebuilt only for non-empty data, because getSectionIndices reads item 0;
        // with empty data they keep their earlier values, or stay null if never set.
        if (getDatas().size() > 0) {
            sectionsGroup = getSectionsGroup();
            sectionIndices = getSectionIndices();
        }
    }

    Integer[] sectionIndices;
    String[] sectionsGroup;

    /**
     * Returns each letter once, in the order it is first met, so the array index doubles as the
     * section number.
     */
    private String[] getSectionsGroup() {
        ArrayList<String> groupNames = new ArrayList<>();

        for (ServiceInfo item : getDatas()) {
            String first = StringUtil.getLetter(item.getLetter());
            if (!groupNames.contains(first)) {
                groupNames.add(first);
            }
        }

        return groupNames.toArray(new String[groupNames.size()]);
    }

    // Position of the first item of each letter group
    private Integer[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<>();

        int i = 0;
        // Item 0 always opens the first section, and each change of letter between neighbours
        // opens another. For letters A, A, B, C, C this gives [0, 2, 3], matching sections [A, B,
        // C].
        String lastFirst = StringUtil.getLetter(getDatas().get(0).getLetter());

        sectionIndices.add(i);

        for (ServiceInfo item : getDatas()) {
            String first = StringUtil.getLetter(item.getLetter());

            if (!first.equals(lastFirst)) {
                sectionIndices.add(i);
                lastFirst = first;
            }
            i++;
        }
        return sectionIndices.toArray(new Integer[sectionIndices.size()]);
    }

    @Override
    public Object[] getSections() {
        return sectionsGroup;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range section numbers are clamped. With indices [0, 2, 3], section 5 becomes 2
        // and returns position 3, and section -1 becomes 0 and returns 0.
        if (sectionIndices.length == 0) {
            return 0;
        }
        if (sectionIndex >= sectionIndices.length) {
            sectionIndex = sectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section that starts after the position and returns the one before it.
        // With [0, 2, 3], position 2 stops at i = 2 and returns 1, and position 4 never stops and
        // returns 2.
        for (int i = 0; i < sectionIndices.length; i++) {
            if (position < sectionIndices[i]) {
                return i - 1;
            }
        }
        return sectionIndices.length - 1;
    }

    static class HeaderViewHolder {
        TextView index;
    }

    @Override
    public View getHeaderView(int position, View headerView, ViewGroup parent) {
        final HeaderViewHolder holder;
        // A new header view is inflated only when none is recycled; otherwise its holder comes
        // from the tag.
        if (headerView == null) {
            holder = new HeaderViewHolder();
            headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_group_member_list_item_header, parent, false);
            holder.index = (TextView) headerView.findViewById(R.id.index);
            headerView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) headerView.getTag();
        }

        ServiceInfo info = getItem(position);
        if (info != null) {
            holder.index.setText(StringUtil.getLetter(info.getLetter()));
        } else {
            // A null item shows "#" rather than a letter.
            holder.index.setText("#");
        }
        return headerView;
    }

    @Override
    public long getHeaderId(int position) {
        // Items sharing a letter get the same id, the index of that letter in sectionsGroup, so
        // the list draws one header per letter; a letter not found falls back to 0.
        for (int i = 0; i < sectionsGroup.length; i++) {
            if (sectionsGroup[i].equals(StringUtil.getLetter(getItem(position).getLetter()))) {
                return i;
            }
        }
        return 0;
    }

    private SwipeLayout cur_swipeLayout;
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            int position = Integer.parseInt(v.getTag().toString());
            if (viewId == R.id.del_tv) {
                ServiceInfo info = getItem(position);
                // Delete is forwarded only for an existing item, whereas a container tap below is
                // forwarded even when getItem returns null.
                if (info != null && action != null) {
                    action.onDel(info);
                }
            } else if (viewId == R.id.container) {
                ServiceInfo info = getItem(position);
                if (action != null) {
                    action.onClick(info);
                }
            }
        }
    };
    private SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {

        }

        @Override
        public void onOpen(SwipeLayout layout) {
            // Only opening records the layout; closing leaves the reference in place, so
            // closeSwipe may call close on an already closed row.
            cur_swipeLayout = layout;
        }

        @Override
        public void onStartClose(SwipeLayout layout) {

        }

        @Override
        public void onClose(SwipeLayout layout) {

        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

        }
    };

    private ServiceAction action;

    public void setAction(ServiceAction action) {
        this.action = action;
    }

    public interface ServiceAction {
        void onDel(ServiceInfo record);

        void onClick(ServiceInfo record);
    }

    public void filter(final String key) {
        // An empty or null key clears the filter. Any other key keeps entries whose non-null title
        // contains it, case-sensitively. With no scheduler given, RxJava runs the chain and the
        // callback on the calling thread.
        if (TextUtils.isEmpty(key)) {
            filterList = null;
            notifyDataSetChanged();
        } else {
            Observable.fromIterable(mDatas).filter(new Predicate<ServiceInfo>() {
                @Override
                public boolean test(ServiceInfo serviceInfo) throws Exception {
                    return serviceInfo.getTitle() != null && serviceInfo.getTitle().contains(key);
                }
            }).toList().subscribe(new Consumer<List<ServiceInfo>>() {
                @Override
                public void accept(List<ServiceInfo> serviceInfos) throws Exception {
                    filterList = serviceInfos;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Null means no filter is active, while an empty list means the filter matched nothing and the
     * list shows no rows.
     */
    private List<ServiceInfo> filterList = null;

    public void closeSwipe() {
        if (cur_swipeLayout != null) {
            cur_swipeLayout.close();
        }
    }

    @Override
    public int getCount() {
        return filterList != null ? filterList.size() : super.getCount();
    }

    @Override
    public ServiceInfo getItem(int position) {
        // A position beyond the filtered list falls back to the full data at that position.
        return filterList != null && filterList.size() > position ? filterList.get(position) : super.getItem(position);
    }
}
