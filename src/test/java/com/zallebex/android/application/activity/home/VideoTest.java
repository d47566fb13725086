/*
 * Robolectric tests for the video section opened from Home. They cover the list's banner, its
 * whole, free and paid tabs, its sort, grade, subject and organization filters, search and paging.
 * They also cover one video's player with recommended courses, teacher link, rating dialog,
 * ratings list, full-screen player and pages of related videos. addVideo appends free videos of
 * teacher 4 to the stub store under its lock, names reads what a tab's grid shows, and pick
 * chooses an option from a filter's popup list. Tests that change stored rows set them back at the
 * end, since the other cases count the seeded videos.
 */
package com.zallebex.android.application.activity.home;

import static com.zallebex.android.application.fragment.HomeTab.next;
import static com.zallebex.android.application.fragment.HomeTab.openHome;
import static com.zallebex.android.application.fragment.HomeTab.popupList;
import static com.zallebex.android.application.fragment.HomeTab.pull;
import static com.zallebex.android.application.fragment.HomeTab.rowText;
import static com.zallebex.android.application.fragment.HomeTab.rows;
import static com.zallebex.android.application.fragment.HomeTab.stopsOffline;
import static com.zallebex.android.application.fragment.HomeTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallebex.android.application.AppTest;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.course.TeacherInformationActivity;
import com.zallebex.android.application.utils.BroadCastList;
import com.zallebex.android.application.view.CustomVideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.server.Store;
import stub.server.StubServer;

/** Home's videos: the list with its tabs, filters, search, paging and banner; one video and its pages. */
public class VideoTest extends AppTest {

    /**
     * The seeded video names; the checks use contains or containsAll with them, so videos added by
     * a test do not break those checks.
     */
    private static final List<String> SEED = Arrays.asList("一次函数图像", "英语阅读技巧", "牛顿第二定律");

    /**
     * Each added video is free (price "0"), plays the same file and is stamped with the current
     * time; only its name, grade and subject vary.
     */
    private static void addVideo(String name, String grade, String subject) throws Exception {
        Store s = StubServer.store();
        synchronized (s) {
            s.table("videos").put(new JSONObject().put("videoId", s.nextId("videos", "videoId")).put("shopId", "1")
                    .put("teacherId", "4").put("name", name).put("grade", grade).put("subject", subject).put("price", "0")
                    .put("minutes", "10").put("image", "video-cover1.png").put("video", "lesson2.mp4").put("clickCount", 0)
                    .put("createTime", System.currentTimeMillis()));
        }
    }

    /** The names the tab's grid shows; none while the tab is not there. */
    private static List<String> names(Activity videos, int gridId) {
        PullToRefreshGridView grid = (PullToRefreshGridView) videos.findViewById(gridId);
        List<String> names = new ArrayList<>();
        // The null check sits in the loop condition, so a tab whose grid is not attached yields an
        // empty list instead of a NullPointerException.
        for (int i = 0; grid != null && i < grid.getRefreshableView().getAdapter().getCount(); i++) {
            names.add(rowText(grid.getRefreshableView(), i, R.id.tv_video_gv_name));
        }
        return names;
    }

    private static void pick(Activity videos, int filterId, int option) {
        videos.findViewById(filterId).performClick();
        // A filter tap opens a popup, and its list item at the given position is clicked; options
        // are chosen by position, not by text.
        popupList().performItemClick(null, option, option);
    }

    private static Activity openVideos() {
        Activity main = openHome("13800138000");
        main.findViewById(R.id.tv_video).performClick();
        // Returns the video screen as soon as it has started; callers wait for the content they
        // need.
        return next(main);
    }

