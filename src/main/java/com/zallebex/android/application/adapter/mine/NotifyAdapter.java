/*
 * Shows notification messages in two row layouts, system and school, chosen from each Message's
 * type. getItemViewType maps type 0 to the system layout and every other value to the school
 * layout. getView relies on ListView passing back only convertViews of the same view type, so the
 * tag holds the holder class the cast expects. Each bind writes the title and time and sets the
 * text colours and the image's selected state.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.graphics.Color;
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

/**
 * @Desciption:通知界面的listView功能adpter
 */

public class NotifyAdapter extends BaseAdapter {
    /**
     * The caller's list, read directly by getCount, getItemViewType and getView.
     */
    private List<Message> list;
    private LayoutInflater inflater;
    /**
     * The two view type ids. They must be exactly 0 and 1, because getViewTypeCount returns 2.
     */
    public static final int TYPE_SYSTEM=0;
    public static final int TYPE_SCHOOL=1;
    /**
     * Holder for the system layout. It has the same fields as ViewHolderSchool but is a separate
     * class, and the tag's class must match the row's view type or the cast fails.
     */
    static class ViewHolderSystem{
        public TextView title;
        public TextView time;
        public TextView head;
        public ImageView image;
        public ImageView go;
    }
    static class ViewHolderSchool{
        public TextView title;
        public TextView time;
        public TextView head;
        public ImageView image;
        public ImageView go;
    }
    public NotifyAdapter(Context context, List<Message> list){
        this.list=list;
        inflater = LayoutInflater.from(context);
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
        // Every row reports id 0, whatever its position.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than TYPE_SYSTEM, including values not defined here, falls into the
        // school layout.
        int type=this.list.get(position).getType();
        if(type==TYPE_SYSTEM){
            return TYPE_SYSTEM;
        }else{
            return TYPE_SCHOOL;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderSystem  viewHolderSystem;
        ViewHolderSchool viewHolderSchool;
        Message message=list.get(position);
        switch (getItemViewType(position)){
            case TYPE_SYSTEM:{
                // A non-null convertView here came from a system row, since ListView recycles rows
                // per view type.
                if (convertView == null) {
                    viewHolderSystem=new ViewHolderSystem();
                    convertView = inflater.inflate(R.layout.systemnotify_notifyfragment_listview_item, null);
                    viewHolderSystem.title = (TextView) convertView.findViewById(R.id.tv_systemnotify_listview_item_info);
                    viewHolderSystem.time = (TextView) convertView.findViewById(R.id.tv_systemnotify_listview_item_time);
                    viewHolderSystem.head = (TextView) convertView.findViewById(R.id.tv_systemnotify_listview_item_head);
                    viewHolderSystem.image = (ImageView) convertView.findViewById(R.id.iv_systemnotify_listview_item_head);
                    viewHolderSystem.image = (ImageView) convertView.findViewById(R.id.iv_systemnotify_listview_item_go);
                    convertView.setTag(viewHolderSystem);
                    AutoUtils.autoSize(convertView);
                } else {
                    viewHolderSystem=(ViewHolderSystem)convertView.getTag();
                }
                // The head text view only gets its colour; its text is whatever the layout
                // defines.
                viewHolderSystem.title.setText(message.getTitle());
                viewHolderSystem.time.setText(message.getTime());
                viewHolderSystem.title.setTextColor(Color.parseColor("#555555"));
                viewHolderSystem.time.setTextColor(Color.parseColor("#555555"));
                viewHolderSystem.head.setTextColor(Color.parseColor("#555555"));
                viewHolderSystem.image.setSelected(false);
                viewHolderSystem.image.setSelected(false);
                break;
            }
            case TYPE_SCHOOL:{
                // Same pattern as the system branch, but with the school layout and its view ids.
                if (convertView == null) {
                    viewHolderSchool=new ViewHolderSchool();
                    convertView = inflater.inflate(R.layout.schoolnotify_notifyfragment_listview_item, null);
                    viewHolderSchool.title = (TextView) convertView.findViewById(R.id.tv_schoolnotify_listview_item_info);
                    viewHolderSchool.time = (TextView) convertView.findViewById(R.id.tv_schoolnotify_listview_item_time);
                    viewHolderSchool.head = (TextView) convertView.findViewById(R.id.tv_schoolnotify_listview_item_head);
                    viewHolderSchool.image = (ImageView) convertView.findViewById(R.id.iv_schoolnotify_listview_item_head);
                    viewHolderSchool.image = (ImageView) convertView.findViewById(R.id.iv_schoolnotify_listview_item_go);
                    convertView.setTag(viewHolderSchool);
                    AutoUtils.autoSize(convertView);
                } else {
                    viewHolderSchool=(ViewHolderSchool)convertView.getTag();
                }
                // The school row is bound exactly like the system row: title, time, the same
                // colour for three text views, and a deselected image.
                viewHolderSchool.title.setText(message.getTitle());
                viewHolderSchool.time.setText(message.getTime());
                viewHolderSchool.title.setTextColor(Color.parseColor("#555555"));
                viewHolderSchool.time.setTextColor(Color.parseColor("#555555"));
                viewHolderSchool.head.setTextColor(Color.parseColor("#555555"));
                viewHolderSchool.image.setSelected(false);
                viewHolderSchool.image.setSelected(false);
                break;
            }
        }
        return convertView;
    }
}
