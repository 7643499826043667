/*
 * Presents courses as groups and their coursewares as children of an ExpandableListView, and keeps
 * each bound child row in step with its download state. getChildView binds a row, records its view
 * under the file ID in cacheItemsView, and copies onto that file ID the group's expanded flag that
 * getGroupView stored in cacheExpandedMap. updateProgressAndStatusView then finds the row by file
 * ID, both during binding and when one of three EventBus download events arrives on the main
 * thread, and sets its progress text, icon and click handlers. The constructor registers with
 * EventBus, so onDestroy must be called to unregister, and notifyDataSetChanged empties both
 * caches before rows are rebound.
 */
package com.branoro.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.course.R;
import com.branoro.course.bean.DownloadBean;
import com.branoro.course.database.CourseEntityDao;
import com.branoro.course.event.CourseEvent;
import com.branoro.course.model.CourseEntityInfo;
import com.branoro.course.model.CourseInfo;
import com.branoro.course.model.DownloadStateType;
import com.branoro.course.util.OutUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程 ExpandableListAdapter
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private List<CourseInfo> courseInfoList;//课程数据列表

    //增加课件 数据
    private boolean isGroupSelectMode;//是否增加课件 模式
    /**
     * Holds group positions rather than course IDs, so entries refer to whatever course sits at
     * that position in courseInfoList.
     */
    private Set<Integer> groupSelectedSet;//增加课件 时 已 group选择列表(checkbox选择)
    private Set<Integer> childSelectedSet;//增加课件 时 已 child选择列表(checkbox选择)
    private CheckListener checkListener;

    private PlayListener playListener;//播放监听器

    /**
     * A view appears under at most one file ID, because getChildView removes it from every other
     * key before adding it.
     */
    private ConcurrentHashMap<String, View> cacheItemsView;//itemView 的 map集合 键 fileId
    /**
     * Holds two kinds of key: course ID combined with group position, written by getGroupView, and
     * file ID, written by getChildView with the value copied from the group key.
     */
    private ConcurrentHashMap<String,Boolean> cacheExpandedMap;//itemView 的 是否 展开状态值
    private Context context;

    /**
     * Shared download controller from DownloadBean.getInstance; the play button handlers call
     * pause or download on it.
     */
    private DownloadBean downloadBean;

    /**
     * Parses each courseware's extra JSON into a map whose values are read as strings.
     */
    private Gson gson;

    /**
     * Format strings read once in the constructor: out_total_course takes the child count,
     * out_size_down the downloaded and total size, out_size the total size.
     */
    String out_total_course;
    String out_size_down;
    String out_size;


    /**
     * Registration with the default EventBus here keeps the adapter receiving download events
     * until onDestroy unregisters it.
     */
    public ExpandableListAdapter(Context context) {
        this.context = context;
        courseInfoList = new ArrayList<>();
        cacheItemsView = new ConcurrentHashMap<>();
        cacheExpandedMap = new ConcurrentHashMap<>();
        groupSelectedSet = new HashSet<>();
        childSelectedSet = new HashSet<>();
        downloadBean = DownloadBean.getInstance(context);
        gson = new Gson();

        out_size_down = context.getString(R.string.out_size_down);
        out_size = context.getString(R.string.out_size);
        out_total_course = context.getString(R.string.out_total_course);
        EventBus.getDefault().register(this);
    }

    public void onDestroy(){
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the given list itself rather than a copy; the caches are not cleared here, only in
     * notifyDataSetChanged.
     */
    public void setCourseInfoList(List<CourseInfo> courseInfoList){
        this.courseInfoList = courseInfoList;
    }

    /**
     * Clearing both caches drops views and expanded flags tied to old positions; they refill as
     * groups and children are bound again, and until then download events for a row find no view
     * and are ignored.
     */
    @Override
    public void notifyDataSetChanged() {
        if(cacheItemsView != null)
            cacheItemsView.clear();
        if(cacheExpandedMap != null)
            cacheExpandedMap.clear();
        super.notifyDataSetChanged();
    }


    @Override
    public int getGroupCount() {
        // Returns 0 for a null list; positions outside the list throw from List.get in the methods
        // below.
        return courseInfoList != null ? courseInfoList.size():0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Stays 0 when the course or its courseware list is null or empty.
        int count = 0;
        if(courseInfoList != null){
            CourseInfo item = courseInfoList.get(groupPosition);
            if(item != null){
                List<CourseEntityInfo> courseEntityInfoList = item.getList();
                if(courseEntityInfoList != null && !courseEntityInfoList.isEmpty())
                    count = courseEntityInfoList.size();
            }
        }

        return count;
    }


    @Override
    public CourseInfo getGroup(int groupPosition) {
        // Returns null for a null or empty list; otherwise the position must be in range.
        return courseInfoList != null && !courseInfoList.isEmpty() ? courseInfoList.get(groupPosition) : null;
    }

    @Override
    public CourseEntityInfo getChild(int groupPosition, int childPosition) {
        if(courseInfoList != null){
            CourseInfo item = courseInfoList.get(groupPosition);
            if(item != null){
                List<CourseEntityInfo> courseEntityInfoList = item.getList();
                if(courseEntityInfoList != null && !courseEntityInfoList.isEmpty())
                    return courseEntityInfoList.get(childPosition);
            }
        }

        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions, matching hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    /**
     * Indicates whether the child and group IDs are stable across changes to the
     * underlying data.
     *
     * @return whether or not the same ID always refers to the same object
     * @see android.widget.Adapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated once per recycled view; the holder stored as the tag saves repeated
            // findViewById calls.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_out_lesson_header, null);
            convertView.setTag(new GroupViewHolder(convertView));
        }

        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();

        try{
            //处理 CheckBox 显示情况 和 状态缓存列表
            boolean isChecked = groupSelectedSet.contains(groupPosition);
            if(isGroupSelectMode){
                // The listener is detached while the stored state of a recycled box is restored,
                // so binding does not fire it or call CheckListener.
                holder.checkbox.setOnCheckedChangeListener(null);
                holder.checkbox.setChecked(isChecked);
                // A new listener is attached on every bind, so the captured groupPosition always
                // matches the row the recycled view now shows.
                holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        if(checked)
                            groupSelectedSet.add(groupPosition);
                        else
                            groupSelectedSet.remove(groupPosition);

                        if(checkListener != null){
                            checkListener.onClick(checked, groupPosition);
                        }
                    }
                });
                holder.checkbox.setVisibility(View.VISIBLE);
            } else {
                // Outside select mode, a stored selection for this position is dropped as the
                // group is drawn, so leaving select mode empties the set as groups are rebound.
                if(isChecked)
                    groupSelectedSet.remove(groupPosition);
                // A listener left from select mode is detached first, so this uncheck does not
                // reach groupSelectedSet or CheckListener.
                holder.checkbox.setOnCheckedChangeListener(null);
                holder.checkbox.setChecked(false);
                holder.checkbox.setVisibility(View.GONE);
            }

            // Clicks only log; selection is tracked by the change listener above.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MLog.d("CheckBox click");
                }
            });

            CourseInfo item = getGroup(groupPosition);
            if(item != null){
                // getChildView reads this same course ID plus position key to copy the flag onto
                // each child's file ID.
                cacheExpandedMap.put(item.getCourseID()+groupPosition,isExpanded);
                holder.header.setText(item.getName());
                holder.count.setTextColor(Color.DKGRAY);
                // If the format string contains the Chinese measure word 个 it is used as-is;
                // otherwise an English suffix is added, e.g. 3 children give " Coursewares" and 1
                // or 0 give " Courseware".
                if(out_total_course.contains("个"))
                    holder.count.setText(String.format(out_total_course, getChildrenCount(groupPosition)));
                else
                    holder.count.setText(String.format(out_total_course, getChildrenCount(groupPosition)) + ((getChildrenCount(groupPosition) > 1) ? " Coursewares" : " Courseware") );
            }

            ImageView imageView=convertView.findViewById(R.id.expandTag);
            if (isExpanded) {//展开状态
                imageView.setImageResource(R.drawable.out_arrow_down);
            } else {//关闭状态
                imageView.setImageResource(R.drawable.out_arrow_right);
            }
        }catch (Exception e){
            MLog.e(e.getMessage());
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_out_lesson_item, null);
            convertView.setTag(new ChildViewHolder(convertView));
        }

        final ChildViewHolder holder = (ChildViewHolder) convertView.getTag();

        try {
            final CourseInfo courseInfo = getGroup(groupPosition);
            CourseEntityInfo item = getChild(groupPosition, childPosition);

            // The top divider is shown only above the first courseware of a group.
            holder.topLine.setVisibility(childPosition == 0 ?View.VISIBLE:View.GONE);

            if (item != null) {
                // Copies the group's expanded flag to this file ID so updateProgressAndStatusView
                // can check it from the file ID alone.
                if(courseInfo != null)
                    cacheExpandedMap.put(item.getFileID(),cacheExpandedMap.get(courseInfo.getCourseID() + groupPosition));

                // Keyed by fileId so that download events can find the row view without knowing
                // its position. The map holds the recycled convertView that last bound this file;
                // any older fileId still mapped to this view is dropped first.
                cacheItemsView.values().remove(convertView);
                cacheItemsView.put(item.getFileID(), convertView);
                // Handlers left from an earlier binding of this recycled view are removed;
                // updateProgressAndStatusView sets new ones for the current state, and rows
                // without extra get none.
                convertView.setOnClickListener(null);
                holder.play.setOnClickListener(null);

                // Extra holds size, down_length, date and state as strings; e.g. size "2048" and
                // down_length "1024" become 2048 and 1024 bytes for OutUtil to format. A missing
                // or non-numeric value throws and is caught below.
                if (!TextUtils.isEmpty(item.getExtra())) {
                    Map<String, String> extra = gson.fromJson(item.getExtra(), HashMap.class);
                    long totalLength = Long.parseLong(extra.get("size"));
                    long downLen = Long.parseLong(extra.get("down_length"));
                    String date = extra.get("date");
                    DownloadStateType stateType = DownloadStateType.getType(Integer.parseInt(extra.get("state")));
                    // Runs after the cacheItemsView put above so the lookup finds this view, and
                    // only takes effect if the copied expanded flag is true.
                    updateProgressAndStatusView(item, item.getFileID(), totalLength, downLen, date, stateType, item.isVideoType());
                } else {
                    // Without extra the courseware is treated as not yet downloaded: pause icon,
                    // ready-to-download text and no click handler.
                    ImageView play = (ImageView) convertView.findViewById(R.id.play);
                    play.setImageResource(R.drawable.out_ic_pause);

                    holder.progress.setText(R.string.out_ready_download);
                    holder.progress.setVisibility(View.VISIBLE);
                }

                holder.title.setText(item.getFilename());
            }
        } catch (Exception e) {
            MLog.e(e.getMessage());
        }

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child click events.
        return true;
    }

    public void setGroupSelectMode(boolean groupSelectMode) {
        // Only stores the flag; checkboxes change when groups are next drawn.
        isGroupSelectMode = groupSelectMode;
    }

    public Set<Integer> getGroupSelectedSet() {
        // Returns the live set, so changes made by the caller affect the adapter.
        return groupSelectedSet;
    }

    public Set<Integer> getChildSelectedSet() {
        return childSelectedSet;
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setPlayListener(PlayListener playListener){
        this.playListener = playListener;
    }

    /**
     * 根据 fileID 更新状态图标和显示信息 和 文件大小等 内容
     *
     * @param fileId
     * @param totalLength
     * @param downLen
     * @param date
     * @param stateType
     * @param isVideoType
     */
    void updateProgressAndStatusView(CourseEntityInfo courseEntity, final String fileId, long totalLength, final long downLen, String date, final DownloadStateType stateType, boolean isVideoType) {
        // Works only on a row cached in cacheItemsView whose file ID is recorded as expanded,
        // otherwise it returns without change. DOWNLOADING and START show downloaded of total size
        // with a pause button, PAUSE shows the same text with a download button, and DONE shows
        // the total size and routes both row and button taps to PlayListener. Each handler
        // re-queries the record from CourseEntityDao by file ID at tap time.
        try{
            if(cacheItemsView != null){
                View view = cacheItemsView.get(fileId);
                if (view != null) {
                    Boolean isExpanded = cacheExpandedMap.get(fileId);
                    if (isExpanded == null || !isExpanded)
                        return;

                    final TextView progress = (TextView) view.findViewById(R.id.progress);
                    final TextView dateText = (TextView) view.findViewById(R.id.date);
                    // INVISIBLE keeps the date's layout space while hiding it.
                    dateText.setVisibility(View.INVISIBLE);

                    String progressMsg = null;
                    final ImageView play = (ImageView) view.findViewById(R.id.play);

                    switch (stateType) {
                        case DOWNLOADING:
                        case START:
                            progressMsg = String.format(out_size_down, OutUtil.showSuitableLength(downLen), OutUtil.showSuitableLength(totalLength));
                            play.setImageResource(R.drawable.out_ic_pause);
                            play.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // The icon flips at once on tap; the following download
                                        // event repaints the row from the actual state.
                                        play.setImageResource(R.drawable.out_ic_download);
                                        downloadBean.pause(CourseEntityDao.getInstance(context).query(fileId));
                                    } catch (SQLException e) {
                                        // A failed database query is only printed, leaving the
                                        // icon already flipped.
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        case PAUSE:
                            progressMsg = String.format(out_size_down, OutUtil.showSuitableLength(downLen), OutUtil.showSuitableLength(totalLength));
                            play.setImageResource(R.drawable.out_ic_download);
                            play.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Same immediate icon flip as the pause case, here before
                                    // starting the download.
                                    play.setImageResource(R.drawable.out_ic_pause);
                                    try {
                                        downloadBean.download(CourseEntityDao.getInstance(context).query(fileId));
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        case DONE:
                            progressMsg = String.format(out_size, OutUtil.showSuitableLength(totalLength));
                            // Video coursewares get a play icon, other files an open-file icon.
                            if(isVideoType)
                                play.setImageResource(R.drawable.out_ic_play);
                            else
                                play.setImageResource(R.drawable.out_ic_open_file);
                            // Both the whole row and the button open the finished file through
                            // PlayListener.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        if(playListener != null){
                                            playListener.onClick(CourseEntityDao.getInstance(context).query(fileId));
                                        }
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            play.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        if(playListener != null){
                                            playListener.onClick(CourseEntityDao.getInstance(context).query(fileId));
                                        }
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                    }

                    // For states other than the four handled above progressMsg stays null, which
                    // clears the progress text.
                    progress.setText(progressMsg);
                    dateText.setText(date);
                }
            }
        }catch (Exception e) {
            MLog.e(e.getMessage());
        }
    }


    //课件进入 下载中 事件刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseEvent.DownLoadingEvent event) {
        // Delivered on the main thread, so handleEvent may touch views directly.
        handleEvent(event.getItem());
    }

    //课件进入 下载完成 事件刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseEvent.DownDoneEvent event) {
        handleEvent(event.getItem());
    }

    //课件进入 暂停 事件刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseEvent.DownPauseEvent event) {
        handleEvent(event.getItem());
    }

    /**
     * Parses the event item's extra the same way getChildView does; rows not cached or in groups
     * not recorded as expanded are ignored by updateProgressAndStatusView.
     */
    private void handleEvent(CourseEntityInfo item){
        if (item != null) {
            Map<String, String> extra = gson.fromJson(item.getExtra(), HashMap.class);
            long totalLength = Long.parseLong(extra.get("size"));
            long downLen = Long.parseLong(extra.get("down_length"));
            String date = extra.get("date");
            DownloadStateType stateType = DownloadStateType.getType(Integer.parseInt(extra.get("state")));
            updateProgressAndStatusView(item, item.getFileID(), totalLength, downLen, date, stateType, item.isVideoType());
        }
    }

    /**
     * Receives the record re-queried from CourseEntityDao by file ID, not the item that was bound.
     */
    public interface PlayListener{
        public void onClick(CourseEntityInfo courseEntityInfo);
    }

    /**
     * Called after groupSelectedSet has been updated, with the new checked state and the group
     * position.
     */
    public interface CheckListener{
        public void onClick(boolean checked, int position);
    }

    /**
     * Looked up once per inflated group view and kept as its tag.
     */
    static class GroupViewHolder {
        CheckBox checkbox;
        TextView header;
        TextView count;
        LinearLayout headerLayout;
        ImageView expandTag;

        GroupViewHolder(View itemView) {
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            header = (TextView) itemView.findViewById(R.id.header);
            count = (TextView) itemView.findViewById(R.id.count);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.header_layout);
            expandTag = (ImageView) itemView.findViewById(R.id.expandTag);
        }
    }

    /**
     * Looked up once per inflated child view and kept as its tag; updateProgressAndStatusView
     * still finds its views by ID from the cached row.
     */
    static class ChildViewHolder {
        View topLine;
        TextView title;
        TextView progress;
        TextView date;
        LinearLayout titleLayout;
        ImageView play;
        RelativeLayout itemLayout;

        ChildViewHolder(View itemView) {
            topLine = itemView.findViewById(R.id.top_line);
            title = (TextView) itemView.findViewById(R.id.title);
            progress = (TextView) itemView.findViewById(R.id.progress);
            date = (TextView) itemView.findViewById(R.id.date);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.title_layout);
            play = (ImageView) itemView.findViewById(R.id.play);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        }
    }
}
