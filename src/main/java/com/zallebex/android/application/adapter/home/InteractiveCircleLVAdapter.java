/*
 * Each row's views are found once and cached in a ViewHolder in the view's tag, then rewritten on
 * every bind. The creation time is parsed to a long with Long.valueOf and formatted by
 * MillisDateUtils without seconds. typeSwitchTxt turns the post's type string into a bracketed
 * label, with a catch-all default. Only the two-argument constructor supplies the post list, and
 * getCount shows every post without a limit.
 */
package com.zallebex.android.application.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.home.PostBean;
import com.zallebex.android.application.utils.MillisDateUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * List adapter for all posts in the circle. It shows the type label, the title, the reply count
 * and the formatted time.
 */
public class InteractiveCircleLVAdapter extends BaseAdapter {
    private Context context;
    private List<PostBean> postBeanList;


    public InteractiveCircleLVAdapter(Context context){
        this.context = context;
    }
    public InteractiveCircleLVAdapter(Context context,List<PostBean> postBeanList){
        this.context = context;
        this.postBeanList = postBeanList;
    }
    @Override
    public int getCount() {
        return postBeanList.size();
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
        ViewHolder holder;
        if(convertView != null){
            holder = (ViewHolder) convertView.getTag();
        }else{
            holder = new ViewHolder();
            // Inflated through View.inflate with a null root, so the row is not attached here.
            convertView = View.inflate(context, R.layout.item_interactive_circle,null);
            holder.type = (TextView) convertView.findViewById(R.id.interactive_article_type);
            holder.title = (TextView) convertView.findViewById(R.id.interactive_article_type_lessons);
            holder.counts = (TextView) convertView.findViewById(R.id.interactive_article_type_counts);
            holder.time = (TextView) convertView.findViewById(R.id.interactive_article_type_times);
            convertView.setTag(holder);
        }

        holder.title.setText(postBeanList.get(position).getTitle());
        // createTime is parsed from its string value; a non-numeric value throws
        // NumberFormatException.
        long date = Long.valueOf(postBeanList.get(position).getCreateTime());
        // The leading "" turns the formatted result into a String before setText.
        holder.time.setText(""+MillisDateUtils.getDateTimeNoSeconds(date));
        // The reply count is shown in parentheses, for example "(12)".
        holder.counts.setText("("+postBeanList.get(position).getReplyCount()+")");
        // The type is shown as its bracketed label from typeSwitchTxt.
        holder.type.setText(typeSwitchTxt(postBeanList.get(position).getType()));

        //加上这一句，不用在每个控件加AutoLayout
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    /**
     * Checks the type against five keys in order and returns its bracketed label; any other value,
     * including "discuss", falls to 【讨论】. A null type throws NullPointerException at the first
     * equals call, since type is the receiver.
     */
    public String typeSwitchTxt(String type){

        // The initial empty value is always replaced by one of the branches below.
        String interactive_article_type = "";

        if(type.equals("share")){
            interactive_article_type = "【分享】";
        }else if(type.equals("vent")){
            interactive_article_type = "【吐槽】";
        }else if(type.equals("experience")){
            interactive_article_type = "【经验】";
        }else if(type.equals("subject")){
            interactive_article_type = "【话题】";
        }else if(type.equals("askForHelp")){
            interactive_article_type = "【求助】";
        }else{
            interactive_article_type = "【讨论】";
        }

        return interactive_article_type;
    }

    /**
     * Caches the four text views of a row for reuse through the tag.
     */
    private static class ViewHolder{
        TextView type;
        TextView title;
        TextView counts;
        TextView time;
    }
}
