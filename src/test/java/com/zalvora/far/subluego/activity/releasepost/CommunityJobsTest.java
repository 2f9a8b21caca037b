/*
 * Exercises publishing on the community screens under Robolectric against TestServer: an image
 * post, a video post with tags and a trimmed clip, the size sent for a landscape video, and a tap
 * on a hot search keyword. Pickers and editors are either driven directly or skipped by calling
 * onActivityResult with the MediaFile list they would hand back. Robolectric's media shadows are
 * fed the metadata a phone would report for each clip. Uploads are checked by reading the user's
 * cards back from TestServer, type 1 for the image post and type 2 for the video posts.
 */
package com.zalvora.far.subluego.activity.releasepost;

import static com.zalvora.far.subluego.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.evvotec.DirHelper;
import com.jalrato.bean.MediaFile;
import com.mivoRa.VideoEditAndCutActivity;
import com.mivoRa.widgets.VideoSeekBar;
import com.zalvora.far.subluego.AppStart;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.activity.search.SearchIxnedexTestActivity;
import com.zalvora.far.subluego.activity.tag.PostAddSelectTagActivity;
import com.zalvora.far.subluego.constant.StartActivityIntentCode;
import com.zalvora.far.subluego.dbSQLite.RecordsDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Publishing and searching community posts on the replacement server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")   // the phone's screen: the trim editor's controls must fit on it
public class CommunityJobsTest {
    /**
     * Counts logins in this JVM; being static, it keeps growing across test instances.
     */
    private static int sUsers;
    private Application app;
    private String[] me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.signPackage(app);
        AppStart.freshStatics();
        // The counter fills the last two digits: nanoTime % 100000 = 12345 and a first login give
        // 1234501, so the string is "13901234501".
        me = TestServer.login("1390" + String.format("%07d", System.nanoTime() % 100000 * 100 + ++sUsers));
        TestServer.useSession(me);
    }

    @Test
    public void imagePostNeedsAPictureThenIsUploadedAndStored() throws Exception {   // event 1520
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the post chooser, then idles so it is shown before its photo option is tapped.
        AppStart.tap(main.findViewById(R.id.post_ixnedex_layout));
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.tap(main.findViewById(R.id.photo_image_layout));
        // The chooser starts the image post screen from main, and this Intent is kept so the
        // post's result can go back under it.
        Intent ask = shadowOf(main).getNextStartedActivity();
        PostImageActivity post = Robolectric.buildActivity(PostImageActivity.class, ask).setup().get();
        // Uploading with no picture must stop at the select-image toast.
        AppStart.tap(post.findViewById(R.id.upload_post_btn));
        assertEquals(0, ((View) post.findViewById(R.id.back_layout).getParent()).getTop());   // Back at the top
        assertEquals(app.getString(R.string.please_select_image), ShadowToast.getTextOfLatestToast());
        ArrayList<MediaFile> picked = new ArrayList<>();   // what the image picker hands back
        picked.add(media(picture("reef.png"), "image/png", 0));
        // The picker's result is delivered straight through onActivityResult, with the request
        // code and extra key the screen reads.
        post.onActivityResult(StartActivityIntentCode.REQUEST_SELECT_IMAGES_CODE, Activity.RESULT_OK, new Intent().putExtra("selectItems", picked));
        ((EditText) post.findViewById(R.id.post_content_et)).setText("Reef at dawn " + me[1]);
        AppStart.tap(post.findViewById(R.id.upload_post_btn));
        waitFor(() -> cards().contains("Reef at dawn " + me[1]));
        // The greedy leading .* makes this pick the last imgUrl in the response.
        String url = cards().replaceAll(".*\"imgUrl\":\"([^\"]+)\".*", "$1");
        // The base URL prefix is cut off so the stored file is fetched by path, and the server
        // must not answer "not found".
        assertTrue(url, url.contains("/card/") && !TestServer.get(null, url.substring(com.appConfig.Config.setIxnedexGoIp().length())).equals("not found"));
        waitFor(post::isFinishing);
        // The post screen's result goes back to main under the Intent that started it.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, shadowOf(post).getResultIntent());
        waitFor(() -> AppStart.text(main).contains("Reef at dawn " + me[1]));   // the hot feed, the new post first
    }

    @Test
    public void hotKeywordIsKeptInTheHistoryAndSearched() throws Exception {
        SearchIxnedexTestActivity search = Robolectric.buildActivity(SearchIxnedexTestActivity.class,
                new Intent(app, SearchIxnedexTestActivity.class).putExtra("flag", 2)).setup().get();
        RecyclerView hot = search.findViewById(R.id.hotRecycler);
        // Five hot keywords, and at least one row laid out before the tap.
        waitFor(() -> hot.getAdapter().getItemCount() == 5 && hot.getChildCount() > 0);
        AppStart.tap(hot.getChildAt(0));
        // The tapped keyword is the only entry in the stored search history.
        assertEquals("[Navbow+]", new RecordsDao(app).getRecordsList().toString());
        assertEquals("Navbow+", ((EditText) search.findViewById(R.id.label_edit)).getText().toString());
    }

    @Test
    public void videoPostNeedsAVideoThenGoesUpWithANewTag() throws Exception {
        PostOneVideoActivity post = Robolectric.buildActivity(PostOneVideoActivity.class).setup().get();
        // Uploading without a video must stop at the upload_video toast.
        AppStart.tap(post.findViewById(R.id.upload_post_btn));
        assertEquals(0, ((View) post.findViewById(R.id.back_layout).getParent()).getTop());   // Back at the top
        assertEquals(app.getString(R.string.upload_video), ShadowToast.getTextOfLatestToast());

        // Six characters of me[1] make the tag new to this run.
        String tag = "Kelp" + me[1].substring(0, 6);
        for (int pick = 0; pick < 3; pick++) {   // one tag picked twice, then a search, Cancel and a default tag
            AppStart.tap(post.findViewById(R.id.add_label));
            // Each tap on add_label starts the tag screen, and its Intent is needed for
            // receiveResult below.
            Intent ask = shadowOf(post).getNextStartedActivity();
            PostAddSelectTagActivity tags = Robolectric.buildActivity(PostAddSelectTagActivity.class, ask).setup().get();
            waitFor(() -> ((ViewGroup) tags.findViewById(R.id.id_flowlayout)).getChildCount() > 0);
            EditText search = tags.findViewById(R.id.label_edit);
            shadowOf(tags).setCurrentFocus(search);   // the user taps into the field (Robolectric keeps the focus for getCurrentFocus apart)
            search.setText(tag);
            EditorInfo keyboard = new EditorInfo();   // the keyboard's action key sends the field's own action
            // The action is read from the field's own imeOptions, masked to the action bits, and
            // performed as the keyboard's action key would.
            search.onCreateInputConnection(keyboard).performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
            RecyclerView found = tags.findViewById(R.id.recycle);
            waitFor(() -> found.getChildCount() > 0);
            // Picks 0 and 1 tap the first search result; pick 2 cancels the search and takes a
            // default tag.
            if (pick < 2) {
                AppStart.tap(found.getChildAt(0).findViewById(R.id.add_select_tag));   // the typed name (a new tag), then the tag found by it
            } else {
                AppStart.tap(tags.findViewById(R.id.cancell_tv));
                AppStart.answered();
                shadowOf(Looper.getMainLooper()).idle();
                AppStart.tap(AppStart.find(tags.findViewById(R.id.id_flowlayout), "Diving"));
            }
            waitFor(tags::isFinishing);
            // The tag screen's result is handed back under the Intent that started it.
            shadowOf(post).receiveResult(ask, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        }
        // Two chips: the tag picked twice is kept once, plus the default tag.
        assertEquals(2, ((ViewGroup) post.findViewById(R.id.id_flowlayout)).getChildCount());
        assertTrue(AppStart.text(post.findViewById(R.id.id_flowlayout)).contains("Diving"));

        File video = new File(app.getCacheDir(), "dive.mp4");   // the 12 s clip picked in the gallery
        java.nio.file.Files.write(video.toPath(), new byte[2048]);
        File trimmed = new File(DirHelper.PATH_PRIVATE_VIDEO, video.getName());   // where the editor writes the kept span
        // what the phone's media framework reports for the clip (read by path and by file Uri) and for its trim
        for (String path : new String[]{video.getPath(), Uri.fromFile(video).toString(), trimmed.getPath()}) {
            DataSource source = DataSource.toDataSource(path);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            // Only the trimmed file reports 5400 ms; the original clip, by path and by Uri,
            // reports 12000 ms.
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, path.equals(trimmed.getPath()) ? "5400" : "12000");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "2000000");
            ShadowMediaMetadataRetriever.addFrame(source, 1, Bitmap.createBitmap(18, 32, Bitmap.Config.ARGB_8888));
        }
        // The extractor gets one AVC video track of 720×1280 for the clip's file Uri.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(Uri.fromFile(video).toString()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280), new byte[2048]);
        VideoEditAndCutActivity edit = Robolectric.buildActivity(VideoEditAndCutActivity.class, new Intent(post, VideoEditAndCutActivity.class)
                .putExtra("filePath", video.getPath()).putExtra("videotype", "video")).setup().get();   // what the gallery's pick opens
        VideoSeekBar bar = edit.findViewById(R.id.am_video_seekbar);
        waitFor(() -> bar.getEndTime() == 12000);   // the bar takes the clip once the render dialog is gone
        // The seek bar, the cut view and both buttons must be fully on screen.
        for (int id : new int[]{R.id.am_video_seekbar, R.id.am_cut_igview, R.id.sure, R.id.cancle}) {
            onScreen(edit.findViewById(id));
        }
        for (long ms : new long[]{3000, 8400}) {   // the finger puts the start handle at 3 s, then the end handle at 8.4 s
            // Time maps linearly to x: on a bar 600 px wide, 3000 ms falls at 150 and 8400 ms at
            // 420, keeping 5400 ms, the trimmed duration set above.
            float x = bar.getWidth() * ms / 12000f;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        }
        AppStart.tap(edit.findViewById(R.id.sure));
        waitFor(edit::isFinishing);
        // Kept so the same result can be delivered again after the video has been removed.
        Intent trim = shadowOf(edit).getResultIntent();
        ArrayList<MediaFile> edited = (ArrayList<MediaFile>) trim.getSerializableExtra("selectItems");   // the kept span, then its cover
        // Path, duration and mime of the video, plus the cover's mime, are compared as one string
        // so a failure shows all of them.
        assertEquals(trimmed.getPath() + " 5400 video, image", edited.get(0).getPath() + " " + edited.get(0).getDuration() + " "
                + edited.get(0).getMime() + ", " + edited.get(1).getMime());
        java.nio.file.Files.write(trimmed.toPath(), new byte[2048]);   // the kept frames, as a phone's codec writes them (Robolectric's decoder hands out none: README)
        // A new list is sent, so the screen does not hold the editor's own list object.
        post.onActivityResult(StartActivityIntentCode.VIDEO_EDIT_REQUEST, Activity.RESULT_OK, new Intent().putExtra("selectItems", new ArrayList<>(edited)));
        shadowOf(Looper.getMainLooper()).idle();
        // With the only video deleted from the list, the next upload must ask for a video again.
        AppStart.tap(((RecyclerView) post.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.iv_del));   // the video removed again
        // Clearing the toasts ensures the next assert sees a toast raised by this tap.
        ShadowToast.reset();
        AppStart.tap(post.findViewById(R.id.upload_post_btn));
        assertEquals(app.getString(R.string.upload_video), ShadowToast.getTextOfLatestToast());
        // The editor's original result is delivered again to bring the video back.
        post.onActivityResult(StartActivityIntentCode.VIDEO_EDIT_REQUEST, Activity.RESULT_OK, trim);
        ((EditText) post.findViewById(R.id.post_content_et)).setText("Kelp forest " + me[1]);
        AppStart.tap(post.findViewById(R.id.upload_post_btn));
        waitFor(() -> cards(2).contains("Kelp forest " + me[1]));
        String card = cards(2);
        // Splitting on the tab entry gives 2 parts only when it occurs once with text after it, so
        // the tag picked twice is sent once; the card must also carry videoTime 5 and an .mp4 URL.
        assertTrue(card, card.split("\"tabName\":\"" + tag + "\"").length == 2 && card.contains("\"videoTime\":5") && card.contains(".mp4\""));
        waitFor(post::isFinishing);
    }

    @Test
    public void videoPostSendsTheSizeOfALandscapeClip() throws Exception {
        PostOneVideoActivity post = Robolectric.buildActivity(PostOneVideoActivity.class).setup().get();
        File clip = new File(app.getCacheDir(), "wide.mp4");   // a landscape clip as the editor hands it back
        java.nio.file.Files.write(clip.toPath(), new byte[2048]);
        DataSource source = DataSource.toDataSource(clip.getPath());
        // Width 1280 and height 720 with no rotation, plus a landscape frame.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addFrame(source, 1, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        ArrayList<MediaFile> edited = new ArrayList<>();   // the kept span, then its cover
        edited.add(media(clip, "video", 5400));
        edited.add(media(picture("wide.png"), "image", 0));
        // The editor's output is delivered directly, skipping the editor screen.
        post.onActivityResult(StartActivityIntentCode.VIDEO_EDIT_REQUEST, Activity.RESULT_OK, new Intent().putExtra("selectItems", edited));
        ((EditText) post.findViewById(R.id.post_content_et)).setText("Wide reef " + me[1]);
        AppStart.tap(post.findViewById(R.id.upload_post_btn));
        waitFor(() -> cards(2).contains("Wide reef " + me[1]));
        String card = cards(2);
        // The card's media size must carry the landscape width as x and the height as y.
        assertTrue(card, card.contains("\"x\":1280") && card.contains("\"y\":720"));
    }

    /** The view is shown whole on the window, not cut off by its edge, so a finger can reach it. */
    private static void onScreen(View view) {
        Rect seen = new Rect();
        // isShown also requires every ancestor to be visible.
        assertTrue(view.isShown() && view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight());
    }

    private File picture(String name) throws Exception {
        File picture = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 16×12 PNG is written, so readers of the file get an image they can decode.
            Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    private static MediaFile media(File file, String mime, long duration) {
        // Only path, mime and duration are set, the fields these tests use.
        MediaFile media = new MediaFile();
        media.setPath(file.getPath());
        media.setMime(mime);
        media.setDuration(duration);
        return media;
    }

    private String cards() {
        // Type 1 is the image card list.
        return cards(1);
    }

    private String cards(int type) {
        try {
            // The first page of up to 10 of my cards of that type; a failed request becomes an
            // AssertionError so this works inside waitFor conditions.
            return TestServer.get(me[0], "card/getCardsByUser?currentPage=1&pageSize=10&type=" + type + "&userId=" + me[1]);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
