/*
 * Shows students as list rows with avatar, name and school, and opens StudentInformationActivity
 * for a student whose avatar is tapped. getView binds each row from the list given to the
 * constructor and stores that student's id as the avatar view's tag. The adapter itself is the
 * avatar's click listener, and onClick reads the id back from the tag to build the Intent. The
 * listener is attached once per inflated row while the tag is rewritten on every bind, so a
 * recycled avatar follows the student it currently shows.
 */
package com.zallebex.android.application.adapter.course;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.course.StudentInformationActivity;
import com.zallebex.android.application.bean.mine.Student;
import com.zallebex.android.application.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class StudentGatherLVAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<Student> studentList;

    public StudentGatherLVAdapter(Context context, List<Student> studentList) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.studentList = studentList;
    }

    /**
     * Only the context and inflater are set; no student list is assigned here.
     */
    public StudentGatherLVAdapter(Context context) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return studentList.size();
    }

    @Override
    public Object getItem(int position) {
        return studentList.get(position);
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
            convertView = layoutInflater.inflate(R.layout.item_class_sudent, null);
            viewHolder.photo = (RoundImageView) convertView.findViewById(R.id.student_header_pinture);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_student_name);
            viewHolder.schoolName = (TextView) convertView.findViewById(R.id.tv_student_school);
            // Registered only when a row is inflated; recycled rows keep it, and it needs no
            // position because the id travels in the tag.
            viewHolder.photo.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.schoolName.setText(studentList.get(position).getSchoolName());
        ImageLoader.getInstance().displayImage(studentList.get(position).getAvatar(), viewHolder.photo);
        viewHolder.name.setText(studentList.get(position).getName());
        // the clicked photo carries its own row's student id
        viewHolder.photo.setTag(studentList.get(position).getStudentId());
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    /**
     * Dispatches on view id, and only the avatar's id is handled. Its tag is cast to String and
     * passed on as the studentId extra.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.student_header_pinture:
                // The Context passed to the constructor starts the activity.
                Intent intent = new Intent(mContext, StudentInformationActivity.class);
                intent.putExtra("studentId", (String) v.getTag());
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Caches the avatar, name and school views of one row.
     */
    private static class ViewHolder {
        RoundImageView photo;
        TextView name;
        TextView schoolName;
    }
}
