/*
 * Shows every image in the media store's external images collection as a four-column grid, newest
 * first. onCreateView inflates the layout, sets up the grid adapter with its spacing decoration
 * and long-press menu, passes the host activity to the adapter, then starts an AsyncTask that
 * queries the media store. The background step turns each cursor row into a FileInfo holding id,
 * path and size. onPostExecute then either fills the adapter and shows the grid, or hides the grid
 * and shows the no-data text or the error. The context captured in onCreate is used by all later
 * steps, so onCreate must run before any of them.
 */
package com.branoro.filepicker.fragment;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.filepicker.R;
import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.filepicker.adapter.GalleryGridAdapter;
import com.branoro.filepicker.model.FileInfo;
import com.branoro.filepicker.utils.OpenFilesUtil;
import com.branoro.filepicker.utils.PickerUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PictureFragment extends Fragment {

    /**
     * Set in onCreate and read by the adapter, the query task and both dialogs; it is null if any
     * of them runs before onCreate.
     */
    private Context context;
    private GalleryGridAdapter galleryGridAdapter;
    private RecyclerView picture_recycle_view;
    private TextView category_commom_loading;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture, null);
        picture_recycle_view = view.findViewById(R.id.picture_recycle_view);
        category_commom_loading = view.findViewById(R.id.category_commom_loading);
        galleryGridAdapter = new GalleryGridAdapter(context);
        // The same span count drives both the decoration and the layout manager; if the two
        // differ, the decoration's column math stops matching the real columns.
        int spanCount = 4;
        // A spacing of 5 pixels with includeEdge true also puts space around the outer edge of the
        // grid, not only between cells.
        picture_recycle_view.addItemDecoration(new GridSpacingItemDecoration(spanCount, 5, true));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        picture_recycle_view.setLayoutManager(gridLayoutManager);
        picture_recycle_view.setAdapter(galleryGridAdapter);
        //设置长按事件
        galleryGridAdapter.setOnItemLongClickListener(new GalleryGridAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position, final FileInfo fileInfo) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String title = null;
                builder.setTitle(title);
                // Only indices 0 (open) and 1 (details) act below; any further entries in this
                // array fall to the default branch and do nothing.
                final String[] items = context.getResources().getStringArray(R.array.file_picker_long);// 构件选项数组
                builder.setItems(items, new DialogInterface.OnClickListener() {// 设置普通选项列表
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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
                builder.setNegativeButton(null, null); // 设置取消按钮
                builder.setPositiveButton(null, null); // 设置确认按钮
                builder.show(); // 创建并显示对话框
            }
        });
        //获取FilePickerAcitivty中的已选
        galleryGridAdapter.setActivity((FilePickerAcitivty)getActivity());
        // A null selection with null args asks for every row of the images collection.
        getData(null, null);
        return view;
    }

    private void onClickOpenItem(FileInfo fileInfo) {
        OpenFilesUtil.open(context, new File(fileInfo.getData()));
    }

    private void onClickDetailItem(FileInfo fileInfo) {
        File entity = new File(fileInfo.getData());
        // The format string takes three arguments in this order: the path, the size text from
        // formatFileSize and the minute-precision date text.
        String msg = context.getString(R.string.file_picker_file_detail);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setTitle(R.string.file_picker_file_info);
        builder.setMessage(String.format(msg, entity.getPath(),
                PickerUtil.formatFileSize(entity.length()),
                formatDateToYMDHM(entity.lastModified())));
        builder.setPositiveButton(R.string.file_picker_iknow, null);
        builder.show();
    }

    /** 格式化 */
    public String formatDateToYMDHM(long mills) {
        // A new formatter per call, using the default locale and time zone, gives minute precision
        // with no seconds.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        // DateFormat.format(Object) accepts a Number, so the boxed long is read as milliseconds
        // since the epoch, as File.lastModified returns.
        return sdf.format(mills);
    }

    /**
     * The lint warning is suppressed because the anonymous AsyncTask keeps a reference to the
     * fragment while it runs.
     */
    @SuppressLint("StaticFieldLeak")
    private void getData(final String selection, final String[] selectionArgs) {
        new AsyncTask<Object, Object, List<FileInfo>>() {

            // Written on the background thread and read in onPostExecute; AsyncTask runs
            // onPostExecute after doInBackground returns, so the value is set by then.
            private Exception error;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<FileInfo> doInBackground(Object... params) {
                Cursor c = null;
                List<FileInfo> list = new ArrayList<>();
                try {
                    ContentResolver cr = context.getContentResolver();
                    c = cr.query(URI_MEDIA, COLUMNS_GRID_MEDIA, selection, selectionArgs, ORDER_GRID_MEDIA);
                    // A null cursor or one with no rows leaves the list empty, and the empty-list
                    // branch of onPostExecute then shows the no-data text.
                    if (((c != null) && (c.moveToFirst()))) {
                        do {
                            FileInfo area = new FileInfo();
                            // Array indexes 0, 1 and 2 must follow the order of
                            // COLUMNS_GRID_MEDIA: id, path, size.
                            area.setId(c.getInt(c.getColumnIndex(COLUMNS_GRID_MEDIA[0])));
                            area.setData(c.getString(c.getColumnIndex(COLUMNS_GRID_MEDIA[1])));
                            area.setSize(c.getInt(c.getColumnIndex(COLUMNS_GRID_MEDIA[2])));
                            list.add(area);
                        } while (c.moveToNext());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    error = e;
                } finally {
                    // The cursor is closed on the normal path and on the exception path.
                    if (c != null)
                        c.close();
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<FileInfo> list) {
                super.onPostExecute(list);
                // doInBackground never returns null, so only an empty list hides the grid and shows
                // the no-data text, or the query error if the query failed.
                if(list != null && !list.isEmpty()) {
                    galleryGridAdapter.setList(list);
                    galleryGridAdapter.notifyDataSetChanged();
                    picture_recycle_view.setVisibility(View.VISIBLE);
                    category_commom_loading.setVisibility(View.GONE);
                }else{
                    picture_recycle_view.setVisibility(View.GONE);
                    category_commom_loading.setVisibility(View.VISIBLE);
                    // The error text shown is the exception's toString, meaning its class name
                    // plus its message.
                    category_commom_loading.setText(error != null ? error.toString()
                            : context.getString(R.string.file_picker_no_data));
                }
            }

        }.execute();
    }

    /**
     * Newest-added images come first.
     */
    static final String ORDER_GRID_MEDIA = MediaStore.Images.ImageColumns.DATE_ADDED
            + " DESC";

    public static final String[] COLUMNS_GRID_MEDIA = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.SIZE
    };

    public static final String[] COLUMNS_TYPE_MEDIA = new String[]{
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA
    };
    static final Uri URI_MEDIA = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Gives each cell left and right offsets whose sums match between neighbours, so every gap
     * equals the spacing. Example with spanCount 4, spacing 5 and includeEdge true: the left/right
     * offsets per column are 5/1, 4/2, 3/3 and 2/5, so each inner gap is 1+4, 2+3 or 3+2, all 5,
     * and both outer edges are 5.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // For a view that has no adapter position this returns NO_POSITION (-1), and Java's %
            // then gives column -1.
            int position = parent.getChildAdapterPosition(view);
            // item position
            int column = position % spanCount;// item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets a top offset; every row gets a bottom offset, so rows
                // are also spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Example without edges, spacing 5 and 4 columns: the left/right offsets per
                // column are 0/4, 1/3, 2/2 and 3/0, so every inner gap is 5 and the outer edges
                // stay at 0.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Every row except the first gets a top offset, so no space sits above the first
                // row.
                if (position >= spanCount) {
                    outRect.top = spacing;
                } // item top
            }
        }
    }
}
