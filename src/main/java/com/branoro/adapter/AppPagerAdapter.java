/*
 * Builds two pages of module rows from the local database and keeps them current. Page 0 lists the
 * favourites; page 1 lists the effective modules with a title string before each new category.
 * reload fills both ListAdapters at construction and again on each refresh or delete event,
 * delivered on the main thread while the adapter is registered with the event bus. It unregisters
 * when the activity's decor view detaches. Each page's RecyclerView shares its page's ListAdapter,
 * so a reload reaches views already on screen.
 */
package com.branoro.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.holder.AppCategoryHolder;
import com.branoro.adapter.holder.AppListHolder;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.widget.ProgressButton;
import com.branoro.connect.R;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.CategoryDao;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.widget.GroupDividerItemDecoration;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app store's pages: "My apps" (the favourites) and "All apps" (every module under its
 * category). A row's button adds the module to or removes it from the favourites on the MAM
 * server; both pages reload from the module database when the catalogue or the favourites change.
 */
public class AppPagerAdapter extends PagerAdapter {

    /**
     * View types of ListAdapter: a String item is a category title, a ModuleInfo item a module
     * row.
     */
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_APP = 1;

    private final Activity activity;
    /**
     * One adapter per page, created once. Index 0 is My apps and index 1 All apps, matching
     * getPageTitle.
     */
    private final ListAdapter[] pages = {new ListAdapter(), new ListAdapter()};

    public AppPagerAdapter(Activity activity) {
        this.activity = activity;
        reload();
        // Registration lasts until the activity's decor view detaches from its window.
        EventBus.getDefault().register(this);
        activity.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(AppPagerAdapter.this);
            }
        });
        ModuleBean.getInstance(activity).getWidgets();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshModuleEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.ModuleDeleteEvent event) {
        reload();
    }

    private void reload() {
        try {
            // The favourites page gets modules only, so it has no category titles.
            pages[0].setItems(new ArrayList<Object>(ModuleDao.getInstance(activity).queryForFavorite()));
            List<Object> all = new ArrayList<>();
            String category = null;
            // A title is added whenever a module's category name differs from the previous
            // module's, so grouping follows the query's order. Categories A, A, B give title A,
            // module, module, title B, module; the order A, B, A would show A twice.
            for (ModuleInfo module : ModuleDao.getInstance(activity).queryForEffective()) {
                if (!module.getCategoryName().equals(category)) {
                    category = module.getCategoryName();
                    CategoryInfo info = CategoryDao.getInstance(activity).getDao().queryForId(category);
                    // The title is the category's alias when the category row exists and has one;
                    // otherwise it is the raw name.
                    all.add(info != null && info.getAlias() != null ? info.getAlias() : category);
                }
                all.add(module);
            }
            pages[1].setItems(all);
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(position == 0 ? R.string.app_store_my_apps : R.string.app_store_all_apps);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new RecyclerView is made on each instantiate and removed in destroyItem. The returned
        // object is the view itself, which isViewFromObject compares by identity.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new GroupDividerItemDecoration(0xFFE0E0E0));
        list.setAdapter(pages[position]);
        container.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return list;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Category titles (strings) and module rows of one page. */
    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Object> items = new ArrayList<>();

        void setItems(List<Object> items) {
            // The list is kept, not copied; reload always passes a fresh one.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position) instanceof ModuleInfo ? TYPE_APP : TYPE_CATEGORY;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_CATEGORY) {
                return new AppCategoryHolder(inflater.inflate(R.layout.item_app_category, parent, false));
            }
            return new AppListHolder(inflater.inflate(R.layout.item_app_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object item = items.get(position);
            if (holder instanceof AppCategoryHolder) {
                ((AppCategoryHolder) holder).title.setText((String) item);
                return;
            }
            final ModuleInfo module = (ModuleInfo) item;
            AppListHolder row = (AppListHolder) holder;
            // A row ends its group when it is the last item or the next item is a title; such rows
            // get FULL, the others BEGIN. For title, m1, m2, title: m1 is BEGIN and m2 is FULL.
            boolean lastOfGroup = position == items.size() - 1 || !(items.get(position + 1) instanceof ModuleInfo);
            row.mType = lastOfGroup ? GroupDividerItemDecoration.Type.FULL : GroupDividerItemDecoration.Type.BEGIN;
            row.appname.setText(module.getName());
            row.appsize.setText(module.getVersion());
            row.number.setVisibility(View.GONE);
            row.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModuleUIHelper.handleModuleClick((FragmentActivity) activity, module);
                }
            });
            // displayType chooses the button: 1 is disabled with the default label and no action,
            // 2 removes the favourite, and any other value adds it.
            if (module.getDisplayType() == 1) {
                row.button.setState(ProgressButton.STATE_DISABLED);
                row.button.setCurrentText(R.string.default_value);
                // Every branch sets the click listener, so a recycled row never keeps the listener
                // of the module it showed before.
                row.button.setOnClickListener(null);
            } else if (module.getDisplayType() == 2) {
                row.button.setState(ProgressButton.STATE_FINISH);
                row.button.setCurrentText(R.string.remove_app);
                row.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModuleBean.getInstance(activity).removeFavorite(module);
                    }
                });
            } else {
                row.button.setState(ProgressButton.STATE_NORMAL);
                row.button.setCurrentText(R.string.add_app);
                row.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModuleBean.getInstance(activity).addFavorite(module);
                    }
                });
            }
        }
    }
}
