/*
 * Shows the photos of an ImageInfo list in a grid, one ImageView per cell. Universal Image Loader
 * loads each cell's image from its URL. getView reuses cells through a ViewHolder stored in the
 * cell's tag and requests the image again on every bind. The list is the caller's own, so removing
 * an entry and notifying drops its cell.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.mine.ImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Grid of album photos. The cell's image is R.id.iv_myphones_gridview_item, which MyPhonesFragment
 * drags to the bin.
 */
public class PhonesAdapter extends BaseAdapter {
    /**
     * The caller's own list. Each cell's position indexes into it directly.
     */
    private List<ImageInfo> mUrlList;
    private Context context;
    private LayoutInflater inflater;

    public PhonesAdapter(List<ImageInfo> mUrlList, Context context) {
        this.mUrlList = mUrlList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent; the grid attaches the returned view.
            convertView = inflater.inflate(R.layout.myphones_gridview_item, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_myphones_gridview_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Passing the same ImageView on every bind means a recycled cell is pointed at this
        // entry's URL and not at the earlier one.
        ImageLoader.getInstance().displayImage(mUrlList.get(position).getUrl(), viewHolder.image);
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
    }
}
