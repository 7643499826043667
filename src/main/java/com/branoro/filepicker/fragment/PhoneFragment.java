/*
 * Browses the device's storage as a file list paired with a horizontal breadcrumb. The list starts
 * at the first root from SDCardScanner. Opening a directory appends its path to the breadcrumb,
 * and tapping a crumb or calling goBack moves back up. Each listing goes through getFiles, which
 * also records curPath, and that recorded path lets the sort and hidden-file setters re-list the
 * directory currently shown.
 */
package com.branoro.filepicker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.filepicker.R;
import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.filepicker.adapter.DividerLine;
import com.branoro.filepicker.adapter.PhoneAdapter;
import com.branoro.filepicker.adapter.PhoneDirAdapter;
import com.branoro.filepicker.type.SortType;
import com.branoro.filepicker.utils.PickerUtil;
import com.branoro.filepicker.utils.SDCardScanner;

import java.io.File;
import java.util.List;

public class PhoneFragment extends Fragment {

	private boolean isShowHidden = false;
	private SortType sortType = SortType.NAME;
	private RecyclerView phone_recycler_view;
	private RecyclerView dir_recycler_view;
	private PhoneAdapter phoneAdapter;
	private PhoneDirAdapter phoneDirAdapter;
	private String curPath;
	/**
	 * Storage roots are found in onCreate; only the first one is browsed.
	 */
	private List<String> roots;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.roots = SDCardScanner.getExtSDCardPaths();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_phone, null);
		phone_recycler_view = (RecyclerView) view.findViewById(R.id.phone_recycler_view);
		dir_recycler_view = (RecyclerView) view.findViewById(R.id.dir_recycler_view);
		initPhoneRecyclerView();
		initDirRecyclerView();
		return view;
	}

	private void initPhoneRecyclerView() {
		FilePickerAcitivty activity = (FilePickerAcitivty) getActivity();
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
			@Override
			public boolean supportsPredictiveItemAnimations() {
				return false;
			}
		};
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		phone_recycler_view.setLayoutManager(layoutManager);
		// With no roots, no file adapter is set and phoneAdapter stays null, which the
		// updateFileList methods check for.
		if(roots != null && !roots.isEmpty()) {
			for(String path : roots) {
				Log.d("FilePicker", path);
			}
			phoneAdapter = new PhoneAdapter(activity,  getFiles(roots.get(0), sortType));
			phoneAdapter.setActivity(activity);
			phone_recycler_view.setAdapter(phoneAdapter);
			phoneAdapter.setOnItemClickListener(new PhoneAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(File file, int position) {
					// Only directories are opened here; tapping a plain file does nothing in this
					// listener.
					if(file.isDirectory()) {
						phoneAdapter.setFiles(getFiles(file.getPath(), sortType));
						// phoneDirAdapter is set by initDirRecyclerView, which onCreateView calls
						// right after this method, so it exists by the time a row is tapped.
						phoneDirAdapter.addDirPath(file.getPath());
						phoneAdapter.notifyDataSetChanged();
					}
				}
			});
			DividerLine dividerLine = new DividerLine(LinearLayoutManager.VERTICAL);
			dividerLine.setSize(1);
			dividerLine.setColor(0xFFDDDDDD);
			phone_recycler_view.addItemDecoration(dividerLine);
		}
	}

	private void initDirRecyclerView() {
		FilePickerAcitivty activity = (FilePickerAcitivty) getActivity();
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
			@Override
			public boolean supportsPredictiveItemAnimations() {
				return false;
			}
		};
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		phoneDirAdapter = new PhoneDirAdapter(activity.getBaseContext());
		dir_recycler_view.setLayoutManager(layoutManager);
		dir_recycler_view.setAdapter(phoneDirAdapter);
		phoneDirAdapter.setOnItemClickListener(new PhoneDirAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(List<String> paths, int position, int itemCountRemove) {
				phoneDirAdapter.notifyItemRangeChanged(position, itemCountRemove);
				// A one-entry list holds only the root label, which is not a path, so the first
				// storage root is listed instead.
				if(paths.size() == 1) {
					phoneAdapter.setFiles(getFiles(roots.get(0), sortType));
				}else {
					phoneAdapter.setFiles(getFiles(paths.get(paths.size() - 1), sortType));
				}
				phoneAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Drops the adapter's reference to the activity when the fragment is destroyed.
		if(phoneAdapter != null) phoneAdapter.setActivity(null);
		super.onDestroy();
	}

	/**
	 * Returns false when the breadcrumb is already at the root label, leaving the back press to
	 * the caller; otherwise drops one crumb and lists its parent. With crumbs [label, /a, /a/b],
	 * removal leaves size 2 and /a is listed; with [label, /a] it leaves size 1 and the first root
	 * is listed.
	 */
	public boolean goBack() {
		boolean result = true;
		if(phoneDirAdapter.getPaths() == null || phoneDirAdapter.getPaths().size() <= 1) {
			result = false;
		}else {
			phoneDirAdapter.removeLast();
			List<String> dirPaths = phoneDirAdapter.getPaths();
			int size = dirPaths.size();
			// the removed entry was the last one, now at index size
			phoneDirAdapter.notifyItemRemoved(size);
			String path;
			if(size >= 2) {
				path = dirPaths.get(size - 1);
			}else {
				path = roots.get(0);
			}
			phoneAdapter.setFiles(getFiles(path, sortType));
			phoneAdapter.notifyDataSetChanged();
		}
		return result;
	}

	public void updateFileList(SortType sortType) {
		this.sortType = sortType;
		// A non-null adapter means getFiles has already run, so curPath is set when the list is
		// rebuilt here.
		if(phoneAdapter == null) return;
		phoneAdapter.setFiles(getFiles(curPath, sortType));
		phoneAdapter.notifyDataSetChanged();
	}

	public void updateFileList(boolean isShowHidden) {
		this.isShowHidden = isShowHidden;
		if(phoneAdapter == null) return;
		phoneAdapter.setFiles(getFiles(curPath, sortType));
		phoneAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets curPath as a side effect, so every listing becomes the directory that the update
	 * methods refresh; NAME and any other unmatched sort type fall to name order.
	 */
	private List<File> getFiles (String path, SortType sortType) {
		List<File> list;
		this.curPath = path;
		switch (sortType) {
			case TIME:
				list = PickerUtil.orderByDate(path, isShowHidden);
				break;
			case SIZE:
				list = PickerUtil.orderByLength(path, isShowHidden);
				break;
			default:
				list = PickerUtil.orderByName(path, isShowHidden);
				break;
		}
		return list;
	}

    public boolean isShowHidden() {
        return isShowHidden;
    }
}
