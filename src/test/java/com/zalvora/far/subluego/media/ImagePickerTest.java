/*
 * Drives the picker screen against a fake MediaStore built from the static IMAGES rows, then
 * checks what it returns and how it limits the selection. openPicker resets the shared selection
 * and creates two real photo files plus one row whose file is never created. It registers the fake
 * provider, opens the picker through the builder from a host activity, and rebuilds the picker
 * from the intent it recorded. It then waits for the grid to fill. check taps the check box in a
 * grid row, and the tests commit a pick or go past the limit.
 */
package com.zalvora.far.subluego.media;

import com.zalvora.far.subluego.AppStart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.GlideLoader;
import com.jalrato.ImagePicker;
import com.jalrato.activity.ImagePickerActivityModify;
import com.jalrato.bean.MediaFile;
import com.jalrato.manager.SelectionManager;
import com.zalvora.far.subluego.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The picker lists the phone's pictures from MediaStore and returns the ones picked. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    /** MediaStore's picture table: [path, bucket id, bucket name, date added]. */
    static final List<Object[]> IMAGES = new ArrayList<>();

    /**
     * Only query returns data: rows come back only for URIs whose path contains "images", and
     * every other URI gets an empty cursor with the requested columns. The other operations do
     * nothing.
     */
    public static class FakeMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("images")) {
                // Works on a copy so that sorting never reorders the shared IMAGES list between
                // queries.
                List<Object[]> images = new ArrayList<>(IMAGES);
                // Sorts newest first only for this exact sort string; any other order leaves the
                // rows as inserted. With dates 100, 200 and 300 the rows come back as deleted.jpg,
                // newer.jpg, older.jpg.
                if ("date_added DESC".equals(sortOrder)) {
                    images.sort((a, b) -> Long.compare((Long) b[3], (Long) a[3]));
                }
                for (Object[] image : images) {
                    // Maps each requested column to its slot in an IMAGES row, so the projection
                    // may only name these four columns. A fifth name makes indexOf return -1 and
                    // the lookup throw.
                    List<String> columns = Arrays.asList("_data", "bucket_id", "bucket_display_name", "date_added");
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        row[i] = image[columns.indexOf(projection[i])];
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Path of the newest existing photo from the last openPicker call; the tests compare picks
     * against it.
     */
    private File newer;

    /** The picker opened as the post screen opens it, on two photos (newest first) and the ones picked before, its grid laid out. */
    private ImagePickerActivityModify openPicker(int maxCount, ArrayList<MediaFile> picked) throws Exception {
        SelectionManager.getInstance().removeAll();   // shared across the tests of this run
        // createNewFile leaves files that already exist alone, so repeated calls in one run reuse
        // them.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
        dir.mkdirs();
        File older = new File(dir, "older.jpg");
        newer = new File(dir, "newer.jpg");
        older.createNewFile();
        newer.createNewFile();
        // IMAGES is static and outlives each test, so it is rebuilt on every open.
        IMAGES.clear();
        IMAGES.add(new Object[]{older.getPath(), "1", "Camera", 100L});
        IMAGES.add(new Object[]{newer.getPath(), "2", "Dive", 200L});
        // This row is the newest by date, but its file never exists. The tests expect the picker
        // to leave it out: position 0 is then newer.jpg (date 200), not this row (date 300).
        IMAGES.add(new Object[]{new File(dir, "deleted.jpg").getPath(), "1", "Camera", 300L});
        // Registers the fake under the "media" authority that MediaStore URIs use, so the picker's
        // queries land here.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);

        // Robolectric records the started activity instead of launching it. Its intent, which
        // carries the builder's settings and request code 7, is then used to build the real
        // picker.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker.getInstance().setTitle("Album").setType("image").showImage(true).showVideo(false)
                .setMaxCount(maxCount).setImages(picked).setImageLoader(new GlideLoader()).startModiyfYangyang(host, 7);
        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        ImagePickerActivityModify picker = Robolectric.buildActivity(ImagePickerActivityModify.class, open).setup().get();

        RecyclerView grid = picker.findViewById(R.id.rv_images);
        // Waits for the background scan; await also runs main-looper work between checks.
        MediaTestSupport.await(() -> grid.getAdapter().getItemCount() >= 2, 10000);
        shadowOf(android.os.Looper.getMainLooper()).idle();   // laid out in the picker's window
        return picker;
    }

    /**
     * findViewHolderForAdapterPosition returns a holder only for rows already laid out, which is
     * why openPicker idles the looper before returning.
     */
    private static void check(ImagePickerActivityModify picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.rv_images);
        AppStart.tap(grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_item_check));
    }

    @Test
    public void picksPhotoFromMediaStore() throws Exception {
        ImagePickerActivityModify picker = openPicker(9, null);
        check(picker, 0);
        AppStart.tap(picker.findViewById(R.id.tv_commit));

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // the result crosses to the caller's process as a Parcel
        Parcel parcel = Parcel.obtain();
        shadowOf(picker).getResultIntent().writeToParcel(parcel, 0);
        // Rewinds the parcel so that reading starts at the first byte written.
        parcel.setDataPosition(0);
        List<MediaFile> picked = (List<MediaFile>) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("selectItems");
        assertEquals(1, picked.size());
        assertEquals(newer.getPath(), picked.get(0).getPath());
        assertEquals("image", picked.get(0).getMime());
        // reopened with the photo picked: it is listed first and not again among the scanned ones
        RecyclerView grid = openPicker(9, new ArrayList<>(picked)).findViewById(R.id.rv_images);
        // Two items: the picked newer.jpg and the scanned older.jpg. A duplicate or the missing
        // file would raise the count.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void noMoreThanMaxCount() throws Exception {
        // With a limit of 1, the second tap has to be refused with a toast that puts the limit
        // between two strings. Only the first pick, newer.jpg at position 0, stays selected.
        ImagePickerActivityModify picker = openPicker(1, null);
        check(picker, 0);
        check(picker, 1);
        assertEquals(picker.getString(R.string.select_image_max) + 1 + picker.getString(R.string.several_image),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, SelectionManager.getInstance().getSelects().size());
        assertEquals(newer.getPath(), SelectionManager.getInstance().getSelects().get(0).getPath());
    }
}
