/*
 * Shows another student's profile, found by the studentId extra. The screen makes three
 * independent POST requests, each carrying the signed-in user's token: profile details, the first
 * three posts and the first fifteen photos. The article and photo lists are created and bound to
 * their adapters before any request starts, and each callback then changes its list and notifies
 * the adapter. The same click handler serves add-friend and private-message controls, which open
 * an AlertDialog or send a request. It also serves a full-screen overlay that shows a tapped photo
 * and hides itself again when tapped.
 */
package com.zallebex.android.application.activity.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.home.HotShareActivity;
import com.zallebex.android.application.adapter.mine.MyReleaseAdapter;
import com.zallebex.android.application.adapter.mine.PhonesAdapter;
import com.zallebex.android.application.bean.home.AllPostsBean;
import com.zallebex.android.application.bean.home.PostBean;
import com.zallebex.android.application.bean.mine.ImageInfo;
import com.zallebex.android.application.bean.mine.Student;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zallebex.android.application.view.AutoListView;
import com.zallebex.android.application.view.NoScrollGridView;
import com.zallebex.android.application.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生信息显示相关(不是自己的信息)
 */

public class StudentInformationActivity extends AutoLayoutActivity implements View.OnClickListener {
    /**
     * The id of the student being viewed; it is sent as studentId, userId or friendId depending on
     * the request.
     */
    private String studentID;
    //加好友发私信
    private ImageView mAddFriendImage, mPrivateMessageImage, iv_student_infomation_back;
    private TextView mAddFriendText, mPrivateMessageText;
    private RoundImageView headImage;
    private TextView name, signa, grade, school,no_article,no_phones;
    private ImageView sex;
    private AutoListView listView;
    /**
     * Bound to the article list adapter; getRequestArticle appends to it, and item clicks read
     * from it by position.
     */
    private List<PostBean> articlelist;
    private MyReleaseAdapter myReleaseAdapter;
    private NoScrollGridView gridView;
    private PhonesAdapter mPhonesAdapter;
    /**
     * Photo entries for the grid; the photo callback replaces the contents, and a grid tap reads
     * an entry's URL by position.
     */
    private List<ImageInfo> mUrlList;
    /**
     * Full-screen overlay holding bigImage; it is hidden by tapping either the overlay or the
     * image.
     */
    private LinearLayout linearLayout;
    private ImageView bigImage;
    /**
     * Set only when the private-message dialog is built; sendMessage reads it after a successful
     * send, so sendPrivateMessage must run first.
     */
    private EditText editText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_student);
        studentID = getIntent().getStringExtra("studentId");
        // Only a null id is rejected; the early return stops any view setup or request for that
        // case.
        if (studentID == null){
            Toast.makeText(this,"请求错误",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initView();
        setListener();

        // initData must come before setAdapter so that both adapters receive real lists rather
        // than null.
        initData();
        setAdapter();

        // The three requests are sent together and can answer in any order, since each one updates
        // only its own views.
        byIdGetStudent();
        getRequestArticle();
        requestImage();
    }

    private void initView() {
        mAddFriendImage = (ImageView) findViewById(R.id.iv_student_infomation_add);
        mAddFriendText = (TextView) findViewById(R.id.tv_student_infomation_add);
        mPrivateMessageImage = (ImageView) findViewById(R.id.iv_student_infomation_privatemessage);
        mPrivateMessageText = (TextView) findViewById(R.id.tv_student_infomation_privatemessge);

        iv_student_infomation_back =(ImageView) findViewById(R.id.iv_student_infomation_back);

        headImage = (RoundImageView) findViewById(R.id.iv_student_infomation_head_image);
        name = (TextView) findViewById(R.id.tv_student_infomation_name);
        sex = (ImageView) findViewById(R.id.iv_student_infomation_sex);
        signa = (TextView) findViewById(R.id.tv_student_infomation_signature);
        grade = (TextView) findViewById(R.id.tv_student_infomation_grade);
        school = (TextView) findViewById(R.id.tv_student_infomation_school);

        listView = (AutoListView) findViewById(R.id.lv_student_infomation_article);
        gridView = (NoScrollGridView) findViewById(R.id.gv_student_infomation_phone);

        no_article = (TextView) findViewById(R.id.tv_student_infomation_no_artic);
        no_phones = (TextView) findViewById(R.id.tv_student_infomation_no_phones);

        linearLayout = (LinearLayout) findViewById(R.id.ll_studentinfo_bigimage);
        bigImage = (ImageView) findViewById(R.id.iv_studentinfo_bigimage);


    }

    private void setListener() {

        linearLayout.setOnClickListener(this);
        bigImage.setOnClickListener(this);

        mAddFriendImage.setOnClickListener(this);
        mAddFriendText.setOnClickListener(this);
        mPrivateMessageImage.setOnClickListener(this);
        mPrivateMessageText.setOnClickListener(this);

        iv_student_infomation_back.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StudentInformationActivity.this, HotShareActivity.class);
                // The tapped post goes to the detail screen as an Intent extra, so PostBean has to
                // be Serializable or Parcelable.
                intent.putExtra("postbean", articlelist.get(position));
                startActivity(intent);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The overlay is shown first and the photo is then loaded into it asynchronously
                // by ImageLoader.
                linearLayout.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(mUrlList.get(position).getUrl(),bigImage);


            }
        });

    }

    public void initData() {
        articlelist = new ArrayList<>();
        mUrlList = new ArrayList<>();

    }

    public void setAdapter() {
        myReleaseAdapter = new MyReleaseAdapter(this, articlelist);
        mPhonesAdapter = new PhonesAdapter(mUrlList, this);
        listView.setAdapter(myReleaseAdapter);
        gridView.setAdapter(mPhonesAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_student_infomation_back:
                finish();
                break;
            // Tapping the icon or the text label triggers the same action; the same holds for
            // private messages below.
            case R.id.iv_student_infomation_add: //加好友
            case R.id.tv_student_infomation_add:
                sendFriendRequest();
                break;
            case R.id.iv_student_infomation_privatemessage://发送私信
            case R.id.tv_student_infomation_privatemessge:
                sendPrivateMessage();
                break;
            case R.id.ll_studentinfo_bigimage://隐藏图片全屏
                linearLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_studentinfo_bigimage://同上
                linearLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 完成信息显示
     */
    public void byIdGetStudent() {
        int netWorkState = NetUtil.getNetworkState(this);
        // A state of 0 is treated as no network; in that case no request is sent and no loading
        // dialog is shown.
        if (netWorkState == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            // The loading dialog is closed in both the success and the error callback.
            NetLoading.showDialog(this);
            Map<String,String> map = new HashMap<>();
            map.put("studentId" ,studentID);
            map.put("token",((MyApplication) getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.SELECT_STUDENT_INFO, map, new HttpListener() {
                @Override
                public void success(String success) {
                    if (CodeJson.getJsonCode(success) == 0) {
                        Log.i("STUDENTINFOALL",success);
                        Student userInfo = Student.getJsonBean(success);
                        // The profile is drawn only for code 0; any other code shows a failure
                        // toast.
                        setShowInfo(userInfo);
                    } else {
                        Toast.makeText(StudentInformationActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                    NetLoading.dismiss();
                }

                @Override
                public void error(String error) {
                    Toast.makeText(StudentInformationActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                    NetLoading.dismiss();
                }
            });
        }
    }

    /**
     * 信息显示
     * @param userInfo
     */
    public void setShowInfo(Student userInfo) {
        // A null avatar leaves the image view as it is; other fields are set even when null.
        if(userInfo.getAvatar() != null){
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), headImage);
        }
        name.setText(userInfo.getName());
        school.setText(userInfo.getSchoolName());
        grade.setText(userInfo.getGrade());
        signa.setText(userInfo.getSignature());

        // Only the exact value 男 ("male") leaves the icon unselected; any other value, null
        // included, selects it. This lets a selector drawable choose the icon.
        if ("男".equals(userInfo.getGender())) {
            sex.setSelected(false);
        } else {
            sex.setSelected(true);
        }
        // The add-friend controls are hidden only when isFriend is the string "true"; any other
        // value shows them.
        if("true".equals(userInfo.getIsFriend())){
            mAddFriendImage.setVisibility(View.GONE);
            mAddFriendText.setVisibility(View.GONE);
        }else {
            mAddFriendImage.setVisibility(View.VISIBLE);
            mAddFriendText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 请求到学生文章*/
    public  void  getRequestArticle(){
        Map<String ,String > map =new HashMap<>();
        map.put("shopId",MyApplication.SHOPID);
        // Only the first page of three posts is fetched, and nothing here loads more pages.
        map.put("pageIndex","1");
        map.put("pageSize","3");
        map.put("userId",studentID);
        map.put("token",((MyApplication) getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.SCHOOL_ALL_POST, map, new HttpListener() {
            @Override
            public void success(String success) {
                if(CodeJson.getJsonCode(success) == 0){
                    Log.i("MINEARTICLE",success);
                    AllPostsBean allPostsBean = AllPostsBean.getJsonBean(success);
                    List<PostBean> postBeanList = allPostsBean.getPostBeanList();
                    // The posts are appended to the list, and the empty-state label is then shown
                    // or hidden from the list's total size.
                    articlelist.addAll(postBeanList);
                    if (articlelist.size() > 0){
                        no_article.setVisibility(View.GONE);
                    }else {
                        no_article.setVisibility(View.VISIBLE);
                    }
                    myReleaseAdapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(StudentInformationActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                }

                // NetLoading.dismiss is called on every outcome here, as in the profile request.
                NetLoading.dismiss();
            }

            @Override
            public void error(String error) {
                NetLoading.dismiss();
                Toast.makeText(StudentInformationActivity.this,"连接失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 请求图墙
     */
    public void  requestImage(){
        Map<String ,String>map =new HashMap<>();
        map.put("pageIndex","1");
        // The first page, up to fifteen photos, is requested.
        map.put("pageSize","15");
        map.put("userId",studentID);
        Log.i("USERIDINFO",studentID);
        map.put("token",((MyApplication) getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.USER_PHOTOS_LIST, map, new HttpListener() {
            @Override
            public void success(String success) {
                if(CodeJson.getJsonCode(success) == 0){
                    List<ImageInfo> imageInfoList = ImageInfo.getJsonBeanList(success);
                    // Clearing before adding replaces the grid contents, so a repeated response
                    // does not duplicate photos.
                    mUrlList.clear();
                    mUrlList.addAll(imageInfoList);
                    // For example, an empty result shows the no-photos label and hides nothing
                    // else.
                    if (mUrlList.size() > 0){
                        no_phones.setVisibility(View.GONE);
                    }else {
                        no_phones.setVisibility(View.VISIBLE);
                    }
                    mPhonesAdapter.notifyDataSetChanged();
                    Log.i("PHONESELECTPPPPP",success);
                }
            }

            @Override
            public void error(String error) {
                Log.i("MINEPHONESEND",error);

            }
        });

    }

    /**
     * 添加好友*/
    public void  sendFriendRequest(){
        int netWorkState = NetUtil.getNetworkState(this);
        if (netWorkState == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoading.showDialog(this);
            Map<String, String> map = new HashMap<>();
            map.put("token",((MyApplication) getApplication()).getLoginUserInfo().getToken());

            // The viewed student's id is sent as friendId; the request is the same whether or not
            // the add-friend controls are showing.
            map.put("friendId",studentID);
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.FRIEND_APPLY, map, new HttpListener() {
                @Override
                public void success(String success) {
                    if (CodeJson.getJsonCode(success) == 0) {
                        Log.i("FRIENDSALL",success);
                        // Only code 0 opens the confirmation dialog.
                        showFriendRequestSent();
                    } else {
                        // Any nonzero code is reported to the user as the friend having been added
                        // already.
                        Toast.makeText(StudentInformationActivity.this, "已添加过哦～", Toast.LENGTH_SHORT).show();
                    }
                    NetLoading.dismiss();
                }
                @Override
                public void error(String error) {
                    Toast.makeText(StudentInformationActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                    NetLoading.dismiss();
                }
            });
        }
    }

    /**
     * 发送私信*/
    public  void  sendMessage(String content){
        int netWorkState = NetUtil.getNetworkState(this);
        if (netWorkState == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoading.showDialog(this);
            Map<String, String> map = new HashMap<>();
            // The recipient is the viewed student, and the message text comes from the dialog's
            // EditText.
            map.put("userId",studentID);
            map.put("content",content);
            map.put("token",((MyApplication) getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.SEND_MESSAGE, map, new HttpListener() {
                @Override
                public void success(String success) {
                    if (CodeJson.getJsonCode(success) == 0) {
                        Toast.makeText(StudentInformationActivity.this, "发送成功..",Toast.LENGTH_SHORT).show();
                        // After a successful send, the dialog's field is set to a single space.
                        editText.setText(" ");
                    } else {
                        Toast.makeText(StudentInformationActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                    NetLoading.dismiss();

                }

                @Override
                public void error(String error) {
                    Toast.makeText(StudentInformationActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                    NetLoading.dismiss();
                }
            });
        }
    }

    /**
     * 添加好友之后显示dialog*/

    public void  showFriendRequestSent(){
        // A confirmation dialog with a single button; pressing it shows a short toast and closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("好友申请");
        builder.setMessage("你的好友申请已发送，请耐心等待对方回复哦～");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(StudentInformationActivity.this,"确定",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 发送私信的dialog*/
    public void  sendPrivateMessage(){

        // A fresh view and dialog are built on each tap. editText is reassigned to that view's
        // field, so it always points at the latest dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.add_friends_dialog_item, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(view);
        editText = (EditText) view.findViewById(R.id.et_add_friends_dialog_item);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is trimmed, so input made only of spaces counts as empty.
                String content  = editText.getText().toString().trim();
                if (content.length() > 0){
                    sendMessage(content);
                    // The dialog is dismissed only after a send is started; with empty text, a
                    // toast asks for content.
                    dialog.dismiss();
                }else {
                    Toast.makeText(StudentInformationActivity.this,"你还没有写哦～",Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the dialog; nothing is sent.
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
