/*
 * Feeds a ListView with today's course rows built from item_home_type1, each showing the class
 * name in parentheses, the course name and the start time. An empty list still yields one row,
 * which getView turns into a placeholder message with the arrow hidden. Every getView call
 * inflates a new row, ignoring convertView, and then scales it with AutoUtils. Only the
 * two-argument constructor supplies the list that getCount and getView read.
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
import com.zallebex.android.application.bean.home.HomeCourseBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HomeCourseLVAdapter extends BaseAdapter {
    private Context context;
    private List<HomeCourseBean> homeCourseBeanList;
    private LayoutInflater inflater;

    public HomeCourseLVAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    public HomeCourseLVAdapter(Context context,List<HomeCourseBean> homeCourseBeanList){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.homeCourseBeanList = homeCourseBeanList;
    }

    @Override
    public int getCount() {
        // An empty list reports 1 so the placeholder row appears; for example 0 courses give 1 row
        // and 4 courses give 4.
        return homeCourseBeanList.size()==0? 1:homeCourseBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeCourseBeanList.get(position)==null? null:homeCourseBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so no text or visibility carries over from an
        // earlier row.
        View view = inflater.inflate(R.layout.item_home_type1,null);
        TextView tv_course_title_describe = (TextView) view.findViewById(R.id.tv_course_title_describe);
        TextView tv_course_title_time = (TextView) view.findViewById(R.id.tv_course_title_time);
        TextView tv_course_title_clazz = (TextView) view.findViewById(R.id.tv_course_title_clazz);
        ImageView iv_type1_arrow = (ImageView) view.findViewById(R.id.iv_type1_arrow);

        // The placeholder branch is chosen by list size, not by position, so it only runs for the
        // single reserved row.
        if(homeCourseBeanList.size()==0){
            tv_course_title_describe.setText("今日无课程哦～");
            iv_type1_arrow.setVisibility(View.GONE);
        }else{
            // The class name is wrapped in ASCII parentheses, for example "(" + name + ")".
            tv_course_title_clazz.setText("("+ homeCourseBeanList.get(position).getClazzName()+")");
            tv_course_title_describe.setText(homeCourseBeanList.get(position).getName());
            tv_course_title_time.setText(homeCourseBeanList.get(position).getStartTime());
        }
        //加上这一句，不用在每个控件加AutoLayout
        AutoUtils.autoSize(view);
        return view;
    }
}
