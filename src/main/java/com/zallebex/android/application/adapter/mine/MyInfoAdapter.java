/*
 * Renders a profile list from an array of row titles, using three layouts chosen by position. Row
 * 0 shows an image, rows 1 and 2 show a title with a value, and every later row shows only its
 * title. The values come from the UserInfoUpdate callback and from the logged-in user held by
 * MyApplication. getView inflates a new row on every call instead of reusing convertView, so each
 * bind reads the current data.
 */
package com.zallebex.android.application.adapter.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.mine.UserInfoActivity;
import com.zallebex.android.application.utils.listener.UserInfoUpdate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 我的信息列表adapter
 */

public class MyInfoAdapter extends BaseAdapter {

    /**
     * View type ids. They must stay within 0 to getViewTypeCount() minus 1, as ListView requires.
     */
    public static final int INFO_PHONE = 0;
    public static final int INFO_INFOS = 1;
    public static final int INFO_SIGNATURE = 2;

    /**
     * Row titles. The array's length sets the row count, and each title's index decides its
     * layout.
     */
    private String[] mTexts;
    private LayoutInflater inflater;
    private Context context;
    private UserInfoUpdate userInfoUpdate;

    public MyInfoAdapter(String[] mTexts, Context context,UserInfoUpdate userInfoUpdate) {
        this.mTexts = mTexts;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.userInfoUpdate=userInfoUpdate;
        Log.i("ADAPTERAGIN","构造方法已执行");
    }

    @Override
    public int getCount() {
        return mTexts.length;
    }

    @Override
    public Object getItem(int i) {
        return mTexts[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * The type depends on position alone. For example, an array of five titles gives types 0, 1,
     * 1, 2, 2.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0) {
            type = INFO_PHONE;
        } else if (position == 1 || position == 2) {
            type = INFO_INFOS;
        } else {
            type = INFO_SIGNATURE;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       TextView headText;
       TextView infoText;
       TextView notifyText;
        switch (getItemViewType(position)){
            case INFO_PHONE:{
                convertView=inflater.inflate(R.layout.mine_infolist_info_phone_item,null);
                AutoUtils.autoSize(convertView);
                headText= (TextView) convertView.findViewById(R.id.tv_mine_infolist_info_phone_item);
                headText.setText(mTexts[position]);
                ImageView image= (ImageView) convertView.findViewById(R.id.iv_mine_infolist_info_phone_item);
                // A bitmap from UserInfoUpdate is shown first, if there is one. If the logged-in
                // user has a non-empty avatar URL, ImageLoader then loads it into the same view,
                // which replaces the bitmap once it arrives.
                Bitmap bitmap=userInfoUpdate.getBitMap();
                if(bitmap!=null) {
                    image.setImageBitmap(bitmap);
                }
                // The context must be a UserInfoActivity whose Application is a MyApplication. Any
                // other Context throws ClassCastException here.
                if(!TextUtils.isEmpty(((MyApplication)((UserInfoActivity)context).getApplication()).getLoginUserInfo().getAvatar())) {
                    ImageLoader.getInstance().displayImage(((MyApplication)((UserInfoActivity)context).getApplication()).getLoginUserInfo().getAvatar(),image);
                }else{
                    Log.i("ADAPTER","修改错误");
                }

                break;
            }
            case INFO_INFOS:{
                convertView=inflater.inflate(R.layout.mine_infolist_info_infos_item,null);
                AutoUtils.autoSize(convertView);
                infoText= (TextView) convertView.findViewById(R.id.tv_mine_infolist_info_infos_item);
                infoText.setText(mTexts[position]);
                TextView texts= (TextView) convertView.findViewById(R.id.tv_mine_infolist_info_infos_class_item);
                // Position 1 shows the gender. Position 2 shows the school name and grade
                // separated by one space, so "S" and "G" become "S G".
                if(position==1){
                    texts.setText(userInfoUpdate.selectSPUser().getGender());
                }else{
                    texts.setText(userInfoUpdate.selectSPUser().getSchoolName()+" "
                            +userInfoUpdate.selectSPUser().getGrade());
                }

                break;
            }
            case INFO_SIGNATURE :{
                convertView=inflater.inflate(R.layout.mine_infolist_info_signature_item,null);
                AutoUtils.autoSize(convertView);
                notifyText= (TextView) convertView.findViewById(R.id.tv_mine_infolist_info_signature_item);
                notifyText.setText(mTexts[position]);
                break;
            }

        }
        return convertView;
    }
}
