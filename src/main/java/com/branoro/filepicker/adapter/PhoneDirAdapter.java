/*
 * Keeps the breadcrumb of opened directories for a horizontal list. Index 0 is a fixed label for
 * the storage root, and each later entry is a full directory path shown by its last name segment.
 * addDirPath appends a crumb and notifies the insert, while removeLast drops the deepest crumb
 * without notifying, so the caller must send the notice. Tapping a crumb other than the last cuts
 * the list back to that crumb, hands the shortened list to the listener, and then adopts it.
 */
package com.branoro.filepicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.filepicker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhoneDirAdapter extends RecyclerView.Adapter<PhoneDirHolder> {

	private OnItemClickListener onItemClickListener;
	private List<String> paths;
	private LayoutInflater inflater;

	public PhoneDirAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.paths = new ArrayList<>();
		// The label holds no path separator, so File.getName in binding shows it unchanged.
		this.paths.add("手机存储");
	}

	@Override
	public PhoneDirHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PhoneDirHolder(inflater.inflate(R.layout.file_picker_phone_dir, parent, false));
	}

	@Override
	public void onBindViewHolder(PhoneDirHolder holder, final int position) {
		if(paths != null) {
			File file = new File(paths.get(position));
			holder.file_picker_dir_name.setText(file.getName());
			holder.file_picker_dir_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the deepest crumb does nothing, since nothing lies past it.
					if(position == getItemCount() - 1) {
						return ;
					}
					// For 4 crumbs and a tap at position 1, 4 - 1 - 1 = 2 crumbs are dropped and
					// indices 0 and 1 are kept.
					int itemCountRemove = getItemCount() - position - 1;
					List<String> newPaths = new ArrayList<>(position + 1);
					for(int i = 0; i <= position; i++) {
						newPaths.add(paths.get(i));
					}
					// The listener runs before paths is replaced, so during the callback getPaths
					// and getItemCount still report the old, longer list.
					if(onItemClickListener != null) {
						onItemClickListener.onItemClick(newPaths, position, itemCountRemove);
					}
					paths = newPaths;
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return paths != null ? paths.size() : 0;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void addDirPath(String path) {
		paths.add(path);
		notifyItemInserted(getItemCount() - 1);
	}

	public List<String> getPaths() {
		return paths;
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
	}

	public String removeLast() {
		// On an empty list this throws IndexOutOfBoundsException; it sends no change notice to the
		// view.
		return paths.remove(getItemCount() - 1);
	}

	public interface OnItemClickListener {
		void onItemClick(List<String> paths, int position, int itemCountRemove);
	}
}
