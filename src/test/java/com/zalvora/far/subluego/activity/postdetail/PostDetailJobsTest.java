/*
 * Drives the post detail screens end to end against TestServer under Robolectric. Each test logs
 * in two fresh accounts, then builds the screen a detail is opened from: the hot feed, a user's
 * profile, the collections or a single card id. It follows the Intent each tap starts into the
 * detail activity and checks both the views and what the server returns afterwards. User actions
 * are real taps or MotionEvent streams from swipe, drag and pulledAndClosed, and waitFor polls
 * until the network answer has reached the views. Every post is written by other, and the server
 * helper always queries as me.
 */
package com.zalvora.far.subluego.activity.postdetail;

import static com.zalvora.far.subluego.AppStart.shown;
import static com.zalvora.far.subluego.AppStart.text;
import static com.zalvora.far.subluego.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvora.far.subluego.AppStart;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A post's detail pager and its comments, opened from the hot feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PostDetailJobsTest {
    /**
     * The Robolectric application, used for strings and to read the Intents started through it and
     * the receivers registered on it.
     */
    private Application app;
    /**
     * Each array comes from TestServer.login: index 0 is what TestServer.get takes as the caller,
     * and index 1 is the id put in userId queries and appended to post texts so they are unique to
     * this run.
     */
    private String[] me, other;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both logins share the same seven-digit suffix and differ only in prefix; for n = 42 the
        // strings are "13300000042" and "13200000042".
        long n = System.nanoTime() % 10000000;
        other = TestServer.login("1330" + String.format("%07d", n));
        me = TestServer.login("1320" + String.format("%07d", n));
        TestServer.useSession(me);
        AppStart.freshStatics();
        AppStart.signPackage(app);
    }

    @Test
    public void detailShowsThePostRecordsTheVisitAndTakesLikeCommentsRepliesAndCommentLikes() throws Exception {
        // TestServer.post returns the new card's id, which the server queries below look up.
        String text = "Manta cleaning station " + me[1], card = TestServer.post(other, text);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(main).contains(text));
        AppStart.tap(AppStart.row(main, text));
        // The feed starts the detail through the application, so the Intent is read from the
        // application's shadow and handed to a new activity controller.
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(PostDetailNormalActivity.class, open).setup().get();
        // The second condition proves that opening the detail recorded a visit: the card now
        // appears in my read list.
        waitFor(() -> text(detail).contains(text) && server("cardRead/getCardReadListByUserId?currentPage=1&pageSize=10&userId=" + me[1]).contains(card));

        AppStart.tap(shown(detail.getWindow().getDecorView(), R.id.favourite_imageview));   // like from the detail
        // Both the server's count and the feed row behind the detail must read 1, and the trailing
        // comma keeps a count such as 10 from matching.
        waitFor(() -> server("card/getCardById?cardId=" + card).contains("\"praiseNum\":1,") && "1".equals(((android.widget.TextView)
                shown(AppStart.row(main, text), R.id.favoutite_tv)).getText().toString()));   // written back to the feed

        AppStart.tap(shown(detail.getWindow().getDecorView(), R.id.comment_tv_number));   // the page of the tapped post comes first
        Dialog sheet = ShadowDialog.getLatestDialog();
        String send = app.getString(R.string.send);
        // Sending with an empty field must post nothing and only show the input prompt toast.
        AppStart.tap(AppStart.find(sheet.getWindow().getDecorView(), send));
        assertEquals(app.getString(R.string.input_comment_content), ShadowToast.getTextOfLatestToast());
        EditText input = sheet.findViewById(R.id.comment_edit);
        input.setText("Lovely shot");
        AppStart.tap(AppStart.find(sheet.getWindow().getDecorView(), send));
        ListView list = ((PullToRefreshListView) sheet.findViewById(R.id.lv_comment_detail)).getRefreshableView();
        // The field being cleared shows the send finished and the sheet is ready for the next
        // text.
        waitFor(() -> comments(list) == 1 && input.length() == 0);
        // The first comment row sits right after the list's header views, so tapping that position
        // makes the next send a reply to it.
        AppStart.tapRow(list, list.getHeaderViewsCount());   // reply to it
        input.setText("Thanks!");
        AppStart.tap(AppStart.find(sheet.getWindow().getDecorView(), send));
        // The [^}]* keeps "Lovely shot" inside the parentReview object that follows the reply, so
        // a reply stored without its parent fails the match.
        waitFor(() -> comments(list) == 2 && server(reviews(card)).matches(".*\"content\":\"Thanks!\".*\"parentReview\":\\{[^}]*Lovely shot.*"));
        // getChildAt counts only attached rows, so the child index is the first comment's adapter
        // position minus the first visible position; with one header and the list at its top that
        // is child 1.
        AppStart.tap(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.bt_likedetail));
        waitFor(() -> server(reviews(card)).contains("\"praiseNum\":1"));
        // The regex keeps only the digits after reviewNum: a response with "reviewNum":2 gives
        // "2", the comment plus the reply.
        assertEquals("2", server("card/getCardById?cardId=" + card).replaceAll(".*\"reviewNum\":(\\d+).*", "$1"));

        // Closing this sheet and opening a new one checks that the reply target does not carry
        // over.
        AppStart.tap(AppStart.find(sheet.getWindow().getDecorView(), app.getString(R.string.cancel)));   // a new sheet comments on the post
        AppStart.tap(shown(detail.getWindow().getDecorView(), R.id.comment_tv_number));
        Dialog plain = ShadowDialog.getLatestDialog();
        ((EditText) plain.findViewById(R.id.comment_edit)).setText("Back again");
        AppStart.tap(AppStart.find(plain.getWindow().getDecorView(), send));
        // [^{}]* forbids braces between the content and parentReview, so the null must belong to
        // this same comment.
        waitFor(() -> server(reviews(card)).matches(".*\"content\":\"Back again\"[^{}]*\"parentReview\":null.*"));
    }

    @Test
    public void detailVariantsOpenFromAUsersPostsAndFromCollections() throws Exception {   // other, collect
        String text = "Anchor chain " + me[1], card = TestServer.post(other, text);
        // status=1 adds the card to my collections, the list the second half of the test opens.
        TestServer.get(me[0], "card/changeCollectNum?status=1&cardId=" + card);
        Activity profile = Robolectric.buildActivity(com.zalvora.far.subluego.activity.postlist.ScanOtherPeopleInfoActivity.class,
                new Intent().putExtra("userId", other[1])).setup().get();
        AppStart.tap(profile.findViewById(R.id.my_image_number));   // the image posts tab
        waitFor(() -> text(profile).contains(text));
        AppStart.tap(shown(AppStart.row(profile, text), R.id.post_image));
        // The profile starts the detail from itself, so the Intent is read from the profile's own
        // shadow.
        Activity theirs = Robolectric.buildActivity(PostDetailOtherActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        waitFor(() -> text(theirs).contains(text));

        Activity collected = Robolectric.buildActivity(com.zalvora.far.subluego.activity.postlist.PostCollectListActivity.class).setup().get();
        waitFor(() -> text(collected).contains(text));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // not a double tap
        AppStart.tap(shown(AppStart.row(collected, text), R.id.post_image));
        Activity mine = Robolectric.buildActivity(PostCollectDetailActivity.class, shadowOf(collected).getNextStartedActivity()).setup().get();
        waitFor(() -> text(mine).contains(text));
    }

    @Test
    public void detailVariantsShowPageOneOnceAfterAPullAndLeaveNoReceiverWhenClosed() throws Exception {   // other, collect, one
        String text = "Wreck bow " + me[1], card = TestServer.post(other, text);
        TestServer.get(me[0], "card/changeCollectNum?status=1&cardId=" + card);
        Activity profile = Robolectric.buildActivity(com.zalvora.far.subluego.activity.postlist.ScanOtherPeopleInfoActivity.class,
                new Intent().putExtra("userId", other[1])).setup().get();
        AppStart.tap(profile.findViewById(R.id.my_image_number));
        waitFor(() -> text(profile).contains(text));
        AppStart.tap(shown(AppStart.row(profile, text), R.id.post_image));
        // Runs the pull-to-refresh and receiver checks on the detail opened from the profile.
        pulledAndClosed(Robolectric.buildActivity(PostDetailOtherActivity.class, shadowOf(profile).getNextStartedActivity()), text);

        Activity collected = Robolectric.buildActivity(com.zalvora.far.subluego.activity.postlist.PostCollectListActivity.class).setup().get();
        waitFor(() -> text(collected).contains(text));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // not a double tap
        AppStart.tap(shown(AppStart.row(collected, text), R.id.post_image));
        pulledAndClosed(Robolectric.buildActivity(PostCollectDetailActivity.class, shadowOf(collected).getNextStartedActivity()), text);

        // The single-card variant needs only the card id, and its controller is kept so the
        // activity can be destroyed below.
        ActivityController<PostOneDetailActivity> one = Robolectric.buildActivity(PostOneDetailActivity.class, new Intent().putExtra("cardId", card)).setup();
        waitFor(() -> text(one.get()).contains(text));
        one.pause().stop().destroy();
        // After destroy no receiver may remain registered for the refresh_image_url action.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("refresh_image_url")));
    }

    @Test
    public void aPageOfCollectionsThatFailsIsAskedForAgainByTheNextScroll() throws Exception {
        // Eleven posts, "Shoal 0" to "Shoal 10", are each collected: one more than a page of 10,
        // so a second page exists.
        for (int i = 0; i < 11; i++) TestServer.get(me[0], "card/changeCollectNum?status=1&cardId=" + TestServer.post(other, "Shoal " + i + " " + me[1]));
        Activity collected = Robolectric.buildActivity(com.zalvora.far.subluego.activity.postlist.PostCollectListActivity.class).setup().get();
        RecyclerView list = collected.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 11);   // a page of 10, and the footer
        // Scrolling to row 9 brings the row for "Shoal 1" into view so it can be tapped.
        list.scrollToPosition(9);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // not a double tap
        // The text ends with a space and me[1], so "Shoal 1 " cannot match the row for "Shoal 10".
        AppStart.tap(shown(AppStart.row(collected, "Shoal 1 " + me[1]), R.id.post_image));   // its detail pages on through the collections
        Intent open = shadowOf(collected).getNextStartedActivity();
        open.putExtra("postdata", new ArrayList<>((List<?>) open.getSerializableExtra("postdata")));   // a phone hands over a copy
        Activity detail = Robolectric.buildActivity(PostCollectDetailActivity.class, open).setup().get();
        RecyclerView pager = detail.findViewById(R.id.recyclerview);
        waitFor(() -> text(detail).contains("Shoal 1 " + me[1]));
        TestServer.useSession(new String[]{"", ""});   // the session has lapsed: the next page is refused
        swipe(pager, 1);
        AppStart.answered();
        // Idling lets the refused answer reach the detail before the session is restored.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestServer.useSession(me);
        // Stepping back one page and then forward until the pager can't scroll makes the next
        // scroll ask for the failed page again.
        swipe(pager, -1);
        do swipe(pager, 1); while (pager.canScrollVertically(1));
        // 12 rows: the 10 from page one, the one post from page two and the footer.
        waitFor(() -> pager.getAdapter().getItemCount() == 12);
        // Finishing the detail leaves the collection list as the screen under test.
        detail.finish();

        TestServer.useSession(new String[]{"", ""});   // and the list itself, back from the detail
        // A negative by drags the content down half a screen, away from the end, so toTheEnd has
        // to scroll to it again.
        drag(list, -list.getHeight() / 2f);
        toTheEnd(list);
        AppStart.answered();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestServer.useSession(me);   // signed in again, a little back up and down to the end once more
        drag(list, -list.getHeight() / 2f);
        toTheEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);   // page 2: the first collected post
    }

    @Test
    public void aLikeAnsweredAfterASwipeStaysOnTheLikedPost() throws Exception {
        // Posted first, so it is the older card.
        TestServer.post(other, "Nudibranch " + me[1]);   // older: the page below
        String text = "Sea turtle " + me[1], card = TestServer.post(other, text);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);   // a finger, no keys
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(main).contains(text));
        AppStart.tap(AppStart.row(main, text));
        Intent open = shadowOf(app).getNextStartedActivity();
        open.putExtra("postdata", new ArrayList<>((List<?>) open.getSerializableExtra("postdata")));   // a phone hands over a copy
        Activity detail = Robolectric.buildActivity(PostDetailNormalActivity.class, open).setup().get();
        waitFor(() -> text(detail).contains(text));
        RecyclerView pager = detail.findViewById(R.id.recyclerview);

        AppStart.tap(shown(detail.getWindow().getDecorView(), R.id.favourite_imageview));
        swipe(pager, 1);   // on to the post below before the answer comes
        AppStart.answered();   // the answer is in and runs with the next frames
        // Waiting for the idle state as well as the server count keeps the next swipe from
        // starting mid-scroll.
        waitFor(() -> pager.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && server("card/getCardById?cardId=" + card).contains("\"praiseNum\":1,"));
        swipe(pager, -1);   // back to the liked post
        // The count must read 1 on the page the pager returns to, not on the page that was showing
        // when the answer came in.
        waitFor(() -> pager.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && text(detail).contains(text)
                && "1".equals(((TextView) shown(detail.getWindow().getDecorView(), R.id.favourite_number)).getText().toString()));
    }

    @Test
    public void theVideoPostBelowStaysStillWhileAFingerDragsItIn() throws Exception {
        // setIxnedexGoIp supplies the server base that both media URLs are built on.
        String base = com.appConfig.Config.setIxnedexGoIp(), text = "Dolphin pod " + me[1], below = "Seal colony " + me[1];
        for (String t : new String[]{below, text}) {   // the older one is the page below
            String data = "{\"type\":2,\"textContent\":\"" + t + "\",\"mediaInfo\":[{\"imgUrl\":\"" + base + "files/video/navbow_plus_start.mp4"
                    + "\",\"width\":64,\"height\":36,\"videoTime\":3,\"thumbnailUrl\":\"" + base + "files/img/notice_1.png\"}]}";
            // URLEncoder turns spaces into "+", and these are replaced by "%20" so the spaces in
            // the text survive the query string.
            TestServer.get(other[0], "card/add?data=" + java.net.URLEncoder.encode(data, "UTF-8").replace("+", "%20"));
        }
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(main).contains(text));
        AppStart.tap(AppStart.row(main, text));
        Activity detail = Robolectric.buildActivity(PostDetailNormalActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> text(detail).contains(text));
        RecyclerView pager = detail.findViewById(R.id.recyclerview);
        assertTrue(((cn.jzvd.Jzvd) pager.getChildAt(0).findViewById(R.id.jiaozivideoplayer)).state != cn.jzvd.Jzvd.STATE_NORMAL);   // the page shown plays
        // With pager height 1000 and the first page's bottom at 1000: from = 900 and to = 900 − 20
        // − 200 = 680, so after the first 20 px the page is pulled up 200 px and the next page
        // shows at the bottom while the first still fills the top 80%.
        float from = pager.getHeight() * 0.9f, to = from - 20 - (pager.getChildAt(0).getBottom() - pager.getHeight() * 0.8f);
        int[] action = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};   // the finger holds: the post above is still in view
        float[] y = {from, from - 20, to};
        // No ACTION_UP is sent, so the finger stays down and the pager never settles on a page.
        for (int i = 0; i < action.length; i++) pager.onTouchEvent(MotionEvent.obtain(0, i * 10, action[i], pager.getWidth() / 2f, y[i], 0));
        View next = pager.getChildAt(1);   // bound as it came in
        assertTrue(text(next).contains(below));
        // The incoming page is bound but its player must stay in STATE_NORMAL.
        assertEquals(cn.jzvd.Jzvd.STATE_NORMAL, ((cn.jzvd.Jzvd) next.findViewById(R.id.jiaozivideoplayer)).state);
    }

    @Test
    public void aLikeInTheCollectionsStaysOnThePostAfterPagingAwayAndBack() throws Exception {
        // Collected first, so it is the older post and the next page in the collection detail.
        TestServer.get(me[0], "card/changeCollectNum?status=1&cardId=" + TestServer.post(other, "Moray eel " + me[1]));   // the page below
        String text = "Octopus den " + me[1], card = TestServer.post(other, text);
        TestServer.get(me[0], "card/changeCollectNum?status=1&cardId=" + card);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);   // a finger, no keys
        Activity collected = Robolectric.buildActivity(com.zalvora.far.subluego.activity.postlist.PostCollectListActivity.class).setup().get();
        waitFor(() -> text(collected).contains(text));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // not a double tap
        AppStart.tap(shown(AppStart.row(collected, text), R.id.post_image));
        Intent open = shadowOf(collected).getNextStartedActivity();
        open.putExtra("postdata", new ArrayList<>((List<?>) open.getSerializableExtra("postdata")));   // a phone hands over a copy
        Activity detail = Robolectric.buildActivity(PostCollectDetailActivity.class, open).setup().get();
        waitFor(() -> text(detail).contains(text));
        RecyclerView pager = detail.findViewById(R.id.recyclerview);

        AppStart.tap(shown(detail.getWindow().getDecorView(), R.id.favourite_imageview));
        waitFor(() -> server("card/getCardById?cardId=" + card).contains("\"praiseNum\":1,")
                && "1".equals(((TextView) shown(detail.getWindow().getDecorView(), R.id.favourite_number)).getText().toString()));
        swipe(pager, 1);   // on to the post below
        waitFor(() -> pager.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && text(detail).contains("Moray eel " + me[1]));
        swipe(pager, -1);   // back to the liked post
        waitFor(() -> pager.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && text(detail).contains(text));
        // The liked state must survive the page being unbound and bound again: the count reads 1
        // and the blue icon is shown.
        assertEquals("1", ((TextView) shown(detail.getWindow().getDecorView(), R.id.favourite_number)).getText().toString());
        assertTrue(shown(detail.getWindow().getDecorView(), R.id.favourite_imageview_blue) != null);
    }

    @Test
    public void whileCommentsLoadAgainAfterASendTheSheetShowsNoneThatAreGone() throws Exception {
        String text = "Kelp forest " + me[1], card = TestServer.post(other, text);
        // other's comment exists before the sheet opens, so the first load shows one.
        TestServer.get(other[0], "review/addReview?content=Swaying&cardId=" + card);
        Activity detail = Robolectric.buildActivity(PostOneDetailActivity.class, new Intent().putExtra("cardId", card)).setup().get();
        waitFor(() -> text(detail).contains(text));
        AppStart.tap(shown(detail.getWindow().getDecorView(), R.id.comment_tv_number));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = ((PullToRefreshListView) sheet.findViewById(R.id.lv_comment_detail)).getRefreshableView();
        waitFor(() -> comments(list) == 1);
        EditText input = sheet.findViewById(R.id.comment_edit);
        input.setText("Lovely light");
        AppStart.tap(AppStart.find(sheet.getWindow().getDecorView(), app.getString(R.string.send)));
        AppStart.answered();   // the comment is in, and its answer waits on the main thread
        // Each runOneTask runs one queued main-thread task; the loop stops as soon as the field is
        // cleared, or after 50 tasks.
        for (int i = 0; i < 50 && input.length() > 0; i++) shadowOf(android.os.Looper.getMainLooper()).runOneTask();   // it runs: the comments load again
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));   // the next frames
        int rows = 0;
        // Only comment rows carry a like button, so this counts the comment rows on screen.
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.bt_likedetail) != null) rows++;
        assertTrue("a comment that is gone is still shown, and a tap on its like crashes", rows <= comments(list));
        // In the end both comments, the old one and the new one, are listed.
        waitFor(() -> comments(list) == 2);
    }

    /** A finger on the pager drags it till the edge to the next post (1) or the one before (-1) is past the middle, and lets go at rest. */
    private static void swipe(RecyclerView pager, int direction) {
        // slop is the distance a finger must move before the RecyclerView starts to scroll.
        int h = pager.getHeight(), slop = ViewConfiguration.get(pager.getContext()).getScaledTouchSlop();
        View page = pager.findChildViewUnder(pager.getWidth() / 2f, h / 2f);
        // With h = 1000 and the centre page at 0..1000: going forward, by = 1000 − 300 = 700,
        // which moves its bottom up to 300; going back, by = 700 − 0 = 700, which pulls the page
        // above down until its bottom is at 700.
        float by = direction > 0 ? page.getBottom() - h * 0.3f : h * 0.7f - page.getTop();
        // start lies one pixel past the touch slop from from, so the move from start to to scrolls
        // by the full amount.
        float from = direction > 0 ? h * 0.9f : h * 0.1f, start = from - direction * (slop + 1), to = start - direction * by;
        int[] action = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] y = {from, start, to, to, to};
        // Times are in ms: the finger holds still at to from 20 to 1000 ms, so the release carries
        // no velocity and starts no fling.
        long[] at = {0, 10, 20, 900, 1000};
        for (int i = 0; i < action.length; i++) pager.onTouchEvent(MotionEvent.obtain(0, at[i], action[i], pager.getWidth() / 2f, y[i], 0));
    }

    /** A finger drags the list up till its end shows, and lets go at rest. */
    private static void toTheEnd(RecyclerView list) {
        // Each drag scrolls 70% of the height, and the loop repeats until canScrollVertically(1)
        // is false; at least one drag runs even when the end already shows.
        do drag(list, list.getHeight() * 0.7f); while (list.canScrollVertically(1));
    }

    /** A finger drags the list's content up (by > 0) or down, and lets go at rest. */
    private static void drag(RecyclerView list, float by) {
        // Upward drags start low, at 90% of the height, and downward ones high, at 10%; the first
        // 20 px move crosses the touch slop.
        float from = by > 0 ? list.getHeight() * 0.9f : list.getHeight() * 0.1f, start = from - Math.signum(by) * 20;
        int[] action = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] y = {from, start, start - by, start - by, start - by};
        long[] at = {0, 10, 20, 900, 1000};
        for (int i = 0; i < action.length; i++) list.onTouchEvent(MotionEvent.obtain(0, at[i], action[i], list.getWidth() / 2f, y[i], 0));
        // Idling the main looper lets the scroll and any load it starts run before the caller goes
        // on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the screen on the post, pulls it down from the top as a finger does (page 1 again), then closes it. */
    private void pulledAndClosed(ActivityController<? extends Activity> screen, String text) throws Exception {
        Activity detail = screen.setup().get();
        waitFor(() -> text(detail).contains(text));
        RecyclerView pager = detail.findViewById(R.id.recyclerview);
        SwipeRefreshLayout pull = detail.findViewById(R.id.swiperefreshlayout);
        // The row count before the pull, compared again once the refresh is over.
        int rows = pager.getAdapter().getItemCount();
        int[] action = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger goes down at 10% of the layout's height, reaches 90% by 300 ms and lifts
        // there at 400 ms, a pull long enough to start a refresh.
        float[] y = {pull.getHeight() * 0.1f, pull.getHeight() * 0.15f, pull.getHeight() * 0.5f, pull.getHeight() * 0.9f, pull.getHeight() * 0.9f};
        // dispatchTouchEvent, not onTouchEvent, lets SwipeRefreshLayout intercept the gesture from
        // its child as it does on a device.
        for (int i = 0; i < action.length; i++) pull.dispatchTouchEvent(MotionEvent.obtain(0, i * 100L, action[i], pull.getWidth() / 2f, y[i], 0));
        assertTrue(pull.isRefreshing());
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(pull.getWidth(), pull.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        pull.draw(frame);   // the spinner's animation runs on drawn frames (none are drawn here): its first one
        for (int i = 0; i < pull.getChildCount(); i++) {
            android.view.animation.Animation spin = pull.getChildAt(i).getAnimation();
            // Moving each running animation's start back by its duration plus 1 ms makes the next
            // draw see it as finished.
            if (spin != null) spin.setStartTime(spin.getStartTime() - spin.getDuration() - 1);
        }
        pull.draw(frame);   // and two after its end, which asks for page 1
        pull.draw(frame);
        waitFor(() -> !pull.isRefreshing());
        assertEquals(rows, pager.getAdapter().getItemCount());   // the post once, and the footer
        screen.pause().stop().destroy();
        // No receiver for refresh_image_url may be left once the screen is destroyed.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("refresh_image_url")));
    }

    private static int comments(ListView list) {
        // ListView's adapter count includes header and footer views, so they are subtracted: a
        // count of 4 with 1 header and 1 footer gives 2 comments.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String reviews(String card) {
        // The first page of up to 10 comments for the card, which the regex checks above read.
        return "review/getReviewByCardId?pageSize=10&currentPage=1&cardId=" + card;
    }

    private String server(String path) {
        try {
            return TestServer.get(me[0], path);
        } catch (Exception e) {
            // A failed request becomes an AssertionError, which is unchecked, so server can be
            // called inside the waitFor conditions.
            throw new AssertionError(e);
        }
    }
}
