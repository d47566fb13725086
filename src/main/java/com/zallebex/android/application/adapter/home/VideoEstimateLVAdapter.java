/*
 * Binds EvaluateInfo entries to item_video_estimate rows. On first use a row is inflated and its
 * views are cached in a tagged ViewHolder; after that the tag is reused, and every field is
 * rewritten from the entry at the position. The five star views are gathered into one array, in
 * order star1 to star5, so one loop can apply the score. The caller's list is used as given,
 * without copying.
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
import com.zallebex.android.application.bean.home.EvaluateInfo;
import com.zallebex.android.application.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Lists the comments on a video: avatar, student name, time, stars (from the left up to the
 * score) and text.
 */
public class VideoEstimateLVAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read directly by getCount, getItem and getView, so a null list fails on first use.
     */
    private List<EvaluateInfo> evaluateInfoList;

    public VideoEstimateLVAdapter(Context context, List<EvaluateInfo> evaluateInfoList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.evaluateInfoList = evaluateInfoList;
    }

    @Override
    public int getCount() {
        return evaluateInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluateInfoList.get(position);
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
            convertView = inflater.inflate(R.layout.item_video_estimate, null);
            viewHolder.head = (RoundImageView) convertView.findViewById(R.id.iv_video_estimate_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_video_estimate_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_video_estimate_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_video_estimate_content);
            // Array order matters: index 0 is star1, and the loop below fills lower indexes first.
            viewHolder.stars = new ImageView[]{
                    (ImageView) convertView.findViewById(R.id.iv_video_estimate_star1),
                    (ImageView) convertView.findViewById(R.id.iv_video_estimate_star2),
                    (ImageView) convertView.findViewById(R.id.iv_video_estimate_star3),
                    (ImageView) convertView.findViewById(R.id.iv_video_estimate_star4),
                    (ImageView) convertView.findViewById(R.id.iv_video_estimate_star5)};
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        EvaluateInfo evaluateInfo = evaluateInfoList.get(position);
        viewHolder.name.setText(evaluateInfo.getStudentName());
        // createTime is shown exactly as the bean returns it, with no formatting.
        viewHolder.time.setText(evaluateInfo.getCreateTime());
        viewHolder.content.setText(evaluateInfo.getContent());
        ImageLoader.getInstance().displayImage(evaluateInfo.getStudentAvatar(), viewHolder.head);
        int score = Integer.valueOf(evaluateInfo.getScore());
        // Every star is set on each bind, so no stale state survives recycling. A score of 3
        // selects indexes 0 to 2 and clears 3 and 4. A score of 0 or below clears all five, and 5
        // or more selects all five.
        for (int i = 0; i < viewHolder.stars.length; i++) {
            viewHolder.stars[i].setSelected(i < score);
        }
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        RoundImageView head;
        TextView name;
        TextView time;
        TextView content;
        ImageView[] stars;
    }
}
