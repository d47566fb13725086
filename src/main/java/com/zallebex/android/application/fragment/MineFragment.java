/*
 * Shows the logged-in user's profile header and a fixed menu of ten rows. The header is filled
 * from MyApplication's login user by setBaseInfo. It runs in onCreateView and again in every
 * onStart, so edits made in the activities opened from here appear when the user returns. A menu
 * row opens UserListActivity with its position, the settings icon opens UserInfoActivity and the
 * add icon opens AddPerfectActivity.
 */
package com.zallebex.android.application.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.mine.AddPerfectActivity;
import com.zallebex.android.application.activity.mine.UserInfoActivity;
import com.zallebex.android.application.activity.mine.UserListActivity;
import com.zallebex.android.application.adapter.mine.MineListAdapter;
import com.zallebex.android.application.bean.UserInfo;
import com.zallebex.android.application.view.AutoListView;
import com.zallebex.android.application.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的fragment
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private AutoListView mBottomList;
    private ImageView mImageSet,mImageSign,sex,cleck_big,addPerfect;
    private RoundImageView displayImage;
    private TextView mTextName,mTextSignature,mTextSign,mTextGrade,mTextSchool;
    private RelativeLayout relativeLayout;
    //屏幕的宽高
    private int width;
    private int height;

    //条目的图片
    private int[] mHeadImageList={R.mipmap.mine_course,R.mipmap.course_simple,R.mipmap.mine_evaluate,
            R.mipmap.mine_article,R.mipmap.mine_question,R.mipmap.private_message_noreader,R.mipmap.mine_friends,
            R.mipmap.mine_money,R.mipmap.mine_phones,R.mipmap.mine_allset};
    //条目的文字
    private String[] mTextList={"我的课程","我的测验","我的评价","我的文章","我的答疑","我的消息","我的学习圈","我的百育币",
            "我的相册","设置"};
    //消息的位置
    private List<Integer> mMessagePosition = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the root's layout parameters come
        // from the container's type.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        initData();
        setBaseInfo();

        setAdapter();
        setListener();
        return view;
    }

    @Override
    public void onStart() {
        // Refreshes the header each time the fragment becomes visible again, for example after
        // returning from UserInfoActivity.
        setBaseInfo();
        super.onStart();
    }

    public void initView(View view){
        mBottomList = (AutoListView)view.findViewById(R.id.lv_mine_list);
        mImageSet = (ImageView) view.findViewById(R.id.iv_mine_set);

        sex= (ImageView) view.findViewById(R.id.iv_mine_sex);
        mTextName = (TextView) view.findViewById(R.id.tv_mine_name);
        mTextSignature = (TextView) view.findViewById(R.id.tv_mine_signature);
        mTextSchool = (TextView) view.findViewById(R.id.tv_mine_school);
        mTextGrade = (TextView) view.findViewById(R.id.tv_mine_grade);
        addPerfect= (ImageView) view.findViewById(R.id.iv_mine_addschool);
        displayImage= (RoundImageView) view.findViewById(R.id.iv_mine_head);
        // Screen width and height in pixels are taken from the default display of the window
        // service.
        WindowManager wm= (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width=wm.getDefaultDisplay().getWidth(); //屏幕宽
        height=wm.getDefaultDisplay().getHeight(); //屏幕高
    }

    public void initData(){

    }

    public void setAdapter(){
        // The icon and text arrays are index-aligned, ten entries each, and mMessagePosition is
        // passed in as the list of message positions.
        MineListAdapter mineListAdapter=new MineListAdapter(mHeadImageList,mTextList,mMessagePosition,getActivity());
        mBottomList.setAdapter(mineListAdapter);
    }

    public void setListener(){
        mBottomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // The row position, 0 to 9 in the order of mTextList, is the only extra, so
                // UserListActivity must decide what to show from it alone.
                Intent intent =new Intent(getActivity(),UserListActivity.class);
                    intent.putExtra("position",position);
               startActivity(intent);
            }
        });

        mImageSet.setOnClickListener(this);
        addPerfect.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the settings and add-school icons are registered with this listener, and clicks
        // from any other id do nothing.
        switch (v.getId()){
            case R.id.iv_mine_addschool:
                startActivity(new Intent(getActivity(),AddPerfectActivity.class));
                break;
            case R.id.iv_mine_set:
                startActivity(new Intent(getActivity(),UserInfoActivity.class));
                break;
        }
    }

    public void setBaseInfo(){
        UserInfo info = ((MyApplication) getActivity().getApplication()).getLoginUserInfo();
        mTextName.setText(info.getRealName());
        mTextGrade.setText(info.getGrade());
        Log.i("MINESEX", info.getGrade());
        mTextSchool.setText(info.getSchoolName());
        mTextSignature.setText(info.getSignature());
        ImageLoader.getInstance().displayImage(info.getAvatar(),displayImage);
        // Only the exact value "男" leaves the sex icon unselected. Any other gender, including
        // null, which equals handles without throwing, selects it.
        if ("男".equals(info.getGender())) {
            sex.setSelected(false);

        } else {
            sex.setSelected(true);
        }
    }


}
