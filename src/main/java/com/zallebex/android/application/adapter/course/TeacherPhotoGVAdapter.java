/*
 * Reuses PostPictureAdapter's binding unchanged and only swaps in item_teacher_photo as the cell
 * layout. That layout must therefore hold an iv_post_picture_item ImageView.
 */
package com.zallebex.android.application.adapter.course;

import android.content.Context;

import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.home.PostPictureAdapter;
import com.zallebex.android.application.bean.mine.ImageInfo;

import java.util.List;

/**
 * Grid of a teacher's photos.
 */
public class TeacherPhotoGVAdapter extends PostPictureAdapter {

    public TeacherPhotoGVAdapter(Context context, List<ImageInfo> imageInfoList) {
        super(context, imageInfoList, R.layout.item_teacher_photo);
    }
}
