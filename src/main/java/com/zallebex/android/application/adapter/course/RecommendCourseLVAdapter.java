/*
 * Binds a caller-supplied list of CourseInfo to item_recommend_course rows. A view holder kept in
 * each row's tag lets recycled rows skip findViewById. Every bind rewrites the name, teacher,
 * price, sign-up count and picture, so a recycled row never shows the previous course. The list is
 * held by reference, so the caller changes it and calls notifyDataSetChanged to refresh.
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

/**
 * Lists recommended courses: picture, name, teacher, price and how many have signed up.
 */
public class RecommendCourseLVAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CourseInfo> list;

    public RecommendCourseLVAdapter(Context context, List<CourseInfo> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null; the constructor takes it as given.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when courses are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_recommend_course, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_recommend_course_image);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_recommend_course_name);
            viewHolder.teacher = (TextView) convertView.findViewById(R.id.tv_recommend_course_teacher);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_recommend_course_price);
            viewHolder.number = (TextView) convertView.findViewById(R.id.tv_recommend_course_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CourseInfo courseInfo = list.get(position);
        viewHolder.name.setText(courseInfo.getCourseName());
        viewHolder.teacher.setText("老师：" + courseInfo.getTeacherName());
        // The price is appended as whatever text getPrice yields, with no rounding or formatting.
        viewHolder.price.setText("￥" + courseInfo.getPrice());
        // Shows the count followed by the sign-up suffix, e.g. 12 gives "12人报名".
        viewHolder.number.setText(courseInfo.getStudentNumber() + "人报名");
        ImageLoader.getInstance().displayImage(courseInfo.getCourseImageUrl(), viewHolder.image);
        // This is applied on every bind after the data is set, recycled rows included.
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView name;
        TextView teacher;
        TextView price;
        TextView number;
    }
}
