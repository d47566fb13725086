/*
 * Displays one notice passed in as the serializable "message" extra, filling its title, author,
 * start time and content. A back button closes the page, and a link swaps a MessageFragment into
 * the page's container. onCreate runs initialize, setData and setListener in that order.
 */
package com.zallebex.android.application.activity.home;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.mine.Message;
import com.zallebex.android.application.fragment.minepager.MessageFragment;
import com.zhy.autolayout.AutoLayoutActivity;

public class ImportantInformActivity extends AutoLayoutActivity {

    private Message mInformBean;
    private TextView tv_inform_title;
    private TextView tv_inform_time;
    private TextView tv_inform_school;
    private TextView tv_inform_content;
    private TextView tv_allInform;
    private ImageButton imgBtn_inform_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform_important);

        /**
         * 接收数据
         */
        mInformBean = (Message) getIntent().getSerializableExtra("message");

        // Views must be looked up before setData writes to them, and before setListener attaches
        // the handlers.
        initialize();
        setData();
        setListener();



    }

    private void initialize(){
        imgBtn_inform_return = (ImageButton) findViewById(R.id.imgBtn_inform_return);
        tv_allInform = (TextView) findViewById(R.id.tv_allInform);
        tv_inform_content = (TextView) findViewById(R.id.tv_inform_content);
        tv_inform_title = (TextView) findViewById(R.id.tv_inform_title);
        tv_inform_school = (TextView) findViewById(R.id.tv_inform_school);
        tv_inform_time = (TextView) findViewById(R.id.tv_inform_time);
        tv_allInform.setClickable(true);
    }

    private void setData(){
        // mInformBean is dereferenced, so the notice extra must be present.
        tv_inform_content.setText(mInformBean.getContent());
        tv_inform_school.setText(mInformBean.getAuthor());
        // The start time is shown as the bean supplies it, without date formatting.
        tv_inform_time.setText(mInformBean.getStartTime());
        tv_inform_title.setText(mInformBean.getTitle());
    }

    private void setListener(){
        //全部通知
        tv_allInform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Each tap builds a new MessageFragment that replaces whatever is in
                // ll_important_inform. No addToBackStack is called, so the Back key leaves the
                // activity instead of undoing the swap.
                transaction.replace(R.id.ll_important_inform,new MessageFragment()).commit();

            }
        });

        //返回
        imgBtn_inform_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });


    }


}
