/*
 * Shows a list of FriendInfo entries, one row each, with an avatar loaded by Universal Image
 * Loader, a name and a school name. getView reuses rows through a ViewHolder kept in the row's tag
 * and fills the views from the entry at that position. It attaches one click listener to both the
 * avatar and the name. The listener starts StudentInformationActivity with the friend's id, and
 * does so only when that id is non-empty. The adapter holds the caller's list itself, not a copy,
 * so edits to it appear once the caller notifies.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.course.StudentInformationActivity;
import com.zallebex.android.application.bean.mine.FriendInfo;
import com.zallebex.android.application.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * My friends: avatar, name and school. Tapping the avatar or the name opens the friend's page.
 */
public class MyFriendsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's own list. getCount, getItem and the click listener all read it at call time.
     */
    private List<FriendInfo> list;

    public MyFriendsAdapter(Context context, List<FriendInfo> list) {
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
        // Ids are just positions, so they are not stable when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means the ListView has no row to recycle, so views are inflated and
        // looked up once and cached in the holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent; the ListView attaches the returned view itself.
            convertView = inflater.inflate(R.layout.item_my_friends, null);
            viewHolder.head = (RoundImageView) convertView.findViewById(R.id.iv_my_friends_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_my_friends_name);
            viewHolder.school = (TextView) convertView.findViewById(R.id.tv_my_friends_school);
            // Storing the holder as the tag lets later binds of this recycled row skip
            // findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FriendInfo friendInfo = list.get(position);
        viewHolder.name.setText(friendInfo.getName());
        viewHolder.school.setText(friendInfo.getSchoolName());
        // Each bind passes this entry's URL to the loader for the same ImageView, so a recycled
        // row is pointed at the new avatar.
        ImageLoader.getInstance().displayImage(friendInfo.getAvatar(), viewHolder.head);
        // A new listener is made on every bind, so a recycled row never keeps the previous entry's
        // listener.
        View.OnClickListener openFriend = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The friend id is read at tap time, not at bind time. A null or empty id makes
                // the tap do nothing.
                if (!TextUtils.isEmpty(list.get(position).getFriendId())) {
                    Intent intent = new Intent(context, StudentInformationActivity.class);
                    // The id travels under the key "studentId", and the started activity has to
                    // read that same key.
                    intent.putExtra("studentId", list.get(position).getFriendId());
                    context.startActivity(intent);
                }
            }
        };
        viewHolder.head.setOnClickListener(openFriend);
        viewHolder.name.setOnClickListener(openFriend);
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        RoundImageView head;
        TextView name;
        TextView school;
    }
}
