/*
 * Feeds a ListView with reply rows from item_hot_share, each showing the replier's avatar, real
 * name, formatted creation time and reply text. getView reuses convertView through a ViewHolder
 * stored in the view's tag, so the findViewById lookups run once per inflated row. Each bound row
 * is then scaled by AutoUtils. Only the two-argument constructor supplies the reply list.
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
import com.zallebex.android.application.bean.home.OnePostReplyBean;
import com.zallebex.android.application.utils.MillisDateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HotShareLVAdapter extends BaseAdapter {
    private Context context;
    private List<OnePostReplyBean> onePostReplyBeans;
    private LayoutInflater inflater;

    public HotShareLVAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    public HotShareLVAdapter(Context context,List<OnePostReplyBean> onePostReplyBeans){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.onePostReplyBeans = onePostReplyBeans;
    }

    @Override
    public int getCount() {
        // There is no placeholder row; an empty list gives an empty ListView.
        return onePostReplyBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return onePostReplyBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated and its views cached only when the ListView offers no recycled
        // view.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_hot_share,null);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.user_header);
            viewHolder.name = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.user_share_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.user_comment_content);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Content, time, name and avatar are all set on every call, so a recycled row shows
        // nothing from its previous reply.
        viewHolder.content.setText(onePostReplyBeans.get(position).getContent());
        // createTime goes through Long.valueOf before getDateTimeNoSeconds formats it. A
        // non-numeric string value throws NumberFormatException.
        viewHolder.time.setText(MillisDateUtils.getDateTimeNoSeconds(Long.valueOf(onePostReplyBeans.get(position).getCreateTime())));
        viewHolder.name.setText(onePostReplyBeans.get(position).getUserRealName());
        // The avatar is fetched by URL through the shared ImageLoader singleton into the cached
        // header view.
        ImageLoader.getInstance().displayImage(onePostReplyBeans.get(position).getUserAvatar(),viewHolder.photo);

        //加上这一句，不用在每个控件加AutoLayout
        AutoUtils.autoSize(convertView);
        return convertView;
    }


    /**
     * Caches the four child views of a row so recycled rows skip the lookups.
     */
    private static class ViewHolder{
        ImageView photo;
        TextView name;
        TextView content;
        TextView time;
    }
}
