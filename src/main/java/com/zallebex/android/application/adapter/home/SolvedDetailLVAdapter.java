/*
 * Binds a list of QuestionAnswer objects to item_solved_detail rows, one row per entry, in list
 * order. getView inflates a row only when no recycled view is passed in. It caches the row's child
 * views in a ViewHolder stored as the view's tag, then refills every field from the entry at that
 * position. The adapter keeps the caller's list by reference, so the caller's changes appear after
 * notifyDataSetChanged.
 */
package com.zallebex.android.application.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.home.QuestionAnswer;
import com.zallebex.android.application.utils.MillisDateUtils;
import com.zallebex.android.application.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * The replies under an answered question: avatar, name, time, text and, if there is one, the
 * picture (tapping the row previews it, in the activity).
 */
public class SolvedDetailLVAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list shared with the caller. getCount, getItem and getView all read it directly, so
     * it must not be null.
     */
    private List<QuestionAnswer> questionAnswers;

    public SolvedDetailLVAdapter(Context context, List<QuestionAnswer> questionAnswers) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.questionAnswers = questionAnswers;
    }

    @Override
    public int getCount() {
        return questionAnswers.size();
    }

    @Override
    public Object getItem(int position) {
        return questionAnswers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse. Otherwise the tag set below holds the
        // ViewHolder for that recycled row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_solved_detail, null);
            viewHolder.head = (RoundImageView) convertView.findViewById(R.id.iv_solved_detail_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_solved_detail_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_solved_detail_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_solved_detail_content);
            viewHolder.picture = (ImageView) convertView.findViewById(R.id.iv_solved_detail_picture);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        QuestionAnswer answer = questionAnswers.get(position);
        viewHolder.name.setText(answer.getUserRealName());
        // createTime must parse as a whole number of milliseconds, or Long.valueOf throws
        // NumberFormatException.
        viewHolder.time.setText(MillisDateUtils.getDateTimeNoSeconds(Long.valueOf(answer.getCreateTime())));
        viewHolder.content.setText(answer.getContent());
        ImageLoader.getInstance().displayImage(answer.getUserAvatar(), viewHolder.head);
        // Both branches set visibility, because a recycled row may still carry the previous
        // entry's picture state.
        if (answer.getImageUrl().equals("")) {
            viewHolder.picture.setVisibility(View.GONE);
        } else {
            viewHolder.picture.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(answer.getImageUrl(), viewHolder.picture);
        }
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        RoundImageView head;
        TextView name;
        TextView time;
        TextView content;
        ImageView picture;
    }
}
