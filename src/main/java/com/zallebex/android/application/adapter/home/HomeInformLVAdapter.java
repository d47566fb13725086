/*
 * Feeds a ListView with notice rows built from item_home_type2, each showing one message's
 * content. An empty list still reports one row, which getView fills with a placeholder message and
 * shows without its arrow. Each row is inflated new on every call and then scaled by AutoUtils.
 * Only the two-argument constructor supplies the list.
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
import com.zallebex.android.application.bean.mine.Message;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HomeInformLVAdapter extends BaseAdapter {
    private Context context;
    private List<Message> homeInformBeanList;
    private LayoutInflater inflater;

    public HomeInformLVAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public HomeInformLVAdapter(Context context,List<Message> homeInformBeanList){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.homeInformBeanList = homeInformBeanList;
    }

    @Override
    public int getCount() {
        // For example, 0 messages give 1 placeholder row and 3 messages give 3 rows.
        return homeInformBeanList.size()==0? 1:homeInformBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeInformBeanList.get(position)==null? null:homeInformBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_home_type2,null);
        TextView tv_important_inform = (TextView) view.findViewById(R.id.tv_important_inform);
        ImageView iv_type2_arrow = (ImageView) view.findViewById(R.id.iv_type2_arrow);
        // The list size decides the branch; with an empty list the only position asked for is 0,
        // which gets the placeholder.
        if(homeInformBeanList.size()==0){
            tv_important_inform.setText("一周内无通知哦～");
            iv_type2_arrow.setVisibility(View.GONE);
        }else{
            // Only the message content is shown; other message fields are not read here.
            tv_important_inform.setText(homeInformBeanList.get(position).getContent());
        }
        //加上这一句，不用在每个控件加AutoLayout
        AutoUtils.autoSize(view);
        return view;
    }
}
