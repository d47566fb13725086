/*
 * Shows private Message entries, one row each, with the sender's avatar, name, time and text.
 * getView reuses rows through a ViewHolder stored in the row's tag, and it sets all four views on
 * each bind so recycled rows show no stale content. The avatar is loaded by Universal Image Loader
 * from the message's friend avatar URL. The time is shown exactly as the message holds it, with no
 * formatting here.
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
 * Private messages: sender's avatar and name, time and text.
 */
public class PrivateMessageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's own list, read on each call. Edits to it show after the caller notifies.
     */
    private List<Message> list;

    public PrivateMessageAdapter(Context context, List<Message> list) {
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
            convertView = inflater.inflate(R.layout.item_private_message, null);
            viewHolder.head = (RoundImageView) convertView.findViewById(R.id.iv_private_message_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_private_message_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_private_message_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_private_message_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Message message = list.get(position);
        viewHolder.name.setText(message.getFriendName());
        viewHolder.time.setText(message.getTime());
        viewHolder.content.setText(message.getContent());
        // The image request is made after the texts and is bound to the same ImageView, so a
        // recycled row switches to this sender's avatar.
        ImageLoader.getInstance().displayImage(message.getFriendAvatar(), viewHolder.head);
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        RoundImageView head;
        TextView name;
        TextView time;
        TextView content;
    }
}
