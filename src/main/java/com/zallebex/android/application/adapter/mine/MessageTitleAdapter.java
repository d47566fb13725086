/*
 * Adapts a fixed array of tab titles to item_message_title rows. Each row holds one TextView,
 * cached through a ViewHolder in the view's tag. Its selected state is recomputed on every bind
 * from the callback.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.utils.listener.SelectShowPosition;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * The message tabs. The one SelectShowPosition.select() names is highlighted; it is asked on
 * every bind, so notifyDataSetChanged moves the highlight.
 */
public class MessageTitleAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String[] titles;
    /**
     * Called on each getView, so it must not be null. A value outside 0 to titles.length minus 1
     * marks no row.
     */
    private SelectShowPosition selectShowPosition;

    public MessageTitleAdapter(Context context, String[] titles, SelectShowPosition selectShowPosition) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.titles = titles;
        this.selectShowPosition = selectShowPosition;
    }

    @Override
    public int getCount() {
        // The tab count is the array length, so an empty array gives no rows.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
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
            convertView = inflater.inflate(R.layout.item_message_title, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_message_title_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(titles[position]);
        // Every row is set to true or false, so a recycled row cannot keep an old selection. If
        // select() returns 1, only row 1 is selected.
        viewHolder.title.setSelected(position == selectShowPosition.select());
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
    }
}
