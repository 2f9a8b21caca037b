/*
 * Tests the screens that show a synced dive log, under Robolectric with native graphics on a
 * 360×640 dp screen. Covered are the usage-history list, the log detail and its edit screen, the
 * full-screen depth, temperature and attitude charts, the share screen's long and quality images,
 * comments and collecting, and the upload of a cached H1+ log. Most tests first store a log on
 * TestServer through syncedVaporLog, then reach it through openLog as a user would. setUp reuses
 * StartUseDeviceJobsTest.prepare with no device family in range, and tearDown closes the screens
 * that next registered. The helpers named, figures, yMax, drawn and light read back text rows,
 * chart values and rendered pixels.
 */
package com.zalvora.far.subluego.activity.device.navbowpro;

import static com.zalvora.far.subluego.activity.device.StartUseDeviceJobsTest.next;
import static com.zalvora.far.subluego.activity.device.StartUseDeviceJobsTest.pick;
import static com.zalvora.far.subluego.activity.device.StartUseDeviceJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvora.far.subluego.AppStart;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.device.StartUseDeviceJobsTest;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/** A synced dive log: read, tagged, charted and shared as an image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")   // the phone's screen
public class UseLogJobsTest {
    Application app;
    /**
     * user[0] is the session passed to TestServer.get, and user[1] is the userId in list queries.
     */
    String[] user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // No family is passed, so no device is in range; every log here comes from the server.
        user = StartUseDeviceJobsTest.prepare(app);
    }

    @After
    public void tearDown() {
        StartUseDeviceJobsTest.closeScreens();
    }

    static String enc(String s) throws Exception {
        // Encodes list and JSON values for the query string, e.g. [0.0,6.5] becomes
        // %5B0.0%2C6.5%5D.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** A Vapor (or Titan) log of 2025-12-19 (12:00 UTC, seconds as the devices give them) stored as the sync screens store one (log, then its card). */
    void syncedVaporLog(String type) throws Exception {
        // Default samples peak at a depth of 12.3 and a temperature of 24.5, the maxima that the
        // chart checks read back.
        syncedVaporLog(type, "[0.0,6.5,12.3,6.0,0.0]", "[24.5,24.0,23.9,24.1,24.4]");
    }

    void syncedVaporLog(String type, String depths, String temperatures) throws Exception {
        // Five yaw, roll and pitch samples each, one for each depth sample.
        syncedVaporLog(type, depths, temperatures,
                "&yaw=" + enc("[10.0,20.0,30.0,40.0,50.0]") + "&roll=" + enc("[1.0,-2.0,3.0,-1.0,0.0]") + "&pitch=" + enc("[-5.0,0.0,5.0,0.0,-5.0]"));
    }

    /** attitude: the yaw, roll and pitch parameters ("" for a log without them). */
    void syncedVaporLog(String type, String depths, String temperatures, String attitude) throws Exception {
        // Registers Titan-0001 for type titan and Vapor-0001 for any other type; the deviceId
        // regex is the one open() uses.
        String device = TestServer.get(user[0], "device/recordDeviceConnect?stName=" + (type.equals("titan") ? "Titan" : "Vapor") + "-0001").replaceAll(".*\"deviceId\":\"?([^\",}]+).*", "$1");
        // The last "model" string value in the reply is kept as the new log's id, which the card
        // below refers to.
        String log = TestServer.get(user[0], "deviceLogVapor/addDeviceLogVapor?deviceTypeId=" + type + "&logTimestamp=1766145600&deviceId=" + device
                + "&maxDepth=12.3&mixTemperature=23.9&averageDepth=6.1&averageTemperature=24.2&depthInterval=1000&temperatureInterval=1000"
                + "&activityTime=5&depthList=" + enc(depths) + "&temperatureList=" + enc(temperatures) + attitude)
                .replaceAll(".*\"model\":\"([^\"]+)\".*", "$1");
        // The card of type 6 links the stored log by its id; card() and the list queries find the
        // log through it.
        TestServer.get(user[0], "card/add?data=" + enc("{\"type\":6,\"deviceLogId\":\"" + log + "\"}"));
    }

    /** Opens the log from the usage history list, as a tap on its row does. */
    UseDeviceLogDetailActivity openLog() throws Exception {
        // An empty deviceId extra is passed. The history screen is built directly and is not added
        // to OPEN.
        Activity history = Robolectric.buildActivity(DeviceUsageHistoryActivity.class,
                new Intent(app, DeviceUsageHistoryActivity.class).putExtra("deviceId", "")).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler);
        // Waits until the first row is laid out and clickable, so its texts are already filled.
        waitFor("log listed", () -> list.getChildCount() > 0 && list.getChildAt(0).isClickable());
        String listed = ((TextView) list.getChildAt(0).findViewById(R.id.time)).getText().toString();
        // The row's time must begin with the log's day followed by a space.
        assertTrue(listed, listed.startsWith("2025/12/19 "));
        // The row's depth, temperature and activity time must each stand after its name in its own
        // parent.
        named(list.getChildAt(0), new int[]{R.id.depth, R.id.temperature, R.id.activityTime}, R.string.max_depth, R.string.min_temperature, R.string.activity_time);
        AppStart.tap(list.getChildAt(0));
        UseDeviceLogDetailActivity detail = next(app, UseDeviceLogDetailActivity.class);
        // The detail counts as loaded once minTemperature has text.
        waitFor("detail shown", () -> ((TextView) detail.findViewById(R.id.minTemperature)).getText().length() > 0);
        return detail;
    }

    /**
     * Feet and Fahrenheit come from stored settings. A tag, a title, a text and a gallery video
     * are saved on the server, and the three full-screen charts are drawn in those units.
     */
    @Test
    public void readTagAndChartALogInFeetAndFahrenheit() throws Exception {
        syncedVaporLog("vapor");
        // units as the settings screen stores them
        SPUtil.put(app, "depthunit", "255");
        // Both units are stored as the string 255, which the detail screen then shows as feet and
        // Fahrenheit.
        SPUtil.put(app, "tempunit", "255");
        UseDeviceLogDetailActivity detail = openLog();
        // 12.3 m × 3.2808 = 40.35 ft, shown with one decimal as 40.4ft.
        assertEquals("40.4ft", ((TextView) detail.findViewById(R.id.maxDepth)).getText().toString());
        assertEquals("2025/12/19", ((TextView) detail.findViewById(R.id.use_time)).getText().toString());
        // each figure (the second copies too) stands with its name, each unit in its chart's title row, Back at the top
        android.view.ViewGroup page = (android.view.ViewGroup) detail.findViewById(R.id.comment_layout).getParent();
        named(page, new int[]{R.id.use_time}, R.string.log_date);
        figures(page, "ft", "°F");
        // The Back button's row must be the page's first child.
        assertSame(detail.findViewById(R.id.back_layout).getParent(), page.getChildAt(0));
        // a tag chosen from the list is stored on the server
        AppStart.tap(detail.findViewById(R.id.event_layout));
        shadowOf(Looper.getMainLooper()).idle();
        // The tag wheel's second label is read from the dialog, so the test does not depend on the
        // list's contents.
        String tag = StartUseDeviceJobsTest.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                android.widget.NumberPicker.class).getDisplayedValues()[1];
        pick(tag);
        String card = card();
        // The card's detail must show its activity set to the chosen tag.
        waitFor("tag stored", () -> TestServer.get(user[0], "card/getDeviceLogDetail?cardId=" + card).contains("\"activity\":\"" + tag));
        // title and text edited on the edit screen
        UseDeviceDetailUpdateActivity edit = edit(detail);
        ((TextView) edit.findViewById(R.id.title_edit)).setText("Reef drift");
        ((TextView) edit.findViewById(R.id.content_edit)).setText("Slow current, two turtles.");
        // a video picked from the phone's gallery goes up with it and stays on the phone
        java.io.File video = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera/reef.mp4");
        // An empty 2048-byte file under DCIM/Camera serves as the clip's file; its size and frame
        // come from ShadowMediaMetadataRetriever below.
        video.getParentFile().mkdirs();
        java.nio.file.Files.write(video.toPath(), new byte[2048]);
        org.robolectric.shadows.util.DataSource source = org.robolectric.shadows.util.DataSource.toDataSource(video.getPath());
        // The metadata is keyed by the file's DataSource, so the app must open the file by this
        // same path.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        // A 32×18 frame at time 1 is what a frame read of this file returns.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(source, 1, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
        AppStart.tap(edit.findViewById(R.id.add_video_rl));
        // The picker's request is answered directly with a result, and no gallery screen is built.
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        com.jalrato.bean.MediaFile picked = new com.jalrato.bean.MediaFile();
        picked.setPath(video.getPath());
        picked.setMime("video");
        picked.setDuration(8000);
        // selectItems carries the one MediaFile, with its path, the video mime type and a duration
        // of 8000.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectItems", new java.util.ArrayList<>(java.util.Arrays.asList(picked))));
        AppStart.tap(edit.findViewById(R.id.sure_btn));
        waitFor("edited", edit::isFinishing);
        String stored = TestServer.get(user[0], "card/getDeviceLogDetail?cardId=" + card);
        // The stored detail must hold the title, the text and a path ending in .mp4.
        assertTrue(stored, stored.contains("\"title\":\"Reef drift\"") && stored.contains("two turtles") && stored.contains(".mp4\""));
        // the landscape clip (no rotation) is stored as 1280 wide, 720 high
        assertTrue(stored, stored.contains("\"x\":1280,\"y\":720"));
        // The upload leaves the source file in place.
        assertTrue(video.exists());
        // full-screen depth chart, inverted, in feet
        AppStart.tap(detail.findViewById(R.id.scan_depth_trend_iv));
        Activity full = next(app, DepthChartlandscapeActivity.class);
        named(full.getWindow().getDecorView(), new int[]{R.id.max_depth_tv}, R.string.max_depth);
        LineChart depth = full.findViewById(R.id.lineChart);
        // The depth axis is inverted, so deeper values lie lower on the chart.
        assertTrue(depth.getAxisLeft().isInverted());
        // The highest depth entry in feet is 12.3 × 3.2808 ≈ 40.35.
        assertEquals(40.35, yMax(depth), 0.01);
        assertTrue(drawn(depth));
        AppStart.tap(detail.findViewById(R.id.scan_temp_trend_iv));
        LineChart temp = next(app, TempChartlandscapeActivity.class).findViewById(R.id.lineChart);
        // The warmest sample is 24.5 °C, and 24.5 × 9/5 + 32 = 76.1 °F.
        assertEquals(76.1, yMax(temp), 0.01);
        assertTrue(drawn(temp));
        AppStart.tap(detail.findViewById(R.id.scan_attitude_trend_iv));
        Activity attitude = next(app, com.zalvora.far.subluego.activity.device.vapor.VaporAttitudeActivity.class);
        // The first LineChart found in the attitude screen's view tree must draw something.
        assertTrue(drawn(find(attitude.getWindow().getDecorView(), LineChart.class)));
    }

    /** Water below 0 °C: the temperature chart's axis reaches below the coldest sample, with the margin of 2. */
    @Test
    public void aLogWithTemperaturesBelowZeroIsChartedWhole() throws Exception {
        // The temperature samples run from -1.5 to 1.5 °C.
        syncedVaporLog("vapor", "[0.0,6.5,12.3,6.0,0.0]", "[1.5,-0.5,-1.5,0.0,1.0]");
        UseDeviceLogDetailActivity detail = openLog();
        LineChart temp = detail.findViewById(R.id.lineChart_temp);
        // range receives the coldest and warmest samples; a margin of 2 gives -1.5 - 2 = -3.5 and
        // 1.5 + 2 = 3.5.
        float[] shown = temp.getAxisLeft().range(-1.5f, 1.5f, true);
        assertEquals(-3.5, shown[0], 0.01);
        assertEquals(3.5, shown[1], 0.01);
    }

    /** A log that holds no depth or temperature samples still opens its full-screen charts. */
    @Test
    public void fullScreenChartsOfALogWithoutSamples() throws Exception {
        // Both sample lists are empty JSON arrays.
        syncedVaporLog("vapor", "[]", "[]");
        UseDeviceLogDetailActivity detail = openLog();
        AppStart.tap(detail.findViewById(R.id.scan_depth_trend_iv));
        // isShown needs the chart and all its parents to be visible and attached to a window.
        assertTrue(next(app, DepthChartlandscapeActivity.class).findViewById(R.id.lineChart).isShown());
        AppStart.tap(detail.findViewById(R.id.scan_temp_trend_iv));
        assertTrue(next(app, TempChartlandscapeActivity.class).findViewById(R.id.lineChart).isShown());
    }

    @Test
    public void aLogWithWholeNumberSamplesIsChartedAndShared() throws Exception {
        // samples as a device may give them: whole numbers (0, 12, 24) beside decimals
        syncedVaporLog("vapor", "[0,6.5,12,6,0]", "[24,24.5,23.9,24.1,24]");
        // The media read permissions are granted before the share screen opens, as in the other
        // share tests.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
        UseDeviceLogDetailActivity detail = openLog();
        // Whole numbers mixed with decimals must still chart, with maxima of 12.0 for depth and
        // 24.5 for temperature.
        assertEquals(12.0, yMax(detail.findViewById(R.id.lineChart)), 0.01);
        assertEquals(24.5, yMax(detail.findViewById(R.id.lineChart_temp)), 0.01);
        AppStart.tap(detail.findViewById(R.id.share));
        DeviceUseLogShareActivity share = next(app, DeviceUseLogShareActivity.class);
        // tab finds the long-image fragment among the share screen's fragments; its chart holds
        // the same samples.
        assertEquals(12.0, yMax(tab(share, com.zalvora.far.subluego.fragment.device.UseLogShareLongImageFragment.class).findViewById(R.id.lineChart)), 0.01);
        // The quality tab is opened before its fragment is looked up, and idle() lets it attach.
        AppStart.tap(share.findViewById(R.id.quality_layout));
        shadowOf(Looper.getMainLooper()).idle();
        View quality = tab(share, com.zalvora.far.subluego.fragment.device.UseLogShareQualityImageFragment2.class);
        // The quality image shows its depth chart once depth_trend_layout is tapped.
        AppStart.tap(quality.findViewById(R.id.depth_trend_layout));
        assertEquals(12.0, yMax(quality.findViewById(R.id.lineChart)), 0.01);
    }

    @Test
    public void aVaporLogWithoutAttitudeSamplesOpensItsAttitudeChartAndIsShared() throws Exception {
        // The empty attitude argument leaves out the yaw, roll and pitch parameters.
        syncedVaporLog("vapor", "[0.0,6.5,12.3,6.0,0.0]", "[24.5,24.0,23.9,24.1,24.4]", "");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
        UseDeviceLogDetailActivity detail = openLog();
        AppStart.tap(detail.findViewById(R.id.scan_attitude_trend_iv));
        Activity attitude = next(app, com.zalvora.far.subluego.activity.device.vapor.VaporAttitudeActivity.class);
        // The chart gets data even without attitude samples.
        assertTrue(find(attitude.getWindow().getDecorView(), LineChart.class).getData() != null);
        AppStart.tap(detail.findViewById(R.id.share));
        DeviceUseLogShareActivity share = next(app, DeviceUseLogShareActivity.class);
        assertEquals(12.3, yMax(tab(share, com.zalvora.far.subluego.fragment.device.UseLogShareLongImageFragment.class).findViewById(R.id.lineChart)), 0.01);
        AppStart.tap(share.findViewById(R.id.quality_layout));
        shadowOf(Looper.getMainLooper()).idle();
        View quality = tab(share, com.zalvora.far.subluego.fragment.device.UseLogShareQualityImageFragment2.class);
        AppStart.tap(quality.findViewById(R.id.attitude_layout));
        // Without attitude samples, the maximum shows as 0.0°.
        assertEquals("0.0°", ((TextView) quality.findViewById(R.id.max_number_tv)).getText().toString());
    }

    /** A photo log whose photos are all gone: the quality image's colour toggle still switches. */
    @Test
    public void colourToggleOfAPhotoLogWithoutPhotos() throws Exception {
        syncedVaporLog("vapor");
        // The card's media list is replaced by an empty one with logType 1, so the log has no
        // photos left.
        TestServer.get(user[0], "deviceLogVapor/updateDeviceLog?cardId=" + card() + "&logType=1&data=" + enc("{\"mediaInfo\":[]}"));
        UseDeviceLogDetailActivity detail = openLog();
        AppStart.tap(detail.findViewById(R.id.share));
        DeviceUseLogShareActivity share = next(app, DeviceUseLogShareActivity.class);
        AppStart.tap(share.findViewById(R.id.quality_layout));
        shadowOf(Looper.getMainLooper()).idle();
        View quality = tab(share, com.zalvora.far.subluego.fragment.device.UseLogShareQualityImageFragment2.class);
        AppStart.tap(quality.findViewById(R.id.color_huanyuan_layout));
        // The second tap switches the colour back; the share screen must stay open with the
        // quality tab shown.
        AppStart.tap(quality.findViewById(R.id.color_huanyuan_layout));
        assertTrue(quality.isShown() && !share.isFinishing());
    }

    /**
     * Long and quality images are saved as JPEGs and checked by their pixels. Share targets
     * missing from the phone give a message, and a community post is made from the long image.
     */
    @Test
    public void shareALogAsLongAndQualityImagesAndAsAPost() throws Exception {
        syncedVaporLog("vapor");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
        UseDeviceLogDetailActivity detail = openLog();
        AppStart.tap(detail.findViewById(R.id.share));
        DeviceUseLogShareActivity share = next(app, DeviceUseLogShareActivity.class);
        // the open DCIM folder is shared by the tests of this JVM: count and remove only this test's pictures
        java.util.List<java.io.File> before = jpegs();
        // long image saved as a JPEG
        View longImage = tab(share, com.zalvora.far.subluego.fragment.device.UseLogShareLongImageFragment.class);
        // The long image shows the log's day.
        assertEquals("2025/12/19", ((TextView) longImage.findViewById(R.id.use_log_time)).getText().toString());
        // the captured page holds none of the screen's buttons, and each tag value stands in a row with its name
        View captured = longImage.findViewById(R.id.scroll_view);
        // None of the share buttons may be inside the captured scroll view; otherwise the saved
        // image would show them.
        for (int id : new int[]{R.id.save_image, R.id.share_friend, R.id.share_friend_circle, R.id.shareFb, R.id.shareIxnedex}) assertNull(captured.findViewById(id));
        String[] names = {"Event", app.getString(R.string.water_current), "Animal", "Weather"};
        int[] values = {R.id.event_tv, R.id.shuiliu_tv, R.id.animal_tv, R.id.weather_tv};
        // Untagged values show as --, each under its name in one row.
        for (int i = 0; i < values.length; i++) assertEquals(names[i] + "\n--\n", AppStart.text((View) longImage.findViewById(values[i]).getParent()));
        // The captured view's first child holds both copies of the figures, in metres and °C.
        figures((android.view.ViewGroup) ((android.view.ViewGroup) captured).getChildAt(0), "m", "°C");
        AppStart.tap(longImage.findViewById(R.id.save_image));
        java.util.List<java.io.File> saved = jpegs();
        // removeAll leaves only the file written by this save.
        saved.removeAll(before);
        assertEquals(1, saved.size());
        // read back: the page on the screen's light background, not on black
        Bitmap page = android.graphics.BitmapFactory.decodeFile(saved.get(0).getPath());
        // Sampling every third pixel in x and y gives about width × height / 9 points, and more
        // than half of them must be light. For the right edge below, 6 columns by 120 rows give 2
        // × 40 sampled points, all of which must be light.
        assertTrue(light(page, new android.graphics.Rect(0, 0, page.getWidth(), page.getHeight())) > page.getWidth() * page.getHeight() / 9 / 2);
        // and with no scroll bar: the right edge along the page's top (every third pixel) is all background
        assertEquals(2 * 40, light(page, new android.graphics.Rect(page.getWidth() - 6, 0, page.getWidth(), 120)));
        // the 'quality' image of the second tab too
        AppStart.tap(share.findViewById(R.id.quality_layout));
        shadowOf(Looper.getMainLooper()).idle();
        View quality = tab(share, com.zalvora.far.subluego.fragment.device.UseLogShareQualityImageFragment2.class);
        // the figures start hidden with grey labels; the first tap on "Max depth" or "Activity time" shows the figure, its label turns blue
        TextView maxDepth = quality.findViewById(R.id.depth_tv), time = quality.findViewById(R.id.avtivity_tv);
        TextView maxLabel = quality.findViewById(R.id.max_depth_tv), timeLabel = quality.findViewById(R.id.activity_time_tv);
        // Before any tap, neither figure is shown.
        assertFalse(maxDepth.isShown() || time.isShown());
        assertSame(quality.findViewById(R.id.max_depth_layout), maxLabel.getParent());
        // The label stays grey (share_quality_color) until its row is tapped.
        assertEquals(app.getColor(R.color.share_quality_color), maxLabel.getCurrentTextColor());
        AppStart.tap(quality.findViewById(R.id.max_depth_layout));
        AppStart.tap(quality.findViewById(R.id.activity_time_layout));
        assertTrue(maxDepth.isShown() && time.isShown());
        assertEquals(app.getColor(R.color.share_quality_blue), maxLabel.getCurrentTextColor());
        assertEquals(app.getColor(R.color.share_quality_blue), timeLabel.getCurrentTextColor());
        AppStart.tap(quality.findViewById(R.id.save_image));
        // Saving the quality image adds a second new JPEG, on top of the long image saved above.
        waitFor("quality image saved", () -> jpegs().size() == before.size() + 2);
        java.util.List<java.io.File> quick = jpegs();
        quick.removeAll(before);
        // After removing the earlier files, only the quality image is left.
        quick.removeAll(saved);
        // read back: the log's max depth is written over the picture, in the saved area
        Bitmap picture = android.graphics.BitmapFactory.decodeFile(quick.get(0).getPath());
        android.view.ViewGroup area = quality.findViewById(R.id.share_image_layout);
        assertEquals("12.3m", maxDepth.getText().toString());
        assertTrue(maxDepth.isShown());
        android.graphics.Rect at = new android.graphics.Rect(0, 0, maxDepth.getWidth(), maxDepth.getHeight());
        area.offsetDescendantRectToMyCoords(maxDepth, at);   // throws when the figure stands outside the saved area
        // The saved picture is exactly as wide as share_image_layout, so the area's coordinates
        // index the picture's pixels directly.
        assertEquals(area.getWidth(), picture.getWidth());
        // At least one sampled pixel where the figure stands must be light.
        assertTrue(light(picture, at) > 0);
        // back on the long image: without WeChat or Facebook on the phone the user is told so
        AppStart.tap(share.findViewById(R.id.long_layout));
        // idle() lets the long tab return before its buttons are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.tap(longImage.findViewById(R.id.share_friend));
        // Neither target app is installed in the test's package manager, so each share button
        // shows its install toast.
        assertEquals(app.getString(R.string.install_weixin), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        AppStart.tap(longImage.findViewById(R.id.shareFb));
        assertEquals(app.getString(R.string.checkFacebookIfInstall), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // posted to the community: the long image uploaded and a post made of it
        AppStart.tap(longImage.findViewById(R.id.shareIxnedex));
        // The post is complete when the share screen finishes.
        waitFor("posted", share::isFinishing);
        String posts = TestServer.get(user[0], "card/getCardsNum?userId=" + user[1]);
        // The user's card count must read 1 afterwards.
        assertTrue(posts, posts.contains("\"cardsNum\":1"));
        for (java.io.File f : jpegs()) {
            // Files present before the test stay. Each JPEG this test added must delete
            // successfully, so the shared folder is left as it was found.
            assertTrue(before.contains(f) || f.delete());
        }
    }

    /** Each figure stands in a row of its own after its name. */
    void named(View page, int[] figures, int... names) {
        // AppStart.text of the parent must be exactly name, newline, figure, newline, so the
        // parent holds those two texts and no others.
        for (int i = 0; i < figures.length; i++) {
            TextView figure = page.findViewById(figures[i]);
            assertEquals(app.getString(names[i]) + "\n" + figure.getText() + "\n", AppStart.text((View) figure.getParent()));
        }
    }

    /** The log's figures (both copies) with their names, and each unit in the title row right above its chart. */
    void figures(android.view.ViewGroup page, String depthUnit, String tempUnit) {
        // Nine figures in two copies, with their names listed in the same order.
        named(page, new int[]{R.id.use_time_tv, R.id.maxDepth, R.id.minTemperature, R.id.averageDepth, R.id.averageTemperature,
                        R.id.maxDepth2, R.id.minTemperature2, R.id.averageDepth2, R.id.averageTemperature2},
                R.string.activity_time, R.string.max_depth, R.string.min_temperature, R.string.average_depth, R.string.average_temp,
                R.string.max_depth, R.string.min_temperature, R.string.average_depth, R.string.average_temp);
        View depthRow = (View) page.findViewById(R.id.depth_unit_setting_tv).getParent(), tempRow = (View) page.findViewById(R.id.temp_unit_setting_tv).getParent();
        assertEquals(app.getString(R.string.depth) + "\n" + depthUnit + "\n", AppStart.text(depthRow));
        assertEquals(app.getString(R.string.temper) + "\n" + tempUnit + "\n", AppStart.text(tempRow));
        // Each chart must be the child directly after its unit row.
        assertSame(page.findViewById(R.id.lineChart), page.getChildAt(page.indexOfChild(depthRow) + 1));
        assertSame(page.findViewById(R.id.lineChart_temp), page.getChildAt(page.indexOfChild(tempRow) + 1));
    }

    /** The card id of the user's synced log. */
    private String card() throws Exception {
        // The greedy leading .* keeps the last cardId in the list; with one log, that is the log's
        // card.
        return TestServer.get(user[0], "card/getDeviceLogList?userId=" + user[1] + "&accessType=1&currentPage=1&pageSize=10")
                .replaceAll(".*\"cardId\":\"([^\"]+)\".*", "$1");
    }

    /** Opens the log's edit screen from its detail and waits for the log to load there. */
    private UseDeviceDetailUpdateActivity edit(UseDeviceLogDetailActivity detail) throws Exception {
        AppStart.tap(detail.findViewById(R.id.update_image_iv));
        UseDeviceDetailUpdateActivity edit = next(app, UseDeviceDetailUpdateActivity.class);
        // The edit screen counts as loaded when its private mLogDetail field is non-null, read
        // here by reflection.
        java.lang.reflect.Field loaded = UseDeviceDetailUpdateActivity.class.getDeclaredField("mLogDetail");
        loaded.setAccessible(true);
        waitFor("edit loaded", () -> loaded.get(edit) != null);
        return edit;
    }

    @Test
    public void aTitanLogIsNamedEditedCommentedAndCollected() throws Exception {
        syncedVaporLog("titan");
        UseDeviceLogDetailActivity detail = openLog();
        // A titan log shows Titan as its device name.
        assertEquals("Titan", ((TextView) detail.findViewById(R.id.deviceName)).getText().toString());
        assertEquals(detail.findViewById(R.id.event_layout), detail.findViewById(R.id.event_tv).getParent());
        assertEquals(detail.findViewById(R.id.collect_layout), detail.findViewById(R.id.collect).getParent());
        String card = card();
        UseDeviceDetailUpdateActivity edit = edit(detail);
        ((TextView) edit.findViewById(R.id.title_edit)).setText("Titan wall");
        AppStart.tap(edit.findViewById(R.id.sure_btn));
        waitFor("edited", edit::isFinishing);
        assertTrue(TestServer.get(user[0], "card/getDeviceLogDetail?cardId=" + card).contains("\"title\":\"Titan wall\""));
        // 12 comments, page 2 pulled up, a reply to the 12th; then a new sheet comments on the log
        for (int i = 1; i <= 12; i++) TestServer.get(user[0], "review/addReview?cardId=" + card + "&content=Note" + i);
        // pageSize 20 fetches all the comments in one reply for the checks below.
        String reviews = "review/getReviewByCardId?pageSize=20&currentPage=1&cardId=" + card;
        AppStart.tap(detail.findViewById(R.id.comment_layout));
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        PullToRefreshListView pull = sheet.findViewById(R.id.lv_comment_detail);
        ListView list = pull.getRefreshableView();
        // The sheet's first page holds 10 comments, and pulling up loads the other 2.
        waitFor("page 1", () -> comments(list) == 10);
        AppStart.pullUp(pull);
        waitFor("page 2", () -> comments(list) == 12);
        // Header rows come before the data rows, so the header count + 11 is the 12th comment, the
        // oldest, Note1.
        AppStart.tapRow(list, list.getHeaderViewsCount() + 11);   // the 12th, the oldest
        ((TextView) sheet.findViewById(R.id.comment_edit)).setText("Re first");
        AppStart.tap(AppStart.find(sheet.getWindow().getDecorView(), app.getString(R.string.send)));
        // stored, and the sheet has the answer (it clears its input): a later answer would clear the next sheet's
        waitFor("reply stored", () -> TestServer.get(user[0], reviews).matches(".*\"content\":\"Re first\"[^{}]*\"parentReview\":\\{[^}]*\"content\":\"Note1\".*")
                && ((TextView) sheet.findViewById(R.id.comment_edit)).length() == 0);
        // Cancel closes the sheet before a new one is opened.
        AppStart.tap(AppStart.find(sheet.getWindow().getDecorView(), app.getString(R.string.cancel)));
        AppStart.tap(detail.findViewById(R.id.comment_layout));
        // A newly opened sheet has no reply target, so its comment is stored with parentReview
        // null.
        android.app.Dialog plain = ShadowDialog.getLatestDialog();
        ((TextView) plain.findViewById(R.id.comment_edit)).setText("Back again");
        AppStart.tap(AppStart.find(plain.getWindow().getDecorView(), app.getString(R.string.send)));
        waitFor("comment stored", () -> TestServer.get(user[0], reviews).matches(".*\"content\":\"Back again\"[^{}]*\"parentReview\":null.*"));
        AppStart.tap(AppStart.find(plain.getWindow().getDecorView(), app.getString(R.string.cancel)));
        // collected; opened again it shows as collected, and is removed from the collection: the count is back at 0
        AppStart.tap(detail.findViewById(R.id.collect_layout));
        // Collecting hides collect_layout, and un_collect shows the count 1.
        waitFor("collected", () -> detail.findViewById(R.id.collect_layout).getVisibility() == View.GONE);
        assertEquals("1", ((TextView) detail.findViewById(R.id.un_collect)).getText().toString());
        // Opened again from the history, the log shows as collected, so un_collect_layout is the
        // row tapped.
        UseDeviceLogDetailActivity again = openLog();
        AppStart.tap(again.findViewById(R.id.un_collect_layout));
        waitFor("uncollected", () -> again.findViewById(R.id.un_collect_layout).getVisibility() == View.GONE);
        assertEquals("0", ((TextView) again.findViewById(R.id.collect)).getText().toString());
        // the shared images name the device
        AppStart.tap(detail.findViewById(R.id.share));
        DeviceUseLogShareActivity share = next(app, DeviceUseLogShareActivity.class);
        assertEquals("Titan", ((TextView) tab(share, com.zalvora.far.subluego.fragment.device.UseLogShareLongImageFragment.class).findViewById(R.id.device_type)).getText().toString());
        AppStart.tap(share.findViewById(R.id.quality_layout));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Titan", ((TextView) tab(share, com.zalvora.far.subluego.fragment.device.UseLogShareQualityImageFragment2.class).findViewById(R.id.device_type)).getText().toString());
    }

    private static int comments(ListView list) {
        // The adapter's count includes header and footer rows, so both are subtracted to count the
        // comments.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * A cached H1+ log saved on the phone is uploaded and removed when
     * DeviceUseRecordSyncedActivity opens.
     */
    @Test
    public void cachedH1PlusLogIsUploadedWhenTheSyncedLogsOpen() throws Exception {
        // a log the housing screen kept while offline
        com.zalvora.far.subluego.bean.persist.H1PlusLog log = new com.zalvora.far.subluego.bean.persist.H1PlusLog();
        // H1%2B is the URL-encoded form of H1+.
        log.setDeviceId(TestServer.get(user[0], "device/recordDeviceConnect?stName=H1%2B-0001").replaceAll(".*\"deviceId\":\"?([^\",}]+).*", "$1"));
        log.setStName("H1+-0001");
        log.setHiddenLogId("h1-session-1");
        log.setLogTimestamp(1765000000L);
        // The card id is taken from DeviceRequest.getCardId before the upload, and the server must
        // list the log under it.
        log.setCardId(com.zalvora.far.subluego.network.netSupport.request.DeviceRequest.getCardId());
        log.setMaxDepth(8.5);
        log.setMixTemperature(21.0);
        log.setDepthList("[1.0, 8.5]");
        log.setTemperatureList("[22.0, 21.0]");
        log.setActivityTime(2);
        // Marked as ENABLE; after the screen uploads the log, the local list empties.
        log.setEnable(com.zalvora.far.subluego.bean.persist.H1PlusLog.ENABLE);
        log.save();
        Activity synced = Robolectric.buildActivity(DeviceUseRecordSyncedActivity.class).setup().get();
        // An empty list from H1LogHelper.findList means the log was removed after the upload.
        waitFor("uploaded and dropped", () -> com.zalvora.far.subluego.bean.persist.H1LogHelper.findList().isEmpty());
        String logs = TestServer.get(user[0], "card/getDeviceLogList?userId=" + user[1] + "&accessType=1&currentPage=1&pageSize=10");
        // The log must be stored with device type h1Pro.
        assertTrue(logs, logs.contains("\"deviceTypeId\":\"h1Pro\"") && logs.contains("\"cardId\":\"" + log.getCardId()));
        // This screen is not in OPEN, so it is finished here.
        synced.finish();
    }

    static java.util.List<java.io.File> jpegs() {
        // listFiles returns null when the folder does not exist, which becomes an empty list.
        java.io.File[] files = new java.io.File(com.evvotec.DirHelper.PATH_OPEN_DCIM).listFiles((d, n) -> n.endsWith(".jpg"));
        // A new ArrayList is returned so callers can call removeAll on it.
        return new java.util.ArrayList<>(java.util.Arrays.asList(files == null ? new java.io.File[0] : files));
    }

    static View tab(DeviceUseLogShareActivity share, Class<?> type) {
        // get() throws NoSuchElementException when no fragment of the type is attached.
        return share.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    static double yMax(LineChart chart) {
        // Only the first data set counts, and getAsDouble throws when that set has no entries.
        return ((com.github.mikephil.charting.data.LineDataSet) chart.getData().getDataSetByIndex(0)).getValues().stream()
                .mapToDouble(com.github.mikephil.charting.data.Entry::getY).max().getAsDouble();
    }

    static <T> T find(View v, Class<T> type) {
        return StartUseDeviceJobsTest.find(v, type);
    }

    /** How many of every third pixel (in x and y) inside the rectangle are light (each channel above 200). */
    static int light(Bitmap b, android.graphics.Rect r) {
        int n = 0;
        // The ranges are clamped to the bitmap, so a rectangle partly outside it counts only its
        // inside part.
        for (int x = Math.max(r.left, 0); x < Math.min(r.right, b.getWidth()); x += 3) {
            for (int y = Math.max(r.top, 0); y < Math.min(r.bottom, b.getHeight()); y += 3) {
                int c = b.getPixel(x, y);
                // A pixel is light when its red, green and blue are all above 200; alpha is not
                // checked.
                n += android.graphics.Color.red(c) > 200 && android.graphics.Color.green(c) > 200 && android.graphics.Color.blue(c) > 200 ? 1 : 0;
            }
        }
        return n;
    }

    /** The chart draws something other than its background on a Canvas. */
    static boolean drawn(View chart) {
        // The chart is measured and laid out at exactly 600×300, so it draws the same wherever it
        // sits on screen.
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 300);
        Bitmap b = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(b));
        // The top-left pixel is taken as the background colour.
        int first = b.getPixel(0, 0), other = 0;
        for (int x = 0; x < 600; x += 3) {
            for (int y = 0; y < 300; y += 3) {
                other += b.getPixel(x, y) != first ? 1 : 0;
            }
        }
        // Of the 200 × 100 = 20000 sampled pixels, more than 100 must differ from the background.
        return other > 100;
    }
}
