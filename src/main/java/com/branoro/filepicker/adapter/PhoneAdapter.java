/*
 * Binds a list of File objects to file_picker_item rows that show an icon, the name and, for files
 * only, a formatted size and a checkbox. Selection state lives in the host FilePickerAcitivty:
 * binding reads it through isSelected, and a tap on a file row flips it through toggle and shows
 * the state that toggle returns. The activity and the click listener are both optional; with no
 * activity, every checkbox stays unchecked and taps select nothing. setFiles only swaps the list
 * reference, so the caller must notify the adapter afterwards.
 */
package com.branoro.filepicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.filepicker.R;
import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.filepicker.utils.PickerUtil;

import java.io.File;
import java.util.List;

/**
 * Rows of one folder: folders open on a tap, files are selected in the host with their radio.
 */
public class PhoneAdapter extends RecyclerView.Adapter<PhoneHolder> {

	private final LayoutInflater inflater;
	private List<File> files;
	private FilePickerAcitivty activity;
	private OnItemClickListener onItemClickListener;

	public PhoneAdapter(Context context, List<File> files) {
		this.inflater = LayoutInflater.from(context);
		this.files = files;
	}

	public void setActivity(FilePickerAcitivty activity) {
		this.activity = activity;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setFiles(List<File> files) {
		this.files = files;
	}

	@Override
	public PhoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PhoneHolder(inflater.inflate(R.layout.file_picker_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final PhoneHolder holder, int position) {
		final File file = files.get(position);
		boolean dir = file.isDirectory();
		// The icon is chosen only from the extension; directories hand getFileIcon null instead of
		// one.
		holder.file_picker_item_icon.setImageResource(PickerUtil.getFileIcon(dir ? null : PickerUtil.getExtFromFilename(file.getName())));
		holder.file_picker_item_name.setText(file.getName());
		holder.file_picker_item_desc.setText(dir ? "" : PickerUtil.formatFileSize(file.length()));
		holder.file_picker_item_check.setVisibility(dir ? View.GONE : View.VISIBLE);
		// This is set on every bind, not just for checked rows, because a recycled holder keeps
		// the check state of the file it showed before.
		holder.file_picker_item_check.setChecked(!dir && activity != null && activity.isSelected(file));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox shows whatever toggle returns rather than flipping on its own, so
				// the row and the activity's selection stay in step.
				if (!file.isDirectory() && activity != null) {
					holder.file_picker_item_check.setChecked(activity.toggle(file));
				}
				if (onItemClickListener != null) {
					// The position is read at tap time, so it follows moves made since binding.
					onItemClickListener.onItemClick(file, holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return files == null ? 0 : files.size();
	}

	public interface OnItemClickListener {
		void onItemClick(File file, int position);
	}
}
