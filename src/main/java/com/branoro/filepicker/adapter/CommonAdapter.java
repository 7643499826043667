/*
 * Shows one list of files as rows with a type icon chosen from the name's extension, the file name
 * and a formatted size. Selection is not kept here. Each row asks the host FilePickerAcitivty
 * whether its file is selected and toggles it there on tap, so its check matches the selection
 * shared across pages. Long presses go to an optional listener with the row position and its
 * FileInfo. setList swaps the backing list without notifying the adapter, so the caller must
 * refresh the view itself.
 */
package com.branoro.filepicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.filepicker.R;
import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.filepicker.model.FileInfo;
import com.branoro.filepicker.utils.PickerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one category: icon, name, size; tapping a row selects or unselects it in the host.
 */
public class CommonAdapter extends RecyclerView.Adapter<PhoneHolder> {

	private final LayoutInflater inflater;
	/**
	 * Starts empty, so getItemCount is 0 before setList. setList keeps the caller's list object
	 * itself, so later changes to it show on the next bind.
	 */
	private List<FileInfo> list = new ArrayList<>();
	private FilePickerAcitivty activity;
	private OnItemLongClickListener onItemLongClickListener;

	public CommonAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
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
	public PhoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PhoneHolder(inflater.inflate(R.layout.file_picker_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final PhoneHolder holder, int position) {
		final FileInfo fileInfo = list.get(position);
		// The path comes from FileInfo's data; only its name is shown.
		final File file = new File(fileInfo.getData());
		holder.file_picker_item_icon.setImageResource(PickerUtil.getFileIcon(PickerUtil.getExtFromFilename(file.getName())));
		holder.file_picker_item_name.setText(file.getName());
		holder.file_picker_item_desc.setText(PickerUtil.formatFileSize(fileInfo.getSize()));
		// With no host set, every row shows unchecked and taps do nothing.
		holder.file_picker_item_check.setChecked(activity != null && activity.isSelected(file));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity != null) {
					// Sets the check from toggle's return, the new state, instead of flipping the
					// view, so it cannot drift from the host's list.
					holder.file_picker_item_check.setChecked(activity.toggle(file));
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onItemLongClickListener != null) {
					// The position is read at press time, so it reflects moves since binding; it
					// is RecyclerView.NO_POSITION (-1) while the row is being removed.
					onItemLongClickListener.onLongClick(holder.getAdapterPosition(), fileInfo);
				}
				// Always consumes the long press, so no click follows it, even with no listener
				// set.
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public interface OnItemLongClickListener {
		void onLongClick(int position, FileInfo fileInfo);
	}
}