    @Test
    public void videosShowTheBannerTabsFiltersSearchAndPages() throws Exception {
        // Sixteen matching videos make one page of 15 and a second page of 1 for the search below.
        for (int i = 1; i <= 16; i++) {
            addVideo("练习视频" + i, "7", "语文");
        }
        Activity videos = openVideos();
        idleUntil("the banner and all videos", () -> ((ViewPager) videos.findViewById(R.id.vp_cycle_viewpager)).getAdapter() != null
                && names(videos, R.id.video_whole_gridView).containsAll(SEED));
        // The banner's pager is expected to hold 4 pages.
        assertEquals(4, ((ViewPager) videos.findViewById(R.id.vp_cycle_viewpager)).getAdapter().getCount());
        videos.findViewById(R.id.tv_free).performClick();
        idleUntil("free videos", () -> names(videos, R.id.video_free_gridview).contains("牛顿第二定律"));
        assertTrue(names(videos, R.id.video_free_gridview).contains("一次函数图像"));
        // Among the seeded videos, the free tab must list two and leave out the paid one.
        assertFalse(names(videos, R.id.video_free_gridview).contains("英语阅读技巧"));
        videos.findViewById(R.id.tv_pay).performClick();
        idleUntil("paid videos", () -> names(videos, R.id.video_pay_gridview).equals(Collections.singletonList("英语阅读技巧")));
        ((PullToRefreshGridView) videos.findViewById(R.id.video_pay_gridview)).getRefreshableView().performItemClick(null, 0, 0);
        Activity paid = next(videos);
        assertEquals("英语阅读技巧", text(paid, R.id.tv_video_name));
        // A paid video's detail shows its price view.
        assertEquals(View.VISIBLE, paid.findViewById(R.id.videoPlay_price).getVisibility());
        // The detail is finished so the test can go on with the list screen.
        paid.finish();

        videos.findViewById(R.id.tv_whole).performClick();
        idleUntil("all videos again", () -> names(videos, R.id.video_whole_gridView).containsAll(SEED));
        videos.findViewById(R.id.imgBtn_video_search).performClick();
        assertEquals(View.VISIBLE, videos.findViewById(R.id.rl_search_bar).getVisibility());
        ((EditText) videos.findViewById(R.id.edtTxt_searchTxt)).setText("练习视频");
        videos.findViewById(R.id.imgBtn_video_editorSearch).performClick();
        // The search shows the first page of 15 of the 16 matches.
        idleUntil("a page of matches", () -> names(videos, R.id.video_whole_gridView).size() == 15
                && names(videos, R.id.video_whole_gridView).get(0).startsWith("练习视频"));
        pull((PullToRefreshGridView) videos.findViewById(R.id.video_whole_gridView), true);
        idleUntil("the next page", () -> names(videos, R.id.video_whole_gridView).size() == 16);
        pull((PullToRefreshGridView) videos.findViewById(R.id.video_whole_gridView), true);
        // A third pull finds nothing left, so instead of rows the screen shows a no-more-data
        // toast.
        idleUntil("no more", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) videos.findViewById(R.id.edtTxt_searchTxt)).setText("");
        // Searching with an empty field clears the words before the filters are tried.
        videos.findViewById(R.id.imgBtn_video_editorSearch).performClick();

