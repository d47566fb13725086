/*
 * Robolectric tests for asking a teacher from Home, either by typed question or by camera photo,
 * then the finish screen and the user's question list. openAsk logs in, opens the ask screen and
 * waits for its teacher list. For the photo path, takePhoto plays the camera's part: it writes a
 * small PNG into the file that the capture Uri's media row names, and readableAt serves the same
 * bytes to any reader of that Uri. finishThenMyQuestions is shared by both ask tests: it waits out
 * the finish screen's delay, checks its recommended courses and returns the question list for row
 * checks. A third test checks the rotation animation of a cropped photo.
 */
package com.zallebex.android.application.activity.home;

import static com.zallebex.android.application.fragment.HomeTab.next;
import static com.zallebex.android.application.fragment.HomeTab.open;
import static com.zallebex.android.application.fragment.HomeTab.openHome;
import static com.zallebex.android.application.fragment.HomeTab.rowText;
import static com.zallebex.android.application.fragment.HomeTab.rows;
import static com.zallebex.android.application.fragment.HomeTab.stopsOffline;
import static com.zallebex.android.application.fragment.HomeTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallebex.android.application.AppTest;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.camera.CropperImage;
import com.zallebex.android.application.activity.camera.ShowCropperedActivity;
import com.zallebex.android.application.bean.course.CourseInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Asking a teacher from Home: in words or by photo, then the finish screen and my Q&A. */
public class AskTeacherTest extends AppTest {

    /**
     * Opens Home logged in with a fixed account and taps the ask entry; the ask screen is returned
     * only once its list shows two teachers, so callers may pick from it at once.
     */
    private static Activity openAsk() {
        Activity main = openHome("13800138000");
        main.findViewById(R.id.tv_answer_questions).performClick();
        Activity ask = next(main);
        idleUntil("my teachers", () -> ((ListView) ask.findViewById(R.id.lv_answer_question_teachers)).getAdapter().getCount() == 2);
        return ask;
    }

