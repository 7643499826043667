/*
 * Backs a reorderable grid of favorite modules. It binds each ModuleInfo from one shared list to
 * an AppGridHolder, reorders that list when the item-touch helper calls onItemMove, and reports
 * clicks, long clicks and touch-downs to the listeners set on it. Progress, task-count and
 * edit-mode changes are sent as Bundle payloads, so onBindViewHolder refreshes only the matching
 * views instead of rebinding the whole row. Binding and click handling both read the edit flag: it
 * hides update badges, shows delete icons and blocks row clicks.
 */
package com.branoro.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.branoro.adapter.holder.AppGridHolder;
import com.branoro.common.sdk.util.URL;
import com.branoro.connect.R;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.widget.itemtouch.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavoriteGridAdapter extends RecyclerView.Adapter<AppGridHolder> implements ItemTouchHelperAdapter {

    private Context context;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemTouchListener mOnItemTouchListener;
    private OnItemClickListener onItemClick;
    private OnDataChangeListener mOnDataChangeListener;

    /**
     * The list shown in the grid. setModules replaces it with the caller's own list, and drags,
     * removals and progress updates change it in place.
     */
    private List<ModuleInfo> modules = new ArrayList<>();

    /**
     * Payload keys, each marking which part of a row a partial bind must refresh.
     */
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_COUNT = "count";
    private static final String KEY_EDIT = "edit";

    public FavoriteGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and the old one stays. The data-change listener hears of the new list
     * before the grid is redrawn.
     */
    public void setModules(List<ModuleInfo> lists) {
        if (lists != null) {
            this.modules = lists;
            if (mOnDataChangeListener != null) {
                mOnDataChangeListener.onChange(modules);
            }
            notifyDataSetChanged();
        }
    }

    public void setOnItemClick(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting shifts the items in between. For example, moving from 0 to 2
        // in [A, B, C] gives [B, C] and then [B, C, A].
        ModuleInfo itemInfo = modules.remove(fromPosition);
        modules.add(toPosition, itemInfo);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * A swipe removes no row here.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public AppGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppGridHolder(LayoutInflater.from(context).inflate(R.layout.view_favorite_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppGridHolder holder, final int position, List<Object> payloads) {
        // Empty payloads mean a full bind. Otherwise all payloads, each a Bundle, are merged and read.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // For the same key, later payloads overwrite earlier ones. A key absent from all of
            // them reads false, so its views are left untouched.
            Bundle bundle = new Bundle();
            for (Object payload : payloads) {
                bundle.putAll((Bundle) payload);
            }
            final ModuleInfo item = getItem(position);
            if (bundle.getBoolean(KEY_PROGRESS)) {
                // The progress tag holds an Integer set by notifyItemProgress; a module that never
                // got one shows 0.
                updateProgress(holder, item.getState(), item.getTag() == null ? 0 : (int) item.getTag());

                // Outside edit mode, the update badge shows for an updatable module that is not
                // busy, or for a new one.
                if (!mIsEdit && ((item.isUpdatable() && !item.isBusy()) || item.getState() == ModuleInfo.STATE_NEW)) {
                    holder.update_iv.setVisibility(View.VISIBLE);
                } else {
                    holder.update_iv.setVisibility(View.GONE);

                }
            }

            if (bundle.getBoolean(KEY_COUNT)) {
                if (item.getTaskCount() > 0) {
                    holder.num_tv.setVisibility(View.VISIBLE);
                    holder.num_tv.setText(String.valueOf(item.getTaskCount()));
                } else {
                    holder.num_tv.setVisibility(View.GONE);
                }
            }

            if (bundle.getBoolean(KEY_EDIT)) {
                if (item.isDeletable() && mIsEdit) {
                    holder.del_iv.setVisibility(View.VISIBLE);
                } else {
                    holder.del_iv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(final AppGridHolder holder, final int position) {
        final ModuleInfo item = getItem(position);
        // The itemView tag carries the module identifier for code that only holds the view.
        holder.itemView.setTag(item.getIdentifier());
        holder.name_tv.setText(item.getName());

        updateProgress(holder, item.getState(), item.getTag() == null ? 0 : (int) item.getTag());

        if (TextUtils.isEmpty(item.getIcon())) {
            holder.icon_iv.setImageResource(com.branoro.wrap.R.drawable.appicon);
        } else {
            // Icons starting with drawable: go to Glide as they are; other values are treated as a
            // download path and turned into a URL first.
            if (item.getIcon().startsWith("drawable:")) {
                Glide.with(context).load(item.getIcon()).placeholder(com.branoro.wrap.R.drawable.appicon).into(holder.icon_iv);
            } else {
                Glide.with(context).load(URL.getDownloadUrl(item.getIcon())).placeholder(com.branoro.wrap.R.drawable.appicon).into(holder.icon_iv);
            }
        }
        if (item.isDeletable() && mIsEdit) {
            holder.del_iv.setVisibility(View.VISIBLE);
        } else {
            holder.del_iv.setVisibility(View.GONE);
        }

        if (!mIsEdit && ((item.isUpdatable() && !item.isBusy()) || item.getState() == ModuleInfo.STATE_NEW)) {
            holder.update_iv.setVisibility(View.VISIBLE);
        } else {
            holder.update_iv.setVisibility(View.GONE);
        }

        // Listeners are set on every bind because holders are reused. Each reads the adapter
        // position at click time, so moves made after binding are respected, and it skips the
        // click while the holder has no position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // Row clicks are ignored in edit mode.
                if (onItemClick != null && !mIsEdit && pos != RecyclerView.NO_POSITION) {
                    onItemClick.onItemClick(v, pos, item);
                }
            }
        });
        // The delete icon reports through the same item-click listener, in edit mode too; the
        // receiver tells the two apart by the view passed in.
        holder.del_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onItemClick != null && pos != RecyclerView.NO_POSITION) {
                    onItemClick.onItemClick(v, pos, item);
                }
            }
        });

        // The long click is consumed only when a listener exists; otherwise default handling goes
        // on.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick(holder);
                    return true;
                }
                return false;
            }
        });

        if (item.getTaskCount() > 0) {
            holder.num_tv.setVisibility(View.VISIBLE);
            holder.num_tv.setText(String.valueOf(item.getTaskCount()));
        } else {
            holder.num_tv.setVisibility(View.GONE);
        }
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    //按下
                    if (mOnItemTouchListener != null)
                        mOnItemTouchListener.onItemTouch(holder);
                }
                // Returning false lets the same touch go on to the click and long-click listeners,
                // so a touch-down is only observed here.
                return false;
            }
        });
    }

    /**
     * The bar shows only while a module is waiting, downloading or downloaded. Any other state
     * hides it and resets it to 0.
     */
    private void updateProgress(AppGridHolder holder, int state, int progress) {
        if (state == ModuleInfo.STATE_DOWNLOADING || state == ModuleInfo.STATE_WAITING || state == ModuleInfo.STATE_DOWNLOADED) {
            holder.progress_bar.setVisibility(View.VISIBLE);
            holder.progress_bar.setPercent(progress);
        } else {
            holder.progress_bar.setVisibility(View.GONE);
            holder.progress_bar.setPercent(0);
        }
    }

    /**
     * Every bind and click reads this flag, so set it through setIsEdit, which also refreshes the
     * rows.
     */
    private boolean mIsEdit;

    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_EDIT, true);
        // Sends the edit payload to every row, which updates only the delete icon. The update
        // badge is rechecked only on a full bind or a progress payload.
        notifyItemRangeChanged(0, getItemCount(), bundle);
    }

    public boolean getIsEdit() {
        return mIsEdit;
    }

    @Override
    public int getItemCount() {
        // Gives 0 for a null or empty list.
        return this.modules != null && !this.modules.isEmpty() ? this.modules.size() : 0;
    }

    /**
     * Throws for a position outside the list, as List.get does.
     */
    public ModuleInfo getItem(int position) {
        return modules.get(position);
    }

    public List<ModuleInfo> getModules() {
        return modules;
    }

    /**
     * Linear search that returns the first module with that identifier, or null. TextUtils.equals
     * lets a null id match a null identifier.
     */
    public ModuleInfo getModule(String moduleId) {
        for (ModuleInfo module : modules) {
            if (TextUtils.equals(module.getIdentifier(), moduleId)) {
                return module;
            }
        }
        return null;
    }

    /**
     * Finds the first module whose identifier matches the event, updates its state and stored
     * progress, and refreshes only its progress views. An event that matches no module changes
     * nothing.
     */
    public void notifyItemProgress(RefreshModuleProgressEvent event) {
        int i = 0;
        while (i < modules.size()) {
            ModuleInfo module = modules.get(i);
            if (TextUtils.equals(module.getIdentifier(), event.getModuleId())) {
                module.setState(event.getState());
                // 进度最多显示95%
                module.setTag(Math.min(95, event.getProgress()));
                // Once a module is installed, its current version and build number become the old
                // ones.
                if (event.getState() == ModuleInfo.STATE_INSTALLED) {
                    module.setOldVersion(module.getVersion());
                    module.setOldBuildNo(module.getBuildNo());
                }
                // A finished download shows 95 whatever progress the event carried, so 40 becomes
                // 95. A downloading event at 100 is already held at 95 by the min above.
                if (event.getState() == ModuleInfo.STATE_DOWNLOADED) {
                    module.setTag(95);
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_PROGRESS, true);
                notifyItemChanged(i, bundle);
                break;
            }
            i++;
        }
    }

    /**
     * Stores no count. It only asks the first matching row to redraw its badge from the module's
     * current getTaskCount.
     */
    public void notifyItemTaskCount(@NonNull String moduleId, int count) {
        for (int i = 0; i < modules.size(); i++) {
            ModuleInfo module = modules.get(i);
            if (TextUtils.equals(module.getIdentifier(), moduleId)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_COUNT, true);
                notifyItemChanged(i, bundle);
                break;
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, ModuleInfo module);
    }

    /**
     * Throws for an out-of-range position. The data-change listener is not told of the removal.
     */
    public void removeModule(int position) {
        modules.remove(position);
        notifyItemRemoved(position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(AppGridHolder holder);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }


    public interface OnItemTouchListener {
        void onItemTouch(AppGridHolder holder);
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.mOnItemTouchListener = onItemTouchListener;
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.mOnDataChangeListener = onDataChangeListener;
    }

    public interface OnDataChangeListener {
        void onChange(List<ModuleInfo> modules);
    }

    /**
     * Identifiers in the current on-screen order, so the result reflects drags made through
     * onItemMove.
     */
    public String[] getSort() {
        List<String> sort = new ArrayList<>();
        for (ModuleInfo module : modules) {
            sort.add(module.getIdentifier());
        }
        return sort.toArray(new String[sort.size()]);
    }
}
