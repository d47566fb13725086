/*
 * Shows a list of name strings, one per row. Rows are reused through a ViewHolder stored in the
 * row's tag, and the text is reset on each bind.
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

import java.util.List;

/**
 * The names of the institutions already chosen.
 */
public class SelectedSchoolAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's own list; adding or removing names and then notifying updates the rows.
     */
    private List<String> list;

    public SelectedSchoolAdapter(Context context, List<String> list) {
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
        // Returns the name string itself, so a caller can read the chosen entry directly.
        return list.get(position);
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
            convertView = inflater.inflate(R.layout.item_selected_school, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_selected_school_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(list.get(position));
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
    }
}
