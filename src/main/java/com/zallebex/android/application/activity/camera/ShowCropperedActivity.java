/*
 * Shows the cropped picture whose URI arrives as the intent data, then lets the user pick a
 * teacher and upload that picture as a question. When the intent carries a CropperImage rectangle,
 * the view is sized to the screen width and animated from the crop rectangle's position and size,
 * turning from 90 degrees back to 0; otherwise a downsampled bitmap is shown. onCreate also starts
 * fetching the teacher list, which fills teachersQuizList asynchronously, and the confirm button
 * opens a popup built from whatever that list holds at that moment. Picking a teacher sets
 * teacherId, the popup's confirm uploads the image with it, and success moves on to
 * AskQuestionsFinishActivity through the handler.
 */
package com.zallebex.android.application.activity.camera;

import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.home.AskQuestionsFinishActivity;
import com.zallebex.android.application.bean.home.TeachersQuizBean;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.Utils;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.loopj.android.http.RequestParams;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowCropperedActivity extends AutoLayoutActivity implements View.OnClickListener {

    ImageView imageView;
    Button btn_cropper_cancel,btn_cropper_confirm;
    /**
     * Start and end sizes for the scale animation in pixels; the begin values come from the crop
     * rectangle, the end values from the screen width and the intent's image size.
     */
    int beginWidth,beginHeight,endWidth,endHeight;
    private Bitmap bitmap;
    private ArrayAdapter<String> adapter;
    private PopupWindow popupWindow;
    private List<TeachersQuizBean> teachersQuizList;
    private List<String> teacher;
    /**
     * Index of the chosen row, shared by the teacher name list and teachersQuizList because
     * getData builds names in the same order.
     */
    private int pos;
    /**
     * Set only by a click in the popup's list and sent as the teacherId upload field.
     */
    private String teacherId;
    /**
     * Image URI from the intent, used for display, for the upload file lookup in uriToFile, and
     * for the fallback decode.
     */
    private Uri uri;
    private static final String TAG="ShowCropperedActivity";

    /**
     * Crop rectangle in screen coordinates; present only when the intent has the "cropperImage"
     * extra, and doAnimation reads it.
     */
    CropperImage cropperImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_croppered);
        imageView=(ImageView)findViewById(R.id.image_cropper);
        btn_cropper_cancel=(Button)findViewById(R.id.btn_cropper_cancel);
        btn_cropper_confirm = (Button)findViewById(R.id.btn_cropper_confirm);

        btn_cropper_cancel.setOnClickListener(this);
        btn_cropper_confirm.setOnClickListener(this);
        getIntent().getStringExtra("path");
        //记录裁剪后的图片的地址的uri
         uri=getIntent().getData();
        Log.e("uri",""+ uri);
        try {

            bitmap= MediaStore.Images.Media.getBitmap(this.getContentResolver(),uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With a crop rectangle the full image is shown and animated; without one the quarter-size
        // decode from readBitMap is shown and no animation runs.
        if(getIntent().getSerializableExtra("cropperImage")!=null){
            cropperImage=(CropperImage)getIntent().getSerializableExtra("cropperImage");
            int width=getIntent().getIntExtra("width",0);
            int height=getIntent().getIntExtra("height",0);
            // The rectangle's height becomes the starting width and its width the starting height,
            // so the start size has the same orientation as the image in its 90-degree starting
            // turn.
            beginWidth=(int)cropperImage.getHeight();
            beginHeight = (int)cropperImage.getWidth();

            // The resize runs only when both sizes were passed; with a zero size the end size
            // stays 0 and the view keeps its layout height.
            if (width != 0 && height != 0){
                int screenWidth =Utils.getWidthInPx(ShowCropperedActivity.this);
                // Scales the image to the screen width, e.g. screen 1080 px and image 540x400 give
                // scale 2.0, so the end size is 1080x800.
                float scale = (float)screenWidth/(float)width;
                android.view.ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                endWidth = screenWidth;
                endHeight = (int)((float)height*scale);
                lp.height = (int)((float) height*scale);
                imageView.setLayoutParams(lp);
                Log.e(TAG, "imageView.getLayoutParams().width:" + imageView.getLayoutParams().width);
            }


            imageView.setImageURI(uri);
            doAnimation();
        }else{
            imageView.setImageBitmap(readBitMap(uri));

        }

        if (bitmap != null && !bitmap.isRecycled()) {
              bitmap.isRecycled();
        }
        teachersQuizList=new ArrayList<TeachersQuizBean>();
        //从网络获取教师的基本数据
        getTeacherDataFromNet();

    }
    /**
     * Decodes the image at a quarter of its width and height, e.g. 2000x1600 becomes 500x400, with
     * two bytes per pixel in RGB_565, to keep memory low for the plain display path.
     */
    public Bitmap readBitMap(Uri uri ) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize=4;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream  is=null;
        ContentResolver cr=this.getContentResolver();
        try {
            is=cr.openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //获得图片资源
        return BitmapFactory.decodeStream(is,null,opt);
    }

/**
 * Runs three property animators together for one second: translation from the crop rectangle's x
 * and y to 0, and the layout size change. A separate view rotation from 90 to 0 degrees turns
 * about the rectangle's centre.
 */
private void doAnimation() {
    AnimatorSet animSet = new AnimatorSet();
    ValueAnimator scaleAnimator = getScaleAnimator(imageView, beginWidth, endWidth, beginHeight, endHeight);
    ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(imageView, "translationX", cropperImage.getX(), 0);
    ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(imageView, "translationY", cropperImage.getY(), 0);

    animSet.play(translationXAnimator).with(translationYAnimator).with(scaleAnimator);
    animSet.setInterpolator(new LinearInterpolator());
    animSet.setDuration(1000);
    animSet.start();
    // The pivot is the rectangle's centre, e.g. x 100 and width 400 give centX 300.
    float centX=cropperImage.getX()+cropperImage.getWidth()/2;
    float centY=cropperImage.getY()+cropperImage.getHeight()/2;

    RotateAnimation rotateAnimation=new RotateAnimation(90,0, Animation.ABSOLUTE,centX,Animation.ABSOLUTE,centY);
    // Keeps the view at 0 degrees after the rotation ends instead of jumping back.
    rotateAnimation.setFillAfter(true); // 动画执行完后是否停留在执行完的状态
    rotateAnimation.setDuration(1000);
    imageView.startAnimation(rotateAnimation);

}

    //图像缩放的动画
    public static ValueAnimator getScaleAnimator(final View target, final int startWidth, final int endWidth, final int startHeight, final int endHeight) {
        // Counts from 1 to 100 and only the count's fraction is used, so the first frame is
        // already 1% of the way from the start size.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator mEvaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                int currentValue = (Integer) animator.getAnimatedValue();

                float fraction = currentValue / 100f;

                // IntEvaluator returns start + fraction * (end - start), e.g. fraction 0.5 from
                // 300 to 1080 gives 690.
                target.getLayoutParams().width = mEvaluator.evaluate(fraction, startWidth, endWidth);
                target.getLayoutParams().height = mEvaluator.evaluate(fraction, startHeight, endHeight);

                // The new layout params take effect only after a new layout pass.
                target.requestLayout();
            }
        });
        return valueAnimator;
    }
    @Override
    public void onClick(View v) {
        // Confirm marks its button pressed and opens the teacher popup; cancel marks its button
        // and closes this screen.
        switch(v.getId()){
            case R.id.btn_cropper_confirm:
                btn_cropper_confirm.setTextColor(Color.WHITE);
                btn_cropper_confirm.setBackgroundResource(R.mipmap.button_press);
                showPopwindow();
                break;
            case R.id.btn_cropper_cancel:
                btn_cropper_cancel.setTextColor(Color.WHITE);
                btn_cropper_cancel.setBackgroundResource(R.mipmap.button_press);
                finish();
                break;
        }
    }
    /**
     * Builds a full-screen focusable popup over cropper_main. The teacher list stays hidden until
     * the selector row is tapped and hides again once a teacher is picked.
     */
    private void showPopwindow() {
        final TextView tv_ask_course_teacher;
        final RelativeLayout spiner_select_teacher;
        Button btn_secondDialog_confirm;
        Button btn_goTo_community;
        final ListView lv_ask_choice_teacher;
        ImageButton imgBtn_back_fistDialog;

        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_manner_answer_txt, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        spiner_select_teacher = (RelativeLayout) view.findViewById(R.id.spiner_select_teacher);
        tv_ask_course_teacher = (TextView) view.findViewById(R.id.tv_ask_course_teacher);
        btn_secondDialog_confirm = (Button) view.findViewById(R.id.btn_secondDialog_confirm);
        btn_goTo_community = (Button) view.findViewById(R.id.btn_goTo_community);
        lv_ask_choice_teacher = (ListView) view.findViewById(R.id.lv_ask_choice_teacher);
        popupWindow.setFocusable(true);
        imgBtn_back_fistDialog = (ImageButton) view.findViewById(R.id.imgBtn_back_fistDialog);
        popupWindow.showAtLocation((View) findViewById(R.id.cropper_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);

        // getData reads teachersQuizList now, so teachers that arrive after the popup opens are
        // not listed.
        adapter = new ArrayAdapter<String>(this, R.layout.item_choice_teacher, R.id.tv_choice_teacher, getData());
        lv_ask_choice_teacher.setAdapter(adapter);
        lv_ask_choice_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes both lists because getData keeps teachersQuizList's
                // order.
                tv_ask_course_teacher.setText(teacher.get(position));
                pos = position;
                lv_ask_choice_teacher.setVisibility(View.GONE);
                teacherId = String.valueOf(teachersQuizList.get(pos).getTeacherId());
            }
        });

        btn_secondDialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload starts only once a teacher name has been put in the text view by a list
                // click.
                if (tv_ask_course_teacher.getText().equals("")) {
                    Toast.makeText(ShowCropperedActivity.this, "请选择教师", Toast.LENGTH_SHORT).show();
                }else{


                uploadStrData();
            }}
        });

        imgBtn_back_fistDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Opens the camera screen while this activity stays in the back stack.
                startActivity(new Intent(ShowCropperedActivity.this,TakePhoteActivity.class));
            }
        });

        btn_goTo_community.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                finish();
            }
        });
        spiner_select_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv_ask_choice_teacher.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Asks for the first page of ten teachers for this shop with the login token; parsed teachers
     * are appended to teachersQuizList and a failed request leaves the list as it is.
     */
    private void getTeacherDataFromNet() {
        HashMap<String, String> map = new HashMap<>();
        String token = ((MyApplication) getApplication()).getLoginUserInfo().getToken();
        map.put("shopId", MyApplication.SHOPID);
        map.put("token", token);
        map.put("pageIndex", "1");
        map.put("pageSize", "10");
        HttpUtils.postRequest(this, (BaseURI.BASEURL + BaseURI.ASK_TEACHER), map, new HttpListener() {
            @Override
            public void success(String success) {
                Log.e("教师", "" + success);
                teachersQuizList.addAll(TeachersQuizBean.parseJson(success));
            }

            @Override
            public void error(String error) {

            }
        });
    }
    private List<String> getData() {
        teacher = new ArrayList<String>();
        for (int i = 0; i < teachersQuizList.size(); i++) {
            teacher.add(teachersQuizList.get(i).getName());
        }
        return teacher;
    }

    /**
     * With network state 0 it only shows a toast. Otherwise it shows the loading dialog and posts
     * the token, shop id, chosen teacher id, empty title and content, and the image file found
     * through uriToFile.
     */
    private void uploadStrData() {
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoading.showDialog(this);
            RequestParams params = new RequestParams();
            String token = ((MyApplication) getApplication()).getLoginUserInfo().getToken();
            String shopId = MyApplication.SHOPID;
            params.put("token", token);
            params.put("shopId", shopId);
            params.put("title", "");
            params.put("teacherId", teacherId);
            params.put("content", "");
            File file=uriToFile(uri);
            Log.e("file路径","file"+file.getAbsolutePath());
            try {
                params.put("file",file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            HttpUtils.sendImage((BaseURI.BASEURL + BaseURI.ASK_QUESTION), file,params, new HttpListener() {
                @Override
                public void success(String success) {
                    Log.e("“图片上传”图片答疑，（我的问题）上传成功", "" + success);
                    Toast.makeText(ShowCropperedActivity.this, "提问成功，请关注回复", Toast.LENGTH_SHORT).show();
                    // The loading dialog and popup stay up for 1500 ms after the success toast
                    // before the handler closes them and leaves this screen.
                    handler.sendEmptyMessageDelayed(UPLOAD_SUCCESS, 1500);
                }

                @Override
                public void error(String error) {
                    // On failure the popup stays open so the user can confirm again.
                    NetLoading.dismiss();
                    Toast.makeText(ShowCropperedActivity.this, "提问失败，请重新提问", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    private static final int UPLOAD_SUCCESS = 0;
    private static final int UPLOAD_FINISH_SUCCESS = 1;
    /**
     * Handles only UPLOAD_SUCCESS: closes the loading dialog and popup, opens the finish screen
     * and finishes this activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_SUCCESS:
                    NetLoading.dismiss();
                    popupWindow.dismiss();
                    startActivity(new Intent(ShowCropperedActivity.this,AskQuestionsFinishActivity.class));
                    finish();
                    break;
            }
        }
        };
    /**
     * Looks up the file path in the media DATA column of the URI's first row, so it expects a URI
     * the media content provider can resolve to a row with that column.
     */
    public File uriToFile(Uri uri){

        String[] proj={MediaStore.Images.Media.DATA};

        Cursor actualimagecursor = managedQuery(uri,proj,null,null,null);

        int actual_image_column_index=actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        actualimagecursor.moveToFirst();



        String img_path=actualimagecursor.getString(actual_image_column_index);

        return new File(img_path);

    }



}
