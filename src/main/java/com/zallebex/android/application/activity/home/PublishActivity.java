/*
 * Publishes a learning-circle article. On OK it checks the title, type and content in that order,
 * then the network. It maps the checked radio button's label to a type string with TypeAuto, then
 * posts the title, content, type, token, shop id and parentId 0 to POST_OR_REPLY. A loading dialog
 * covers the request. On reply code 0 it reopens InteractiveCircleActivity and finishes; otherwise
 * it shows a failure toast and keeps the input.
 */
package com.zallebex.android.application.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.TypeAuto;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 学习圈发布文章（标题、类型、内容），发布后回到学习圈并刷新
 */
public class PublishActivity extends AutoLayoutActivity implements View.OnClickListener {

    private EditText mTitle;
    private EditText mContent;
    private RadioGroup mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        mTitle = (EditText) findViewById(R.id.et_publish_title);
        mContent = (EditText) findViewById(R.id.et_publish_content);
        mType = (RadioGroup) findViewById(R.id.rg_publish_type);
        findViewById(R.id.ib_publish_back).setOnClickListener(this);
        findViewById(R.id.bt_publish_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_publish_back:
                finish();
                break;
            case R.id.bt_publish_ok:
                String title = mTitle.getText().toString().trim();
                String content = mContent.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
                } else if (mType.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(this, "请选择类型", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else if (NetUtil.getNetworkState(this) == 0) {
                    NetUtil.show(this);
                } else {
                    // The type comes from the checked button's visible text, so renaming a label
                    // in the layout changes what TypeAuto.getEnglishType receives.
                    String type = ((RadioButton) findViewById(mType.getCheckedRadioButtonId())).getText().toString();
                    publish(title, TypeAuto.getEnglishType(type), content);
                }
                break;
        }
    }

    private void publish(String title, String type, String content) {
        // Both callbacks below dismiss this dialog, and any new exit path from the request must do
        // the same or the dialog stays up.
        NetLoading.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
        // 新文章没有上级帖子
        map.put("parentId", "0");
        map.put("shopId", MyApplication.SHOPID);
        map.put("title", title);
        map.put("content", content);
        map.put("type", type);
        HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.POST_OR_REPLY, map, new HttpListener() {
            @Override
            public void success(String success) {
                NetLoading.dismiss();
                // Only code 0 counts as success. Any other code shows the failure toast and leaves
                // the page and its fields as they are.
                if (CodeJson.getJsonCode(success) == 0) {
                    Toast.makeText(PublishActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    // 重新打开学习圈，列表从第一页加载，新文章在其中
                    Intent intent = new Intent(PublishActivity.this, InteractiveCircleActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if InteractiveCircleActivity is already in the
                    // task, every activity above it is removed, this one included.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Finishing here also closes this page when the circle screen was not already
                    // in the task.
                    finish();
                } else {
                    Toast.makeText(PublishActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(String error) {
                NetLoading.dismiss();
                // A network error gives the same toast as a rejected post, so the user cannot tell
                // the two apart.
                Toast.makeText(PublishActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
