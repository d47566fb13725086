/*
 * Shows a list of CollectionCourse entries as item_collection_course rows. getView either inflates
 * a new row and stores a ViewHolder with its five child views in the row's tag, or takes that
 * holder back from a recycled row. It then fills the title, the labelled teacher, the score with a
 * unit suffix, the date and the cover image from the entry at the position.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.mine.CollectionCourse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Collected courses: picture, title, teacher, score and date.
 */
public class CollectionCourseListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference from the constructor. getCount returns its size, so a null list fails on
     * first layout.
     */
    private List<CollectionCourse> courseList;

    public CollectionCourseListAdapter(Context context, List<CollectionCourse> courseList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.courseList = courseList;
    }

    @Override
    public int getCount() {
        return courseList.size();
    }

    @Override
    public Object getItem(int position) {
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not course identifiers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_collection_course, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_collection_course_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_collection_course_title);
            viewHolder.teacher = (TextView) convertView.findViewById(R.id.tv_collection_course_teacher);
            viewHolder.score = (TextView) convertView.findViewById(R.id.tv_collection_course_score);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_collection_course_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CollectionCourse course = courseList.get(position);
        viewHolder.title.setText(course.getTitle());
        viewHolder.teacher.setText("老师：" + course.getTeacherName());
        // Score and date are shown as the bean gives them. The score only gets a fixed suffix, so
        // a score of 90 shows as 90 followed by it.
        viewHolder.score.setText(course.getScore() + "分");
        viewHolder.date.setText(course.getDate());
        // displayImage loads the cover into the ImageView asynchronously, so a recycled row shows
        // its new image once loading finishes.
        ImageLoader.getInstance().displayImage(course.getImageUrl(), viewHolder.image);
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView title;
        TextView teacher;
        TextView score;
        TextView date;
    }
}