    /** A small picture, as the camera would take it. */
    private static byte[] picture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Builds a blank 40×30 ARGB bitmap and PNG-encodes it; PNG is lossless, so the quality
        // argument of 100 has no effect.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Registers a supplier rather than one stream, so each open of the Uri gets a fresh
     * ByteArrayInputStream at position 0 instead of a used-up one.
     */
    private static void readableAt(Uri uri, byte[] picture) {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(picture));
    }

    /** What the camera does with the photo's media Uri: writes the picture into the file of its media row. */
    private static void takePhoto(Uri uri) throws Exception {
        byte[] picture = picture();
        // The capture Uri's media row names a file path in its DATA column; the cursor is closed
        // by try-with-resources.
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // This assumes the query returns a cursor with at least one row; a null cursor or an
            // empty one makes the next lines throw.
            row.moveToFirst();
            File file = new File(row.getString(0));
            // The parent folders are created first, since the path may point into folders that do
            // not exist yet.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), picture);
        }
        // The same bytes are also served through the content resolver, so a reader by Uri and a
        // reader by file path see the same picture.
        readableAt(uri, picture);
    }

    /** The finish screen after 2 s: its courses open the tapped one; "check my question" shows my Q&A's newest row. */
    private static ListView finishThenMyQuestions(Activity asked) {
        // Two seconds of main-looper time are run so the delayed move to the finish screen takes
        // place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity finish = next(asked);
        ListView courses = ((PullToRefreshListView) finish.findViewById(R.id.lv_ask_finish)).getRefreshableView();
        idleUntil("recommended courses", () -> rows(courses) == 2);
        // The recommended list is checked with stopsOffline, passing false where the paging checks
        // in the other tests pass true.
        assertTrue(stopsOffline((PullToRefreshListView) finish.findViewById(R.id.lv_ask_finish), false));
        // Positions 1 and 2 are the two courses, because position 0 of a pull-to-refresh list is
        // its header row.
        courses.performItemClick(null, 1, 1);
        assertEquals("初二数学：一次函数", ((CourseInfo) nextStarted(finish).getSerializableExtra("courseInfo")).getCourseName());
        courses.performItemClick(null, 2, 2);
        assertEquals("初二英语：阅读理解", ((CourseInfo) nextStarted(finish).getSerializableExtra("courseInfo")).getCourseName());
        finish.findViewById(R.id.btn_check_question).performClick();
        Activity mine = next(finish);
        // The question list sits in a fragment that may not be attached yet, so the wait checks
        // for null before counting rows.
        idleUntil("my questions", () -> mine.findViewById(R.id.lv_fragment_answer_question) != null
                && rows(((PullToRefreshListView) mine.findViewById(R.id.lv_fragment_answer_question)).getRefreshableView()) > 0);
        return ((PullToRefreshListView) mine.findViewById(R.id.lv_fragment_answer_question)).getRefreshableView();
    }

    @Test
    public void aQuestionInWordsReachesTheTeacher() {
        Activity ask = openAsk();
        // Tapping the teacher label opens the teacher picker, and item 1 picks the second teacher
        // of the two listed.
        ask.findViewById(R.id.tv_answer_question_teacher).performClick();
        ((ListView) ask.findViewById(R.id.lv_answer_question_teachers)).performItemClick(null, 1, 1);
        assertEquals("陈静", text(ask, R.id.tv_answer_question_teacher));
        ((EditText) ask.findViewById(R.id.et_answer_question_content)).setText("一般过去时怎么用？");
        // The text button opens a words screen that carries over the question typed here, as the
        // next assertion checks.
        ask.findViewById(R.id.bt_answer_question_text).performClick();
        Activity words = next(ask);
        assertEquals("一般过去时怎么用？", text(words, R.id.editText_community_content));
        words.findViewById(R.id.tv_community_publish).performClick();
        // The send finishes asynchronously, so the test waits for its success toast before moving
        // on.
        idleUntil("the question sent", () -> "求助完成".equals(ShadowToast.getTextOfLatestToast()));
        ListView mine = finishThenMyQuestions(words);
        // Row 1, just below the header, holds the newest question, so the one sent here is read
        // there.
        assertEquals("一般过去时怎么用？", rowText(mine, 1, R.id.tv_answer_question_content));
        assertEquals("提问老师：陈静", rowText(mine, 1, R.id.tv_answer_question_teacher));
    }

    @Test
    public void aQuestionByPhotoReachesTheChosenTeacher() throws Exception {
        // The camera permission and mounted external storage are set up before the ask screen
        // opens, so the take screen can go straight to the capture intent checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity ask = openAsk();
        ask.findViewById(R.id.bt_answer_question_photo).performClick();
        Activity take = next(ask);
        // The take screen starts the camera for a result; the EXTRA_OUTPUT Uri in that intent is
        // where the picture is expected.
        Intent camera = shadowOf(take).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        takePhoto((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // RESULT_OK comes with no data intent, as a camera may return when an output Uri was
        // given, so the screen must read the picture from that Uri.
        shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);
        Activity photo = next(take);
        // The cropper screen's teacher list is a private field, read by reflection, and must hold
        // both teachers before confirming.
        idleUntil("my teachers", () -> ((List<?>) ReflectionHelpers.getField(photo, "teachersQuizList")).size() == 2);
        photo.findViewById(R.id.btn_cropper_confirm).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.btn_secondDialog_confirm).performClick();
        // Confirming with no teacher chosen is refused with a toast, and the popup stays open for
        // the next steps.
        assertEquals("请选择教师", ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.spiner_select_teacher).performClick();
        ((ListView) popup.findViewById(R.id.lv_ask_choice_teacher)).performItemClick(null, 0, 0);
        assertEquals("张伟", text(popup, R.id.tv_ask_course_teacher));
        popup.findViewById(R.id.btn_secondDialog_confirm).performClick();
        idleUntil("the photo sent", () -> "提问成功，请关注回复".equals(ShadowToast.getTextOfLatestToast()));
        ListView mine = finishThenMyQuestions(photo);
        assertEquals("提问老师：张伟", rowText(mine, 1, R.id.tv_answer_question_teacher));
        // The row of a photo question must show its image view.
        assertEquals(View.VISIBLE, mine.getAdapter().getView(1, null, mine).findViewById(R.id.iv_answer_question_image).getVisibility());
    }

    @Test
    public void aCroppedPhotoTurnsAboutTheCentreOfItsCrop() throws Exception {
        logIn("13800138000", "abc123");
        // An arbitrary Uri is used; readableAt makes it readable, which is all the cropper screen
        // needs.
        Uri uri = Uri.parse("photo://camera/1");
        readableAt(uri, picture());
        Activity photo = open(new Intent(RuntimeEnvironment.getApplication(), ShowCropperedActivity.class).setData(uri)
                .putExtra("cropperImage", new CropperImage(10, 20, 100, 300)).putExtra("width", 100).putExtra("height", 300));
        // The rotation is read from the image view as set up when the screen opened.
        Animation turn = photo.findViewById(R.id.image_cropper).getAnimation();
        // initialize gives the animation the view's size (100×300) and its parent's (720×1280),
        // which resolves any relative pivot.
        turn.initialize(100, 300, 720, 1280);
        Transformation t = new Transformation();
        // The transformation is taken at the current animation time, so the matrix holds whatever
        // rotation the animation applies at that moment.
        turn.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
        // The point is the crop's centre: 10 + 100/2 = 60 and 20 + 300/2 = 170 from the
        // CropperImage arguments.
        float[] centre = {60, 170};
        Matrix m = t.getMatrix();
        m.mapPoints(centre);
        // A rotation about a point leaves that point fixed, so whatever the angle, it must map
        // back to itself within 0.01.
        assertEquals(60, centre[0], 0.01);
        assertEquals(170, centre[1], 0.01);
    }
}
