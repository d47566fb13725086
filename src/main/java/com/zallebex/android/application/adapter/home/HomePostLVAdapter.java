/*
 * Feeds a ListView with up to three post rows built from item_home_type3, each showing a bracketed
 * type label from TypeAuto and the post title. An empty list still yields one placeholder row with
 * the arrow hidden. Rows are inflated new on each getView call and scaled by AutoUtils. Only the
 * two-argument constructor supplies the list.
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
import com.zallebex.android.application.bean.home.PostBean;
import com.zallebex.android.application.utils.TypeAuto;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HomePostLVAdapter extends BaseAdapter {
    private Context context;
    private List<PostBean> postBeanList;
    private LayoutInflater inflater;

    public HomePostLVAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    public HomePostLVAdapter(Context context,List<PostBean> postBeanList){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.postBeanList = postBeanList;
    }

    /**
     * 此时只保留三条数据在条目中显示
     */
    @Override
    public int getCount() {
        // The nested conditional maps sizes to row counts: 0 posts give 1 placeholder row, 2 give
        // 2, and 7 give 3, so posts beyond index 2 are never shown.
        return postBeanList.size()==0? 1:postBeanList.size()<=3?postBeanList.size():3;
    }

    @Override
    public Object getItem(int position) {
        return postBeanList.get(position)==null? null:postBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, so the placeholder's hidden arrow never leaks into a later
        // post row.
        View view = inflater.inflate(R.layout.item_home_type3,null);
        TextView tv_much_hot_post_title = (TextView) view.findViewById(R.id.tv_much_hot_post_title);
        TextView tv_much_hot_post_type = (TextView) view.findViewById(R.id.tv_much_hot_post_type);

        ImageView iv_type3_arrow = (ImageView) view.findViewById(R.id.iv_type3_arrow);
        // In the placeholder row the type view is left with whatever text the layout gives it.
        if(postBeanList.size()==0){
            tv_much_hot_post_title.setText("暂时无文章哦哦～");
            iv_type3_arrow.setVisibility(View.GONE);
        }else{
            // The type's label is wrapped in full-width brackets, e.g. "【分享】".
            tv_much_hot_post_type.setText("【"+ TypeAuto.getTextType(postBeanList.get(position).getType())+"】");
            tv_much_hot_post_title.setText(postBeanList.get(position).getTitle());
        }
        //加上这一句，不用在每个控件加AutoLayout
        AutoUtils.autoSize(view);
        return view;
    }
}
