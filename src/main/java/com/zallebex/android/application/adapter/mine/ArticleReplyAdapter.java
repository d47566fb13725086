/*
 * Lists replies, each row pairing a reply's time and text with a summary of the post it answers:
 * the post's type label, title, creation time and reply count. Rows are reused through a
 * ViewHolder kept in the view tag. Each bind rewrites all six text views from the Reply and its
 * PostBean.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.mine.Reply;
import com.zallebex.android.application.utils.MillisDateUtils;
import com.zallebex.android.application.utils.TypeAuto;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * @Desciption:对帖子的回复adapter
 */

public class ArticleReplyAdapter extends BaseAdapter{
    private List<Reply> list;//封装的适配器数据
    private LayoutInflater inflater;
    /**
     * Caches the six text views of one row so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView time;
        public TextView info;
        public TextView articleType;
        public TextView articleTitle;
        public TextView replyNumber;
        public TextView articleTime;

    }
    public ArticleReplyAdapter(Context context, List<Reply> list) {
        this.list=list;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int i) {
        return this.list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder  holder;
        if (view == null) {
            holder=new ViewHolder();
            view = inflater.inflate(R.layout.replyfragment_listview_item, null);
            holder.time = (TextView) view.findViewById(R.id.tv_replyfragment_listview_item_time);
            holder.info = (TextView) view.findViewById(R.id.tv_replyfragment_listview_item_info);
            holder.articleType = (TextView) view.findViewById(R.id.tv_replyfragment_listview_item_articletype);
            holder.articleTitle = (TextView) view.findViewById(R.id.tv_replyfragment_listview_item_articletitle);
            holder.replyNumber = (TextView) view.findViewById(R.id.tv_replyfragment_listview_item_replynumber);
            holder.articleTime = (TextView) view.findViewById(R.id.tv_replyfragment_listview_item_articletime);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        } else {
            holder=(ViewHolder)(view.getTag());
        }
        // Each Reply must carry a PostBean, because the type, title, time and count are all read
        // through getPostBean.
        Reply reply=list.get(i);
        holder.time.setText(reply.getTime());
        holder.info.setText(reply.getInfo());
        // The type's label is wrapped in 【】 and the reply count in parentheses. A count of 12 shows "(12)".
        holder.articleType.setText("【"+ TypeAuto.getTextType(reply.getPostBean().getType())+"】");
        holder.articleTitle.setText(reply.getPostBean().getTitle());
        // createTime is a string. Long.valueOf parses it before MillisDateUtils formats it, so a
        // non-numeric value throws NumberFormatException while the row binds.
        holder.articleTime.setText(MillisDateUtils.getDateTimeNoSeconds(Long.valueOf(reply.getPostBean().getCreateTime())));
        holder.replyNumber.setText("("+reply.getPostBean().getReplyCount()+")");
        return view;
    }
}
