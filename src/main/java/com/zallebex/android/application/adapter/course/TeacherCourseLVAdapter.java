/*
 * Lists courses, one row each, showing the course name, the names of its classes, the start time
 * and a course image. getView inflates item_course_teacher for new rows and caches four child
 * views in a ViewHolder tag. It then rebinds every shown field on each call from the CourseInfo at
 * that position. The class names are joined into one display string here, not in the data object.
 */
package com.zallebex.android.application.adapter.course;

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

public class TeacherCourseLVAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CourseInfo> list;

    public TeacherCourseLVAdapter(Context mContext, List<CourseInfo> list) {
        this.inflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Inflation and view lookup happen only when no recycled row is offered; otherwise the
        // cached holder is reused.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_course_teacher, null);
            viewHolder.iv_subject_icon = (ImageView) convertView
                    .findViewById(R.id.iv_subject_icon);
            viewHolder.tv_subject_describe = (TextView) convertView
                    .findViewById(R.id.tv_subject_describe);
            viewHolder.tv_course_class = (TextView) convertView
                    .findViewById(R.id.tv_course_class);
            viewHolder.tv_teacher_date = (TextView) convertView
                    .findViewById(R.id.tv_teacher_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_subject_describe.setText(list.get(position).getCourseName());
        // Class names are joined, each followed by two spaces: classes A and B give "A  B  ", with
        // a trailing separator. A null class list leaves the empty string, which also clears text
        // left by a recycled row.
        String strClasses = "";
        if (list.get(position).getTeacherClassList() != null) {
            for (int i = 0; i < list.get(position).getTeacherClassList().size(); i++) {
                strClasses = strClasses + list.get(position).getTeacherClassList().get(i).getClassName() + "  ";
            }
        }
        viewHolder.tv_course_class.setText(strClasses);
        viewHolder.tv_teacher_date.setText(list.get(position).getStartTime());
        // The image URL is handed to the shared ImageLoader, which fills the view when the image
        // is ready.
        ImageLoader.getInstance().displayImage(list.get(position).getCourseImageUrl(), viewHolder.iv_subject_icon);
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    /**
     * Caches the child views looked up when a row is inflated.
     */
    private static class ViewHolder {
        ImageView iv_subject_icon;
        TextView tv_subject_describe;
        TextView tv_course_class;
        TextView tv_teacher_date;
        TextView grade;
    }

}
