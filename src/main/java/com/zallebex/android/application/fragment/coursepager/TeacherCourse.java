/*
 * Lists the courses of one teacher, whose id comes from the fragment arguments under "teacherId".
 * onCreateView builds an empty list and adapter, sends a single request for that teacher's courses
 * and appends the reply. Tapping a row opens the course detail screen with that course.
 */
package com.zallebex.android.application.fragment.coursepager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.course.CourseDetailActivity;
import com.zallebex.android.application.adapter.course.TeacherCourseLVAdapter;
import com.zallebex.android.application.bean.course.CourseInfo;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *老师介绍-课程
 */
public class TeacherCourse extends Fragment {
    /**
     * Read in onCreate, so the fragment must be created with arguments or getArguments().getString
     * throws NullPointerException.
     */
    private String teacherId;
    private ListView lv_teacher;
    /**
     * Activity captured in onCreate and used later for the dialog, toasts, the token lookup and
     * intents.
     */
    private Activity mActivity;

    private TeacherCourseLVAdapter adapter;
    private int pageIndex = 1;
    private List<CourseInfo> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivity = getActivity();
        teacherId = getArguments().getString("teacherId");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_teacher, null);

        lv_teacher = (ListView) view.findViewById(R.id.lv_teacher);
        // setAdapter must run before getDataFromNet because the callback appends to list and
        // notifies this adapter.
        setAdapter();
        getDataFromNet(1);
        setListener();
        return view;
    }

    private void setAdapter() {
        list = new ArrayList<>();
        adapter = new TeacherCourseLVAdapter(mActivity, list);
        lv_teacher.setAdapter(adapter);
    }

    private void getDataFromNet(int index) {
        // When offline it shows the notice and returns before any dialog is opened.
        if (NetUtil.getNetworkState(mActivity) == 0) {
            NetUtil.show(mActivity);
            return;
        }
        NetLoading.showDialog(mActivity);

        // Only the login token and the teacher id are sent with the request.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", ((MyApplication) mActivity.getApplication()).getLoginUserInfo().getToken());
        map.put("teacherId", teacherId);

        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.QUERY_TEACHER_COURSE, map, new HttpListener() {
            @Override
            public void success(String success) {
                if (CodeJson.getJsonCode(success) == 0) {
                    Log.e("老师课程", "" + success);
                    List<CourseInfo> courseInfos = CourseInfo.getTeacherCourseList(success);

                    // An empty reply shows a toast, closes the dialog and returns without
                    // notifying the adapter.
                    if (courseInfos.size() == 0) {
                        Toast.makeText(mActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
                        NetLoading.dismiss();
                        return;
                    }

                    // Courses are appended, so each successful call adds to the rows already
                    // shown.
                    list.addAll(courseInfos);
                }

                // A non-zero code falls through to here as well: the dialog closes and the list
                // stays as it was.
                NetLoading.dismiss();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String error) {
                NetLoading.dismiss();
                Toast.makeText(mActivity, "请求数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setListener() {
        lv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, CourseDetailActivity.class);
                // The position maps to list because the adapter was built on the same list.
                intent.putExtra("courseInfo", list.get(position));
                startActivity(intent);
            }
        });
    }
}
