package com.zallebex.android.application.adapter.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.mine.ImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Grid of a teacher's photos.
 */
public class TeacherPhotoGVAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ImageInfo> imageInfoList;

    public TeacherPhotoGVAdapter(Context context, List<ImageInfo> imageInfoList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageInfoList = imageInfoList;
    }

    @Override
    public int getCount() {
        return imageInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageInfoList.get(position);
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
            convertView = inflater.inflate(R.layout.item_teacher_photo, null);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_teacher_photo_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(imageInfoList.get(position).getUrl(), viewHolder.photo);
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    private static class ViewHolder {
        ImageView photo;
    }
}
