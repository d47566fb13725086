/*
 * Feeds a ListView with at most five post rows, drawn from the item_interactive_circle layout with
 * every text shown in red. Each getView call inflates a new row, ignoring convertView, and fills
 * the type label, title, formatted creation time and reply count. The type label comes from its
 * own if-chain rather than from a shared helper. hasStableIds and getItemViewType only defer to
 * BaseAdapter, so ids are not stable and every row has view type 0.
 */
package com.zallebex.android.application.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.home.PostBean;
import com.zallebex.android.application.utils.MillisDateUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class InteractiveMostLVAdapter extends BaseAdapter {
    private Context context ;
    private List<PostBean> postBeanList;

    public InteractiveMostLVAdapter(Context context){
        this.context = context;
    }
    public InteractiveMostLVAdapter(Context context,List<PostBean> postBeanList){
        this.context = context;
        this.postBeanList = postBeanList;
    }

    @Override
    public boolean hasStableIds() {
        // BaseAdapter's default is false, so the ListView does not treat getItemId values as
        // stable across data changes.
        return super.hasStableIds();
    }

    /**
     * 此时只保留5条数据在条目中显示
     */
    @Override
    public int getCount() {
        // Caps the list at five rows; for example 3 posts give 3 rows and 8 posts give 5, so posts
        // past index 4 are never shown.
        return postBeanList.size()<=5? postBeanList.size():5;
    }

    @Override
    public Object getItem(int position) {
        return postBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the red text color and labels never carry over
        // between rows.
        View view = View.inflate(context,R.layout.item_interactive_circle,null);
        TextView interactive_article_type = (TextView) view.findViewById(R.id.interactive_article_type);
        TextView interactive_article_type_lessons = (TextView) view.findViewById(R.id.interactive_article_type_lessons);
        TextView interactive_article_type_counts = (TextView) view.findViewById(R.id.interactive_article_type_counts);
        TextView interactive_article_type_times = (TextView) view.findViewById(R.id.interactive_article_type_times);
        // All four texts are turned red on each new row.
        interactive_article_type.setTextColor(Color.RED);
        interactive_article_type_lessons.setTextColor(Color.RED);
        interactive_article_type_counts.setTextColor(Color.RED);
        interactive_article_type_times.setTextColor(Color.RED);
        // Six known keys map to labels; a type that matches none leaves the label with the
        // layout's own text, with no fallback label.
        if(postBeanList.get(position).getType().equals("share")){
            interactive_article_type.setText("【分享】");
        }else if(postBeanList.get(position).getType().equals("vent")){
            interactive_article_type.setText("【吐槽】");
        }else if(postBeanList.get(position).getType().equals("experience")){
            interactive_article_type.setText("【经验】");
        }else if(postBeanList.get(position).getType().equals("subject")){
            interactive_article_type.setText("【话题】");
        }else if(postBeanList.get(position).getType().equals("askForHelp")){
            interactive_article_type.setText("【求助】");
        }else if(postBeanList.get(position).getType().equals("discuss")){
            interactive_article_type.setText("【讨论】");
        }

        interactive_article_type_lessons.setText(postBeanList.get(position).getTitle());
        // A non-numeric createTime throws NumberFormatException here.
        long date = Long.valueOf(postBeanList.get(position).getCreateTime());
        interactive_article_type_times.setText(""+ MillisDateUtils.getDateTimeNoSeconds(date));
        // The reply count is wrapped in parentheses, for example "(12)".
        interactive_article_type_counts.setText("("+postBeanList.get(position).getReplyCount()+")");
        //加上这一句，不用在每个控件加AutoLayout
        AutoUtils.autoSize(view);
        return view;
    }

    @Override
    public int getItemViewType(int position) {


        // Defers to BaseAdapter, which gives every row type 0, so all rows share one layout type.
        return super.getItemViewType(position);
    }
}
