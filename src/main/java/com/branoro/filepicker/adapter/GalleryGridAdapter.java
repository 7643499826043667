/*
 * Shows pictures as a grid of thumbnails, each with a radio showing whether it is picked. Like
 * CommonAdapter, it keeps no selection: each cell asks the host FilePickerAcitivty through
 * isSelected and changes the shared selection through toggle. Thumbnails load from the file with
 * Glide into the recycled cell's image. Long presses go to an optional listener whose method is
 * onItemLongClick, not CommonAdapter's onLongClick, so the two listener types cannot be swapped.
 * setList replaces the list without notifying the adapter, so the caller refreshes the view.
 */
package com.branoro.filepicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bumptech.glide.Glide;
import com.branoro.filepicker.R;
import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.filepicker.model.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid: a thumbnail and a radio each; tapping selects or unselects it in the host.
 */
public class GalleryGridAdapter extends RecyclerView.Adapter<GalleryGridAdapter.GridHolder> {

	private final Context context;
	/**
	 * Empty until setList; the caller's list object itself is kept, so its later changes show on
	 * the next bind.
	 */
	private List<FileInfo> list = new ArrayList<>();
	private FilePickerAcitivty activity;
	private OnItemLongClickListener onItemLongClickListener;

	public GalleryGridAdapter(Context context) {
		this.context = context;
	}

	public void setActivity(FilePickerAcitivty activity) {
		this.activity = activity;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	public void setList(List<FileInfo> list) {
		this.list = list;
	}

	@Override
	public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GridHolder(LayoutInflater.from(context).inflate(R.layout.file_picker_grid_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final GridHolder holder, int position) {
		final FileInfo fileInfo = list.get(position);
		final File file = new File(fileInfo.getData());
		// Glide ties the load to the context's lifecycle and replaces any earlier load into the
		// recycled ImageView, so a reused cell does not show the old picture once its own loads.
		Glide.with(context).load(file).into(holder.image);
		// Rebinds the radio each time, since a recycled cell still carries the previous file's
		// state; with no host set it stays unchecked.
		holder.check.setChecked(activity != null && activity.isSelected(file));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity != null) {
					// The radio follows toggle's returned state, so a second tap clears it even
					// though a lone RadioButton does not uncheck itself.
					holder.check.setChecked(activity.toggle(file));
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onItemLongClickListener != null) {
					// The position is read at press time and can be RecyclerView.NO_POSITION (-1)
					// while the cell is being removed.
					onItemLongClickListener.onItemLongClick(holder.getAdapterPosition(), fileInfo);
				}
				// Always consumes the long press, so no click follows it, even with no listener.
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	static class GridHolder extends RecyclerView.ViewHolder {
		ImageView image;
		RadioButton check;

		GridHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.file_picker_grid_image);
			// The radio shares the id file_picker_item_check with CommonAdapter's check, here
			// looked up in the grid item layout.
			check = (RadioButton) itemView.findViewById(R.id.file_picker_item_check);
		}
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(int position, FileInfo fileInfo);
	}
}
