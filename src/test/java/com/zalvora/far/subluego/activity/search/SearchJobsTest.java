/*
 * Drives the search screen end to end under Robolectric against the test server, covering image
 * posts with comment replies, the search history, users with following, and tags. Each test gets
 * two fresh accounts from setUp. One account (other) owns the content and the other (me) is the
 * signed-in session. Both share a per-run key, so a query only matches what this run created.
 * Every test reaches search through the main screen's search icon, submits a query through the
 * editor action, and waits for server-backed results. It then follows taps through the started
 * activities' intents and checks the outcome by querying the server as me.
 */
package com.zalvora.far.subluego.activity.search;

import static com.zalvora.far.subluego.AppStart.find;
import static com.zalvora.far.subluego.AppStart.row;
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvora.far.subluego.AppStart;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.activity.postdetail.PostOneDetailActivity;
import com.zalvora.far.subluego.activity.postlist.ScanOtherPeopleInfoActivity;
import com.zalvora.far.subluego.dbSQLite.RecordsDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** The search screen, opened from the community tab's search icon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchJobsTest {
    private Application app;
    /**
     * Index 0 is what TestServer.get and useSession take for a session; index 1 is the account's
     * user id, sent as userId and expected in the userId extra.
     */
    private String[] me, other;
    private String key;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // One n yields both phone-like logins and the key: n = 1234567 gives "12901234567" for
        // other, "12801234567" for me and key "qglj" in base 36.
        long n = System.nanoTime() % 10000000;
        key = Long.toString(n, 36);
        other = TestServer.login("1290" + String.format("%07d", n));
        // Setting the nickname to "Orca" plus the key gives the user search a name that only this
        // run's account carries.
        TestServer.get(other[0], "user/updateUser?nickName=Orca" + key);
        me = TestServer.login("1280" + String.format("%07d", n));
        TestServer.useSession(me);
        AppStart.freshStatics();
        AppStart.signPackage(app);
    }

    @Test
    public void imagePostsAreFoundAndOpenedAndTheHistoryClears() throws Exception {
        // With null tags the post carries no tabs field.
        String card = post("Nudibranch" + key, null);
        for (int i = 1; i <= 12; i++) TestServer.get(other[0], "review/addReview?cardId=" + card + "&content=Note" + i);   // two pages of comments
        Activity search = searchScreen();
        // An empty query must not search and only shows the prompt toast.
        search(search, "");
        assertEquals(app.getString(R.string.input_search_edittext), ShadowToast.getTextOfLatestToast());
        AppStart.tap(search.findViewById(R.id.image_tv));
        // The query is lower case while the post text is capitalised, so a match needs a
        // case-insensitive search.
        search(search, "nudibranch" + key);
        waitFor(() -> text(search).contains("Nudibranch" + key));
        assertFalse(search.findViewById(R.id.hotRecycler).isShown());   // the history panel (hot keys, records) gives way to the results
        // Moves the clock past the screen's repeated-tap guard, since the image tab was just
        // tapped.
        later();
        tap(row(search, "Nudibranch" + key), "Nudibranch" + key);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(card, open.getStringExtra("cardId"));
        Activity detail = Robolectric.buildActivity(PostOneDetailActivity.class, open).setup().get();
        waitFor(() -> text(detail).contains("Nudibranch" + key));
        AppStart.tap(shown(detail.getWindow().getDecorView(), R.id.comment_tv_number));   // reply to a comment of the second page
        Dialog sheet = ShadowDialog.getLatestDialog();
        PullToRefreshListView pull = sheet.findViewById(R.id.lv_comment_detail);
        ListView list = pull.getRefreshableView();
        // The first load shows 10 of the 12 comments, so the 12th can only appear after the
        // pull-up loads the next page.
        waitFor(() -> comments(list) == 10);
        AppStart.pullUp(pull);
        waitFor(() -> comments(list) == 12);
        AppStart.tapRow(list, list.getHeaderViewsCount() + 11);   // the 12th, the oldest
        ((EditText) sheet.findViewById(R.id.comment_edit)).setText("Re first");
        tap(sheet.getWindow().getDecorView(), app.getString(R.string.send));
        // [^{}]* keeps the match inside one review object, so "Note1" must be the parent of the
        // reply "Re first" itself. The reply is the newest review, so the first page of 10 is
        // enough.
        waitFor(() -> server("review/getReviewByCardId?pageSize=10&currentPage=1&cardId=" + card)
                .matches(".*\"content\":\"Re first\"[^{}]*\"parentReview\":\\{[^}]*\"content\":\"Note1\".*"));

        // The submitted query is stored in the history exactly as typed, in lower case.
        assertTrue(new RecordsDao(app).getRecordsList().contains("nudibranch" + key));
        Activity again = searchScreen();
        ((EditText) again.findViewById(R.id.label_edit)).setText("nudi");   // typing filters the history
        android.widget.ListView history = again.findViewById(R.id.search_records_lv);
        // Of this run's records only the query starting with "nudi" may remain in the filtered
        // list.
        waitFor(() -> history.getAdapter().getCount() == 1 && text(again).contains("nudibranch" + key));
        AppStart.tapRow(history, 0);   // searches it again, here among videos: none
        waitFor(() -> shown(again.getWindow().getDecorView(), R.id.not_found_yet) != null);
        ((EditText) again.findViewById(R.id.label_edit)).setText("");   // emptying the field brings the history back
        AppStart.tap(again.findViewById(R.id.clear_all_records_tv));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.sure));
        // Confirming the dialog empties the stored records, not just the visible list.
        assertTrue(new RecordsDao(app).getRecordsList().isEmpty());
    }

    @Test
    public void usersAreFoundFollowedAndOpened() throws Exception {
        Activity search = searchScreen();
        AppStart.tap(search.findViewById(R.id.user_tv));
        search(search, "Orca" + key);
        waitFor(() -> find(search.getWindow().getDecorView(), "Orca" + key) != null);
        AppStart.tap(shown(row(search, "Orca" + key), R.id.follow_user_tv));
        // The follow is checked both on the server as seen by me and in the row, where the
        // followed marker replaces the follow button.
        waitFor(() -> server("user/getUserById?userId=" + other[1]).contains("\"userFollowYn\":1")
                && shown(row(search, "Orca" + key), R.id.yi_follow_user_tv) != null);
        AppStart.tap(shown(row(search, "Orca" + key), R.id.head_iamge));
        // The profile is started through the application context, so its intent is read from the
        // application's queue rather than the search activity's.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanOtherPeopleInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(other[1], open.getStringExtra("userId"));
    }

    @Test
    public void tagsAreFoundAndListTheirPosts() throws Exception {
        // The greedy .* keeps the last "id" value in the reply, whereas post() uses a lazy .*? and
        // keeps the first.
        String tag = server("tab/add?tabName=Seagrass" + key).replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
        // The tag is attached by id and name. This post's text has no key, so only the tag search
        // can find it.
        String card = post("Dugong meadow", "[{\"id\":\"" + tag + "\",\"tabName\":\"Seagrass" + key + "\"}]");
        Activity search = searchScreen();
        tap(search.getWindow().getDecorView(), app.getString(R.string.search_tag));
        search(search, "seagrass" + key);
        waitFor(() -> text(search).contains("Seagrass" + key));
        tap(row(search, "Seagrass" + key), "Seagrass" + key);
        // Tapping a tag opens a list of that tag's posts rather than a single post.
        Activity posts = Robolectric.buildActivity(SearchPostListByCardIdActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        waitFor(() -> text(posts).contains("Dugong meadow"));
        tap(row(posts, "Dugong meadow"), "Dugong meadow");
        assertEquals(card, shadowOf(posts).getNextStartedActivity().getStringExtra("cardId"));
    }

    private static int comments(ListView list) {
        // The adapter count includes header and footer rows. With 10 comments plus a refresh
        // header and a footer it is 12, and this returns 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private Activity searchScreen() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        later();
        AppStart.tap(main.findViewById(R.id.search_tv));
        Intent open = shadowOf(main).getNextStartedActivity();
        // A flag of 1 is what the main screen puts on the intent for this search entry.
        assertEquals(1, open.getIntExtra("flag", 0));
        return Robolectric.buildActivity(SearchIxnedexTestActivity.class, open).setup().get();
    }

    /** A second later: the screens refuse a second tap within half a second. */
    private static void later() {
        // Advances the main looper's clock by a full second, running any delayed messages that
        // fall due.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Types the text and presses the keyboard's search key. */
    private static void search(Activity search, String text) {
        EditText box = search.findViewById(R.id.label_edit);
        // Giving the box focus lets the screen treat the action as coming from the focused field.
        shadowOf(search).setCurrentFocus(box);
        box.setText(text);
        EditorInfo keys = new EditorInfo();
        // Fills imeOptions from the box's own settings, so the action id sent next is the one a
        // real keyboard would send.
        box.onCreateInputConnection(keys);
        box.onEditorAction(keys.imeOptions & EditorInfo.IME_MASK_ACTION);   // the keyboard's action key
    }

    private static void tap(View root, String text) {
        AppStart.tap(find(root, text));
    }

    /** An image post by the other user, with tags when given (JSON array). */
    private String post(String text, String tabs) throws Exception {
        // The image URL points at the configured server, so the post references a file it serves.
        String img = com.appConfig.Config.setIxnedexGoIp() + "files/img/notice_1.png";
        // The JSON is built by concatenation, so text and tabs must not contain unescaped quotes.
        String data = "{\"type\":1,\"textContent\":\"" + text + "\"" + (tabs == null ? "" : ",\"tabs\":" + tabs)
                + ",\"mediaInfo\":[{\"imgUrl\":\"" + img + "\",\"width\":64,\"height\":36,\"thumbnailUrl\":\"" + img + "\"}]}";
        // URLEncoder turns spaces into "+", which would reach the server as a literal plus.
        // Replacing them gives "Dugong%20meadow", which the server reads as "Dugong meadow". The
        // first "id" in the reply is the new card's id.
        return TestServer.get(other[0], "card/add?data=" + URLEncoder.encode(data, "UTF-8").replace("+", "%20")).replaceFirst(".*?\"id\":\"([^\"]+)\".*", "$1");
    }

    private String server(String path) {
        try {
            // Queries run as me, so follow state and reviews are as that user sees them.
            return TestServer.get(me[0], path);
        } catch (Exception e) {
            // Wrapping the checked exception lets waitFor conditions call this, and a failed
            // request fails the test.
            throw new AssertionError(e);
        }
    }
}
