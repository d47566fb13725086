/*
 * Walks the profile editor opened from the Mine tab's settings icon. It sets the avatar three
 * ways: a camera bitmap, a MediaStore image and a stream-only content URI. It then edits gender,
 * school with grade, and signature through SetActivity. Finally it checks the stored user record,
 * the profile list rows and the Mine tab after returning. The shared info controller carries
 * UserInfoActivity between the two helpers, so it must be assigned before either is called.
 * pickAvatar answers the activity result directly on the shadow. edit builds SetActivity by hand
 * and moves info through stop and restart, so the return path runs as it would on a device.
 */
package com.zallebex.android.application.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.MainActivity;
import com.zallebex.android.application.fragment.minepager.MineTab;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.Consumer;

/** Editing the profile from the Mine tab: the avatar (camera or album), gender, school and grade, signature. */
public class UserInfoTest extends MineTab {

    /**
     * Assigned in the test before pickAvatar or edit runs, and both helpers read it.
     */
    private ActivityController<UserInfoActivity> info;

    /** Taps the avatar row, then the popup's item, and answers the activity it asks for with the result. */
    private void pickAvatar(String item, Intent result) {
        ((ListView) info.get().findViewById(R.id.lv_userinfo)).performItemClick(null, 0, 0);
        // The row click opens the popup, and the item's label chooses camera or album.
        tapPopup(item);
        // The chosen item must have started an activity for result. Its own intent is handed back,
        // so the result matches the request that was made.
        ShadowActivity.IntentForResult asked = shadowOf(info.get()).getNextStartedActivityForResult();
        // Toasts are cleared first, so the success toast awaited below can only come from this
        // upload and not from an earlier pick.
        ShadowToast.reset();
        shadowOf(info.get()).receiveResult(asked.intent, Activity.RESULT_OK, result);
        idleUntil("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the profile's row, makes the change in the editor it opens and returns once saved. */
    private void edit(int row, Consumer<SetActivity> change) {
        ((ListView) info.get().findViewById(R.id.lv_userinfo)).performItemClick(null, row, row);
        // SetActivity is built from the intent the row tap recorded, because Robolectric does not
        // launch it.
        SetActivity set = Robolectric.buildActivity(SetActivity.class, nextStarted(info.get())).setup().get();
        // info is stopped while the editor is up, so that the restart at the end replays a real
        // return to the profile list.
        info.pause().stop();
        change.accept(set);
        // The editor finishing marks the save, and the latest toast must then be the success text.
        idleUntil("the change saved", set::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        info.restart().start().resume();
    }

    /**
     * Native graphics mode lets BitmapFactory decode the PNG into real pixels for the camera
     * upload.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachChangeIsSavedAndShownOnReturn() throws Exception {
        // The returned record is read after the avatar picks and the edits to confirm what was
        // saved.
        JSONObject user = addUser("13512340101", "周可", "101");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                logIn("13512340101", "abc123")).setup();
        main.get().findViewById(R.id.mine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.iv_mine_set).performClick();
        info = Robolectric.buildActivity(UserInfoActivity.class, nextStarted(main.get())).setup();
        // main is stopped while the profile is open, so restarting it at the end replays a return
        // to the Mine tab.
        main.pause().stop();
        ListView rows = (ListView) info.get().findViewById(R.id.lv_userinfo);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera result carries its bitmap under the "data" extra.
        pickAvatar("拍照", new Intent().putExtra("data", BitmapFactory.decodeFile("stubs/server/files/photo1.png")));
        // The camera upload's avatar is kept to prove later that the album picks replaced it.
        String fromCamera = user.getString("avatar");
        // insertImage stores the file in the shadow MediaStore and returns a content URI that the
        // album branch can resolve.
        String inAlbum = MediaStore.Images.Media.insertImage(info.get().getContentResolver(),
                "stubs/server/files/photo1.png", "picked", null);
        pickAvatar("选择相册", new Intent().setData(Uri.parse(inAlbum)));
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/files/photo1.png"));
        // No MediaStore row backs this document URI. The registered supplier serves the PNG bytes
        // when the URI is opened, which covers an album pick that is readable only as a stream.
        Uri document = Uri.parse("content://com.example.documents/document/1");
        shadowOf(info.get().getContentResolver()).registerInputStreamSupplier(document, () -> new ByteArrayInputStream(png));
        pickAvatar("选择相册", new Intent().setData(document));
        String avatar = info.get().getSharedPreferences("USERINFO", Context.MODE_PRIVATE).getString("avatar", "");
        // The saved preference must end with the latest server avatar and not the camera one, and
        // the failure message shows the stored value.
        assertTrue(avatar, !fromCamera.isEmpty() && !avatar.endsWith(fromCamera)
                && avatar.endsWith(user.getString("avatar")));

        // Rows 1 to 3 are gender, school/grade and signature, as the row assertion below confirms.
        // Row 0 is the avatar row.
        edit(1, set -> {
            set.findViewById(R.id.tv_sex_woman).performClick();
            set.findViewById(R.id.tv_sex_ok).performClick();
        });
        edit(2, set -> {
            ((EditText) set.findViewById(R.id.et_userinfolist_fragment_school)).setText("实验中学");
            set.findViewById(R.id.tv_userinfolist_fragment_school_selectgrade).performClick();
            ((ListView) set.findViewById(R.id.lv_userinfolist_fragment_school_selectgrade)).performItemClick(null, 3, 3);
            set.findViewById(R.id.tv_userinfolist_fragment_school_ok).performClick();
        });
        edit(3, set -> {
            ((EditText) set.findViewById(R.id.et_userinfolist_fragment_signature)).setText("天天进步");
            set.findViewById(R.id.tv_userinfolist_fragment_signature_ok).performClick();
        });
        assertEquals(Arrays.asList("头像", "性别|女", "学校/年级|实验中学 高一", "签名"), rows(rows));
        // Choosing woman is stored as gender "2", and the grade is stored as its code "10" while
        // the list shows the word.
        assertEquals("2/实验中学/10/天天进步", user.getString("gender") + "/" + user.getString("schoolName") + "/"
                + user.getString("grade") + "/" + user.getString("signature"));

        // Finishing the profile screen and resuming main makes the Mine tab show the new values.
        // The sex icon is selected after choosing woman.
        info.get().finish();
        main.restart().start().resume();
        assertTrue(main.get().findViewById(R.id.iv_mine_sex).isSelected());
        assertEquals("实验中学|高一|天天进步", texts(main.get().findViewById(R.id.tv_mine_school)) + "|"
                + texts(main.get().findViewById(R.id.tv_mine_grade)) + "|" + texts(main.get().findViewById(R.id.tv_mine_signature)));
    }
}
