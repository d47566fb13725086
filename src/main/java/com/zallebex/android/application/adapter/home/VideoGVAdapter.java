/*
 * Supplies the cells of a grid of VideoMediaBean entries, one item_video_gv cell per entry.
 * getView reuses a recycled cell when one is passed in and finds its child views through the
 * ViewHolder kept in the view's tag. Otherwise it inflates a new cell and tags it. Every bind then
 * rewrites all four fields from the bean at that position.
 */
package com.zallebex.android.application.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.home.VideoMediaBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Grid of videos: cover, name, teacher and play count.
 */
public class VideoGVAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list, kept by reference. The caller's edits show after notifyDataSetChanged.
     */
    private List<VideoMediaBean> videoMediaBeanList;

    public VideoGVAdapter(Context context, List<VideoMediaBean> videoMediaBeanList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.videoMediaBeanList = videoMediaBeanList;
    }

    @Override
    public int getCount() {
        return videoMediaBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoMediaBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only once per inflated cell. Later binds go through the cached
        // holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_video_gv, null);
            viewHolder.pic = (ImageView) convertView.findViewById(R.id.iv_video_gv_pic);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_video_gv_name);
            viewHolder.teacher = (TextView) convertView.findViewById(R.id.tv_video_gv_teacher);
            viewHolder.count = (TextView) convertView.findViewById(R.id.tv_video_gv_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        VideoMediaBean videoMediaBean = videoMediaBeanList.get(position);
        viewHolder.name.setText(videoMediaBean.getName());
        viewHolder.teacher.setText(videoMediaBean.getTeacherName());
        // The click count is joined to a fixed suffix, so a count of 12 shows 12 followed by that
        // suffix.
        viewHolder.count.setText(videoMediaBean.getClickCount() + "次播放");
        ImageLoader.getInstance().displayImage(videoMediaBean.getImageUrl(), viewHolder.pic);
        // autoSize runs on every bind, for new and recycled cells alike.
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        ImageView pic;
        TextView name;
        TextView teacher;
        TextView count;
    }
}
