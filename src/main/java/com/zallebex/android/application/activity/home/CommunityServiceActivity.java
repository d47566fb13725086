/*
 * Lets the user ask for help with a title and a teacher id, giving the question either as text or
 * as one picked image, and uploads it to the question endpoint. The sign extra chooses the mode in
 * onCreate, and the two text watchers keep title and content current. On publish, uploadStrData
 * sends the image file when uri is set and the text otherwise. A successful upload shows a small
 * popup and posts a delayed message; the handler then closes the popup, opens the
 * recommended-course screen and finishes this one.
 */
package com.zallebex.android.application.activity.home;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.loopj.android.http.RequestParams;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * <p> 社区求助界面</p>
 */
public class CommunityServiceActivity extends AutoLayoutActivity {
    private static final int UPLOAD_FAILURE = 0X000;
    private static final int UPLOAD_SUCCESS = 0X001;
    private ImageView image_community;
    private ImageButton imgBtn_community_return;
    private Button tv_community_publish;
    private EditText editText_community_title;
    private String question_content;
    private PopupWindow popupWindow;
    private EditText editText_community_content;
    private Bitmap bitmap;
    private Uri uri = null;
    private String teacherId;                                                                //界面传递的教师ID

    /**
     * Created while the activity is built on the main thread, so it runs there and may touch
     * views. Only UPLOAD_SUCCESS is acted on, and it relies on showPopup having set popupWindow
     * first, which both success paths do before posting the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_SUCCESS:
                    popupWindow.dismiss();
                    // No extras are passed, so the next screen starts with no uri, no question
                    // text and no teacher id.
                    Intent intent = new Intent(CommunityServiceActivity.this, AskQuestionsFinishActivity.class);

                    startActivity(intent);
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Latest title and body text, kept current by the watchers; title stays null until the user
     * types in the title box, and it is sent as it is.
     */
    private String title = null;
    private String content = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_community);
        Intent intent = getIntent();
        // sign picks the mode: 0 for text, 1 for image, and -1 when the extra is absent. Any other
        // value leaves both views as the layout declares them, with uri null and teacherId unset,
        // so publishing would send a text question.
        final int sign = intent.getIntExtra("sign", -1);
        Log.e("teacherID", teacherId + "");
        tv_community_publish = (Button) findViewById(R.id.tv_community_publish);
        imgBtn_community_return = (ImageButton) findViewById(R.id.imgBtn_community_return);
        editText_community_title = (EditText) findViewById(R.id.editText_community_title);
        editText_community_content = (EditText) findViewById(R.id.editText_community_content);
        image_community = (ImageView) findViewById(R.id.image_community);
        tv_community_publish.setClickable(true);
        if (sign == 0) {
            editText_community_content.setVisibility(View.VISIBLE);
            image_community.setVisibility(View.GONE);
            String s = intent.getStringExtra("question_content");
            editText_community_content.setText(s);
            // The prefilled text is also copied into content, because the watcher is only attached
            // later in setListener and would not see this setText.
            content = s;
            teacherId = getIntent().getStringExtra("teacherId");
        } else if (sign == 1) {
            image_community.setVisibility(View.VISIBLE);
            editText_community_content.setVisibility(View.GONE);
            uri = intent.getData();
            teacherId = intent.getStringExtra("teacherId");
            // Only the preview is decoded here; the file itself is resolved again from uri when
            // the question is published.
            image_community.setImageBitmap(readBitMap(uri));
        }
        setListener();
    }

    private void setListener() {
        //标题
        editText_community_title.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;
            // Title limit in characters; the body watcher below uses 1000.
            int charMaxNum = 30;
            CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // temp holds the CharSequence handed in before the edit, and its length is what
                // afterTextChanged tests against the limit.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = editText_community_title.getSelectionStart();
                editEnd = editText_community_title.getSelectionEnd();
                // Over the limit, the character just before the cursor and any selected span are
                // cut. With 30 characters and the caret at the end, typing one more puts the caret
                // at 31, and delete(30, 31) removes that character.
                if (temp.length() > charMaxNum) {
                    Toast.makeText(CommunityServiceActivity.this.getApplicationContext(),
                            "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText_community_title.setText(s);
                    editText_community_title.setSelection(tempSelection);
                }
                // Read after any trimming, so title holds the text the box now shows.
                title = editText_community_title.getText().toString();
                Log.e("title", title);

            }
        });
      //内容
        editText_community_content.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;
            // Body limit, using the same trimming rule as the title but applied to content.
            int charMaxNum = 1000;
            CharSequence temp;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = editText_community_content.getSelectionStart();
                editEnd = editText_community_content.getSelectionEnd();
                if (temp.length() > charMaxNum) {
                    Toast.makeText(CommunityServiceActivity.this.getApplicationContext(),
                            "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText_community_content.setText(s);
                    editText_community_content.setSelection(tempSelection);
                }
                content = editText_community_content.getText().toString();
                Log.e("title", content);

            }
        });
        //提交事件
        tv_community_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadStrData();
             }

        });

        //返回事件
        imgBtn_community_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Builds the form from token, shopId, title and teacherId, then picks the request by uri. If
     * uri is set, this is image mode: an empty content field is sent and the picked file is
     * attached. If uri is null, this is text mode and content is sent. When offline, only the
     * notice is shown. Otherwise the loading dialog is shown, and it is dismissed on both success
     * and error paths.
     */
    private void uploadStrData() {
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
        } else {
            NetLoading.showDialog(this);
            RequestParams params = new RequestParams();
            String token = ((MyApplication) getApplication()).getLoginUserInfo().getToken();
            String shopId = MyApplication.SHOPID;
            params.put("token", token);
            params.put("shopId", shopId);
            params.put("title", title);
            params.put("teacherId", teacherId);
            if (uri != null) {                                                   //当传递过来的uri不为空的时候，
                params.put("content", "");
                // Resolves the picked image to a file path through the media store before
                // attaching it.
                File file = uriToFile(uri);
                // If the file is missing, the error is only printed; the same File object is still
                // passed to sendImage below.
                try {
                    params.put("file", file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                HttpUtils.sendImage(BaseURI.BASEURL + BaseURI.ASK_QUESTION, file, params, new HttpListener() {
                    @Override
                    public void success(String success) {
                        Log.e("社区求助，图片上传，答疑（我的问题）上传成功", success + "");
                        NetLoading.dismiss();
                        showPopup();
                        Message message = new Message();
                        message.what = UPLOAD_SUCCESS;
                        // The 2000 ms delay keeps the confirmation popup on screen for about two
                        // seconds before the handler moves on.
                        handler.sendMessageDelayed(message, 2000);
                    }

                    @Override
                    public void error(String error) {
                        NetLoading.dismiss();
                        // On failure the user is asked to try again and stays on this screen with
                        // the form intact.
                        Toast.makeText(CommunityServiceActivity.this, "提问失败，请重新提问", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                params.put("content", content);
                HttpUtils.uploadStr(BaseURI.BASEURL + BaseURI.ASK_QUESTION, params, new HttpListener() {
                    @Override
                    public void success(String success) {
                        Log.e("社区求助，文字，文字提问上传成功", success + "");
                        showPopup();
                        Toast.makeText(CommunityServiceActivity.this, "求助完成", Toast.LENGTH_SHORT).show();
                        Message msg = new Message();
                        msg.what = UPLOAD_SUCCESS;
                        handler.sendMessageDelayed(msg, 2000);
                        NetLoading.dismiss();;
                    }

                    @Override
                    public void error(String error) {
                        // A failed text upload only closes the loading dialog; the form stays in
                        // place for another try.
                        NetLoading.dismiss();;
                    }
                });
            }
        }
    }

    //uri 转换成 路径 转换成文件

    public File uriToFile(Uri uri) {
        // Asks the content provider for the DATA column of the row behind uri and returns a File
        // for that path. getColumnIndexOrThrow throws if the provider has no such column, so uri
        // has to come from a source that exposes it. managedQuery ties the cursor to this
        // activity's lifecycle.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read, so uri is expected to point at a single image.
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor
                .getString(actual_image_column_index);
        return new File(img_path);
    }


    private void showPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_community_publish_finish, null);
        // The size is fixed at 400 by 120 pixels rather than taken from the content. The popup is
        // focusable, so it takes input while shown.
        popupWindow = new PopupWindow(view, 400, 120);
        popupWindow.setFocusable(true);
        // Centred over the root layout. The instance is kept in popupWindow so that the handler
        // can dismiss it later.
        popupWindow.showAtLocation((View) findViewById(R.id.ll_community_main), Gravity.CENTER, 0, 0);
    }
    /***
     *  以最省内存的方式读取本地资源的图片
     *  处理尺寸的缩小
     *
     */
    public Bitmap readBitMap(Uri parseUri) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // An inSampleSize of 4 keeps one pixel in four along each side, so a 4000×3000 photo
        // decodes to 1000×750. At ARGB_8888 that is about 3 MB instead of 48 MB.
        opt.inSampleSize =4;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = null;
        ContentResolver cr = getContentResolver();
        // If the stream cannot be opened, the error is only printed and decodeStream is then given
        // null.
        try {
            is = cr.openInputStream(parseUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(is, null, opt);
    }
}
