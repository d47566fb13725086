/*
 * Shows a question that has no answer yet, either as a picture or as text, with its publish time,
 * plus a full-screen preview of the picture. onCreate reads the Question from "questionBean" and
 * finishes at once if it is missing. Otherwise it picks by type: 0 shows the image, and any other
 * value shows the text. Tapping the photo opens the preview overlay, and tapping the overlay
 * closes it.
 */
package com.zallebex.android.application.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.mine.Question;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.AutoLayoutActivity;

public class MyAnswerUnsolvedActivity extends AutoLayoutActivity {
    private ImageButton imgBtn_return_unsolved;
    private ImageView iv_unsolved_takePhoto;
    private TextView tv_unsolved_ask_content;
    private TextView tv_unsolved_publish_time;
    protected Question question;
    private ImageView unSolve_preview;
    private RelativeLayout unSolve_preview_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsolved_answer_my);
        question = (Question) getIntent().getSerializableExtra("questionBean");
        imgBtn_return_unsolved = (ImageButton) findViewById(R.id.imgBtn_return_unsolved);
        tv_unsolved_ask_content = (TextView) findViewById(R.id.tv_unsolved_ask_content);
        tv_unsolved_publish_time = (TextView) findViewById(R.id.tv_unsolved_publish_time);
        iv_unsolved_takePhoto = (ImageView) findViewById(R.id.iv_unsolved_takePhoto);
        unSolve_preview = (ImageView) findViewById(R.id.unSolve_preview);
        unSolve_preview_layout = (RelativeLayout) findViewById(R.id.unSolve_preview_layout);

        // The views are looked up before this check. The return keeps setData and setListener from
        // using a null question.
        if (question == null) {
            finish();
            return;
        }
        int type = question.getType();
        // Type 0 hides the text and loads the picture. Any other value hides the picture and shows
        // the text.
        if (type == 0) {
            tv_unsolved_ask_content.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(question.getImageUrl(), iv_unsolved_takePhoto);
        } else {
            iv_unsolved_takePhoto.setVisibility(View.GONE);
            tv_unsolved_ask_content.setText(question.getContent());
        }
        setData();
        setListener();

    }

    private void setData() {
        tv_unsolved_publish_time.setText(question.getTime());
    }

    private void setListener() {
        imgBtn_return_unsolved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The preview shows the same image URL as the thumbnail. For a text question the photo
        // view is hidden, so it receives no taps.
        iv_unsolved_takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSolve_preview_layout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(question.getImageUrl(), unSolve_preview);
            }
        });
        unSolve_preview_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSolve_preview_layout.setVisibility(View.GONE);
            }
        });
    }


}
