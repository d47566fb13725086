/*
 * Shows the logged-in user's profile as a four-row list and lets the user replace the avatar.
 * initData builds the row labels and reads the stored login user. setAdapter gives the adapter a
 * callback that reads this activity's current userInfo and bitmap fields, so refreshing the
 * adapter after either field changes redraws the rows. Tapping row 0 opens a bottom popup for the
 * camera or the gallery, and the other rows open SetActivity. onActivityResult turns the returned
 * image into a rounded bitmap and a file, and sendImage uploads it, storing the returned address
 * and refreshing the list only when the server reports success.
 */
package com.zallebex.android.application.activity.mine;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.mine.MyInfoAdapter;
import com.zallebex.android.application.bean.UserInfo;
import com.zallebex.android.application.utils.BottomPopupOption;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.Utils;
import com.zallebex.android.application.utils.image.ImageApi;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.listener.UserInfoUpdate;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zallebex.android.application.utils.userinfo.UserApi;
import com.loopj.android.http.RequestParams;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends AutoLayoutActivity {
    private ImageView mBack;
    private ListView mListView;
    private MyInfoAdapter myInfoAdapter;

    private List<Map<String, String>> mInfoList;
    /**
     * Row labels; their order fixes the row positions used by the click listener, where index 0 is
     * the avatar and indexes 1 to 3 are passed on to SetActivity.
     */
    private String[] mTexts = {"头像", "性别", "学校/年级", "签名"};

    /**
     * Rounded avatar that the adapter reads through getBitMap; it is null until an image is
     * picked, assigned when the image is decoded, and assigned again when the upload succeeds.
     */
    private Bitmap bitmap;//头像图片
    private UserInfo userInfo;

    /**
     * Created in setListener and dismissed at the start of onActivityResult.
     */
    private BottomPopupOption bottomPopupOption;//底部选择

    //图库
    public static final int REQUEST_CODE_PICK_IMAGE = 0;//意图请求码
    //照相
    public static final int REQUEST_CODE_CAPTURE_CAMERA = 1;//意图请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // The views must be found before setAdapter and setListener attach to mListView.
        initView();
        initData();
        setAdapter();
        setListener();

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the stored login user each time this screen comes back to the front, so values
        // saved on another screen show after the adapter refresh below.
        userInfo = ((MyApplication) getApplication()).getLoginUserInfo();
        myInfoAdapter.notifyDataSetChanged();
    }

    //初始化View,按钮
    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_userinfo_back);
        mListView = (ListView) findViewById(R.id.lv_userinfo);
    }

    public void initData() {
        mInfoList = new ArrayList<>();
        // One map per label under the key "text"; the bound of 4 must match the length of mTexts,
        // or the loop either throws or skips labels.
        for (int i = 0; i < 4; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("text", mTexts[i]);
            mInfoList.add(map);
        }

        userInfo = ((MyApplication) getApplication()).getLoginUserInfo();//先取出本地信息来设置

    }


    public void setAdapter() {
        // The callback returns the live fields at call time, so a later notifyDataSetChanged shows
        // whatever userInfo and bitmap hold by then.
        myInfoAdapter = new MyInfoAdapter(mTexts, this, new UserInfoUpdate() {
            @Override
            public UserInfo selectSPUser() {
                return userInfo;
            }

            @Override
            public Bitmap getBitMap() {
                return bitmap;
            }
        });
        mListView.setAdapter(myInfoAdapter);
    }

    public void setListener() {


        bottomPopupOption = new BottomPopupOption(this, 0);


        //返回按钮
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置监听实现跳转
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is the avatar row and is edited here through the popup; any other row
                // index is passed to SetActivity as startPosition, for example 2 for the
                // school/grade row.
                if (position == 0) {//头像修改

                    bottomPopupOption.setItemText("拍照", "选择相册");
                    bottomPopupOption.showPopupWindow();

                } else {
                    Intent intent = new Intent(UserInfoActivity.this,
                            SetActivity.class);
                    intent.putExtra("startPosition", position);
                    startActivity(intent);
                }


            }
        });

        //头像选择事件
        bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Position 1 is the second label set above and opens the gallery; any other
                // position, including 0, takes the camera branch.
                if (position == 1) {
                    // 打开全部的图片
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setType("image/*");
                    //打开系统的图库
                    startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                } else {
                    //检测sd卡是否正常
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // 选择照相机
                        Intent getImageByCamera = new Intent(
                                "android.media.action.IMAGE_CAPTURE");
                        //跳转系统相机
                        startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMERA);
                    } else {
                        Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
                                Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Runs for every returned request before the request code is examined, so the popup closes
        // whichever branch follows.
        bottomPopupOption.dismiss();//取消弹出框

        Uri uri;
        //图库
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (data != null) {
                uri = data.getData();//拿到uri
                //转换为图片

                if (uri != null) {
                    try {
                        // The full image is decoded and rounded before the upload starts; the same
                        // bitmap is passed to sendImage, which assigns it to the field again on
                        // success.
                        bitmap = ImageApi.toRoundCorner(MediaStore.Images.Media.getBitmap(getContentResolver(), uri), 1500);//转换为圆角头像图片
                        //上传头像文件

                        RequestParams params = new RequestParams();
                        // The token comes from the stored login user, so a user must be logged in
                        // when this runs.
                        params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
                        params.put("userfile", uriToFile(uri));


                        sendImage(uriToFile(uri), params, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }


            //相机
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMERA) {

            if (data != null) {
                uri = data.getData();

                // With no URI returned, the photo arrives as the "data" extra bitmap; it is
                // inserted into the media store to get a URI that uriToFile can resolve.
                if (uri == null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap photo = (Bitmap) bundle.get("data");
                        if (photo != null) {
                            uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), photo, null, null));
                            try {
                                bitmap = ImageApi.toRoundCorner(MediaStore.Images.Media.getBitmap(getContentResolver(), uri), 1500);//转换为圆角头像图片

                                RequestParams params = new RequestParams();
                                params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
                                params.put("userfile", uriToFile(uri));


                                sendImage(uriToFile(uri), params, bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // This toast appears only when the extras bundle itself is null; a bundle
                        // without a "data" bitmap leaves the screen unchanged.
                        Toast.makeText(getApplicationContext(), "出错啦～", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // The camera returned a URI directly, so it is handled the same way as a
                    // gallery pick.
                    try {
                        bitmap = ImageApi.toRoundCorner(MediaStore.Images.Media.getBitmap(getContentResolver(), uri), 1500);//转换为圆角头像图片
                        //上传头像文件

                        RequestParams params = new RequestParams();
                        params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
                        params.put("userfile", uriToFile(uri));

                        sendImage(uriToFile(uri), params, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            }

        }
    }

    //uri转文件
    public File uriToFile(Uri uri) throws IOException {
        // The URI is looked up through the media store's DATA column, and only the first row's
        // path is used. A URI without one (a document or cloud provider's) has its content copied
        // to a file in the cache instead.
        String[] proj = {MediaStore.Images.Media.DATA};//查询的列
        // A managed cursor is tied to the activity's lifecycle, which is why it is not closed
        // here; a null cursor gives a column index of -1.
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor
                .getColumnIndex(MediaStore.Images.Media.DATA);
        // Because of short-circuiting, moveToFirst is only called when the index is 0 or more, so
        // a null cursor is never touched.
        String img_path = actual_image_column_index < 0 || !actualimagecursor.moveToFirst() ? null
                : actualimagecursor.getString(actual_image_column_index);
        if (img_path == null) {
            // Every cache copy is requested under the same name, avatar.jpg.
            return Utils.copyToCache(this, uri, "avatar.jpg");
        }
        return new File(img_path);
    }

    //上传头像
    public void sendImage(File file, RequestParams params, final Bitmap mbitmap) {
        // A network state of 0 counts as no network; any other value goes on to the upload.
        if (NetUtil.getNetworkState(this) == 0) {//无网络
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            // The loading dialog opens before the request, and both the success and error
            // callbacks close it.
            NetLoading.showDialog(this);
            HttpUtils.sendImage(BaseURI.BASEURL + BaseURI.UPDATE_HEAD_IMAGE, file, params, new HttpListener() {
                @Override
                public void success(String success) {
                    // Only a JSON code of 0 counts as success; any other code shows the failure
                    // toast and leaves the displayed avatar unchanged.
                    if (CodeJson.getJsonCode(success) == 0) {
                        Toast.makeText(UserInfoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        try {
                            // The new address is read from data.detail in the response; if the
                            // body cannot be parsed, the JSONException is only logged and the
                            // bitmap below is still applied.
                            String path = new JSONObject(success).optJSONObject("data").optString("detail");
                            UserApi.setHeadImageAddress(UserInfoActivity.this, path);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sets the field read by getBitMap, and the refresh then redraws the
                        // avatar row.
                        bitmap = mbitmap;

                        myInfoAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(UserInfoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                    NetLoading.dismiss();
                }

                @Override
                public void error(String error) {
                    Toast.makeText(UserInfoActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    NetLoading.dismiss();
                }
            });
        }
    }
}
