/*
 * Shows the students of one class in a list. The class id and name arrive in the launching Intent.
 * The list view is bound to an empty list before any request is sent. A POST carrying the class id
 * and the signed-in user's token fills that list when the server answers with code 0. The back
 * button closes the screen.
 */
package com.zallebex.android.application.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.course.StudentGatherLVAdapter;
import com.zallebex.android.application.bean.mine.Student;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 班级学生列表页
 */
public class StudentGatherActivity extends AutoLayoutActivity implements View.OnClickListener{

    private ImageButton imgBtn_return_student;      //返回按钮
    private TextView tv_certain_className;         //班级名称
    private ListView lv_student;                   //学生列表
    /**
     * Handed to the adapter in setAdapter; the network callback appends to this same list and then
     * notifies the adapter.
     */
    private List<Student> studentList;         //分班名单集合

    private StudentGatherLVAdapter adapter;

    private String classId;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gather_student);

        Intent intent = getIntent();
        // Only classId is checked: a missing or empty id closes the screen before any view lookup
        // or request is made.
        classId = intent.getStringExtra("classId");
        name = intent.getStringExtra("className");
        if (TextUtils.isEmpty(classId)){
            finish();
            Toast.makeText(this, "意外错误", Toast.LENGTH_SHORT).show();
        }else {
            Log.e("班级名称",name);
            // The order is required: initialize finds lv_student and creates studentList,
            // setAdapter needs both, and the callback in getDataFromNet needs the adapter.
            initialize();      //初始化控件
            setAdapter();      //设置适配器
            getDataFromNet();  //请求数据
        }
    }

    /**
     * 初始化
     */
    private void initialize(){
        imgBtn_return_student = (ImageButton) findViewById(R.id.imgBtn_return_student);
        tv_certain_className = (TextView) findViewById(R.id.tv_certain_className);
        lv_student = (ListView) findViewById(R.id.lv_student);

        tv_certain_className.setText(name);               //班级名称
        imgBtn_return_student.setOnClickListener(this);   //返回

        studentList=new ArrayList<>();      //学生集合

    }

    /**
     * 设置适配器
     */
    private void setAdapter(){
        adapter = new StudentGatherLVAdapter(this,studentList);
        lv_student.setAdapter(adapter);
    }

    /**
     * 点击事件监听器
     * @param v 控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBtn_return_student://返回
                finish();
                break;
        }
    }

    /**
     * 访问网络请求班级学生列表
     */
    private void getDataFromNet(){

        MyApplication application = (MyApplication) getApplication();
        // The token comes from the signed-in user held by the application object, so this screen
        // needs a user to be signed in.
        String token = application.getLoginUserInfo().getToken();

        HashMap<String, String> map = new HashMap<>();
        // The server takes the class id under the key clazzId.
        map.put("clazzId",classId);
        map.put("token",token);
        HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.CLASS_LIST, map, new HttpListener() {
            @Override
            public void success(String success) {
                Log.e("学生列表", success + "");
                //解析数据
                if(CodeJson.getJsonCode(success) == 0){
                    List<Student> students = Student.getJsonBeanOne(success);
                    // Results are appended rather than replacing the list, so the list holds one
                    // page per successful response.
                    studentList.addAll(students);               //将学生集合加入集合中
                    adapter.notifyDataSetChanged();             //适配器更新
                }
            }

            @Override
            public void error(String error) {

            }
        });
    }
}
