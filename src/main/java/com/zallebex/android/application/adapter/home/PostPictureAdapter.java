/*
 * Binds a list of ImageInfo to rows of a layout chosen at construction, item_post_picture by
 * default. Each URL is loaded into the row's iv_post_picture_item through ImageLoader. A view
 * holder in the row tag avoids repeated lookups, and autoSize runs on each bind.
 * TeacherPhotoGVAdapter uses the protected constructor to supply its own layout.
 */
package com.zallebex.android.application.adapter.home;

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
 * The pictures of a post, one per row.
 */
public class PostPictureAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ImageInfo> imageInfoList;
    /**
     * This layout resource is inflated for every row. Any layout passed in must contain
     * iv_post_picture_item, or the holder's picture is null.
     */
    private int rowLayout;

    public PostPictureAdapter(Context context, List<ImageInfo> imageInfoList) {
        this(context, imageInfoList, R.layout.item_post_picture);
    }

    /** The same pictures in another row layout holding an iv_post_picture_item. */
    protected PostPictureAdapter(Context context, List<ImageInfo> imageInfoList, int rowLayout) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageInfoList = imageInfoList;
        this.rowLayout = rowLayout;
    }

    @Override
    public int getCount() {
        // The list is kept by reference and must not be null.
        return imageInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageInfoList.get(position);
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
            convertView = inflater.inflate(rowLayout, null);
            viewHolder.picture = (ImageView) convertView.findViewById(R.id.iv_post_picture_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The picture is reloaded on every bind, so a recycled row shows the picture for its new
        // position.
        ImageLoader.getInstance().displayImage(imageInfoList.get(position).getUrl(), viewHolder.picture);
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        ImageView picture;
    }
}
