/*
 * Shows one page of a shared video list in a grid, each page holding up to three entries.
 * pagePosition picks the page: getCount clamps the number of entries left from that page's start
 * to the range 0 to 3, and getItem and getView add the page's start index to the local position.
 * Cells are recycled through a ViewHolder kept in the view's tag, and their images are loaded with
 * Universal Image Loader.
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

import java.util.List;

/**
 * 首页详情展示内容适配器
 */
public class HorizontalGvAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<VideoMediaBean> list;
    /**
     * Zero-based page index; entries from pagePosition * GRIDVIEW_COUNT onward belong to this
     * page.
     */
    private int pagePosition;
    /**
     * Entries per page; every index calculation here uses it.
     */
    private static final int GRIDVIEW_COUNT = 3;

    /**
     * This constructor leaves list null, so getCount reports 0, and mInflater stays unset.
     */
    public HorizontalGvAdapter(Context mContext,int pagePosition) {
        this.mContext = mContext;
        this.pagePosition = pagePosition;
    }
    public HorizontalGvAdapter(Context mContext, int pagePosition, List<VideoMediaBean> list) {
        super();
        this.mContext = mContext;
        this.list = list;
        this.pagePosition = pagePosition;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        // Entries left from this page's start; with 8 entries, page 2 gives 8 - 6 = 2 and page 3
        // gives 8 - 9 = -1.
        int count = list==null?0:list.size()-pagePosition*GRIDVIEW_COUNT;
        // Clamps to one full page at most, and raises negative counts (past the end) to 0.
        if(count>GRIDVIEW_COUNT){
            count = GRIDVIEW_COUNT;
        }else if(count<=0){
            count = 0;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Local grid position 1 on page 2 maps to list index 2 * 3 + 1 = 7.
        return list.get(pagePosition*GRIDVIEW_COUNT+position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Global list index of this cell, derived the same way as in getItem.
        final int pos = pagePosition*GRIDVIEW_COUNT+position;
        ViewHolder viewHolder;
        // A recycled cell already carries its ViewHolder in the tag, so the lookups below run only
        // for new cells.
        if(convertView != null){
            viewHolder = (ViewHolder) convertView.getTag();
        }else{
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_video,null);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_video_pic);
            viewHolder.lessons = (TextView) convertView.findViewById(R.id.tv_video_lessons);
            viewHolder.teacherName = (TextView) convertView.findViewById(R.id.tv_video_teacherNames);
            convertView.setTag(viewHolder);
        }
        // All three views are rewritten on each call, so a recycled cell keeps nothing from its
        // previous entry.
        viewHolder.teacherName.setText(list.get(pos).getTeacherName());
        viewHolder.lessons.setText(list.get(pos).getName());

        ImageLoader.getInstance().displayImage(list.get(pos).getImageUrl(),viewHolder.photo);

        return convertView;
    }

    private static class ViewHolder{
        ImageView photo;
        TextView lessons;
        TextView teacherName;
    }
}
