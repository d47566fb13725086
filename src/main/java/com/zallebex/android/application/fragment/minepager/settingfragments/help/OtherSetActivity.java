/*
 * Shows one fixed block of help text, chosen by the "other" string extra of the starting intent,
 * and a back button that closes the screen. onCreate reads the extra, inflates the layout, and
 * then binds the views and the listener through initView and setListener, so textView exists
 * before either text is set.
 */
package com.zallebex.android.application.fragment.minepager.settingfragments.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.BaseActivity;

/**
 * 设置  帮助页  的文本详情页
 */

public class OtherSetActivity extends BaseActivity implements View.OnClickListener {
    private TextView textView;
    private ImageButton mBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        String other=intent.getStringExtra("other");
        setContentView(R.layout.activity_other_set_);
        initView();
        setListener();
        // Only the exact value "other1" picks the real-name text. A missing extra (null) or any
        // other value falls through to the video-playback text. Calling equals on the literal
        // keeps a null extra from throwing.
        if ("other1".equals(other)){
            textView.setText("      目前的APP版本和功能暂不支持修改真实姓名，您可以登录WEB页面（www.site.example）进入个人中心进行设置。但是在选择机构提交个人信息时，一旦提交则无法修改，老师端将显示您的错误信息，可能会导致您的申请被拒。如果出现这种情况，您可以联系审核老师或机构解决或者重新提交您的申请。");
        }else {
            textView.setText("      当视频无法观看，主要原因可能包括：\n"+
                    "    （1）网络不流畅，可能导致视频观看不畅。请切换到合适的网络环境，或联系客服处理。\n"+
                    "    （2）由于目前的版本和功能暂不提供支付服务，部分视频需要在WEB端购买后方可查看，请从 www.site.example页面登录；登录成功后，点击“我的订单”即可观看该类别的视频。\n"+
                    "     排除以上问题仍无法观看视频时，请联系我们的客服为您解答。");
        }
    }

    private void initView() {
        mBack = (ImageButton) this.findViewById(R.id.ib_activity_other_set_back);
        textView = (TextView) findViewById(R.id.tv_activity_other_set_back);

    }

    private void setListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button is the only view given this listener, so any other id reaches the
            // empty default branch.
            case R.id.ib_activity_other_set_back:
                finish();
                break;
            default:
                break;
        }
    }
}
