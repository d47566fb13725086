/*
 * Tests two pages opened from Mine tab rows: row 7 must show the user's coins as stored on the
 * stub server, and row 8 the photo grid. The photo test seeds 31 photos for a new student and
 * loads them 15 at a time through the more label, including one failed page. It then enlarges a
 * photo, deletes photos by dragging them into the bin, and uploads from the album, the camera and
 * a document URI. The fields page, grid and me are set only by that test and used by its helpers,
 * so the helpers work only after it assigns them.
 */
package com.zallebex.android.application.fragment.minepager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.mine.UserListActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stub.server.StubServer;

/** 我的百育币, and 我的相册: the list and more, enlarging, deleting by the bin, uploading. */
public class CoinsPhotosTest extends MineTab {

    private UserListActivity page;
    private GridView grid;
    private String me;

    @Test
    public void theCoinsAreShown() throws Exception {
        UserListActivity page = openRow("13800138000", 7);
        // The expected coins come from the user's stored row, and the label is awaited until it
        // shows the same number.
        String coins = String.valueOf(StubServer.store().find("users", "username", "13800138000").getInt("coins"));
        TextView number = (TextView) page.findViewById(R.id.tv_fragment_noney_number);
        idleUntil("the coins", () -> coins.equals(number.getText().toString()));
    }

    /** How many photos the stand-in keeps for the user. */
    private int photos() throws Exception {
        JSONArray all = StubServer.store().table("photos");
        int count = 0;
        for (int i = 0; i < all.length(); i++) {
            // Only rows whose userId is this student's are counted, so photos other tests add do
            // not change the result.
            count += me.equals(all.getJSONObject(i).getString("userId")) ? 1 : 0;
        }
        return count;
    }

    private void shows(int count) {
        idleUntil(count + " photos", () -> grid.getAdapter().getCount() == count);
    }

    private void tapMore(int count) {
        page.findViewById(R.id.tv_minephones_more).performClick();
        shows(count);
    }

    /** Long-presses the photo and drags it into the bin. */
    private void dragToBin(int position) {
        View item = grid.getAdapter().getView(position, null, grid);
        // The long-click listener is called directly, then a DRAG_ENTERED event reaches the bin;
        // the tests expect that alone to delete the photo.
        grid.getOnItemLongClickListener().onItemLongClick(grid, item, position, position);
        page.findViewById(R.id.iv_fragment_myphone_waste)
                .dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENTERED).build());
    }

    /** How many pictures the album holds. */
    private int album() {
        // Counts the rows of the external images table; try-with-resources closes the cursor.
        try (Cursor all = page.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return all.getCount();
        }
    }

    /** Picks the add option and returns the screen it starts. */
    private Intent ask(String option) {
        page.findViewById(R.id.iv_fragment_myphone_add).performClick();
        tapPopup(option);
        // peek leaves the intent queued and returns it, so upload can answer that same request
        // with receiveResult.
        return shadowOf(page).peekNextStartedActivityForResult().intent;
    }

    /** Picks the add option, answers the screen it starts with data and waits for the upload. */
    private void upload(String option, Intent data, int count) throws Exception {
        // The album count is taken first so the pictures the upload adds can be counted.
        int album = album();
        Intent asked = ask(option);
        // With no data the camera path is taken: the test photo is copied to the file named by
        // EXTRA_OUTPUT, where a camera app would write.
        if (data == null) {
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(new File("stubs/server/files/photo1.png").toPath(), new File(output.getPath()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, data);
        idleUntil("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(count, photos());
        // One smaller copy goes to the album, after the camera's photo itself.
        assertEquals(data == null ? 2 : 1, album() - album);
        // Resetting toasts makes the next upload wait for its own success toast instead of finding
        // this one.
        ShadowToast.reset();
        // After an upload the grid holds 15 photos, one page.
        shows(15);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosPageEnlargeDeleteAndUploadFromAlbumAndCamera() throws Exception {
        me = newStudent("13512340041", "郑爽", "10").getString("userId");
        // Each photo is 1 ms older than the previous, which fixes their order; 31 photos need more
        // than two pages of 15.
        for (int i = 0; i < 31; i++) {
            add("photos", "photoId", StubServer.store().nextId("photos", "photoId"), "userId", me,
                    "file", "photo1.png", "createTime", System.currentTimeMillis() - i);
        }
        page = openRow("13512340041", 8);
        grid = (GridView) page.findViewById(R.id.gv_fragment_myphone_phones);
        shows(15);
        // A page the stand-in fails to list is asked for again by the next tap.
        add("photos");
        TextView more = (TextView) page.findViewById(R.id.tv_minephones_more);
        more.performClick();
        idleUntil("the failed page", () -> "点击加载更多".equals(more.getText().toString()));
        StubServer.store().table("photos").remove(StubServer.store().table("photos").length() - 1);
        tapMore(30);

        // Clicking position 1 must show the big-image layer, which is awaited until its drawable
        // loads and is hidden by clicking it.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        View big = page.findViewById(R.id.ll_minephones_bigimage);
        assertEquals(View.VISIBLE, big.getVisibility());
        ImageView photo = (ImageView) page.findViewById(R.id.iv_minephones_bigimage);
        idleUntil("the photo enlarged", () -> photo.getDrawable() != null);
        big.performClick();
        assertEquals(View.GONE, big.getVisibility());

        // Each delete reloads page 1 and "more" goes on from there; the same place can be dragged again.
        dragToBin(0);
        shows(15);
        // The first drag leaves 30 of the 31 photos and the second 29, each time reloading the
        // grid to 15.
        assertEquals(30, photos());
        tapMore(30);
        dragToBin(0);
        shows(15);
        assertEquals(29, photos());

        String inAlbum = MediaStore.Images.Media.insertImage(page.getContentResolver(), "stubs/server/files/photo1.png",
                "picked", null);
        upload("选择相册", new Intent().setData(Uri.parse(inAlbum)), 30);
        // The camera option needs mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        upload("拍照", null, 31);
        int album = album();
        // A cancelled camera must add nothing to the album.
        shadowOf(page).receiveResult(ask("拍照"), Activity.RESULT_CANCELED, null);
        assertEquals(album, album());

        // A picture from a document provider, twice the screen in each direction, is sent at half its size.
        ByteArrayOutputStream large = new ByteArrayOutputStream();
        Bitmap.createBitmap(1440, 2560, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, large);
        Uri document = Uri.parse("content://com.example.documents/document/2");
        // The content resolver serves the PNG bytes for this document URI, so the app reads it
        // like a provider's file.
        shadowOf(page.getContentResolver()).registerInputStreamSupplier(document, () -> new ByteArrayInputStream(large.toByteArray()));
        upload("选择相册", new Intent().setData(document), 32);
        JSONArray all = StubServer.store().table("photos");
        File sent = StubServer.store().file(all.getJSONObject(all.length() - 1).getString("file"));
        // The stored file is decoded to check its width: 720 is half of 1440.
        assertEquals(720, BitmapFactory.decodeFile(sent.getPath()).getWidth());
    }
}
