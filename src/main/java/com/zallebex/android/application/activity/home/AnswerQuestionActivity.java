/*
 * Lets the user ask a question by text or by photo. It loads the first ten teachers for the shop
 * into two parallel lists. Tapping the teacher field toggles a dropdown, and picking a row sets
 * the label and teacherId from the same index. The text button needs both a teacher and content
 * before it opens CommunityServiceActivity; the photo button opens TakePhoteActivity without
 * needing either.
 */
package com.zallebex.android.application.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.camera.TakePhoteActivity;
import com.zallebex.android.application.bean.home.TeachersQuizBean;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页“答疑”：选老师文字提问（CommunityServiceActivity），或拍照提问（TakePhoteActivity）
 */
public class AnswerQuestionActivity extends AutoLayoutActivity implements View.OnClickListener {

    private TextView mTeacher;
    private ListView mTeacherList;
    private EditText mContent;
    /**
     * teachers and names share indexes: both are filled in the same loop, so names.get(i) is the
     * name of teachers.get(i).
     */
    private List<TeachersQuizBean> teachers = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Null until a row is picked. TextUtils.isEmpty treats null as empty, so the text button
     * rejects it.
     */
    private String teacherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_question);
        mTeacher = (TextView) findViewById(R.id.tv_answer_question_teacher);
        mTeacherList = (ListView) findViewById(R.id.lv_answer_question_teachers);
        mContent = (EditText) findViewById(R.id.et_answer_question_content);
        // The adapter works on the names list itself, so adding to names and calling
        // notifyDataSetChanged shows the new rows.
        adapter = new ArrayAdapter<String>(this, R.layout.item_choice_teacher, R.id.tv_choice_teacher, names);
        mTeacherList.setAdapter(adapter);
        mTeacherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTeacher.setText(names.get(position));
                teacherId = teachers.get(position).getTeacherId();
                mTeacherList.setVisibility(View.GONE);
            }
        });
        mTeacher.setOnClickListener(this);
        findViewById(R.id.ib_answer_question_back).setOnClickListener(this);
        findViewById(R.id.bt_answer_question_text).setOnClickListener(this);
        findViewById(R.id.bt_answer_question_photo).setOnClickListener(this);
        getTeachers();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_answer_question_back:
                finish();
                break;
            case R.id.tv_answer_question_teacher:
                // names is empty until the request succeeds, and it stays empty if the request
                // fails or returns no teachers, so a toast takes the place of an empty dropdown.
                if (names.isEmpty()) {
                    Toast.makeText(this, "暂无可提问的老师", Toast.LENGTH_SHORT).show();
                } else {
                    mTeacherList.setVisibility(mTeacherList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
            case R.id.bt_answer_question_text:
                String content = mContent.getText().toString().trim();
                // The teacher is checked first, so when neither is filled in, only the
                // choose-teacher toast appears.
                if (TextUtils.isEmpty(teacherId)) {
                    Toast.makeText(this, "请选择教师", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "请输入问题内容", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, CommunityServiceActivity.class);
                    // The target gets sign 0, the trimmed question and the picked teacher's id.
                    // This screen stays open beneath it.
                    intent.putExtra("sign", 0);
                    intent.putExtra("question_content", content);
                    intent.putExtra("teacherId", teacherId);
                    startActivity(intent);
                }
                break;
            case R.id.bt_answer_question_photo:
                startActivity(new Intent(this, TakePhoteActivity.class));
                break;
        }
    }

    /**
     * 可提问的老师（与拍照提问相同的接口）
     */
    private void getTeachers() {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", MyApplication.SHOPID);
        map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
        // Only page 1 with a page size of 10 is asked for; later pages are never loaded.
        map.put("pageIndex", "1");
        map.put("pageSize", "10");
        HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.ASK_TEACHER, map, new HttpListener() {
            @Override
            public void success(String success) {
                // Appends without clearing. getTeachers runs only from onCreate on fresh lists, so
                // nothing is duplicated.
                for (TeachersQuizBean teacher : TeachersQuizBean.parseJson(success)) {
                    teachers.add(teacher);
                    names.add(teacher.getName());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String error) {
            }
        });
    }
}
