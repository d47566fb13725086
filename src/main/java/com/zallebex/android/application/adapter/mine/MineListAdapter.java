/*
 * Builds the rows of a fixed menu from two parallel arrays, icons and texts. The row count comes
 * from texts, so images must be at least that long. Rows are recycled through a ViewHolder in the
 * view tag, and each bind sets the icon, the text and the mark's visibility.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * The rows of the "mine" page: icon and text; rows whose position is in messagePositions get the
 * unread mark.
 */
public class MineListAdapter extends BaseAdapter {
    private int[] images;
    private String[] texts;
    /**
     * Held by reference, so the caller can change it and call notifyDataSetChanged to move the
     * marks.
     */
    private List<Integer> messagePositions;
    private Context context;
    private LayoutInflater inflater;

    public MineListAdapter(int[] images, String[] texts, List<Integer> messagePositions, Context context) {
        this.images = images;
        this.texts = texts;
        this.messagePositions = messagePositions;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return texts.length;
    }

    @Override
    public Object getItem(int position) {
        return texts[position];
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
            convertView = inflater.inflate(R.layout.item_mine_list, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_mine_list_icon);
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_mine_list_text);
            viewHolder.unread = (ImageView) convertView.findViewById(R.id.iv_mine_list_unread);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // images[position] is a drawable resource id, paired by the same index with
        // texts[position].
        viewHolder.icon.setImageResource(images[position]);
        viewHolder.text.setText(texts[position]);
        // contains boxes the int position, so it matches by value. Marked rows are VISIBLE. All
        // others are INVISIBLE, which hides the mark but keeps its space.
        viewHolder.unread.setVisibility(messagePositions.contains(position) ? View.VISIBLE : View.INVISIBLE);
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView text;
        ImageView unread;
    }
}
