/*
 * Takes one photo and forwards it. On first creation it checks the CAMERA permission, inserts an
 * empty MediaStore image entry and has the camera app write into that Uri. A successful result
 * sends the Uri to ShowCropperedActivity, and any other result deletes the entry. photoUri is
 * saved across recreation because this activity may be destroyed while the camera runs.
 */
package com.zallebex.android.application.activity.camera;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 拍照提问：打开相机拍照，照片存入相册后交给 ShowCropperedActivity（Intent data 为照片的 Uri）
 */
public class TakePhoteActivity extends AutoLayoutActivity {

    private static final int REQUEST_TAKE_PHOTO = 0;
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity only restores the Uri and returns, so the camera is not launched
        // twice. The pending result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
            return;
        }
        // This only checks the permission and never requests it. Without the permission, the
        // activity closes with a toast.
        if (getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "没有权限", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, ShowCropperedActivity.class);
                intent.setData(photoUri);
                startActivity(intent);
            } else {
                // 取消拍照：删除预先建好的空相册条目
                getContentResolver().delete(photoUri, null, null);
            }
            // This runs after both branches, so the activity always closes once the camera
            // returns.
            finish();
        }
    }
}
