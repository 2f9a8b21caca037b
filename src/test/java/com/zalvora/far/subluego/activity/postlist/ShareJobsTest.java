/*
 * Opens the share screen from the share text on a hot-feed post and drives its row of icons. The
 * tests share to a messaging package that is missing or installed, report another user's post,
 * save a picture or video post to the DCIM folder, and delete one's own post. shareScreen builds
 * the main activity and follows the Intent it starts into PostShareAndSaveActivity. icon waits for
 * the four icons, checks the row is fully on screen and taps one of them. Results are read from
 * toasts, started Intents, files on disk and TestServer.
 */
package com.zalvora.far.subluego.activity.postlist;

import static com.zalvora.far.subluego.AppStart.find;
import static com.zalvora.far.subluego.AppStart.row;
import static com.zalvora.far.subluego.AppStart.text;
import static com.zalvora.far.subluego.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvotec.DirHelper;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A post's share screen, opened from the hot feed's share icon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")   // the phone's screen: a long text must leave the share icons on it
public class ShareJobsTest {
    private Application app;
    /**
     * me is the signed-in account; other writes the post that is reported.
     */
    private String[] me, other;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        long n = System.nanoTime() % 10000000;
        // Both logins share the same seven-digit suffix and differ only in prefix, so each run
        // uses a fresh pair.
        other = TestServer.login("1310" + String.format("%07d", n));
        me = TestServer.login("1300" + String.format("%07d", n));
        TestServer.useSession(me);
        AppStart.freshStatics();
        AppStart.signPackage(app);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // text measured as drawn, so it wraps
    public void otherUsersPostIsSharedToWeChatAsACardAndReported() throws Exception {
        String text = "Turtle " + me[1];
        TestServer.post(other, text + " rested on the sandy slope below the old pier. We stayed well back, kept"
                + " our fins still and watched it rise twice to breathe before it swam out over the sea grass towards the"
                + " reef. Water was warm and clear, eighteen metres at the deepest point.");
        Activity share = shareScreen(text);
        // The QR code must already be a bitmap once the screen is set up.
        assertTrue(((ImageView) share.findViewById(R.id.zxing_code_image)).getDrawable() instanceof BitmapDrawable);
        // With the package not installed, the first icon only shows the install prompt toast.
        icon(share, 0);
        assertEquals(app.getString(R.string.install_weixin), ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) share.findViewById(R.id.post_content)).getLineCount() >= 5);   // a long text, wrapped on the phone
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a PackageInfo under that name makes the package manager report the package
        // as installed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        icon(share, 1);
        Intent toWeChat = shadowOf(app).getNextStartedActivity();   // the WeChat SDK hands the card picture on
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals(2, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_media_type", 0));   // an image

        icon(share, 3);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Other") != null);
        // find returns the view showing the text; the loop below climbs to the ancestor that takes
        // the click.
        View other = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Other");
        while (!other.hasOnClickListeners()) other = (View) other.getParent();
        AppStart.tap(other);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_reason)).setText("Seahorse");   // the JVM sends GET values raw: a space would cut the request line (Android encodes it)
        AppStart.tap(input.findViewById(R.id.sure_tv));
        waitFor(share::isFinishing);
        // Reporting closes the screen and shows the share_card toast.
        assertEquals(app.getString(R.string.share_card), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPostIsSavedToThePhoneAndDeleted() throws Exception {
        String text = "My wreck " + me[1], card = TestServer.post(me, text);
        // Granted up front so the save does not stop at a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Activity share = shareScreen(text);
        icon(share, 2);
        // Exactly one non-empty .jpg must appear in the DCIM folder.
        waitFor(() -> { File[] f = new File(DirHelper.PATH_OPEN_DCIM).listFiles((dir, name) -> name.endsWith(".jpg")); return f != null && f.length == 1 && f[0].length() > 0; });
        waitFor(share::isFinishing);
        assertEquals(app.getString(R.string.save_image_success), ShadowToast.getTextOfLatestToast());

        // A second share screen for the same post, opened after the first one has finished.
        Activity again = shareScreen(text);
        icon(again, 3);
        waitFor(again::isFinishing);
        // The delete is checked on the server: looking up the card now answers "no such card".
        assertTrue(TestServer.get(me[0], "card/getCardById?cardId=" + card).contains("no such card"));
    }

    @Test
    public void myVideoPostIsSavedToThePhone() throws Exception {
        String base = com.appConfig.Config.setIxnedexGoIp(), text = "Night dive " + me[1];
        String data = "{\"type\":2,\"textContent\":\"" + text + "\",\"mediaInfo\":[{\"imgUrl\":\"" + base + "files/video/navbow_plus_start.mp4"
                + "\",\"width\":64,\"height\":36,\"videoTime\":3,\"thumbnailUrl\":\"" + base + "files/img/notice_1.png\"}]}";
        // URLEncoder turns spaces into "+", and these become "%20" in the query.
        TestServer.get(me[0], "card/add?data=" + java.net.URLEncoder.encode(data, "UTF-8").replace("+", "%20"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Activity share = shareScreen(text);
        icon(share, 2);
        waitFor(() -> app.getString(R.string.save_video_success).equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(DirHelper.PATH_OPEN_DCIM).listFiles((dir, name) -> name.endsWith(".mp4"));
        // Exactly one non-empty .mp4 must have been written.
        assertTrue(saved.length == 1 && saved[0].length() > 0);
    }

    private Activity shareScreen(String text) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(main).contains(text));
        // The row's share control is found by its visible text.
        AppStart.tap(find(row(main, text), app.getString(R.string.share)));
        // The main activity starts the share screen itself, so its shadow holds the Intent; a null
        // fails here rather than inside buildActivity.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull(open);
        return Robolectric.buildActivity(PostShareAndSaveActivity.class, open).setup().get();
    }

    /** Taps the icon at that place in the row: WeChat friend, moments, save, then delete or report. */
    private static void icon(Activity share, int index) throws Exception {
        RecyclerView icons = share.findViewById(R.id.recycle_icon);
        // Waits until all four icons are laid out before an index is used.
        waitFor(() -> icons.getChildCount() == 4);
        Rect seen = new Rect();   // the icon row is shown whole on the window, not pushed below its edge
        // The visible rectangle must match the row's full width and height.
        assertTrue(icons.getGlobalVisibleRect(seen) && seen.height() == icons.getHeight() && seen.width() == icons.getWidth());
        AppStart.tap(icons.getChildAt(index).findViewById(R.id.click_layout));
    }
}
