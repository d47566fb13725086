/*
 * Shows a teacher's profile screen. It reads the teacher id from the launching intent, builds
 * three tab fragments that all receive that id, fetches the teacher's details over HTTP and fills
 * the header views when the reply code is 0. onCreate must call initFragment before initialize,
 * because initialize ends in defaultFragment, which adds and shows list entry 0. Tab changes go
 * through setFragment, which hides the fragment at fragmentAt and shows the chosen one, adding it
 * the first time under its position as tag. A comment dialog lets the user tap a star in a grid
 * and type up to 100 characters; the tapped index is kept in selectedStar, which the grid adapter
 * reads back through a callback.
 */
package com.zallebex.android.application.activity.course;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.course.StarGVAdapter;
import com.zallebex.android.application.bean.course.TeacherDetailBean;
import com.zallebex.android.application.fragment.coursepager.TeacherCourse;
import com.zallebex.android.application.fragment.coursepager.TeacherHome;
import com.zallebex.android.application.fragment.coursepager.TeacherPhoto;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.listener.StarSelected;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zallebex.android.application.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeacherInformationActivity extends AutoLayoutActivity {
    private ImageButton imgBtn_return_teacher;
    private RadioGroup radioGroup;
    private RadioButton teacher_home;
    private RadioButton teacher_course;
    private RadioButton teacher_photo;
    /**
     * Grid position of the star last tapped in the comment dialog, -1 until a tap. It is an
     * activity field, so it keeps its value when the dialog is closed and opened again.
     */
    private int selectedStar = -1; //评论用到的
    private LinearLayout teacher_good_reputation;
    private RoundImageView teacher_header;
    private TextView teacher_name;
    private RelativeLayout rl_comment_on; //评论布局
    private TextView browse_count; //所有页面的浏览量
    private TextView star_score; //星级评分
    private TextView teacher_fame; //老师名声

    private GridView gv_dialog_comment_star;
    private StarGVAdapter star_adapter;
    private String comment_content; //评论的内容

    private FragmentManager manager; //片段管理器
    /**
     * Index into list of the fragment now shown. setFragment compares against it to ignore a tap
     * on the current tab, and hides the fragment at it before showing another.
     */
    private int fragmentAt; //当前显示的片段位置
    /**
     * Order is 0 home, 1 course, 2 photo, matching the setFragment arguments in the radio listener
     * and the position tags used in transactions.
     */
    private List<Fragment> list;   //片段集合
    /**
     * Overwritten in onCreate by the intent extra, which is null when the launcher did not put
     * "teacherId".
     */
    private String teacherId = "3409";
    private TeacherDetailBean teacherDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_teacher);
        // Must come before initFragment and getDataFromNet, since the fragments' argument bundle
        // and the request both carry this id.
        teacherId = getIntent().getStringExtra("teacherId");
        manager = getFragmentManager();
        // Runs before initialize because defaultFragment, called at the end of initialize, reads
        // list.get(0).
        initFragment();
        getDataFromNet();
        initialize();
        setListener();
    }

    private void initialize() {
        imgBtn_return_teacher = (ImageButton) findViewById(R.id.imgBtn_return_teacher);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        teacher_home = (RadioButton) findViewById(R.id.teacher_home);
        teacher_course = (RadioButton) findViewById(R.id.teacher_course);
        teacher_photo = (RadioButton) findViewById(R.id.teacher_photo);
        teacher_good_reputation = (LinearLayout) findViewById(R.id.teacher_good_reputation);
        teacher_header = (RoundImageView) findViewById(R.id.teacher_header);
        teacher_name = (TextView) findViewById(R.id.teacher_name);
        rl_comment_on = (RelativeLayout) findViewById(R.id.rl_comment_on);
        browse_count = (TextView) findViewById(R.id.browse_count);
        star_score = (TextView) findViewById(R.id.star_score);
        teacher_fame = (TextView) findViewById(R.id.teacher_fame);
        // Needs the radio buttons found above and the list built in initFragment. setListener has
        // not run yet, so setChecked here does not reach the checked-change listener.
        defaultFragment();
    }

    /**
     * 设置数据
     *
     * @param teacherDetailBean 老师详情
     */
    private void setData(TeacherDetailBean teacherDetailBean) {
        browse_count.setText(teacherDetailBean.getVisitCount());
        teacher_name.setText(teacherDetailBean.getName());
        // getGoodRate is treated as a fraction and shown as a whole percent: 0.926 becomes 92.6,
        // Math.round gives 93, and the text is "93%".
        star_score.setText(Math.round(teacherDetailBean.getGoodRate()*100.0)+"%");
        if (teacherDetailBean.getTagsList()!=null&&teacherDetailBean.getTagsList().size()>0){
            String str="";
            for (int i=0;i<teacherDetailBean.getTagsList().size();i++){
                Log.e("tags名称", teacherDetailBean.getTagsList().get(i).getName()+"");
                // Each name is put in front of the text built so far, so tags show in reverse
                // order, each followed by a space: tags A, B, C give "C B A ".
                str=teacherDetailBean.getTagsList().get(i).getName()+" "+str;
            }
            teacher_fame.setText(str);
        }else {
            // A null or empty tag list shows a single space.
            teacher_fame.setText(" ");
        }


        // Universal Image Loader fetches the avatar URL and sets it on the round image view.
        ImageLoader.getInstance().displayImage(teacherDetailBean.getAvatar(), teacher_header);
    }

    private void setListener() {
        //返回键监听
        imgBtn_return_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rl_comment_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentDialog();
            }
        });


        //底部按钮切换页面
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button. Each case shows the matching fragment
                // and marks only that button as selected, so its selected-state styling follows
                // the active tab.
                switch (i) {
                    case R.id.teacher_home:
                        setFragment(0);
                        teacher_home.setSelected(true);
                        teacher_course.setSelected(false);
                        teacher_photo.setSelected(false);
                        break;
                    case R.id.teacher_course:
                        setFragment(1);
                        teacher_home.setSelected(false);
                        teacher_course.setSelected(true);
                        teacher_photo.setSelected(false);
                        break;
                    case R.id.teacher_photo:
                        setFragment(2);
                        teacher_home.setSelected(false);
                        teacher_course.setSelected(false);
                        teacher_photo.setSelected(true);
                        break;
                    default:
                        break;
                }
            }
        });
        // Opens the evaluation screen for the same teacher, passing the id under the same
        // "teacherId" key that this screen reads.
        teacher_good_reputation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TeacherInformationActivity.this, AboutTeacherEstimateActivity.class);
                intent.putExtra("teacherId", teacherId);
                startActivity(intent);
            }
        });

        rl_comment_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentDialog();
            }
        });

    }

    private void showCommentDialog() {
        // The dialog is shown before its window gets the custom layout, so the layout set on the
        // window replaces the default AlertDialog content.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_comment);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); //解决dialog无法弹出键盘
        // Asks for the soft keyboard to open as soon as the dialog window takes focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Button comment_cancel = (Button) window.findViewById(R.id.comment_cancel);
        Button comment_confirm = (Button) window.findViewById(R.id.comment_confirm);
        final EditText editText_comment = (EditText) window.findViewById(R.id.editText_comment);
        gv_dialog_comment_star = (GridView) window.findViewById(R.id.gv_dialog_comment_star);
        //设置适配器
        star_adapter = new StarGVAdapter(this, new StarSelected() {
            @Override
            public int selected() {
                return selectedStar;
            }
        });
        editText_comment.addTextChangedListener(new TextWatcher() {
            CharSequence temp;
            int charMaxNum = 100;   //edittext显示最大字数
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Keeps the CharSequence passed in; afterTextChanged compares its length against
                // charMaxNum.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = editText_comment.getSelectionStart();
                editEnd = editText_comment.getSelectionEnd();
                // The limit is 100 characters. Over it, the characters over the limit before the
                // cursor are removed and the cursor is put back where the removal began.
                if (temp.length() > charMaxNum) {
                    Toast.makeText(getApplicationContext(),
                            "你输入的字数已经超过了限制！", Toast.LENGTH_LONG)
                            .show();
                    // Example: with a limit of 100, pasting 3 characters at the end gives a length
                    // of 103 and a cursor at 103, so delete(100, 103) removes the 3 characters
                    // just typed. The delete and the setText below re-enter this watcher, which
                    // then sees at most 100 characters and does nothing.
                    s.delete(editStart - (temp.length() - charMaxNum), editEnd);
                    int tempSelection = editStart;
                    editText_comment.setText(s);
                    editText_comment.setSelection(tempSelection);
                }
            }
        });

        gv_dialog_comment_star.setAdapter(star_adapter);
        gv_dialog_comment_star.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the tapped grid position, then asks the adapter to redraw so it reads the
                // new value through the callback.
                selectedStar = i;
                star_adapter.notifyDataSetChanged();
            }
        });
        comment_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        comment_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the typed text in comment_content and closes the dialog; the star index
                // stays in selectedStar.
                comment_content = editText_comment.getText().toString();
                dialog.dismiss();
            }
        });

    }

    /**
     * 初始化片段
     */
    public void initFragment() {
        Bundle bundle = new Bundle();
        // The same Bundle instance becomes the arguments of all three fragments.
        bundle.putString("teacherId", teacherId); //如果传递的是字符串则直接传入
        list = new ArrayList<>();
        TeacherHome teacherHome = new TeacherHome();
        teacherHome.setArguments(bundle);
        TeacherPhoto teacherPhoto = new TeacherPhoto();
        teacherPhoto.setArguments(bundle);
        TeacherCourse teacherCourse = new TeacherCourse();
        teacherCourse.setArguments(bundle);
        list.add(teacherHome);
        list.add(teacherCourse);
        list.add(teacherPhoto);
        // 重建时沿用片段管理器恢复的片段（以位置为标签）
        for (int i = 0; i < list.size(); i++) {
            // When a tagged fragment is found, the new instance made above is dropped, so the tab
            // logic works on the fragment actually attached to the manager.
            if (manager.findFragmentByTag(String.valueOf(i)) != null) list.set(i, manager.findFragmentByTag(String.valueOf(i)));
        }
    }

    /**
     * 设置加载的片段
     */
    public void setFragment(int position) {
        // fragmentAt is 0 after defaultFragment, so checking the home tab first does nothing.
        if (position == fragmentAt) //如果选择的是 当前的Fragment 则不进行操作
            return;
        FragmentTransaction ft = manager.beginTransaction();
        if (!list.get(position).isAdded()) {   //如果当前的Fragment是没有被add的
            // Added with its index as tag, which lets initFragment find it after the activity is
            // recreated.
            ft.add(R.id.teacher_information, list.get(position), String.valueOf(position));
            ft.hide(list.get(fragmentAt)).show(list.get(position));
        } else {
            ft.hide(list.get(fragmentAt)).show(list.get(position));
        }
        // Set before commit, so the next call hides this fragment.
        fragmentAt = position; //重新记录当前位置
        ft.commit();
    }

    /**
     * 设置默认加载的片段
     */
    public void defaultFragment() {
        teacher_home.setChecked(true);
        teacher_home.setSelected(true);
        FragmentTransaction transaction = manager.beginTransaction();
        // After recreation, entry 0 may be a restored fragment that is already added, so it is
        // only added when it is not; show() covers both cases.
        if (!list.get(0).isAdded()) transaction.add(R.id.teacher_information, list.get(0), "0");
        transaction.show(list.get(0));
        fragmentAt = 0;
        transaction.commit();
    }

    /**
     * 获取数据
     */
    private void getDataFromNet() {
        HashMap<String, String> stringStringHashMap = new HashMap<String, String>();
        // The token comes from the login info held by the application object.
        stringStringHashMap.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
        stringStringHashMap.put("teacherId", teacherId);
        HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.TEACHER_DETAIL, stringStringHashMap, new HttpListener() {
            @Override
            public void success(String response) {
                // Only reply code 0 fills the views. Any other code, and the empty error callback,
                // leave the header as the layout defines it.
                if (CodeJson.getJsonCode(response) == 0) {
                    Log.e("老师", response + "");
                    TeacherInformationActivity.this.teacherDetailBean = TeacherDetailBean.parseJson(response);
                    setData(TeacherInformationActivity.this.teacherDetailBean);
                }
            }

            @Override
            public void error(String response) {

            }
        });
    }
}
