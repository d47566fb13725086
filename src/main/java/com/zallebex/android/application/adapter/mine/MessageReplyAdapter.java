/*
 * Lists Message entries as item_message_reply rows: name, time, content, an optional title and the
 * sender's avatar. Rows are recycled through a ViewHolder kept in the view tag, and each bind
 * rewrites every field from the Message at that position. The title view is the only part whose
 * visibility changes per row. It is reset in both directions, so recycled rows show the right
 * state.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.mine.Message;
import com.zallebex.android.application.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Replies to me: who replied (avatar, name), when, what, and the title replied to.
 */
public class MessageReplyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Caller-owned list, read directly on every adapter call.
     */
    private List<Message> list;

    public MessageReplyAdapter(Context context, List<Message> list) {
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
        // Ids are positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_message_reply, null);
            viewHolder.head = (RoundImageView) convertView.findViewById(R.id.iv_message_reply_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_message_reply_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_message_reply_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_message_reply_content);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_message_reply_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Message message = list.get(position);
        viewHolder.name.setText(message.getFriendName());
        viewHolder.time.setText(message.getTime());
        viewHolder.content.setText(message.getContent());
        // getTitle must not be null here. A title of length zero hides the view with GONE and
        // removes its space. Any other title is shown, even one made only of spaces.
        if (message.getTitle().length() > 0) {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(message.getTitle());
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }
        // The avatar URL goes to the shared ImageLoader instance for this row's head view.
        ImageLoader.getInstance().displayImage(message.getFriendAvatar(), viewHolder.head);
        // autoSize runs on each bind, for fresh and recycled rows.
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        RoundImageView head;
        TextView name;
        TextView time;
        TextView content;
        TextView title;
    }
}
