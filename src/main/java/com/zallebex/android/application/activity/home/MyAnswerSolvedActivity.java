/*
 * Shows one answered question with the teacher's answer and a thread of follow-up replies, and
 * lets the user post a text or picture reply. onCreate reads the Question from the launching
 * intent, fills the header views in setData, binds the shared questionAnswers list to the adapter,
 * then loads the replies from the server. A picture reply starts from a bottom popup that opens
 * the camera or the gallery; onActivityResult stores the result as a MediaStore content URI in
 * newUri, and upLoadReplyContent turns that URI into a file. After a successful post the handler
 * clears the input and newUri and reloads the thread, so the next reply starts empty.
 */
package com.zallebex.android.application.activity.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.home.SolvedDetailLVAdapter;
import com.zallebex.android.application.bean.home.QuestionAnswer;
import com.zallebex.android.application.bean.mine.Question;
import com.zallebex.android.application.utils.BottomPopupOption;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.MillisDateUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zallebex.android.application.view.AutoListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAnswerSolvedActivity extends AutoLayoutActivity {
    /**
     * Copied from the Question in onCreate and sent with both the reply query and the reply
     * upload.
     */
    private String questionId;
    private ImageButton imgBtn_return_solve;
    private ImageView iv_question_photo;
    private TextView tv_questions_content;
    private EditText editText_my_answer_reply_content;
    private ImageButton confirm_reply;
    private AutoListView lv_answer_content;
    private SolvedDetailLVAdapter adapter;
    private Question question;
    /**
     * The same list object is handed to the adapter in setAdapter, so getDataFromNet changes its
     * contents in place (clear, then addAll) rather than replacing it. If it were replaced, the
     * adapter would keep showing the old list.
     */
    private List<QuestionAnswer> questionAnswers;
    private TextView tv_my_answer_solved_publishTime;
    private ImageView imgBtn_sign;
    private TextView tv_teacher_answer_name, tv_teacher_answer_time, tv_teacher_answer_content;
    private ImageView iv_teacher_answer_header_photo, iv_teacher_answer_picture;
    private RelativeLayout answer_preview_layout;
    private ImageView answer_preview;

    private int type;
    /**
     * Null means no picture is attached. upLoadReplyContent uses this to choose between the
     * text-only request and the image upload. The handler sets it back to null after every
     * successful post.
     */
    private Uri newUri = null;
    /**
     * Created on the UI thread, so handleMessage runs there and may touch views. Both message
     * codes perform the same reset, and the shown code only ever sends 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    NetLoading.dismiss();
                    editText_my_answer_reply_content.setText("");
                    newUri = null;
                    // Reloads the thread so that the reply just posted appears in the list.
                    getDataFromNet(1, 1);
                    break;
                case 1:
                    NetLoading.dismiss();
                    editText_my_answer_reply_content.setText("");
                    newUri = null;
                    getDataFromNet(1, 1);
                    break;
            }
        }
    };
    private BottomPopupOption bottomPopupOption;
    /**
     * Request codes that let onActivityResult tell the camera result from the gallery result.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMERA = 0;
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * The picture most recently shown as a preview on imgBtn_sign.
     */
    private Bitmap bitmap;
    private String capturePath = null;// 拍照后相片路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solved_answer_my);

        // The intent must carry a Question under "questionBean". Its type and id are read straight
        // away.
        question = (Question) getIntent().getSerializableExtra("questionBean");
        type = question.getType();
        questionId = question.getQuestionId();
        // The order matters. Views must be found before setData fills them. setData creates
        // questionAnswers before setAdapter binds it. The adapter must exist before the callback
        // from getDataFromNet calls notifyDataSetChanged.
        initialize();// 用于初始化布局;
        setData();
        setAdapter();
        getDataFromNet(1, 0);
        setListener();

    }

    private void initialize() {
        tv_my_answer_solved_publishTime = (TextView) findViewById(R.id.tv_my_answer_solved_publishTime);
        imgBtn_return_solve = (ImageButton) findViewById(R.id.imgBtn_return_solve);
        iv_question_photo = (ImageView) findViewById(R.id.iv_question_photo);
        tv_questions_content = (TextView) findViewById(R.id.tv_questions_content);
        confirm_reply = (ImageButton) findViewById(R.id.confirm_reply);
        editText_my_answer_reply_content = (EditText) findViewById(R.id.editText_my_answer_reply_content);
        lv_answer_content = (AutoListView) findViewById(R.id.lv_answer_content);
        imgBtn_sign = (ImageView) findViewById(R.id.imgBtn_sign);
        tv_teacher_answer_name = (TextView) findViewById(R.id.tv_teacher_answer_name);
        tv_teacher_answer_time = (TextView) findViewById(R.id.tv_teacher_answer_time);
        tv_teacher_answer_content=(TextView)findViewById(R.id.tv_teacher_answer_content);
        iv_teacher_answer_header_photo = (ImageView) findViewById(R.id.iv_teacher_answer_header_photo);
        iv_teacher_answer_picture=(ImageView)findViewById(R.id.iv_teacher_answer_picture);
        answer_preview_layout = (RelativeLayout) findViewById(R.id.answer_preview_layout);
        answer_preview = (ImageView) findViewById(R.id.answer_preview);
    }

    private void setData() {
        questionAnswers = new ArrayList<QuestionAnswer>();

        // Chooses one of four layouts, based on which of the image URL and the text is empty:
        // image only, text only, both, or neither. The getters must return non-null strings
        // because equals is called on them.
        if (!question.getImageUrl().equals("") & question.getContent().equals("")){
            iv_question_photo.setVisibility(View.VISIBLE);
            tv_questions_content.setVisibility(View.GONE);
            Log.e("iamgeUrl", question.getImageUrl());
            ImageLoader.getInstance().displayImage(question.getImageUrl(), iv_question_photo);
        } else {
            if (question.getImageUrl().equals("")& !question.getContent().equals("")){
                iv_question_photo.setVisibility(View.GONE);
                tv_questions_content.setVisibility(View.VISIBLE);
                tv_questions_content.setText(question.getContent());
            } else {
                if (!question.getImageUrl().equals("") &!question.getContent().equals("")){
                    iv_question_photo.setVisibility(View.VISIBLE);
                    tv_questions_content.setVisibility(View.VISIBLE);
                    tv_questions_content.setText(question.getContent());
                    ImageLoader.getInstance().displayImage(question.getImageUrl(), iv_question_photo);
                }else {
                    iv_question_photo.setVisibility(View.GONE);
                    tv_questions_content.setVisibility(View.GONE);
                }

            }
        }
        // Uses the same four-way split for the teacher's answer. When both the picture and the
        // text are empty, a toast is shown instead of hiding the views.
        if (!question.getAnswerImageUrl().equals("")&question.getAnswerContent().equals("")){
            iv_teacher_answer_picture.setVisibility(View.VISIBLE);
            tv_teacher_answer_content.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(question.getAnswerImageUrl(),iv_teacher_answer_picture);
        }else {
            if (question.getAnswerImageUrl().equals("")&!question.getAnswerContent().equals("")){
                iv_teacher_answer_picture.setVisibility(View.GONE);
                tv_teacher_answer_content.setVisibility(View.VISIBLE);
                tv_teacher_answer_content.setText(question.getAnswerContent());
            }else {
                if (!question.getAnswerImageUrl().equals("")&!question.getAnswerContent().equals("")){
                    iv_teacher_answer_picture.setVisibility(View.VISIBLE);
                    tv_teacher_answer_content.setVisibility(View.VISIBLE);
                    tv_teacher_answer_content.setText(question.getAnswerContent());
                    ImageLoader.getInstance().displayImage(question.getAnswerImageUrl(),iv_teacher_answer_picture);
                }else {
                    Toast.makeText(MyAnswerSolvedActivity.this,"意外错误",Toast.LENGTH_SHORT).show();
                }
            }
        }
        tv_my_answer_solved_publishTime.setText(question.getTime());
        // The answer time goes through Long.valueOf and MillisDateUtils.getDateTimeNoSeconds, while the
        // question time is shown as given.
        tv_teacher_answer_time.setText(MillisDateUtils.getDateTimeNoSeconds(Long.valueOf(question.getAnswerTime())));
        // The teacher's name is shown followed by a fixed suffix meaning "teacher's answer".
        tv_teacher_answer_name.setText(question.getTeacherName()+"老师的回答");
        ImageLoader.getInstance().displayImage(question.getTeacherAvatar(),iv_teacher_answer_header_photo);
    }

    private void setAdapter() {
        adapter = new SolvedDetailLVAdapter(MyAnswerSolvedActivity.this, questionAnswers);
        lv_answer_content.setAdapter(adapter);
    }

    private void setListener() {
        imgBtn_return_solve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the question photo shows the full-screen overlay loaded with the question image.
        // The listener at answer_preview_layout hides the overlay again.
        iv_question_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer_preview_layout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(question.getImageUrl(), answer_preview);
            }
        });

        // Uses the same overlay, loaded with the teacher's answer picture.
        iv_teacher_answer_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer_preview_layout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(question.getAnswerImageUrl(), answer_preview);
            }
        });

        confirm_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认回复
                upLoadReplyContent();
            }
        });
        imgBtn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加图片
                showBottomPopWindow();
            }
        });

        // position indexes questionAnswers directly. Rows with an empty image URL open nothing.
        lv_answer_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!questionAnswers.get(position).getImageUrl().equals("")) {
                    answer_preview_layout.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(questionAnswers.get(position).getImageUrl(), answer_preview);
                }
            }
        });
        answer_preview_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer_preview_layout.setVisibility(View.GONE);
            }
        });

    }

    // 用于向学生端上传回复内容
    private void upLoadReplyContent() {
        // A network state of 0 is treated as offline. In that case only the NetUtil notice runs
        // and nothing is sent.
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
        } else {
            // The loading dialog is shown before the input is checked, so the empty-input branch
            // has to dismiss it itself.
            NetLoading.showDialog(this);
            RequestParams params = new RequestParams();
            // 获取 token
            params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            // 添加门店号
            params.put("shopId", MyApplication.SHOPID);
            // 添加问题号
            params.put("questionId", questionId);
            // 添加回复内容
            params.put("content", editText_my_answer_reply_content.getText().toString());

            // There are three outcomes. With no picture and no text, a toast is shown and nothing
            // is sent. With text only, the request goes through uploadStr. With a picture, with or
            // without text, it goes through sendImage, carrying the file both in params and as an
            // argument.
            if (newUri == null & editText_my_answer_reply_content.getText().toString().isEmpty()) {
                Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
                NetLoading.dismiss();
            } else {
                if (newUri == null & !editText_my_answer_reply_content.getText().toString().isEmpty()) {
                    HttpUtils.uploadStr(BaseURI.BASEURL + BaseURI.REPLY_UPLOAD, params, new HttpListener() {
                        @Override
                        public void success(String success) {
                            Toast.makeText(MyAnswerSolvedActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                            NetLoading.dismiss();
                            // Message 0 makes the handler clear the input and the picture and then
                            // reload the replies.
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void error(String error) {
                            NetLoading.dismiss();
                        }
                    });
                } else {
                    try {
                        // A FileNotFoundException is printed and swallowed here, and the sendImage
                        // call below still runs.
                        params.put("file", uriToFile(newUri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    HttpUtils.sendImage(BaseURI.BASEURL + BaseURI.REPLY_UPLOAD, uriToFile(newUri), params, new HttpListener() {
                        @Override
                        public void success(String success) {
                            Toast.makeText(MyAnswerSolvedActivity.this, "添加图片回复成功", Toast.LENGTH_SHORT).show();
                            NetLoading.dismiss();
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void error(String error) {
                            // On failure the text and newUri are kept, so the user can tap send
                            // again with the same reply.
                            NetLoading.dismiss();
                        }
                    });
                }
            }
        }
    }


    /**
     * Posts the token and questionId to QUERY_REPLY. The loading dialog is dismissed on success,
     * on failure and on a non-zero code alike.
     */
    private void getDataFromNet(int index, int type) {
        // 成功进入answerActivity界面后，开始查找该问题下的提问以及回复
        // 首先判断网络是否连接，如果没有网络则提示
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
        } else {
            // 如果网络连接正常，则首先显示加载框
            NetLoading.showDialog(this);
            Map<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            map.put("questionId", questionId);
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.QUERY_REPLY, map, new HttpListener() {
                @Override
                public void success(String success) {
                    // When the code is not 0, the list and adapter are left as they were.
                    if (CodeJson.getJsonCode(success) == 0) {
                        Log.e("学生端查回复", "" + success);
                        List<QuestionAnswer> answers = QuestionAnswer.parseJsonData(success);
                        questionAnswers.clear();
                        questionAnswers.addAll(answers);
                        adapter.notifyDataSetChanged();
                    }
                    NetLoading.dismiss();
                }

                @Override
                public void error(String error) {
                    NetLoading.dismiss();
                }
            });
        }

    }

    /**
     * Queries the MediaStore DATA column for the URI and wraps the resulting path in a File. This
     * suits the MediaStore content URIs that onActivityResult creates with insertImage. The query
     * must return at least one row, because the result of moveToFirst is not checked.
     */
    public File uriToFile(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);
        return new File(img_path);
    }

    //从相机获取照片
    protected void getImageFromCamera() {
        // The capture intent starts only when the CAMERA permission is granted for the named
        // package and external storage is mounted. No EXTRA_OUTPUT is set, so the camera returns
        // its picture as a thumbnail in the "data" extra, which onActivityResult reads.
        int flag = getApplicationContext().getPackageManager()
                .checkPermission(Manifest.permission.CAMERA,
                        "com.zallebex.android.application");
        if (flag == PackageManager.PERMISSION_GRANTED) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Intent getImageByCamera = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMERA);
            } else {
                Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "没有权限", Toast.LENGTH_SHORT).show();
        }
    }

    //拍照功能
    protected void getImageFromCamera2() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(capturePath)));
            // 指定图片输出地址
            getImageByCamera.putExtra(
                    MediaStore.EXTRA_VIDEO_QUALITY, 1);// 指定图片质量为高
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
                    Toast.LENGTH_LONG).show();
        }
    }

    //从相册获取图片
    protected void getImageFromAlbum() {
        // The gallery result comes back under REQUEST_CODE_PICK_IMAGE with the chosen content URI
        // in getData.
        Intent intent = new Intent(Intent.ACTION_PICK, null);

        intent.setType("image/*");
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    //显示选项从相册选择还是拍照
    private void showBottomPopWindow() {
        // A new popup is built on each tap. Item 0 opens the camera, item 1 opens the gallery, and
        // any other position only dismisses the popup.
        bottomPopupOption = new BottomPopupOption(MyAnswerSolvedActivity.this, 0);
        bottomPopupOption.setItemText("拍照", "从相册选择");
        bottomPopupOption.showPopupWindow();
        bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    getImageFromCamera();
                } else {
                    if (position == 1) {
                        getImageFromAlbum();
                    } else {
                        bottomPopupOption.dismiss();
                    }
                }
            }
        });
    }

    //获取到照相和选择照片的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The popup is closed on every result, including a cancelled one; a recreated screen has none.
        if (bottomPopupOption != null) bottomPopupOption.dismiss();
        if (requestCode == REQUEST_CODE_CAPTURE_CAMERA) {
            // 取消拍照时没有返回数据
            if (data == null) {
                return;
            }
            // Some camera apps return a URI and others return only a thumbnail bundle, so both
            // cases are handled.
            Uri originalUri = data.getData();
            if (originalUri == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The thumbnail is read from the "data" extra, so the reply picture has
                    // thumbnail resolution.
                    bitmap = (Bitmap) bundle.get("data");

                    imgBtn_sign.setImageBitmap(bitmap);
                    // The capture thumbnail is written into MediaStore so that newUri is a content
                    // URI that uriToFile can resolve to a file path.
                    newUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                }
            } else {
                // Only URIs that have an authority, such as content URIs, are read. Any other URI
                // leaves newUri unchanged.
                if (!TextUtils.isEmpty(originalUri.getAuthority())) {
                    Cursor cursor = getContentResolver().query(originalUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (null == cursor) {
                        return;
                    }
                    if (cursor.moveToFirst()) {
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            Log.d("TAG", "value[" + cursor.getString(i) + "]");
                        }
                        try {
                            // The full bitmap is loaded, shown on imgBtn_sign and inserted into
                            // MediaStore again. This way newUri always points at a MediaStore row
                            // that uriToFile can query, whatever provider the URI came from.
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), originalUri);

                            imgBtn_sign.setImageBitmap(bitmap);
                            newUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.moveToFirst();
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            }
        } else {
            // resultCode is not checked. A cancelled pick is recognised only by data being null.
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                if (data != null) {
                    Uri originalUri = data.getData();
                    // This follows the URI path of the camera branch. A picked URI without an
                    // authority is ignored.
                    if (!TextUtils.isEmpty(originalUri.getAuthority())) {
                        Cursor cursor = getContentResolver().query(originalUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (null == cursor) {
                            return;
                        }
                        if (cursor.moveToFirst()) {
                            for (int i = 0; i < cursor.getColumnCount(); i++) {
                                Log.d("TAG", "value[" + cursor.getString(i) + "]");
                            }
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), originalUri);

                                imgBtn_sign.setImageBitmap(bitmap);
                                newUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        cursor.moveToFirst();
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                }
            }
        }
    }


    /**
     * On every ACTION_DOWN, if the focused view is an EditText and the touch falls outside it, the
     * soft keyboard is hidden. The event always continues to super, so the touched view still
     * receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The EditText's top-left corner in window coordinates is compared with the touch point. For
     * example, a field at (0, 1700) that is 900 by 120 covers x from 0 to 900 and y from 1700 to
     * 1820. A touch at y = 400 lies outside, so the method returns true. Because the comparisons
     * are strict, a touch exactly on the edge counts as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // Returns false when no EditText has focus, so the keyboard is left alone.
        return false;
    }

    /**
     * A null token is skipped. HIDE_NOT_ALWAYS means a keyboard that was opened explicitly stays
     * open.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
