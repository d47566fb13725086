/*
 * Shows the pictures of an ImageInfo list, one ImageView per cell. Each cell is loaded from its
 * URL by Universal Image Loader. Cells are reused through a ViewHolder stored in the tag, and the
 * image is requested again on each bind. getItem returns the ImageInfo at a position, so a caller
 * can read a tapped picture's URL.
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
 * The answer-sheet pictures of one test result (a tapped cell is shown enlarged by the caller).
 */
public class TestScoreImageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's own list; its size is the cell count.
     */
    private List<ImageInfo> images;

    public TestScoreImageAdapter(Context context, List<ImageInfo> images) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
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
            convertView = inflater.inflate(R.layout.item_testscore_image, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_testscore_image_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Uses the same ImageView on every bind, so a recycled cell is switched to this entry's
        // URL.
        ImageLoader.getInstance().displayImage(images.get(position).getUrl(), viewHolder.image);
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
    }
}
