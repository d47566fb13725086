/*
 * Binds CourseInfo entries to item_mine_course rows and reuses recycled rows through a ViewHolder
 * stored in the view tag. Each bind packs several bean fields into each of three text views with
 * fixed separators, sets the course name and loads the course image. Unlike the other adapters
 * here, the constructor takes the list before the context.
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
import com.zallebex.android.application.bean.course.CourseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * My courses: picture, course name, teacher and class, place and lesson time, start and end
 * dates (already formatted by CourseInfo).
 */
public class MineCourseAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference and read by getCount, getItem and getView.
     */
    private List<CourseInfo> coursesList;

    public MineCourseAdapter(List<CourseInfo> coursesList, Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.coursesList = coursesList;
    }

    @Override
    public int getCount() {
        return coursesList.size();
    }

    @Override
    public Object getItem(int position) {
        return coursesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mine_course, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_mine_course_image);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_mine_course_name);
            viewHolder.teacher = (TextView) convertView.findViewById(R.id.tv_mine_course_teacher);
            viewHolder.address = (TextView) convertView.findViewById(R.id.tv_mine_course_address);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_mine_course_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CourseInfo courseInfo = coursesList.get(position);
        viewHolder.name.setText(courseInfo.getCourseName());
        // Teacher and class share one view: a teacher label and name, four spaces, then a class
        // label and the class.
        viewHolder.teacher.setText("老师：" + courseInfo.getTeacherName() + "    班级：" + courseInfo.getMyClass());
        // Address and lesson time are joined by four spaces, so address A and time B show as A,
        // four spaces, then B.
        viewHolder.address.setText(courseInfo.getClassAddress() + "    " + courseInfo.getTime());
        // Start and end are joined by a fixed word with a space on each side; neither value is
        // parsed.
        viewHolder.date.setText(courseInfo.getStartTime() + " 至 " + courseInfo.getEndTime());
        ImageLoader.getInstance().displayImage(courseInfo.getCourseImageUrl(), viewHolder.image);
        // autoSize runs on each bind.
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView name;
        TextView teacher;
        TextView address;
        TextView date;
    }
}
