/*
 * Binds a list of Message friend requests into rows that show the requester's name and avatar,
 * plus an agree button and an ignore button. Button taps are passed on to a FriendListener as the
 * row position. getView reuses rows through a ViewHolder kept in the view tag, then restyles each
 * row from the request's applyType, so a recycled row shows the state of its new request. The
 * adapter reads the caller's list directly, so after the list changes the caller must call
 * notifyDataSetChanged for the rows to follow.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.mine.Message;
import com.zallebex.android.application.utils.listener.FriendListener;
import com.zallebex.android.application.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * @Desciption:申请adapter
 */

public class ApplyAdapter extends BaseAdapter {
    private List<Message> list;
    private LayoutInflater inflater;
    /**
     * Gets the agree and ignore callbacks. Only the row position is passed, so the listener must
     * look it up in the same list this adapter reads.
     */
    private FriendListener friendListener;
    /**
     * Caches one row's child views so that binding a recycled row skips findViewById.
     */
    static class ViewHolder {
        public TextView name;
        public TextView agree;
        public TextView ignore;
        public RoundImageView iv;
    }

    public ApplyAdapter(Context context, List<Message> list, FriendListener friendlistener) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.friendListener=friendlistener;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the slot rather than the request when
        // the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.apply_fragment_listview_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_apply_fragment_listview_item_name);
            holder.agree = (TextView) convertView.findViewById(R.id.tv_apply_fragment_listview_item_agree);
            holder.ignore = (TextView) convertView.findViewById(R.id.tv_apply_fragment_listview_item_ignore);
            holder.iv= (RoundImageView) convertView.findViewById(R.id.iv_apply_fragment_listview_item_headimage);
            convertView.setTag(holder);
            // Scales the freshly inflated row once; a recycled row was already scaled when it was
            // first inflated.
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(this.list.get(position).getFriendName());
        // An avatar string of five characters or fewer counts as no avatar, and nothing is loaded.
        // The image view then keeps whatever it showed before.
        if(list.get(position).getFriendAvatar().length()>5) {
            ImageLoader.getInstance().displayImage(list.get(position).getFriendAvatar(), holder.iv);
        }
        // applyType 2 and 3 are settled requests. They get a grey name, a hidden ignore button and
        // a selected, disabled agree button whose label gives the outcome. Any other value is
        // shown as a pending request with both buttons active.
        if(this.list.get(position).getApplyType()==2) {
            holder.name.setTextColor(Color.parseColor("#888888"));
            holder.ignore.setVisibility(View.GONE);
            holder.agree.setText("已添加");
            holder.agree.setSelected(true);
            holder.agree.setEnabled(false);
        }else if(this.list.get(position).getApplyType()==3) {
            holder.name.setTextColor(Color.parseColor("#888888"));
            holder.ignore.setVisibility(View.GONE);
            holder.agree.setText("已忽略");
            holder.agree.setSelected(true);
            holder.agree.setEnabled(false);
        }else{
            holder.name.setTextColor(Color.parseColor("#555555"));
            holder.ignore.setVisibility(View.VISIBLE);
            holder.agree.setText("添加");
            holder.agree.setSelected(false);
            holder.name.setTextColor(Color.parseColor("#3AB2FF"));
            holder.agree.setEnabled(true);
            holder.ignore.setEnabled(true);
        }
        // Both listeners are replaced on every bind and capture the final position. A recycled row
        // therefore reports the position it currently shows.
        holder.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("FRIENDSSET", "同意");
                friendListener.agree(position);
            }
        });
        holder.ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("FRIENDSSET", "忽略");
                friendListener.ignore(position);
            }
        });
        return convertView;
    }
}
