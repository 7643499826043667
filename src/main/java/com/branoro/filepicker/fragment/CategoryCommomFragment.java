/*
 * Lists the media-store files of one category, such as documents or video, in a vertical list
 * sorted by time. The category arrives through the arguments bundle set by create and is read in
 * onCreate. onCreateView builds the list and adapter, then starts a background query whose result
 * either fills the adapter or swaps the list for a no-data message. A long press opens a dialog
 * offering to open the file or to show its path, size and modified time.
 */
package com.branoro.filepicker.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.filepicker.R;
import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.filepicker.adapter.CommonAdapter;
import com.branoro.filepicker.adapter.DividerLine;
import com.branoro.filepicker.model.FileInfo;
import com.branoro.filepicker.type.CategoryType;
import com.branoro.filepicker.type.SortType;
import com.branoro.filepicker.utils.OpenFilesUtil;
import com.branoro.filepicker.utils.PickerUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CategoryCommomFragment extends Fragment {

	private CategoryType categoryType = CategoryType.DOCUMENT;
	private SortType sortType;
	private Context context;
	private RecyclerView category_commom_view;
	private TextView category_commom_loading;
	private CommonAdapter commonAdapter;

	/**
	 * Passing the type through setArguments keeps it available when the system recreates the
	 * fragment, since arguments are restored but constructor parameters are not.
	 */
	public static CategoryCommomFragment create(CategoryType categoryType) {
		CategoryCommomFragment fragment = new CategoryCommomFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("CategoryType", categoryType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			// Without arguments the field keeps its DOCUMENT default.
			categoryType = (CategoryType) bundle.getSerializable("CategoryType");
		}
		sortType = SortType.TIME;
		// The context is taken here and reused by the adapter, the dialogs and the background
		// query.
		this.context = getContext();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category_commom, null);
		category_commom_view = (RecyclerView) view.findViewById(R.id.category_commom_view);
		category_commom_loading = (TextView) view.findViewById(R.id.category_commom_loading);
		commonAdapter = new CommonAdapter(context);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
			@Override
			public boolean supportsPredictiveItemAnimations() {
				return false;
			}
		};
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		category_commom_view.setLayoutManager(layoutManager);
		commonAdapter.setActivity((FilePickerAcitivty) getActivity());
		commonAdapter.setOnItemLongClickListener(new CommonAdapter.OnItemLongClickListener() {
			@Override
			public void onLongClick(int position, final FileInfo fileInfo) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(null);
				builder.setItems(context.getResources().getStringArray(R.array.file_picker_long), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 opens the file and index 1 shows its details, following the
						// order of the long-press string array; any further item does nothing.
						switch (which) {
							case 0:
								onClickOpenItem(fileInfo);
								break;
							case 1:
								onClickDetailItem(fileInfo);
								break;
							default:
								break;
						}
					}
				});
				// Null labels add no buttons, leaving only the item list in the dialog.
				builder.setNegativeButton(null, null);
				builder.setPositiveButton(null, null);
				builder.show();
			}
		});
		category_commom_view.setAdapter(commonAdapter);
		DividerLine dividerLine = new DividerLine(LinearLayoutManager.VERTICAL);
		dividerLine.setSize(1);
		dividerLine.setColor(0xFFDDDDDD);
		category_commom_view.addItemDecoration(dividerLine);
		getData();
		return view;
	}

	private void onClickOpenItem(FileInfo item) {
		OpenFilesUtil.open(context, new File(item.getData()));
	}

	private void onClickDetailItem(FileInfo item) {
		File file = new File(item.getData());
		String file_picker_file_detail = context.getString(R.string.file_picker_file_detail);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.file_picker_file_info);
		// The detail template receives three arguments in order: the path, the formatted size and
		// the modified time.
		builder.setMessage(String.format(file_picker_file_detail, file.getPath(), PickerUtil.formatFileSize(file.length()), formatDateToYMDHM(file.lastModified())));
		builder.setPositiveButton(R.string.file_picker_iknow, null);
		builder.show();
	}

	/**
	 * Formats epoch milliseconds to minute precision in the device's default time zone, building a
	 * new formatter on each call.
	 */
	public String formatDateToYMDHM(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(time);
	}

	@SuppressLint("StaticFieldLeak")
	private void getData() {
		// The media-store query runs off the main thread, and onPostExecute then updates the views
		// on the main thread.
		new AsyncTask<Object, Object, List<FileInfo>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected List<FileInfo> doInBackground(Object... params) {
				List<FileInfo> list = new ArrayList<>();
				Cursor cursor = PickerUtil.query(context, categoryType, sortType);
				// A null cursor yields an empty list, which leads to the no-data message.
				if(cursor != null) {
					try {
						if(cursor.moveToFirst()) {
							long start = System.currentTimeMillis();
							do {
								FileInfo fileInfo = new FileInfo();
								String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
								fileInfo.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
								fileInfo.setData(path);
								fileInfo.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)));
								fileInfo.setModified(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)));
								File temp = new File(path);
								// A row is kept only if the store reports a positive size and the
								// file still exists on disk with non-zero length, so deleted or
								// empty files are dropped; the row is logged either way.
								if(fileInfo.getSize() > 0 && (temp.exists() && temp.length() > 0)) {
									list.add(fileInfo);
								}
								Log.d("Picker", fileInfo.toString());
							}while (cursor.moveToNext());
							Log.d("CategoryCommomFragment", "doInBackground cost:" + (System.currentTimeMillis() - start) + "ms");
						}
					}finally {
						if(cursor != null) {
							cursor.close();
						}
					}
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<FileInfo> list) {
				super.onPostExecute(list);
				// An empty or null result hides the list and reuses the loading text view for the
				// no-data message.
				if(list == null || list.isEmpty()) {
					category_commom_view.setVisibility(View.GONE);
					category_commom_loading.setVisibility(View.VISIBLE);
					category_commom_loading.setText(R.string.file_picker_no_data);
				}else {
					commonAdapter.setList(list);
					commonAdapter.notifyDataSetChanged();
					category_commom_view.setVisibility(View.VISIBLE);
					category_commom_loading.setVisibility(View.GONE);
				}
			}
		}.execute();
	}
}
