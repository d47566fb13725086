/*
 * Supplies a fixed grid of five item_star cells and only toggles each star's selected flag; how a
 * selected star looks is left to the layout. The chosen index lives in the StarSelected callback,
 * not in the adapter.
 */
package com.zallebex.android.application.adapter.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.utils.listener.StarSelected;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Five rating stars. The stars up to the chosen one (StarSelected.selected(), 0-based, -1 for
 * none) are lit; it is asked again on every bind, so notifyDataSetChanged shows a new choice.
 */
public class StarGVAdapter extends BaseAdapter {
    /**
     * The count never changes with the selection; only the selected flags change.
     */
    private static final int STAR_COUNT = 5;
    private Context context;
    private LayoutInflater inflater;
    private StarSelected starSelected;

    public StarGVAdapter(Context context, StarSelected starSelected) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.starSelected = starSelected;
    }

    @Override
    public int getCount() {
        return STAR_COUNT;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, boxed as an Integer.
        return position;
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
            convertView = inflater.inflate(R.layout.item_star, null);
            viewHolder.star = (ImageView) convertView.findViewById(R.id.iv_star_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Worked case: selected() returning 2 lights positions 0, 1 and 2 and clears 3 and 4. A
        // value of -1 lights none, and 4 lights all five.
        viewHolder.star.setSelected(position <= starSelected.selected());
        // This runs on every bind, including recycled cells.
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        ImageView star;
    }
}
