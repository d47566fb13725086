/*
 * Shows PostBean entries, one row each, with four texts: the type label in 【】, the title, the
 * reply count in parentheses and the creation time. getView reuses rows through a ViewHolder kept
 * in the row's tag and sets every text on each bind, so recycled rows never show stale values. The
 * type goes through TypeAuto.getTextType and the time through MillisDateUtils.getDateTimeNoSeconds
 * before display.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.home.PostBean;
import com.zallebex.android.application.utils.MillisDateUtils;
import com.zallebex.android.application.utils.TypeAuto;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Posts someone published: 【type】, title, (reply count) and time.
 */
public class MyReleaseAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's own list, read at each call. Notifying after editing it refreshes the rows.
     */
    private List<PostBean> list;

    public MyReleaseAdapter(Context context, List<PostBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent; the ListView attaches the returned view.
            convertView = inflater.inflate(R.layout.item_my_release, null);
            viewHolder.type = (TextView) convertView.findViewById(R.id.tv_my_release_type);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_my_release_title);
            viewHolder.count = (TextView) convertView.findViewById(R.id.tv_my_release_count);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_my_release_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PostBean postBean = list.get(position);
        // The raw type is mapped to text first and then wrapped, e.g. a mapped text "X" shows as
        // "【X】".
        viewHolder.type.setText("【" + TypeAuto.getTextType(postBean.getType()) + "】");
        viewHolder.title.setText(postBean.getTitle());
        // The count is concatenated into the parentheses, e.g. 5 replies show as "(5)".
        viewHolder.count.setText("(" + postBean.getReplyCount() + ")");
        // createTime is a string that must hold a decimal number; Long.valueOf throws
        // NumberFormatException on any other text, null included, and that exception escapes
        // getView.
        viewHolder.time.setText(MillisDateUtils.getDateTimeNoSeconds(Long.valueOf(postBean.getCreateTime())));
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        TextView type;
        TextView title;
        TextView count;
        TextView time;
    }
}
