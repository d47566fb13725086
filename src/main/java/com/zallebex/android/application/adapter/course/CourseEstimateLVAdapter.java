/*
 * Feeds a list of TeacherEstimate entries into a list view, one row each, with getCount and
 * getItem reading straight from the list given to the constructor. getView inflates
 * item_course_estimate only when no recycled row is offered and caches its nine child views in a
 * ViewHolder kept as the row's tag. It then rebinds the text, the avatar and the star state on
 * every call, so recycled rows never show stale data. The list is held by reference, so later
 * changes to it show up after the adapter is notified.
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
import com.zallebex.android.application.bean.course.TeacherEstimate;
import com.zallebex.android.application.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class CourseEstimateLVAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<TeacherEstimate> teacherEstimateList;
    private Map<String,String> map;

    /**
     * Only the inflater is built here; no list is assigned by this constructor.
     */
    public CourseEstimateLVAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public CourseEstimateLVAdapter(Context context, List<TeacherEstimate> teacherEstimateList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.teacherEstimateList = teacherEstimateList;
    }

    @Override
    public int getCount() {
        return teacherEstimateList.size();
    }

    @Override
    public Object getItem(int position) {
        return teacherEstimateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list's order or size changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is free to recycle, so the layout is inflated and its
        // children are looked up once; a recycled row gets its holder back from the tag instead.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_course_estimate, null);
            viewHolder.icon = (RoundImageView) convertView.findViewById(R.id.iv_estimate_user_header);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_estimate_user_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_estimate_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_estimate_content);
            viewHolder.star1 = (ImageView) convertView.findViewById(R.id.iv_student_star1);
            viewHolder.star2 = (ImageView) convertView.findViewById(R.id.iv_student_star2);
            viewHolder.star3 = (ImageView) convertView.findViewById(R.id.iv_student_star3);
            viewHolder.star4 = (ImageView) convertView.findViewById(R.id.iv_student_star4);
            viewHolder.star5 = (ImageView) convertView.findViewById(R.id.iv_student_star5);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Null content becomes an empty string, so a recycled row never keeps the previous entry's
        // text.
        if (teacherEstimateList.get(position).getContent() == null){
            viewHolder.content.setText("");
        }else {
            viewHolder.content.setText(teacherEstimateList.get(position).getContent());
        }
        viewHolder.name.setText(teacherEstimateList.get(position).getStudentName());
        viewHolder.time.setText(teacherEstimateList.get(position).getCreateTime());
        // The avatar URL goes to the shared ImageLoader instance, which fills the RoundImageView
        // when the image is ready.
        ImageLoader.getInstance().displayImage(teacherEstimateList.get(position).getStudentAvatar(), viewHolder.icon);
        // clear stars left over from a recycled row
        viewHolder.star1.setSelected(false);
        viewHolder.star2.setSelected(false);
        viewHolder.star3.setSelected(false);
        viewHolder.star4.setSelected(false);
        viewHolder.star5.setSelected(false);
        // The score picks how many leading stars are selected. For example, 3 selects star1 to
        // star3 and leaves star4 and star5 cleared by the reset above. Any value outside 1 to 5
        // matches no case, so all five stars stay cleared.
        switch (Integer.valueOf(teacherEstimateList.get(position).getScore())) {
            case 1:
                viewHolder.star1.setSelected(true);
                break;
            case 2:
                viewHolder.star1.setSelected(true);
                viewHolder.star2.setSelected(true);
                break;
            case 3:
                viewHolder.star1.setSelected(true);
                viewHolder.star2.setSelected(true);
                viewHolder.star3.setSelected(true);
                break;
            case 4:
                viewHolder.star1.setSelected(true);
                viewHolder.star2.setSelected(true);
                viewHolder.star3.setSelected(true);
                viewHolder.star4.setSelected(true);
                break;
            case 5:
                viewHolder.star1.setSelected(true);
                viewHolder.star2.setSelected(true);
                viewHolder.star3.setSelected(true);
                viewHolder.star4.setSelected(true);
                viewHolder.star5.setSelected(true);
                break;
        }
        // Runs on every bind, recycled rows included, so AutoUtils rescales the row's dimensions
        // each time.
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        RoundImageView icon;
        TextView name;
        TextView time;
        TextView content;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;

    }
}
