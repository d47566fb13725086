/*
 * Shows Teacher entries, one row each, with an avatar loaded by Universal Image Loader and a name.
 * getView reuses rows through a ViewHolder stored in the row's tag and rebinds both views on each
 * call. One click listener serves both the avatar and the name. It starts
 * TeacherInformationActivity with the teacher's id, and only when that id is non-empty. The list
 * is the caller's own, so changes to it appear after the caller notifies.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.course.TeacherInformationActivity;
import com.zallebex.android.application.bean.mine.Teacher;
import com.zallebex.android.application.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * My teachers: avatar and name. Tapping the avatar or the name opens the teacher's page.
 */
public class MyTeachersAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's own list. The click listener reads it at tap time, not at bind time.
     */
    private List<Teacher> list;

    public MyTeachersAdapter(Context context, List<Teacher> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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
        // Ids are positions, so they change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only when no recycled row is offered, and the holder
        // keeps them for later binds.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent; the ListView attaches the returned view.
            convertView = inflater.inflate(R.layout.item_my_teachers, null);
            viewHolder.head = (RoundImageView) convertView.findViewById(R.id.iv_my_teachers_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_my_teachers_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Teacher teacher = list.get(position);
        viewHolder.name.setText(teacher.getName());
        // Called on every bind with the same ImageView, so a recycled row's image request is
        // replaced by this teacher's avatar.
        ImageLoader.getInstance().displayImage(teacher.getAvatar(), viewHolder.head);
        // Built anew on each bind, so a recycled row's old listener is overwritten.
        View.OnClickListener openTeacher = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty teacher id makes the tap do nothing.
                if (!TextUtils.isEmpty(list.get(position).getTeacherId())) {
                    Intent intent = new Intent(context, TeacherInformationActivity.class);
                    // The id goes under the key "teacherId", which the started activity has to
                    // read.
                    intent.putExtra("teacherId", list.get(position).getTeacherId());
                    context.startActivity(intent);
                }
            }
        };
        viewHolder.head.setOnClickListener(openTeacher);
        viewHolder.name.setOnClickListener(openTeacher);
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        RoundImageView head;
        TextView name;
    }
}
