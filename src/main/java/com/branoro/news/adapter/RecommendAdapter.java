/*
 * Binds recommended news entries to item_news rows for RecommendFragment's list, reusing a
 * recycled row when one is passed in. Each row shows the entry's title and publishing time. When
 * the entry has a non-empty cover path, the application's loadUrlImage draws base_url joined to
 * that path.
 */
package com.branoro.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.news.R;
import com.branoro.news.rest.result.NewsListResult;

/**
 * Rows of the recommended news list: cover (base_url + its path), title and publishing time.
 */
public class RecommendAdapter extends McBaseAdapter<NewsListResult.NewsData.NewsEntity> {

    /**
     * Prefix joined directly in front of each cover path, with no separator added between them.
     */
    String base_url;
    private final Context context;

    public RecommendAdapter(Context context) {
        this.context = context;
        new RecommendAdapter_ViewBinding<>(this, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled one is given; attachToRoot is false because
        // the list attaches the returned view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
        }
        NewsListResult.NewsData.NewsEntity item = getItem(position);
        ((TextView) convertView.findViewById(R.id.news_title)).setText(item.getFdTitle());
        ((TextView) convertView.findViewById(R.id.news_time)).setText(item.getFdContentPublicTime());
        ImageView cover = (ImageView) convertView.findViewById(R.id.news_cover);
        // The cover is requested only for a non-null, non-empty path.
        if (item.getFdCoverPath() != null && item.getFdCoverPath().length() > 0) {
            ((CommonApplication) context.getApplicationContext()).loadUrlImage(cover, base_url + item.getFdCoverPath(), 0);
        }
        return convertView;
    }
}
