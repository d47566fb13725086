/*
 * Lists PerfectInfo names, one row each, each with a mark image. A row's mark is selected when
 * that row's position appears in selectList. getView reuses rows through a ViewHolder stored in
 * the tag, and it resets both the name and the mark state on every bind. Because of that, recycled
 * rows never keep another row's selection.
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
import com.zallebex.android.application.bean.PerfectInfo;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Institutions (or classes) to choose from. Rows whose position is in the caller's selection
 * list are marked; the caller changes that list and notifies.
 */
public class PerfectSelectAdapter extends BaseAdapter {
    private List<PerfectInfo> perfectInfoList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds row positions, not ids, and is shared with the caller. Reordering perfectInfoList
     * without updating it moves the marks to other entries.
     */
    private List<Integer> selectList;

    public PerfectSelectAdapter(List<PerfectInfo> perfectInfoList, Context context, List<Integer> selectList) {
        this.perfectInfoList = perfectInfoList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectList = selectList;
    }

    @Override
    public int getCount() {
        return perfectInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return perfectInfoList.get(position);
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
            // Inflated with a null parent; the ListView attaches the returned view.
            convertView = inflater.inflate(R.layout.item_perfect_select, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_perfect_select_name);
            viewHolder.mark = (ImageView) convertView.findViewById(R.id.iv_perfect_select_mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(perfectInfoList.get(position).getName());
        // position is boxed to an Integer and compared by equals. With selectList [0, 2], rows 0
        // and 2 are selected and every other row is explicitly cleared.
        viewHolder.mark.setSelected(selectList.contains(position));
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        ImageView mark;
    }
}
