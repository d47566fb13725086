/*
 * Shows one teacher's photo album in a grid, fetched fifteen photos per page for the id taken from
 * the "teacherId" argument. The first page loads in onCreateView, and the load button advances
 * pageIndex and requests the next page. Each non-empty reply is appended to the shared image list.
 * A full page of fifteen shows the button and a shorter one hides it. Tapping a photo opens a
 * preview screen with that photo's URL.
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
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.home.PhotoPreviewActivity;
import com.zallebex.android.application.adapter.course.TeacherPhotoGVAdapter;
import com.zallebex.android.application.bean.mine.ImageInfo;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeacherPhoto extends Fragment {
    private GridView gv_teacherDetail_photo;
    /**
     * Load button. Its visibility is set from the size of each non-empty page.
     */
    private TextView teacher_photo_load;

    private Activity mActivity;
    private String teacherId;
    /**
     * Last page requested. The load button increments it before the call; a failed load rolls it
     * back, a page that comes back empty does not.
     */
    private int pageIndex = 1;
    private TeacherPhotoGVAdapter adapter;
    /**
     * Image list shared with the adapter. Replies only append to it, and grid clicks index into
     * it.
     */
    private List<ImageInfo> imageInfoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        teacherId = getArguments().getString("teacherId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_teacher, null);

        // setAdapter must precede getDataFromNet because the callback appends to imageInfoList and
        // notifies this adapter.
        initView(view);
        setAdapter();
        getDataFromNet(1);
        setListener();
        return view;
    }

    private void initView(View view) {
        gv_teacherDetail_photo = (GridView) view.findViewById(R.id.gv_teacherDetail_photo);
        teacher_photo_load = (TextView) view.findViewById(R.id.teacher_photo_load);
    }

    private void setAdapter() {
        // The list and adapter are created together so the adapter holds the same list the
        // callback appends to.
        imageInfoList = new ArrayList<>();
        adapter = new TeacherPhotoGVAdapter(mActivity, imageInfoList);
        gv_teacherDetail_photo.setAdapter(adapter);
    }

    private void setListener() {
        gv_teacherDetail_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, PhotoPreviewActivity.class);
                // Only the tapped photo's URL is passed, under the "imageUrl" extra.
                intent.putExtra("imageUrl", imageInfoList.get(position).getUrl());
                startActivity(intent);
            }
        });

        teacher_photo_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is advanced before the request. getDataFromNet's rollbacks check index
                // > 1, so a failed first page never moves pageIndex below 1.
                pageIndex++;
                getDataFromNet(pageIndex);
            }
        });
    }

    private void getDataFromNet(int index) {
        if (NetUtil.getNetworkState(mActivity) == 0) {
            NetUtil.show(mActivity);
            // For example, a press moves pageIndex from 1 to 2; if the device is offline, it goes
            // back to 1 and the next press asks for page 2 again.
            if (index > 1) pageIndex--;
            return;
        }
        NetLoading.showDialog(mActivity);

        HashMap<String, String> map = new HashMap<>();
        map.put("token", ((MyApplication) mActivity.getApplication()).getLoginUserInfo().getToken());
        // The teacher id is sent under the userId key.
        map.put("userId", teacherId);
        map.put("pageIndex", index + "");
        // Page size 15 matches the full-page check in the success callback.
        map.put("pageSize", "15");

        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.QUERY_TEACHER_PHOTO, map, new HttpListener() {
            @Override
            public void success(String success) {
                if (CodeJson.getJsonCode(success) == 0) {
                    Log.e("老师相册", "" + success);
                    List<ImageInfo> imageInfos = ImageInfo.getJsonBeanList(success);

                    // For example, if page 3 comes back empty, pageIndex stays 3 and the button
                    // keeps its state, so the next press asks for page 4.
                    if (imageInfos.size() == 0) {
                        NetLoading.dismiss();
                        Toast.makeText(mActivity, "没有更多照片", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // a full page means more photos may follow
                    if (imageInfos.size() == 15) {
                        teacher_photo_load.setVisibility(View.VISIBLE);
                    } else {
                        teacher_photo_load.setVisibility(View.GONE);
                    }

                    // Photos are appended after the button state is set. The adapter is notified
                    // below.
                    imageInfoList.addAll(imageInfos);
                } else if (index > 1) {
                    // A non-zero code rolls back a later page's advance. The list stays unchanged
                    // and the adapter is still notified.
                    pageIndex--;
                }
                NetLoading.dismiss();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String error) {
                // A failed request rolls back a later page, closes the dialog and shows a failure
                // toast.
                if (index > 1) pageIndex--;
                NetLoading.dismiss();
                Toast.makeText(mActivity, "请求数据失败", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
