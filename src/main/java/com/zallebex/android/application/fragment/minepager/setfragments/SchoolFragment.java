/*
 * Edits the user's school name and grade: a text field holds the school, and a list that shows and
 * hides picks one of six grade labels. onCreateView binds the views, registers the listeners and
 * attaches the adapter, so the list is filled before any grade tap. A list tap records the chosen
 * index in selectPosition, which updateSchool later turns into a numeric grade sent with the
 * school name and token. On a success code both values are saved to the USERINFO preferences, with
 * the grade stored as its label, and the activity closes.
 */
package com.zallebex.android.application.fragment.minepager.setfragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.mine.SelectGradeAdapter;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;

import java.util.HashMap;
import java.util.Map;

public class SchoolFragment extends Fragment implements View.OnClickListener {
    private TextView mBack, mOk, mGrade;
    private EditText mSchool;
    private ListView listView;
    /**
     * The list reports positions into this array, and updateSchool maps the same order to numeric
     * grades, so reordering it changes what is sent.
     */
    private String[] mGrades = {"初一", "初二", "初三", "高一", "高二", "高三"};
    private SelectGradeAdapter selectGradeAdapter;
    /**
     * Index of the chosen grade. As an int field it starts at 0, so the first label is used if the
     * list is never tapped.
     */
    private int selectPosition;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(R.layout.fragment_school, container, false);
        initView(view);
        setListener();
        showListView();
        return view;
    }

    private void initView(View view) {
        mBack = (TextView) view.findViewById(R.id.tv_userinfolist_fragment_school_back);
        mOk = (TextView) view.findViewById(R.id.tv_userinfolist_fragment_school_ok);
        mSchool = (EditText) view.findViewById(R.id.et_userinfolist_fragment_school);
        mGrade = (TextView) view.findViewById(R.id.tv_userinfolist_fragment_school_selectgrade);
        listView = (ListView) view.findViewById(R.id.lv_userinfolist_fragment_school_selectgrade);
        /**
         * 当点击页面其他地方时listview 隐藏
         */
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置点击事件
     */
    public void setListener() {
        mBack.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mSchool.setOnClickListener(this);
        mGrade.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Collapses the list, shows the picked label in the grade field and remembers its
                // index for updateSchool.
                listView.setVisibility(View.GONE);
                mGrade.setText(mGrades[position]);
                selectPosition = position;
            }
        });
    }

    /**
     * 显示ListView
     */
    public void showListView() {
        selectGradeAdapter = new SelectGradeAdapter(getActivity(), mGrades);
        listView.setAdapter(selectGradeAdapter);
    }

    @Override
    public void onClick(View v) {
        // Every branch except the grade toggle collapses the list first, so it never stays open
        // over the next screen state.
        switch (v.getId()) {
            case R.id.tv_userinfolist_fragment_school_back:
                listView.setVisibility(View.GONE);
                getActivity().finish();
                break;
            case R.id.tv_userinfolist_fragment_school_ok:
                listView.setVisibility(View.GONE);
                updateSchool();
                break;
            case R.id.et_userinfolist_fragment_school:
                listView.setVisibility(View.GONE);
                break;
            case R.id.tv_userinfolist_fragment_school_selectgrade:
                // The grade field works as a toggle: one tap opens the list, and the next tap
                // closes it.
                if (listView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    public void updateSchool(){
        if (NetUtil.getNetworkState(getActivity())==0){
            Toast.makeText(getActivity(),"无网络",Toast.LENGTH_SHORT).show();
        }else {
            NetLoading.showDialog(getActivity());
            // The text is trimmed, so input of only spaces is sent and stored as an empty school
            // name.
            final String school = mSchool.getText().toString().trim();
            String grade = "";
            if (!(school==null&&selectPosition<0)){
                Map<String,String> params = new HashMap<>();
                params.put("schoolName",school==null? "":school);
                // Maps the list position to the numeric grade sent to the server. Positions 0 to 5
                // give "7" to "12", so position 3 yields "10". Any other value leaves grade empty.
                switch (selectPosition){
                    case 0:
                        grade = "7";
                        break;
                    case 1:
                        grade = "8";
                        break;
                    case 2:
                        grade = "9";
                        break;
                    case 3:
                        grade = "10";
                        break;
                    case 4:
                        grade = "11";
                        break;
                    case 5:
                        grade = "12";
                        break;
                    default:
                        break;
                }
                params.put("grade",selectPosition<0? "" :grade);
                params.put("token",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getToken());
                // The label, not the number, is kept for local storage. It is captured in a final
                // local so the callback below can read it.
                final String finalGrade = mGrades[selectPosition];
                HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.USERINFO_UPDATE, params, new HttpListener() {
                    @Override
                    public void success(String success) {
                        // Only code 0 counts as success. Other codes show the failure toast and
                        // keep the screen open for another try.
                        int code = CodeJson.getJsonCode(success);
                        if (code==0){
                            Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                            SharedPreferences sp = getActivity().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
                            SharedPreferences.Editor spEdit = sp.edit();
                            // Saves the trimmed school text and the grade label, not the numeric
                            // grade that was sent.
                            spEdit.putString("schoolName", school);
                            spEdit.putString("grade", finalGrade);
                            spEdit.commit();
                            NetLoading.dismiss();
                            getActivity().finish();
                            return;
                        }
                        Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                        NetLoading.dismiss();
                    }
                    @Override
                    public void error(String error) {
                        // Transport errors get the same toast as a nonzero code, and the loading
                        // dialog is still dismissed.
                        Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                        NetLoading.dismiss();
                    }
                });
            }
        }
    }

}
