/*
 * Tests the community feeds on MainActivity's second tab against TestServer, with fixed
 * w360dp-h640dp qualifiers so view widths can be compared. setUp logs in two fresh users: other
 * writes posts through TestServer.post, and me is the session given to TestServer.useSession.
 * Tests open MainActivity and wait on the feed's text and views, then read server state through
 * card and server and started screens through next. Some tests bind the hot list adapter or the
 * banner adapter directly to check edge cases.
 */
package com.zalvora.far.subluego.fragment.post;

import static com.zalvora.far.subluego.AppStart.row;
import static com.zalvora.far.subluego.AppStart.shown;
import static com.zalvora.far.subluego.AppStart.text;
import static com.zalvora.far.subluego.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalvora.far.subluego.AppStart;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.activity.postdetail.PostDetailNormalActivity;
import com.zalvora.far.subluego.adapter.IxnedexHotPostListAdapter;
import com.zalvora.far.subluego.widget.banner.NormalLoopPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The community feeds of MainActivity's second tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FeedJobsTest {
    /**
     * Counts setUp calls in this run, so two setups in the same nanosecond value still get
     * different logins.
     */
    private static int sUsers;
    private Application app;
    private String[] me, other;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Gives a seven-digit number: the nanoTime remainder is shifted two places and the counter
        // added. For example, a remainder of 12345 in the third setup gives 1234503. It stays
        // within seven digits while the counter is below 100.
        long n = System.nanoTime() % 100000 * 100 + ++sUsers;
        // Both users share n and differ only in the prefix, e.g. "13601234503" for other and
        // "13501234503" for me.
        other = TestServer.login("1360" + String.format("%07d", n));
        me = TestServer.login("1350" + String.format("%07d", n));
        TestServer.useSession(me);
        AppStart.freshStatics();
        AppStart.signPackage(app);
    }

    @After
    public void tearDown() throws Exception {
        AppStart.leave();
    }

    @Test
    public void hotFeedShowsBannerAndPostsAndTakesLikeCollectFollow() throws Exception {
        // Each post text includes me[1], so the row found by text belongs to this test; card holds
        // the id TestServer.post returned.
        String text = "Hot reef " + me[1], card = TestServer.post(other, text);
        Activity main = AppStart.open(MainActivity.class);
        // The feed asks for the banner and the first page at once; the banner shows whichever reply comes first.
        AppStart.tap(main.findViewById(R.id.ixnedex_tv));   // the Community tab
        waitFor(() -> text(main).contains(text));
        waitFor(() -> {
            ViewPager shown = shown(main.getWindow().getDecorView(), R.id.include_banner_viewPager);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() > 0 && shown.getChildCount() > 0;
        });
        ViewPager banner = shown(main.getWindow().getDecorView(), R.id.include_banner_viewPager);
        View page = null;   // the page that shows: the pager keeps its neighbours beside it, off the window
        // The page in view is the child whose left edge equals the pager's scroll position;
        // neighbouring pages are laid out beside it.
        for (int i = 0; i < banner.getChildCount(); i++) if (banner.getChildAt(i).getLeft() == banner.getScrollX()) page = banner.getChildAt(i);
        assertEquals(banner.getWidth(), page.findViewById(R.id.image).getWidth());   // the picture fills its band
        AppStart.tap(page);
        // The banner tap must start a screen carrying the banner's address under htmlUrl.
        assertEquals("https://shop.example/reef", next().getStringExtra("htmlUrl"));

        View row = row(main, text);
        // The post picture must be as wide as its row.
        assertEquals(row.getWidth(), shown(row, R.id.post_image).getWidth());
        assertNotNull(AppStart.find((View) row.findViewById(R.id.see_number).getParent(), app.getString(R.string.views)));   // the count with its word
        AppStart.tap(shown(row, R.id.favourite_imageview));
        // Both the server's like count and the count shown in the row must reach 1. The row is
        // looked up again after each tap rather than reusing row.
        waitFor(() -> card(card).contains("\"praiseNum\":1,") && "1".equals(((TextView) shown(row(main, text), R.id.favoutite_tv)).getText().toString()));
        AppStart.tap(shown(row(main, text), R.id.collect_imageview));
        waitFor(() -> card(card).contains("\"collectNum\":1,") && card(card).contains("\"collectYn\":1"));
        AppStart.tap(AppStart.find(row(main, text), app.getString(R.string.follow_user)));
        // Following must be recorded on the server, and the row must then show the un-follow
        // control.
        waitFor(() -> card(card).contains("\"userFollowYn\":1") && shown(row(main, text), R.id.un_follow_user_tv) != null);

        AppStart.tap(row(main, text));
        Intent detail = next();
        assertEquals(PostDetailNormalActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen must be started with the from extra 1606.
        assertEquals(1606, detail.getIntExtra("from", 0));
    }

    @Test
    public void bannerGivenFewerPicturesKeepsOneDotEachAndSwipes() throws Exception {
        Activity main = AppStart.open(MainActivity.class);
        waitFor(() -> {
            ViewPager shown = shown(main.getWindow().getDecorView(), R.id.include_banner_viewPager);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() > 0;
        });
        ViewPager banner = shown(main.getWindow().getDecorView(), R.id.include_banner_viewPager);
        NormalLoopPagerAdapter pictures = (NormalLoopPagerAdapter) banner.getAdapter();
        ViewGroup dots = ((View) banner.getParent()).findViewById(R.id.include_banner_indicators);
        // Binds three pictures, then moves to the third. The expression rounds the current
        // position down to a multiple of 3 and adds 2; for example, 301 becomes 302.
        pictures.notifyDataSetChanged(Arrays.asList("a", "b", "c"), R.drawable.selector_banner_indicatior_blue);   // the banners the header is bound with
        banner.setCurrentItem(banner.getCurrentItem() / 3 * 3 + 2);   // swiped to the third
        // Shrinks to two pictures while the pager sits on a position bound when there were three,
        // then moves on. The dots must drop to one per picture.
        pictures.notifyDataSetChanged(Arrays.asList("a", "b"), R.drawable.selector_banner_indicatior_blue);
        banner.setCurrentItem(banner.getCurrentItem() + 1);   // and on
        assertEquals(2, dots.getChildCount());
        pictures.notifyDataSetChanged(Arrays.asList("a"), R.drawable.selector_banner_indicatior_blue);
        assertEquals(0, dots.getChildCount());   // one picture, no dots
        // No assertion follows: moving on with a single picture must not throw.
        banner.setCurrentItem(banner.getCurrentItem() + 1);
    }

    @Test
    public void hotListBannerThatComesAfterTheHeaderIsShown() throws Exception {
        Activity main = AppStart.open(MainActivity.class);
        RecyclerView list = shown(main.getWindow().getDecorView(), R.id.recyclerview);
        IxnedexHotPostListAdapter hot = new IxnedexHotPostListAdapter(main, new ArrayList<>());
        list.setAdapter(hot);
        // Idling binds the header before any banner list is requested, which is the order this
        // test checks.
        shadowOf(Looper.getMainLooper()).idle();   // the header is bound before any banner came
        hot.getHomeFieldConfigList();
        // Lets the pending request be answered, so the banner arrives after the header is already
        // bound.
        AppStart.answered();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager banner = shown(list, R.id.include_banner_viewPager);
        // The pager must take the late banners and hold two pages.
        assertEquals(2, ((NormalLoopPagerAdapter) banner.getAdapter()).getPagerCount());
    }

    @Test
    public void feedTurnedShowsOneHotList() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.tap(main.get().findViewById(R.id.ixnedex_tv));
        shadowOf(Looper.getMainLooper()).idle();
        main.recreate();   // the phone is turned
        // The tab is tapped again on the recreated activity, since the test then reads that
        // instance's fragments.
        AppStart.tap(main.get().findViewById(R.id.ixnedex_tv));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment feed = main.get().getSupportFragmentManager().findFragmentByTag("IxnedexFragment");
        // Exactly one child fragment of the feed may be visible after the recreate.
        assertEquals(1, feed.getChildFragmentManager().getFragments().stream().filter(f -> f.isVisible()).count());
        main.pause().stop().destroy();
    }

    @Test
    public void likeTheServerAlreadyHasStaysOnce() throws Exception {   // the server answers 700001
        String text = "Twice liked " + me[1], card = TestServer.post(other, text);
        Activity main = AppStart.open(MainActivity.class);
        waitFor(() -> text(main).contains(text));
        // me likes the card directly on the server before the tap in the app.
        TestServer.get(me[0], "card/changePraiseNum?status=1&cardId=" + card);
        AppStart.tap(shown(row(main, text), R.id.favourite_imageview));
        waitFor(() -> shown(row(main, text), R.id.favourite_imageview_blue) != null);
        // After the tap, the server count must stay at 1, while the row shows the blue icon and
        // the count "0".
        assertTrue(card(card).contains("\"praiseNum\":1,"));
        assertEquals("0", ((TextView) shown(row(main, text), R.id.favoutite_tv)).getText().toString());
    }

    @Test
    public void hotFeedLoadsTheNextPageAtTheEnd() throws Exception {
        // Eleven posts make more than one page of ten.
        for (int i = 0; i < 11; i++) TestServer.post(other, "Page filler " + i);
        Activity main = AppStart.open(MainActivity.class);
        androidx.recyclerview.widget.RecyclerView list = shown(main.getWindow().getDecorView(), R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 12);   // banner, a page of 10, footer
        // Scrolling to position 11, the footer, must ask for the next page.
        list.smoothScrollToPosition(11);
        waitFor(() -> list.getAdapter().getItemCount() > 12);
    }

    @Test
    public void followFeedShowsFollowedPostsAndPeopleToFollow() throws Exception {
        String text = "Followed wreck " + me[1];
        TestServer.post(other, text);
        // me follows other, so other's post belongs in the follow feed.
        TestServer.get(me[0], "user/collectUser?collectUserId=" + other[1]);
        TestServer.login("1340" + String.format("%07d", System.nanoTime() % 10000000));   // someone to suggest
        Activity main = AppStart.open(MainActivity.class);
        AppStart.tap(main.findViewById(R.id.followLayout));
        waitFor(() -> text(main).contains(text));
        waitFor(() -> person(main) != null);   // the strip of users I don't follow yet
        AppStart.tap(shown(person(main), R.id.follow_click_tv));
        // me already follows other, so following the suggested user must bring the server's count
        // to 2.
        waitFor(() -> server("user/getCount?userId=" + me[1]).contains("\"userAttentionCount\":2,"));
        waitFor(() -> app.getString(R.string.follow_user).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void followFeedUpdatedWhileTheNextPageLoadsKeepsTheFirstPage() throws Exception {
        for (int i = 0; i < 11; i++) TestServer.post(other, "Followed page " + i);
        TestServer.get(me[0], "user/collectUser?collectUserId=" + other[1]);
        Activity main = AppStart.open(MainActivity.class);
        AppStart.tap(main.findViewById(R.id.followLayout));
        shadowOf(Looper.getMainLooper()).idle();   // the hot list is hidden
        waitFor(() -> text(main).contains("Followed page 10"));
        androidx.recyclerview.widget.RecyclerView list = shown(main.getWindow().getDecorView(), R.id.recyclerview);
        // The item count of the follow feed's first page, which must be back at the end of the
        // test.
        int firstPage = list.getAdapter().getItemCount();
        list.scrollBy(0, 100000);   // the finger drags the list to its end and lets go: the next page is asked for
        int[] drag = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < drag.length; i++) list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, drag[i], 50, 400 - i * 200, 0));
        app.sendBroadcast(new Intent("UpdateComment").setPackage(app.getPackageName()));   // a post changed meanwhile
        // Ten rounds of answering and idling let the reply to the page request and the reload from
        // the broadcast both arrive.
        for (int round = 0; round < 10; round++) {
            AppStart.answered();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(firstPage, list.getAdapter().getItemCount());   // page 1 again, not page 2 alone
    }

    /**
     * The first user in the suggestion strip, or null while the strip is not shown or still empty.
     */
    private static View person(Activity main) {
        ViewGroup people = shown(main.getWindow().getDecorView(), R.id.follow_people_recycle);
        return people == null || people.getChildCount() == 0 ? null : people.getChildAt(0);
    }

    // ---------------------------------------------------------------- helpers

    private String card(String id) {
        // Reads the card as the server reports it to me.
        return server("card/getCardById?cardId=" + id);
    }

    /**
     * Wraps any exception in an AssertionError, so callers such as the waitFor conditions need no
     * throws clause or try block.
     */
    private String server(String path) {
        try {
            return TestServer.get(me[0], path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Idles the main looper first, so any pending start has been posted before the next started
     * Intent is taken off the queue; a missing Intent fails the test.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }
}