        pick(videos, R.id.tv_relevancy, 0);
        // Sort option 0 puts the newest first; the videos added above carry the current time, so
        // the first name must not be a seeded one.
        idleUntil("the newest first", () -> !names(videos, R.id.video_whole_gridView).isEmpty()
                && !SEED.contains(names(videos, R.id.video_whole_gridView).get(0)));
        pick(videos, R.id.tv_relevancy, 1);
        // Sort option 1 puts the most played first; the added videos start at a click count of 0,
        // so a seeded video leads.
        idleUntil("the most played first", () -> names(videos, R.id.video_whole_gridView).get(0).equals("一次函数图像"));
        pick(videos, R.id.tv_grade, 3);
        pick(videos, R.id.tv_subject, 3);
        // Grade option 3 and subject option 3 together leave one seeded video.
        idleUntil("高一 物理", () -> names(videos, R.id.video_whole_gridView).equals(Collections.singletonList("牛顿第二定律")));
        // 高一 alone gives the same list as 高一 物理, so the grade's reply may still be on its way.
        settle();
        pick(videos, R.id.tv_organization, 0);
        // Organization option 0 gives no videos here, and the screen shows its hint view instead.
        idleUntil("none inside the institution", () -> videos.findViewById(R.id.video_whole_hint).getVisibility() == View.VISIBLE);
        pick(videos, R.id.tv_organization, 1);
        idleUntil("outside the institution", () -> names(videos, R.id.video_whole_gridView).equals(Collections.singletonList("牛顿第二定律")));
        assertEquals("高一", text(videos, R.id.tv_grade));
        // The labels keep the grade chosen earlier and the new organization, so the filters add up
        // rather than reset one another.
        assertEquals("机构外", text(videos, R.id.tv_organization));
    }

    @Test
    public void aCancelledSearchNoLongerFiltersTheList() {
        Activity videos = openVideos();
        idleUntil("all videos", () -> names(videos, R.id.video_whole_gridView).containsAll(SEED));
        videos.findViewById(R.id.imgBtn_video_search).performClick();
        ((EditText) videos.findViewById(R.id.edtTxt_searchTxt)).setText("牛顿");
        videos.findViewById(R.id.imgBtn_video_editorSearch).performClick();
        idleUntil("the match", () -> names(videos, R.id.video_whole_gridView).equals(Collections.singletonList("牛顿第二定律")));
        // Cancelling the search is expected to drop its words: the next sort pick reloads the full
        // list, not just the one match.
        videos.findViewById(R.id.tv_video_search_cancel).performClick();
        pick(videos, R.id.tv_relevancy, 1);
        idleUntil("all videos again", () -> names(videos, R.id.video_whole_gridView).containsAll(SEED));
    }
    @Test
    public void aVideoPlaysWithItsCoursesTeacherRatingFullScreenRatingsAndRelatedPages() throws Exception {
        // Three more videos of the same grade and subject as the first seeded video are added, so
        // that its related videos fill two pages.
        for (int i = 1; i <= 3; i++) {
            addVideo("函数练习" + i, "8", "数学");
        }
        Activity videos = openVideos();
        idleUntil("all videos", () -> names(videos, R.id.video_whole_gridView).containsAll(SEED));
        // The grid has no header, so the name's index in names is also its click position.
        int row = names(videos, R.id.video_whole_gridView).indexOf("一次函数图像");
        ((PullToRefreshGridView) videos.findViewById(R.id.video_whole_gridView)).getRefreshableView().performItemClick(null, row, row);
        Activity detail = next(videos);
        ShadowVideoView player = shadowOf((CustomVideoView) detail.findViewById(R.id.customVideoView));
        // The player must be pointed at the seeded video's file.
        assertTrue(player.getVideoPath().endsWith("/files/lesson1.mp4"));
        player.setDuration(90000);
        // The shadow player never prepares by itself, so a duration of 90000 ms is set and the
        // prepared callback is called by hand, after which playback starts.
        player.getOnPreparedListener().onPrepared(null);
        assertTrue(((CustomVideoView) detail.findViewById(R.id.customVideoView)).isPlaying());
        // 90000 ms is 90 s, i.e. 1 min 30 s, shown with a minus sign as "-01:30".
        assertEquals("-01:30", text(detail, R.id.tv_duration_times));
        assertEquals("张伟", text(detail, R.id.videoPlay_speech_teacher));
        assertEquals("数学", text(detail, R.id.videoPlay_leesons_classify));
        assertEquals("5分", text(detail, R.id.videoPlay_evaluate));

        ListView courses = (ListView) detail.findViewById(R.id.recommend_course_lv_list);
        idleUntil("recommended courses", () -> courses.getAdapter().getCount() == 2);
        courses.performItemClick(null, 0, 0);
        // A recommended course opens that course's detail screen.
        assertEquals("初二数学：一次函数", text(next(detail), R.id.tv_detail_course_name));
        detail.findViewById(R.id.videoPlay_speech_teacher).performClick();
        Intent teacher = nextStarted(detail);
        assertEquals(TeacherInformationActivity.class.getName(), teacher.getComponent().getClassName());
        // The teacher link opens the profile with the video's teacher id as the String "4".
        assertEquals("4", teacher.getStringExtra("teacherId"));

        detail.findViewById(R.id.tv_videoPlay_evaluate).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((GridView) rate.findViewById(R.id.gv_dialog_comment_star)).performItemClick(null, 3, 3);
        ((EditText) rate.findViewById(R.id.editText_comment)).setText("例题很典型");
        rate.findViewById(R.id.comment_confirm).performClick();
        idleUntil("the rating sent", () -> "视频评价成功".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.videoPlay_evaluate).performClick();
        Activity ratings = next(detail);
        ListView list = ((PullToRefreshListView) ratings.findViewById(R.id.estimate_lv_video)).getRefreshableView();
        // The ratings list has a header, so its two ratings are read at rows 1 and 2, with the one
        // just sent at row 1, above the seeded one.
        idleUntil("the ratings", () -> rows(list) == 2);
        assertEquals("例题很典型", rowText(list, 1, R.id.tv_video_estimate_content));
        assertEquals("李明", rowText(list, 1, R.id.tv_video_estimate_name));
        assertEquals("讲得很清楚", rowText(list, 2, R.id.tv_video_estimate_content));

        detail.findViewById(R.id.btn_switch_screen).performClick();
        Activity full = next(detail);
        assertEquals("一次函数图像", text(full, R.id.tv_video_name_full));
        CustomVideoView fullPlayer = (CustomVideoView) full.findViewById(R.id.videoView);
        // The full-screen screen plays the same file as the detail.
        assertTrue(shadowOf(fullPlayer).getVideoPath().endsWith("/files/lesson1.mp4"));
        // Buffering starts: a finished seek leaves the buffer view up, and a tap still hides the controls.
        ((MediaPlayer.OnInfoListener) ReflectionHelpers.getField(fullPlayer, "mOnInfoListener"))
                .onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        ((MediaPlayer.OnSeekCompleteListener) ReflectionHelpers.getField(fullPlayer, "onSeekCompleteListener")).onSeekComplete(null);
        // Seek completion alone does not hide the buffer view while buffering is still on.
        assertEquals(View.VISIBLE, full.findViewById(R.id.ll_video_buffer_full).getVisibility());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap; 400 ms of looper time then
        // let the controls hide.
        full.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        full.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, full.findViewById(R.id.ll_top_controller).getVisibility());

        ViewPager pages = (ViewPager) detail.findViewById(R.id.mViewPager);
        // Both pages of related videos must exist as adapter pages and as pager children before
        // the second one is read.
        idleUntil("two pages of related videos", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2
                && pages.getChildCount() == 2);
        GridView second = (GridView) pages.getChildAt(1).findViewById(R.id.gridview);
        assertEquals("函数练习3", rowText(second, 0, R.id.tv_video_lessons));
        second.performItemClick(null, 0, 0);
        // Clicking a related video loads it in the same detail screen, renaming it there.
        assertEquals("函数练习3", text(detail, R.id.tv_video_name));
        // The same player is switched to the file of the added videos.
        assertTrue(player.getVideoPath().endsWith("/files/lesson2.mp4"));
    }

    @Test
    public void aRelatedVideoIsRatedAsItselfAndClosedPlayersStopTicking() throws Exception {
        Activity videos = openVideos();
        idleUntil("all videos", () -> names(videos, R.id.video_whole_gridView).containsAll(SEED));
        int row = names(videos, R.id.video_whole_gridView).indexOf("一次函数图像");
        ((PullToRefreshGridView) videos.findViewById(R.id.video_whole_gridView)).getRefreshableView().performItemClick(null, row, row);
        // The controller is kept so this detail screen can be destroyed at the end.
        ActivityController<VideoPlayDetailActivity> screen = Robolectric.buildActivity(VideoPlayDetailActivity.class, nextStarted(videos)).setup();
        Activity detail = screen.get();
        // The player is marked prepared by hand so the detail screen starts its ticking messages.
        shadowOf((CustomVideoView) detail.findViewById(R.id.customVideoView)).getOnPreparedListener().onPrepared(null);
        ViewPager pages = (ViewPager) detail.findViewById(R.id.mViewPager);
        idleUntil("related videos", () -> pages.getChildCount() > 0);
        ((GridView) pages.getChildAt(0).findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        assertEquals("英语阅读技巧", text(detail, R.id.tv_video_name));
        detail.findViewById(R.id.videoPlay_speech_teacher).performClick();
        // After switching to the related video, the teacher link carries that video's own teacher
        // id, "5", not the first video's.
        assertEquals("5", nextStarted(detail).getStringExtra("teacherId"));

        detail.findViewById(R.id.tv_videoPlay_evaluate).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.comment_confirm).performClick();
        // Confirming with no star chosen is refused with a failure toast.
        idleUntil("no stars refused", () -> "视频评价失败".equals(ShadowToast.getTextOfLatestToast()));
        ((GridView) rate.findViewById(R.id.gv_dialog_comment_star)).performItemClick(null, 4, 4);
        rate.findViewById(R.id.comment_confirm).performClick();
        idleUntil("the rating sent", () -> "视频评价成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray ratings = StubServer.store().table("videoComments");
        // The stored rating, the table's last row, must name the video now showing, id "2", not
        // the one first opened.
        assertEquals("2", ratings.getJSONObject(ratings.length() - 1).getString("videoId"));

        detail.findViewById(R.id.btn_switch_screen).performClick();
        ActivityController<FullScreenActivity> full = Robolectric.buildActivity(FullScreenActivity.class, nextStarted(detail)).setup();
        shadowOf((CustomVideoView) full.get().findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(null);
        // Both screens keep a Handler in a private field named handler, and a message with what 0
        // is pending while their players run.
        Handler ticks = ReflectionHelpers.getField(detail, "handler");
        Handler fullTicks = ReflectionHelpers.getField(full.get(), "handler");
        assertTrue(ticks.hasMessages(0) && fullTicks.hasMessages(0));
        // Destroying each screen must drop its own pending tick; the full screen is destroyed
        // first and the detail still ticks until its own destroy.
        full.destroy();
        assertFalse(fullTicks.hasMessages(0));
        screen.destroy();
        assertFalse(ticks.hasMessages(0));
    }

    @Test
    public void eachTabAloneListensAndAPullWhileOfflineEndsWithoutSkippingAPage() throws Exception {
        // Thirty-two videos are added in pairs; the second of each pair is made paid by changing
        // its row in place, since getJSONObject returns the stored object itself.
        List<JSONObject> paid = new ArrayList<>();
        for (int i = 1; i <= 16; i++) {
            addVideo("复习免费" + i, "7", "语文");
            addVideo("复习付费" + i, "7", "语文");
            JSONArray all = StubServer.store().table("videos");
            paid.add(all.getJSONObject(all.length() - 1).put("price", "10"));
        }
        Activity videos = openVideos();
        videos.findViewById(R.id.imgBtn_video_search).performClick();
        ((EditText) videos.findViewById(R.id.edtTxt_searchTxt)).setText("复习");
        videos.findViewById(R.id.imgBtn_video_editorSearch).performClick();
        int[][] tabs = {{R.id.tv_free, R.id.video_free_gridview, 16}, {R.id.tv_pay, R.id.video_pay_gridview, 16},
                {R.id.tv_whole, R.id.video_whole_gridView, 30}};
        for (int[] tab : tabs) {
            videos.findViewById(tab[0]).performClick();
            // The looper is run after each tab switch so the tab's fragment attaches and starts
            // loading.
            shadowOf(Looper.getMainLooper()).idle();
            PullToRefreshGridView grid = (PullToRefreshGridView) videos.findViewById(tab[1]);
            idleUntil("a page", () -> grid.getRefreshableView().getCount() == 15);
            // Exactly one receiver for this broadcast must be registered after each switch, so
            // opening a tab does not leave earlier tabs listening as well.
            assertEquals(1, shadowOf(videos.getApplication()).getReceiversForIntent(new Intent(BroadCastList.UPDATE_EDUCATION_INSTITUTION)).size());
            assertTrue(stopsOffline(grid, true));
            // After the offline check, one pull must fetch the following page, so the offline
            // attempt does not skip one.
            pull(grid, true);
            idleUntil("the next page", () -> grid.getRefreshableView().getCount() == tab[2]);
        }
        for (JSONObject v : paid) {
            v.put("price", "0"); // the other cases count the seed's paid videos
        }
    }
}
