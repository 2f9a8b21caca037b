/*
 * Robolectric tests that drive the profile area of the app against a live test server, using taps,
 * typing and touch events. Each test creates fresh accounts through TestServer, shapes their data
 * with direct server calls, builds activities, acts on views and then polls until the UI or the
 * server shows the result. A screen started by the app is read as an intent from the application's
 * shadow, or first from a given activity's shadow, and built with that intent by `screen`. For
 * that reason `next`, `open` and `screen` must run after the tap that starts the screen. `waitFor`
 * repeatedly idles the main looper so that network answers can land, and `text` and `find` walk
 * the view tree to read or locate shown words.
 */
package com.zalvora.far.subluego.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.appConfig.Constants;
import com.jalrato.activity.ImagePickerActivityModify;
import com.jalrato.bean.MediaFile;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.AppStart;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.imagegallery.DefaultImageGalleryActivity;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.activity.videoplay.JiaoZiVideoPlayerActivity;
import com.soundcloud.android.crop.CropImageActivity;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.widget.dialog.DeviceMenuDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The "my" tab and the screens it opens, on the
 * replacement server, driven by taps and typing.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Static, so the count keeps growing across every test method in the JVM. Each account created
     * in a run therefore gets a different suffix, even when two nanoTime readings agree modulo
     * 100000.
     */
    private static int sUsers;
    private Application app;
    /**
     * Each array comes from TestServer.login. Element 0 is passed as the first argument of
     * TestServer.get, and element 1 is used as the user id in query strings.
     */
    private String[] me, other;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Example: a nanoTime ending in 12345 with sUsers becoming 3 gives 1234500 + 3 = 1234503.
        // %07d pads this to seven digits, so the login is "1370" + "1234503".
        long n = System.nanoTime() % 100000 * 100 + ++sUsers;
        other = TestServer.login("1370" + String.format("%07d", n));
        // The signature is URL-encoded by hand with %20. The profile check later waits for the
        // decoded "Deep blue".
        TestServer.get(other[0], "user/updateUser?nickName=Orca" + n + "&signature=Deep%20blue");
        me = TestServer.login("1380" + String.format("%07d", n));
        TestServer.get(me[0], "user/updateUser?nickName=Diver" + n);
        // Makes `me` the session that the screens use, which is why the my tab is expected to show
        // `me`'s nickname.
        TestServer.useSession(me);
        AppStart.signPackage(app);
    }

    /**
     * Follows the my tab into fans, follows, another user's profile and their fans, checking on
     * each screen that the lists survive leaving and returning.
     */
    @Test
    public void myTabShowsMeAndMyFollowsAndOtherProfilesLeadOn() throws Exception {
        // `other` now follows `me`, so my fans count becomes 1. That is why the wait below looks
        // for a "1" next to my nickname.
        TestServer.get(other[0], "user/collectUser?collectUserId=" + me[1]);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.tap(main.findViewById(R.id.my_layout));
        waitFor(() -> text(main).contains(name(me)) && text(main).contains("1"));
        // Each pair holds a count view id and the string id of its label. The label is searched
        // only inside the count's parent, so the two must share one container.
        for (int[] count : new int[][] {{R.id.followCount, R.string.follow_user}, {R.id.fansCount, R.string.fans}, {R.id.getLikeCount, R.string.like}}) {
            assertNotNull(find((View) main.findViewById(count[0]).getParent(), app.getString(count[1])));   // each count stands with its name
        }
        // My fans (I follow no one): back on the list, the fan is still there.
        AppStart.tap(main.findViewById(R.id.fansCount));
        // A controller is kept instead of the activity so that comeBack can drive its lifecycle.
        // Passing null reads the intent from the application.
        ActivityController<MyFollowAndFansListActivity> myFans = screen(null, MyFollowAndFansListActivity.class);
        waitFor(() -> text(myFans.get()).contains(name(other)));
        comeBack(myFans);
        assertTrue(AppStart.text(myFans.get()).contains(name(other)));
        // Swaps the relation: `other` stops following `me` and `me` follows `other`, so `other` is
        // now on my follows list.
        TestServer.get(other[0], "user/unCollectUser?unCollectUserId=" + me[1]);
        TestServer.get(me[0], "user/collectUser?collectUserId=" + other[1]);
        AppStart.tap(main.findViewById(R.id.followCount));
        Activity follows = open(MyFollowAndFansListActivity.class);
        waitFor(() -> text(follows).contains(name(other)));
        AppStart.tap(follows.findViewById(R.id.head_iamge));
        // Reads the intent started by `follows` first, and falls back to the application's list
        // only if that activity recorded none.
        Activity profile = open(follows, com.zalvora.far.subluego.activity.postlist.ScanOtherPeopleInfoActivity.class);
        waitFor(() -> text(profile).contains(name(other)) && text(profile).contains("Deep blue"));
        // The Back row's container has top 0, so it sits at the very top of its parent.
        assertEquals(0, ((View) profile.findViewById(R.id.back_layout).getParent()).getTop());   // Back at the top
        AppStart.tap(profile.findViewById(R.id.fans_layout));
        ActivityController<OtherFollowAndFansActivity> fans = screen(profile, OtherFollowAndFansActivity.class);
        waitFor(() -> text(fans.get()).contains(name(me)));
        comeBack(fans);   // who they follow: no one
        assertTrue(AppStart.text(fans.get()).contains(name(me)));
        AppStart.tap(main.findViewById(R.id.setting));
        // Only the started intent's target class is checked. SetActivity is not built here.
        assertEquals(SetActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Two fans each get a follow tap before either request has returned, and both rows must end up
     * marked.
     */
    @Test
    public void followingTwoFansQuicklyMarksBothRows() throws Exception {   // each answer marks its own row
        // Same numbering as setUp, with a different prefix for a third account.
        long n = System.nanoTime() % 100000 * 100 + ++sUsers;
        String[] third = TestServer.login("1390" + String.format("%07d", n));
        TestServer.get(third[0], "user/updateUser?nickName=Ray" + n);
        for (String[] fan : new String[][] {other, third}) TestServer.get(fan[0], "user/collectUser?collectUserId=" + me[1]);
        // The "tv_fans" extra opens the list on its fans side directly, without going through the
        // my tab.
        Activity fans = Robolectric.buildActivity(MyFollowAndFansListActivity.class, new Intent().putExtra("type", "tv_fans")).setup().get();
        waitFor(() -> text(fans).contains(name(other)) && text(fans).contains(name(third)));
        // The rows are captured before the taps so that the same item views are checked once the
        // answers come in.
        View[] rows = {AppStart.row(fans, name(other)), AppStart.row(fans, name(third))};
        for (View row : rows) row.findViewById(R.id.follow_user_tv).performClick();   // two taps in one frame: the second before the first is answered
        waitFor(() -> rows[0].findViewById(R.id.yi_follow_user_tv).isShown() && rows[1].findViewById(R.id.yi_follow_user_tv).isShown());
    }

    /**
     * A second page is requested and the screen then reloads; when both answers are in, the list
     * must hold the first page only.
     */
    @Test
    public void fansLeftAndReturnedToWhileTheNextPageLoadsKeepTheFirstPage() throws Exception {
        long n = System.nanoTime() % 100000 * 100 + ++sUsers;
        // Eleven accounts follow `me`. Example: with i = 3 the login is "14" + "03" + n, so every
        // index gives a distinct login.
        for (int i = 0; i < 11; i++) TestServer.get(TestServer.login(String.format("14%02d%07d", i, n))[0], "user/collectUser?collectUserId=" + me[1]);
        ActivityController<MyFollowAndFansListActivity> fans = Robolectric.buildActivity(MyFollowAndFansListActivity.class, new Intent().putExtra("type", "tv_fans")).setup();
        androidx.recyclerview.widget.RecyclerView list = fans.get().findViewById(R.id.recyclerview);
        // Eleven items here means the first page held ten fans plus the footer, leaving the
        // eleventh fan for page two.
        waitFor(() -> list.getAdapter().getItemCount() == 11);   // ten fans and the footer
        list.scrollBy(0, 100000);   // the finger drags the list to its end and lets go: the next page is asked for
        int[] drag = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Finger positions go y = 400, 200, 0 at x = 50 (400 − i × 200), an upward drag that ends
        // with ACTION_UP.
        for (int i = 0; i < drag.length; i++) list.dispatchTouchEvent(MotionEvent.obtain(0, 0, drag[i], 50, 400 - i * 200, 0));
        comeBack(fans);   // meanwhile the user opens another screen and comes back: the list reloads
        // Ten rounds of settling allow both the page-two answer and the reload answer to arrive,
        // whichever comes first.
        for (int round = 0; round < 10; round++) {
            AppStart.answered();
            idle();
        }
        assertEquals(11, list.getAdapter().getItemCount());   // page 1 again, not page 2's one fan alone
    }

    /**
     * In both list screens, the empty text of one tab must hide once the other tab shows a user.
     */
    @Test
    public void anEmptyTabsTextGoesWhenTheOtherTabShowsUsers() throws Exception {
        // After this call `other` follows no one and has `me` as a fan, while `me` follows `other`
        // and has no fans.
        TestServer.get(me[0], "user/collectUser?collectUserId=" + other[1]);   // they follow no one and have me; I have no fans
        // Opens `other`'s lists on the follow side, which is empty, so the no-data view must show
        // first.
        Activity theirs = Robolectric.buildActivity(OtherFollowAndFansActivity.class, new Intent().putExtra("type", "tv_follow").putExtra("userId", other[1])).setup().get();
        waitFor(() -> theirs.findViewById(R.id.no_follow_data).isShown());
        tap(theirs.findViewById(R.id.my_all_fans_tv));
        waitFor(() -> text(theirs).contains(name(me)));
        assertFalse(theirs.findViewById(R.id.no_follow_data).isShown());
        // Opens my lists on the fans side, also empty, and then switches to my follows, which
        // contain `other`.
        Activity mine = Robolectric.buildActivity(MyFollowAndFansListActivity.class, new Intent().putExtra("type", "tv_fans")).setup().get();
        waitFor(() -> mine.findViewById(R.id.no_fans_data).isShown());
        tap(mine.findViewById(R.id.my_follow_tv));
        waitFor(() -> text(mine).contains(name(other)));
        assertFalse(mine.findViewById(R.id.no_fans_data).isShown());
    }

    /**
     * After the profile is recreated, exactly one of its fragments may be visible.
     */
    @Test
    public void otherProfileTurnedShowsOneList() throws Exception {
        ActivityController<com.zalvora.far.subluego.activity.postlist.ScanOtherPeopleInfoActivity> profile = Robolectric.buildActivity(
                com.zalvora.far.subluego.activity.postlist.ScanOtherPeopleInfoActivity.class, new Intent(app,
                        com.zalvora.far.subluego.activity.postlist.ScanOtherPeopleInfoActivity.class).putExtra("userId", other[1])).setup();
        idle();
        profile.recreate();   // the phone is turned
        idle();
        // Counts the fragments that report isVisible after recreation. Fragments restored
        // alongside new ones would push the count above 1.
        assertEquals(1, profile.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.isVisible()).count());
    }

    /**
     * Checks the edit screen's layout, the nickname length limit, and that the new name reaches
     * the server.
     */
    @Test
    public void editProfileLimitsTheNicknameAndSaves() throws Exception {
        UpdateMyInfoActivity edit = Robolectric.buildActivity(UpdateMyInfoActivity.class).setup().get();
        waitFor(() -> text(edit).contains(name(me)));
        assertEquals(0, ((View) edit.findViewById(R.id.back_layout).getParent()).getTop());   // Back at the top
        // Each pair holds an outer row id and an inner value row id. The assertion below requires
        // the value row to be a direct child of the outer row.
        int[][] rows = {{R.id.update_name_layout, R.id.nick_name_layout}, {R.id.jianjie_layout, R.id.persponal_rofile_layout},
                {R.id.sex_layout, R.id.sex_setting_layout}, {R.id.birthday_layout, R.id.birthdy_layout}, {R.id.country_all_layout, R.id.country_layout}};
        for (int[] row : rows) assertSame(edit.findViewById(row[0]), edit.findViewById(row[1]).getParent());   // one row each, the value row inside
        // Each triple holds a picture id, its pick icon id and the string id of its label, all
        // expected in one container.
        for (int[] pic : new int[][] {{R.id.bg_imageview, R.id.upload_bg_imageview, R.string.background}, {R.id.head_imageview, R.id.upload_my_head_imageview, R.string.avatar}}) {
            assertSame(edit.findViewById(pic[0]).getParent(), edit.findViewById(pic[1]).getParent());   // the picture with its pick icon
            assertNotNull(find((View) edit.findViewById(pic[0]).getParent(), app.getString(pic[2])));   // and its name
        }
        // 48 dp converted to pixels through the display density. For example, at density 2.0 Save
        // must be at least 96 px tall.
        assertTrue(edit.findViewById(R.id.save_my_update_info).getHeight() >= 48 * app.getResources().getDisplayMetrics().density);   // Save finger-sized
        AppStart.tap(edit.findViewById(R.id.update_name_layout));
        // The intent is kept as `ask` so that the input screen's result can be delivered back
        // against the same request.
        Intent ask = next();
        Activity input = Robolectric.buildActivity(InputNickNameActivity.class, ask).setup().get();
        // The field is located by the text it already holds, so the input screen must be prefilled
        // with my current nickname.
        EditText field = (EditText) find(input.getWindow().getDecorView(), name(me));
        // Twenty-one letters are typed and twenty remain, which shows the field caps input at 20
        // characters.
        field.setText("abcdefghijklmnopqrstu");
        assertEquals(20, field.length());
        field.setText("Manta Ray");
        click(input, app.getString(R.string.sure));
        assertTrue(input.isFinishing());
        // Delivers the input screen's result intent to the edit screen as the reply to `ask`, as
        // if the input screen had returned.
        shadowOf(edit).receiveResult(ask, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        AppStart.tap(edit.findViewById(R.id.save_my_update_info));
        // Polls the server's user record until the saved nickname appears in its JSON.
        waitFor(() -> server(me, "user/getUserById?userId=" + me[1]).contains("\"nickName\":\"Manta Ray\""));
    }

    /**
     * An avatar goes from the camera, through cropping and upload, and is then saved on the
     * server.
     */
    @Test
    public void newAvatarIsCroppedUploadedAndSaved() throws Exception {   // avatar: camera, crop, OSS upload
        UpdateMyInfoActivity edit = chooseImage(R.id.upload_my_head_imageview, 0);   // take a photo
        // The camera request's intent carries the EXTRA_OUTPUT uri, and the captured picture is
        // written to that uri.
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        try (java.io.OutputStream photo = app.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A 320×240 bitmap compressed as JPEG at quality 90 serves as the captured photo.
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        // The result intent is empty because the photo is already at the output uri.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        cropUploadAndSave(edit, R.id.head_imageview, "imgUrl");
    }

    /**
     * A background picture comes from the album picker and follows the same crop, upload and save
     * path.
     */
    @Test
    public void backgroundFromTheAlbumIsUploadedToo() throws Exception {   // background: album pick
        UpdateMyInfoActivity edit = chooseImage(R.id.upload_bg_imageview, 1);
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivityModify.class.getName(), picker.intent.getComponent().getClassName());
        // The picked picture is written into the app's cache directory so that its path can be
        // handed back.
        File photo = new File(app.getCacheDir(), "reef.jpg");
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaFile picked = new MediaFile();
        picked.setPath(photo.getPath());
        // what the picker returns for one tapped picture (single choice)
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("selectItems", new ArrayList<>(Arrays.asList(picked))));
        cropUploadAndSave(edit, R.id.bg_imageview, "backgroundUrl");
    }

    /**
     * A post by `other` is collected and viewed, so it appears under both collections and history,
     * and then history is cleared.
     */
    @Test
    public void collectedAndViewedPostsAreListedAndHistoryClears() throws Exception {
        String card = post(other, 1, "Reef at dawn");
        // status=1 collects the card, and the footprint call records it as viewed, so it can
        // appear in both lists.
        TestServer.get(me[0], "card/changeCollectNum?status=1&cardId=" + card);
        TestServer.get(me[0], "footprint/addFootprint?cardId=" + card);
        Activity main = myTab();
        click(main, app.getString(R.string.my_collect));
        Activity collected = open(com.zalvora.far.subluego.activity.postlist.PostCollectListActivity.class);
        waitFor(() -> text(collected).contains("Reef at dawn"));
        click(main, app.getString(R.string.my_scan_history));
        Activity history = open(com.zalvora.far.subluego.activity.postlist.CardHistoryActivity.class);
        waitFor(() -> text(history).contains("Reef at dawn"));
        // menuLabel1 brings up a confirmation dialog, and its positive button confirms clearing
        // the history.
        AppStart.tap(history.findViewById(R.id.menuLabel1));
        AppStart.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Polls my read list on the server until the card id no longer appears in it.
        waitFor(() -> !server(me, "cardRead/getCardReadListByUserId?currentPage=1&pageSize=10&userId=" + me[1]).contains(card));
    }

    /**
     * Builds three messages for `me` and follows the links and read state of each row, then
     * switches to notices.
     */
    @Test
    public void messagesShowInteractionsAndNoticesAndGetRead() throws Exception {
        // The regex keeps only the value of the response's "model" field, which is then used as
        // the card's deviceLogId. The leading greedy .* takes the last such field, and the
        // response must be on a single line.
        String log = TestServer.get(me[0], "deviceLogH1Pro/addDeviceLogH1Pro?deviceTypeId=h1Pro&logTimestamp=1766145600").replaceAll(".*\"model\":\"([^\"]+)\".*", "$1");
        // A type 4 card titled "Night dive" is linked to that log. URLEncoder writes spaces as +,
        // so they are turned into %20.
        String logCard = TestServer.get(me[0], "card/add?data=" + URLEncoder.encode("{\"type\":4,\"title\":\"Night dive\",\"deviceLogId\":\"" + log + "\"}", "UTF-8").replace("+", "%20"))
                .replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
        // The order of these calls sets the rows the test reads: the like on "Kelp forest" at
        // position 0, the follow at 1, and the like on the log at 2.
        TestServer.get(other[0], "card/changePraiseNum?cardId=" + logCard + "&status=1");
        TestServer.get(other[0], "user/collectUser?collectUserId=" + me[1]);
        String card = post(me, 1, "Kelp forest");
        TestServer.get(other[0], "card/changePraiseNum?cardId=" + card + "&status=1");
        Activity news = Robolectric.buildActivity(com.zalvora.far.subluego.activity.chat.NewsActivity.class).setup().get();
        String followed = app.getString(R.string.attentionYou), liked = app.getString(R.string.likeProduct);
        waitFor(() -> text(news).contains(liked));
        // A row's text: the row is read and opens the post they liked; the post's picture opens it too.
        View like = AppStart.row(news, liked);
        click(news, liked);
        waitFor(() -> like.findViewById(R.id.no_read_image).getVisibility() == View.GONE);
        // The intent's "cardId" extra must be the liked post's id.
        assertEquals(card, next().getStringExtra("cardId"));
        AppStart.afterEarlierTaps();
        tap(like.findViewById(R.id.card_image));
        assertEquals(card, next().getStringExtra("cardId"));
        // Further down, the follow row: its text opens who followed me, my avatar on it my profile.
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) like.getParent();
        rows.scrollToPosition(1);
        waitFor(() -> text(news).contains(followed));
        View follow = AppStart.row(news, followed);
        click(news, followed);
        waitFor(() -> server(me, "message/getMessageNotRead").contains("\"model\":1"));   // the like on the log below stays unread
        // The follow row's text opens the follower, identified by the "userId" extra.
        assertEquals(other[1], next().getStringExtra("userId"));
        tap(follow.findViewById(R.id.image_other_head));
        assertEquals(me[1], next().getStringExtra("userId"));
        // The oldest, a like on my dive log: its text opens the log, which shows its data.
        rows.scrollToPosition(2);
        // Waits until position 2 has a bound view holder before reading its item view.
        waitFor(() -> rows.findViewHolderForAdapterPosition(2) != null);
        View logLike = rows.findViewHolderForAdapterPosition(2).itemView;
        click(logLike, liked);
        waitFor(() -> logLike.findViewById(R.id.no_read_image).getVisibility() == View.GONE);
        Activity logDetail = open(com.zalvora.far.subluego.activity.device.navbowpro.UseDeviceLogDetailActivity.class);
        waitFor(() -> AppStart.text(logDetail).contains("Night dive"));
        // Switches to the notices tab, which must show a text containing "Welcome".
        AppStart.tap(news.findViewById(R.id.notice_layout));
        waitFor(() -> text(news).contains("Welcome"));
    }

    /**
     * Checks the unit switches, the row layout and the cache clearing on the settings screen.
     */
    @Test
    public void settingsKeepUnitsAndClearTheCache() throws Exception {
        File junk = new File(app.getCacheDir(), "junk.bin");
        // 4096 zero bytes in the cache directory. The file must be gone once the cache is cleared.
        java.nio.file.Files.write(junk.toPath(), new byte[4096]);
        Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        AppStart.tap(set.findViewById(R.id.depth_m_ft));
        AppStart.tap(set.findViewById(R.id.temperature_C_F));
        assertSame(set.findViewById(R.id.depth_m_ft).getParent(), AppStart.find(set.getWindow().getDecorView(), app.getString(R.string.depth_in_feet)).getParent());   // each switch in a row with its name
        assertSame(set.findViewById(R.id.temperature_C_F).getParent(), AppStart.find(set.getWindow().getDecorView(), app.getString(R.string.temperature_in_fahrenheit)).getParent());
        assertNotNull(find((View) set.findViewById(R.id.tv_cache).getParent(), app.getString(R.string.clear_cache)));   // values in their rows
        assertNotNull(find((View) set.findViewById(R.id.versionName).getParent(), app.getString(R.string.version)));
        assertEquals(0, ((View) set.findViewById(R.id.back_layout).getParent()).getTop());   // Back at the top
        // After both taps the unit preferences hold "255". "0" is only the default that SPUtil.get
        // returns when a key is absent.
        assertEquals("255", SPUtil.get(app, "depthunit", "0"));
        assertEquals("255", SPUtil.get(app, "tempunit", "0"));
        AppStart.tap(set.findViewById(R.id.clean_cache_layout));
        // Clearing asks for confirmation first, and the positive button of the latest dialog
        // confirms it.
        AppStart.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        idle();
        assertFalse(junk.exists());
        AppStart.tap(set.findViewById(R.id.about_us_layout));
        assertEquals(AboutOtherActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Walks the help screen's three paths: a manual that downloads, a video that plays, and a FAQ
     * answer that shows.
     */
    @Test
    public void deviceHelpOpensManualsVideosAndAnswers() throws Exception {
        Activity help = Robolectric.buildActivity(DeviceHelpActivity.class).setup().get();
        idle();
        click(help, app.getString(R.string.userManual));
        Activity types = open(DeviceHelpDeviceTypeActivity.class);
        waitFor(() -> text(types).contains("Navbow+"));
        click(types, "Navbow+");
        Activity manuals = open(UserManualActivity.class);
        waitFor(() -> text(manuals).contains("Navbow+ user manual"));
        click(manuals, "Navbow+ user manual");
        open(NormalPdfActivity.class);
        // The manual counts as downloaded once the first file under Constants.sPDF_PATH is
        // non-empty. listFiles returns null while the directory does not exist.
        waitFor(() -> { File[] f = new File(Constants.sPDF_PATH).listFiles(); return f != null && f.length > 0 && f[0].length() > 0; });

        // The same device type screen is opened directly with the video tutorial type extra rather
        // than through the help menu.
        Activity videoTypes = Robolectric.buildActivity(DeviceHelpDeviceTypeActivity.class,
                new Intent().putExtra("type", DeviceHelpDeviceTypeActivity.TYPE_VIDEO_TUTORIAL)).setup().get();
        waitFor(() -> text(videoTypes).contains("Navbow+"));
        click(videoTypes, "Navbow+");
        Activity videos = open(VideoTutorialActivity.class);
        waitFor(() -> text(videos).contains("First dive with Navbow+"));
        click(videos, "First dive with Navbow+");
        Activity player = open(JiaoZiVideoPlayerActivity.class);
        assertTrue(player.getIntent().getStringExtra("videourl").endsWith("navbow_plus_start.mp4"));
        cn.jzvd.Jzvd video = player.findViewById(R.id.jiaozivideoplayer);
        // The player's data source must use the exact url passed in the "videourl" extra.
        assertEquals(player.getIntent().getStringExtra("videourl"), video.jzDataSource.getCurrentUrl());
        assertTrue(video.jzDataSource.looping && video.state != cn.jzvd.Jzvd.STATE_NORMAL);   // started

        // Opened directly again, this time with the FAQ type extra.
        Activity faqTypes = Robolectric.buildActivity(DeviceHelpDeviceTypeActivity.class,
                new Intent().putExtra("type", DeviceHelpDeviceTypeActivity.TYPE_FAQ)).setup().get();
        waitFor(() -> text(faqTypes).contains("Navbow+"));
        click(faqTypes, "Navbow+");
        Activity faq = open(FaqActivity.class);
        waitFor(() -> text(faq).contains("Connecting"));
        click(faq, "Connecting");
        Activity answers = open(AnswerActivity.class);
        waitFor(() -> text(answers).contains("Can two phones connect at once?"));
        click(answers, "Can two phones connect at once?");
        // The answer shows once its text appears under the answers screen.
        waitFor(() -> AppStart.find(answers.getWindow().getDecorView(), "one phone at a time") != null);
    }

    /**
     * Both forms must refuse to submit without a mail address and then without text, and close
     * after a successful upload.
     */
    @Test
    public void feedbackAndSuggestionNeedMailAndTextThenGoOut() throws Exception {
        // The same steps run for both form screens, which share these view ids.
        for (Class<? extends Activity> screen : Arrays.asList(ProblemFeedbackActivity.class, ProductSuggestActivity.class)) {
            Activity form = Robolectric.buildActivity(screen).setup().get();
            idle();
            View series = form.findViewById(R.id.seriesLayout);   // a finger on the row's words opens the series list
            // Window coordinates of the label. The touch lands 10 px right of and below its
            // top-left corner.
            int[] at = new int[2];
            series.findViewById(R.id.label).getLocationInWindow(at);
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Down and up go to the decor view, so the touch reaches the row through normal
                // hit testing rather than a direct click.
                form.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + 10, 0));
            }
            // The series row opens a DeviceMenuDialog, whose items load before "Boat sonar" can be
            // tapped.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof DeviceMenuDialog && ShadowDialog.getLatestDialog().isShowing());
            View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            waitFor(() -> AppStart.find(menu, "Boat sonar") != null);
            AppStart.tap(AppStart.find(menu, "Boat sonar"));
            assertEquals("Boat sonar", ((TextView) series.findViewById(R.id.content)).getText().toString());
            AppStart.tap(form.findViewById(R.id.submit));
            // A submit with no mail address gives the checkEmail toast, and a submit with a mail
            // but no text gives the saySuggest toast.
            assertEquals(app.getString(R.string.checkEmail), ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(R.id.emailLayout).findViewById(R.id.content)).setText("me@example.org");
            AppStart.tap(form.findViewById(R.id.submit));
            assertEquals(app.getString(R.string.saySuggest), ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(R.id.editSuggest)).setText("The light blinks twice.");
            AppStart.tap(form.findViewById(R.id.submit));
            // The form closes once the upload is answered, and the success toast is the latest one
            // shown.
            waitFor(form::isFinishing);
            assertEquals(app.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * My post shows under the photo entry, the gallery opens, and Back must be pressed twice to
     * leave.
     */
    @Test
    public void myPostsGalleryAndExit() throws Exception {
        post(me, 1, "My first wreck");
        Activity main = myTab();
        waitFor(() -> text(main).contains(app.getString(R.string.photo)));
        click(main, app.getString(R.string.photo));
        Activity mine = open(FragmentWrapperActivity.class);
        waitFor(() -> text(mine).contains("My first wreck"));

        // The gallery is started through its static launch method with a single image url, and is
        // then read back from the app's started intents.
        DefaultImageGalleryActivity.launch(new ArrayList<>(Arrays.asList(com.appConfig.Config.setIxnedexGoIp() + "files/img/notice_1.png")));
        Activity gallery = open(DefaultImageGalleryActivity.class);
        assertNotNull(gallery.getWindow().getDecorView());

        // The first Back only shows the toast and keeps the main screen. The second Back, sent
        // straight after without idling, finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.Again_To_Exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the edit screen, taps the given image button and picks the chooser's item (0 camera, 1 album). */
    private UpdateMyInfoActivity chooseImage(int button, int item) throws Exception {
        // Camera and media-read permissions are granted up front, before the edit screen is built.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO);
        UpdateMyInfoActivity edit = Robolectric.buildActivity(UpdateMyInfoActivity.class).setup().get();
        waitFor(() -> text(edit).contains(name(me)));
        AppStart.tap(edit.findViewById(button));
        idle();
        // Clicks the given item in the latest AlertDialog, the chooser opened by the image
        // button's tap.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        return edit;
    }

    /** Crops on android-crop's screen, waits for the upload (the image then shows), saves, checks the server. */
    private void cropUploadAndSave(UpdateMyInfoActivity edit, int imageId, String field) throws Exception {
        // The crop screen is the next request started for a result, after the camera or picker
        // result was delivered.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Done is tapped again on each poll. Because of &&, isFinishing is only read once
        // AppStart.tap returns true.
        waitFor(() -> AppStart.tap(cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done), false) && cropper.isFinishing());
        // Hands the cropper's own result code and intent back to the edit screen.
        shadowOf(edit).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        ImageView image = edit.findViewById(imageId);
        // A drawable on the image view means the upload has finished.
        waitFor(() -> image.getDrawable() != null);
        AppStart.tap(edit.findViewById(R.id.save_my_update_info));
        waitFor(edit::isFinishing);
        // Takes the value of the given field from the user JSON, and [^\"]* accepts an empty
        // value. If the field is missing, the whole response stays unchanged and the startsWith
        // check fails.
        String url = server(me, "user/getUserById?userId=" + me[1]).replaceAll(".*\"" + field + "\":\"([^\"]*)\".*", "$1");
        assertTrue(url, url.startsWith(com.appConfig.Config.setIxnedexGoIp() + "subluego/card/"));
        // The saved url must be reachable and return HTTP 200.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
    }

    /**
     * Builds the main screen, switches to the my tab and waits until my nickname shows.
     */
    private Activity myTab() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.tap(main.findViewById(R.id.my_layout));
        waitFor(() -> text(main).contains(name(me)));
        return main;
    }

    /** Posts a card of the given type (1 image, 2 video) as that user; returns its id. */
    private static String post(String[] user, int type, String text) throws Exception {
        String img = com.appConfig.Config.setIxnedexGoIp() + "files/img/notice_1.png";
        String data = "{\"type\":" + type + ",\"textContent\":\"" + text + "\",\"mediaInfo\":[{\"imgUrl\":\"" + img
                + "\",\"width\":64,\"height\":36,\"thumbnailUrl\":\"" + img + "\"}]}";
        // URLEncoder writes spaces as +, which becomes %20, so "Kelp forest" is sent as
        // Kelp%20forest. The regex keeps the value of the last "id" field, and the response must
        // be on a single line.
        return TestServer.get(user[0], "card/add?data=" + URLEncoder.encode(data, "UTF-8").replace("+", "%20")).replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
    }

    private static String name(String[] user) {
        // Reads the nickname from the server rather than from the app, so it matches whatever the
        // last update saved.
        return server(user, "user/getUserById?userId=" + user[1]).replaceAll(".*\"nickName\":\"([^\"]+)\".*", "$1");
    }

    /**
     * Turns any checked exception into an AssertionError, so the call can run inside
     * BooleanSupplier lambdas, which cannot throw checked exceptions.
     */
    private static String server(String[] user, String path) {
        try {
            return TestServer.get(user[0], path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the app started last, created from its intent. */
    private <T extends Activity> T open(Class<T> cls) {
        return open(null, cls);
    }

    /** The screen that activity (or else the app) started last, created from its intent. */
    private <T extends Activity> T open(Activity from, Class<T> cls) {
        return screen(from, cls).get();
    }

    /**
     * Idles first so that starts still pending are recorded. getNextStartedActivity consumes the
     * intent it returns, so each started screen is read only once.
     */
    private <T extends Activity> ActivityController<T> screen(Activity from, Class<T> cls) {
        idle();
        Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
        intent = intent != null ? intent : next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The user leaves the screen for another and comes back; what it then reloads has come in. */
    private static void comeBack(ActivityController<?> screen) throws Exception {
        // Runs the full pause, stop, restart, start and resume cycle, then lets the requests that
        // this triggers be answered and settled.
        screen.pause().stop().restart().start().resume();
        AppStart.answered();
        idle();
    }

    /**
     * Consumes the application's next started intent and fails if none was recorded.
     */
    private Intent next() {
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    private static void idle() {
        // Moves the main looper's clock ahead 100 ms and runs every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs at most 600 rounds of a 100 ms looper idle plus a 50 ms real sleep, about 30 s of wall
     * time. The condition is evaluated once more for the final assert.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first, each TextView's text followed by a newline. Visibility is not checked here, so
     * hidden views count too.
     */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Taps the nearest view that listens for taps around the text shown. */
    private static void click(View root, String text) {
        // find returns the first visible TextView holding the text, and AppStart.tap is then
        // applied to it.
        View hit = find(root, text);
        assertNotNull("no '" + text + "' on screen", hit);
        tap(hit);
    }

    private static void tap(View hit) {
        AppStart.tap(hit);
        idle();
    }

    /**
     * Depth-first in child order, returning the first match. Only the match itself must be
     * VISIBLE, so children of hidden groups are still searched.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
