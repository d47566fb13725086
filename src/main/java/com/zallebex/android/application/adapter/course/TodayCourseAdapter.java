/*
 * Shows each CourseInfo as a row of schedule details and decides, per row, whether an evaluate
 * button or an evaluated marker appears. getView binds the text fields, then calls isPassed, which
 * joins the date currently selected in DataFragment with the row's time and tests whether that
 * moment lies before now. Only sessions that have passed show either evaluation view. The evaluate
 * view reports taps to the optional CourseEvaluateListener, while the teacher, class and
 * student-count views start activities with ids taken from the row.
 */
package com.zallebex.android.application.adapter.course;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.course.StudentGatherActivity;
import com.zallebex.android.application.activity.course.TeacherInformationActivity;
import com.zallebex.android.application.bean.course.CourseInfo;
import com.zallebex.android.application.fragment.coursepager.DataFragment;
import com.zallebex.android.application.utils.listener.CourseEvaluateListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TodayCourseAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<CourseInfo> infos;
    private Context context;
    private CourseEvaluateListener courseEvaluateListener;

    /**
     * With this constructor no CourseEvaluateListener is set, so the evaluate view gets no click
     * handler from this adapter.
     */
    public TodayCourseAdapter(Context context, List<CourseInfo> infos) {
        layoutInflater = LayoutInflater.from(context);
        this.infos = infos;
        this.context = context;
    }

    public TodayCourseAdapter(Context context, List<CourseInfo> infos, CourseEvaluateListener courseEvaluateListener) {
        layoutInflater = LayoutInflater.from(context);
        this.infos = infos;
        this.context = context;
        this.courseEvaluateListener = courseEvaluateListener;
    }


    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.course_today_listview_item, null);
            viewHolder.courseName = (TextView) convertView.findViewById(R.id.tv_course_tody_name);
            viewHolder.Time = (TextView) convertView.findViewById(R.id.tv_course_tody_time);
            viewHolder.classAddress = (TextView) convertView.findViewById(R.id.tv_course_today_address);
            viewHolder.classTime = (TextView) convertView.findViewById(R.id.tv_course_today_classtime);
            viewHolder.startTime = (TextView) convertView.findViewById(R.id.tv_course_today_starttime);
            viewHolder.endTime = (TextView) convertView.findViewById(R.id.tv_course_today_endtime);
            viewHolder.myClass = (TextView) convertView.findViewById(R.id.tv_course_today_class);
            viewHolder.teacherName = (TextView) convertView.findViewById(R.id.tv_course_today_teacher);
            viewHolder.studentNumber = (TextView) convertView.findViewById(R.id.tv_course_today_studentnumber);
            viewHolder.evaluate_finish = (TextView) convertView.findViewById(R.id.tv_course_today_item_evaluate_finish);
            viewHolder.evaluate = (TextView) convertView.findViewById(R.id.tv_course_today_item_evaluate);
            convertView.setTag(viewHolder);
            // Scaling happens only on inflation, so a recycled row is not rescaled on later binds.
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CourseInfo info = infos.get(position);
        viewHolder.courseName.setText(info.getCourseName());
        viewHolder.Time.setText(info.getTime());
        viewHolder.classAddress.setText(info.getClassAddress());
        viewHolder.classTime.setText(info.getClassTime());
        viewHolder.startTime.setText(info.getStartTime());
        viewHolder.endTime.setText(info.getEndTime());

        viewHolder.teacherName.setText(info.getTeacherName());
        viewHolder.myClass.setText(info.getMyClass());
        viewHolder.studentNumber.setText(info.getStudentNumber());
        //上课时间
        Log.i("TIMENOWTIME", "上课时间：" + info.getStartTime() + "*" + info.getTime());
        // For a session that has passed, both views are first shown. A non-null hasEvaluated then
        // narrows this: a value Boolean.valueOf reads as true keeps only the finished marker, and
        // any other value keeps only the evaluate view. A null hasEvaluated leaves both visible.
        if (isPassed(info.getTime())) {
            Log.i("TIMENOWTIME", "上课时间1：");
            viewHolder.evaluate.setVisibility(View.VISIBLE);
            viewHolder.evaluate_finish.setVisibility(View.VISIBLE);
            if (infos.get(position).getHasEvaluated() != null) {
                if (Boolean.valueOf(infos.get(position).getHasEvaluated())) {
                    viewHolder.evaluate.setVisibility(View.GONE);
                    viewHolder.evaluate_finish.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.evaluate.setVisibility(View.VISIBLE);
                    viewHolder.evaluate_finish.setVisibility(View.GONE);
                }
            }
        } else {
            // Reached for sessions not yet started, and also when isPassed hits a parse failure,
            // since it then returns false; both evaluation views are hidden.
            Log.i("TIMENOWTIME", "上课时间2：");
            viewHolder.evaluate.setVisibility(View.GONE);
            viewHolder.evaluate_finish.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind so the captured final position matches the row's
        // current data, not the data of an earlier recycled use.
        if (courseEvaluateListener != null) {
            viewHolder.evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read at click time, so the id comes from whatever entry sits at
                    // that position when the user taps.
                    courseEvaluateListener.Evaluate(infos.get(position).getClazzCourseId(), position);
                }
            });
        }
        viewHolder.teacherName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeacherInformationActivity.class);
                intent.putExtra("teacherId", infos.get(position).getTeacherId());
                context.startActivity(intent);
            }
        });
        // The class name and the student count open StudentGatherActivity with the same classId
        // and className extras.
        viewHolder.myClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StudentGatherActivity.class);
                intent.putExtra("classId", infos.get(position).getClazzId());
                intent.putExtra("className", infos.get(position).getMyClass());
                context.startActivity(intent);
            }
        });
        viewHolder.studentNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StudentGatherActivity.class);
                intent.putExtra("classId", infos.get(position).getClazzId());
                intent.putExtra("className", infos.get(position).getMyClass());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 判断现在的时间是否大于选择的时间
     */
    public boolean isPassed(String time) {
        // Builds a "yyyy-MM-dd HH:mm" string from DataFragment's selected date, a space and the
        // time argument; the result depends on whichever date is selected when the row is bound.
        String ymd = DataFragment.getSelectDate();
        String str = ymd + " " + time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // A string that does not fit the pattern throws ParseException, which is caught below,
            // and the method then returns false.
            long milliseconds = sdf.parse(str).getTime();

            Date date = new Date();

            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Now is formatted and reparsed with the same pattern, which drops seconds. Because
            // the test is strictly greater, a session starting in the current minute does not yet
            // count as passed.
            String nowtime = format.format(date);
            Long now = sdf.parse(nowtime).getTime();
            if (now > milliseconds) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Caches the eleven child views of one row.
     */
    static class ViewHolder {
        TextView Time;
        TextView courseName;
        TextView classAddress;
        TextView classTime;
        TextView startTime;
        TextView endTime;
        TextView teacherName;
        TextView studentNumber;
        TextView myClass;
        TextView evaluate_finish;
        TextView evaluate;
    }
}
