/*
 * Shows a fixed String array of grade names, one per row. getView reuses rows through a ViewHolder
 * stored in the tag and sets the text on each bind.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * The grade drop-down: one grade name per row.
 */
public class SelectGradeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's own array; its length is the row count, so an empty array shows no rows.
     */
    private String[] grades;

    public SelectGradeAdapter(Context context, String[] grades) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.grades = grades;
    }

    @Override
    public int getCount() {
        return grades.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the grade name itself, so a picker can read the chosen text straight from
        // getItem.
        return grades[position];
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
            // Inflated with a null parent; the list attaches the returned view.
            convertView = inflater.inflate(R.layout.item_select_grade, null);
            viewHolder.grade = (TextView) convertView.findViewById(R.id.tv_select_grade_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.grade.setText(grades[position]);
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        TextView grade;
    }
}
