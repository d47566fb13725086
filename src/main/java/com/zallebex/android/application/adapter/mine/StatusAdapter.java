/*
 * Shows a list of label strings, one per row. Rows are reused through a ViewHolder stored in the
 * tag, and the label is reset on each bind. It is built from a LayoutInflater given by the caller
 * instead of a Context.
 */
package com.zallebex.android.application.adapter.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * The status picker (全部 / 未解决 / 已解决, or the course states): one label per row.
 */
public class StatusAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's own list; its size is the row count, and getItem returns the label text.
     */
    private List<String> selects;

    public StatusAdapter(LayoutInflater inflater, List<String> selects) {
        this.inflater = inflater;
        this.selects = selects;
    }

    @Override
    public int getCount() {
        return selects.size();
    }

    @Override
    public Object getItem(int position) {
        return selects.get(position);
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
            // Inflated with the given inflater and a null parent; the list attaches the returned
            // view.
            convertView = inflater.inflate(R.layout.item_stutas, null);
            viewHolder.status = (TextView) convertView.findViewById(R.id.tv_stutas_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so a recycled row shows its new label.
        viewHolder.status.setText(selects.get(position));
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        TextView status;
    }
}
