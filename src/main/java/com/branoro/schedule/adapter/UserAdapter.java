/*
 * Backs a RecyclerView of users whose rows can be swiped toward the start edge to uncover a delete
 * action. The adapter binds each user's name, position name, head image and an optional right
 * arrow, and it forwards delete and row clicks to listeners set by the caller.
 * ItemTouchHelperCallback moves only the row's content layer, stopping once the action area is
 * fully uncovered. Items leave the list only when doDelete is called.
 */
package com.branoro.schedule.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.commonui.CommonApplication;
import com.branoro.schedule.R;
import com.branoro.schedule.model.User;
import com.branoro.schedule.widget.itemtouch.Extension;
import com.branoro.schedule.widget.itemtouch.ItemTouchHelperExtension;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    /**
     * Starts empty and is replaced by reference, not copied, in setUserList, so doDelete also
     * removes from the list the caller passed in.
     */
    private List<User> userList; // 用户列表
    private CommonApplication appContext;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private OnDeleteListener mOnDeleteListener;
    /**
     * Any value other than 1 hides the arrow.
     */
    private int type; // 1:显示右箭头

    public UserAdapter(final Context context,int type) {
        this.context = context;
        appContext = (CommonApplication) context.getApplicationContext();
        userList = new ArrayList<>();
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_adapter_user_with_delete, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final User user = userList.get(position);
        holder.name.setText(user.getCn());
        holder.rightArrow.setVisibility(type==1 ? View.VISIBLE : View.GONE);//是否显示右箭头
        holder.description.setText(user.getPositionname());
        // The user id is the head image source here, with null as the third argument where the
        // other adapters pass an empty string.
        appContext.loadHeadImage(holder.userHead, user.getUserId(), null);

        // delete Click
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteListener != null) {
                    // getAdapterPosition is read at click time rather than the bound position, so
                    // the index stays correct after earlier rows are removed without this row
                    // being rebound.
                    mOnDeleteListener.onDelete(holder.getAdapterPosition(), user);
                }
            }
        });
        // viewContainer Click
        holder.viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Hands over the user captured when this row was bound.
                    mOnItemClickListener.onItemClick(user);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return userList == null ? 0 : userList.size();
    }

    /**
     * A null list is ignored and the current list stays.
     */
    public void setUserList(List<User> userList) {
        if (userList != null) {
            this.userList = userList;
            notifyDataSetChanged();
        }
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Expects a current adapter position, such as the one given to OnDeleteListener.
     * notifyItemRemoved updates only that row instead of rebinding the whole list.
     */
    public void doDelete(int adapterPosition) {
        userList.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
    }

    /**
     * Implements Extension so the swipe helper can read from getActionWidth how far the row may
     * open.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements Extension {

        public ImageView userHead;
        public TextView name;
        public TextView description;
        public View delete;
        public View viewContainer;
        public View actionContainer;
        public View rightArrow;

        public ViewHolder(View itemView) {
            super(itemView);
            userHead = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            description = (TextView) itemView.findViewById(R.id.remark_tv);
            delete = itemView.findViewById(R.id.delete);
            actionContainer = itemView.findViewById(R.id.action_container);
            viewContainer = itemView.findViewById(R.id.view_container);
            rightArrow = itemView.findViewById(R.id.img_right_arrow);
        }

        @Override
        public float getActionWidth() {
            return actionContainer.getWidth();
        }
    }

    public static class ItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Allows no drag directions and a single swipe direction, START, which is leftward in
            // left-to-right layouts.
            return makeMovementFlags(0, ItemTouchHelper.START);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning false refuses every reorder, matching the empty drag flags.
            return false;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            ViewHolder holder = (ViewHolder) viewHolder;

            // Clamps the leftward offset to the action area width. With a 200-pixel action area,
            // an offset of -350 becomes -200, while -120 is used as is. Only viewContainer is
            // translated, and the action container is not moved.
            if (dX < -holder.actionContainer.getWidth()) {
                dX = -holder.actionContainer.getWidth();
            }
            holder.viewContainer.setTranslationX(dX);
        }
    }

    public interface OnDeleteListener {
        void onDelete(int position, User user);
    }

    public interface OnItemClickListener{
        void onItemClick(User user);
    }
}
