// Stand-in for PictureSelector's PictureSelectionModel (com.luck.picture.lib, not served): the gallery's
// settings and the gallery itself, a full-screen dialog with a grid of the device's images and/or videos read
// from MediaStore (newest first; videos outside the duration filter left out). Taps pick up to the maximum
// (with a maximum of 1 a tap moves the pick); "Done" returns the picks in the order taken, back or "Cancel"
// cancels. The camera tile of the original is not offered, so the recording limits have nothing to act on.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {

    private static final int COLUMNS = 4;

    private final Activity activity;
    private final int mimeType;
    private ImageEngine imageEngine;
    private int maxSelectNum = 9;
    private int filterVideoMaxSecond;
    private int filterVideoMinSecond;

    private final List<LocalMedia> media = new ArrayList<>();
    private final List<Long> durations = new ArrayList<>();
    private final ArrayList<LocalMedia> picked = new ArrayList<>();

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public PictureSelectionModel isDisplayCamera(boolean isDisplayCamera) {
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = Math.max(1, maxSelectNum);
        return this;
    }

    public PictureSelectionModel setFilterVideoMaxSecond(int second) {
        filterVideoMaxSecond = second;
        return this;
    }

    public PictureSelectionModel setFilterVideoMinSecond(int second) {
        filterVideoMinSecond = second;
        return this;
    }

    public PictureSelectionModel setRecordVideoMaxSecond(int second) {
        return this;
    }

    public PictureSelectionModel setRecordVideoMinSecond(int second) {
        return this;
    }

    public void forResult(final OnResultCallbackListener<LocalMedia> listener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.rgb(0x39, 0x3A, 0x3E));
        Button cancel = new Button(activity);
        cancel.setText("Cancel");
        final TextView title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        final Button done = new Button(activity);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(done);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final GridView grid = new GridView(activity);
        grid.setNumColumns(COLUMNS);
        final GridAdapter adapter = new GridAdapter();
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                title.setText(media.isEmpty() ? "No media" : picked.size() + "/" + maxSelectNum);
                done.setText("Done");
                done.setEnabled(!picked.isEmpty());
                adapter.notifyDataSetChanged();
            }
        };
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalMedia item = media.get(position);
                if (picked.contains(item)) {
                    picked.remove(item);
                } else if (picked.size() < maxSelectNum) {
                    picked.add(item);
                } else if (maxSelectNum == 1) {
                    picked.set(0, item);
                }
                refresh.run();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onResult(new ArrayList<>(picked));
                }
            }
        });
        dialog.setContentView(root);
        refresh.run();
        dialog.show();

        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LocalMedia> found = new ArrayList<>();
                final List<Long> lengths = new ArrayList<>();
                query(found, lengths);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        media.addAll(found);
                        durations.addAll(lengths);
                        refresh.run();
                    }
                });
            }
        }, "PictureSelector-query").start();
    }

    /** Reads the images and/or videos from MediaStore, newest first, keeping videos within the duration filter. */
    private void query(List<LocalMedia> found, List<Long> lengths) {
        String image = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        String video = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        String[] types = mimeType == SelectMimeType.ofImage() ? new String[]{image}
                : mimeType == SelectMimeType.ofVideo() ? new String[]{video} : new String[]{image, video};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + (types.length == 1 ? "=?" : " IN (?,?)");
        String[] columns = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.MediaColumns.DURATION};
        Cursor cursor = null;
        try {
            // Without read permission, the query's exception leaves the grid empty; the library
            // asks for storage permission itself before it loads media.
            cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), columns,
                    selection, types, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                boolean isVideo = cursor.getInt(3) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                long duration = cursor.isNull(4) ? 0 : cursor.getLong(4);
                long seconds = duration / 1000;
                if (isVideo && ((filterVideoMaxSecond > 0 && seconds > filterVideoMaxSecond)
                        || (filterVideoMinSecond > 0 && seconds < filterVideoMinSecond))) {
                    continue;
                }
                Uri base = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // The path is always a content URI here; the library gives a content URI only from
                // Android 10, and the file path before that.
                found.add(new LocalMedia(ContentUris.withAppendedId(base, id).toString(), cursor.getString(1),
                        cursor.getString(2)));
                lengths.add(isVideo ? duration : -1L);
            }
        } catch (RuntimeException e) {
            // no media store to read: the gallery stays empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return media.size();
        }

        @Override
        public Object getItem(int position) {
            return media.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(activity);
                int size = activity.getResources().getDisplayMetrics().widthPixels / COLUMNS;
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView thumb = new ImageView(activity);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumb.setBackgroundColor(Color.LTGRAY);
                cell.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                TextView duration = new TextView(activity);
                duration.setTextColor(Color.WHITE);
                duration.setShadowLayer(2, 0, 0, Color.BLACK);
                cell.addView(duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
                TextView order = new TextView(activity);
                order.setTextColor(Color.WHITE);
                order.setGravity(Gravity.CENTER);
                cell.addView(order, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            LocalMedia item = media.get(position);
            ImageView thumb = (ImageView) cell.getChildAt(0);
            if (imageEngine != null) {
                imageEngine.loadGridImage(activity, item.getPath(), thumb);
            }
            long duration = durations.get(position);
            ((TextView) cell.getChildAt(1)).setText(duration < 0 ? ""
                    : String.format(java.util.Locale.US, "%d:%02d", duration / 60000, duration / 1000 % 60));
            int index = picked.indexOf(item);
            TextView order = (TextView) cell.getChildAt(2);
            order.setText(index < 0 ? "" : String.valueOf(index + 1));
            order.setBackgroundColor(index < 0 ? Color.TRANSPARENT : Color.rgb(0x2E, 0x7D, 0x32));
            thumb.setAlpha(index < 0 ? 1f : 0.6f);
            return cell;
        }
    }
}
