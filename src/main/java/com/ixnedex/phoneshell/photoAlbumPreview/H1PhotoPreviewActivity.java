/*
 * Full-screen preview that pages through local photos and videos one at a time in a ViewPager2
 * with swiping turned off, so only the four option buttons move it: close, play or pause, previous
 * and next. Media arrive page by page from LocalMediaPageLoader into mMediaList, which the
 * PreviewAdapter holds by reference, so appending to that list and notifying the adapter is how
 * new pages appear. Selecting the last loaded item requests the next page. The adapter's callbacks
 * show the video menu only on video pages and swap the play/pause icon. A static instance and the
 * isFrontDesk flag let other code reach the live activity and tell whether it is in the
 * foreground.
 */
package com.ixnedex.phoneshell.photoAlbumPreview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.Jzvd;

import com.ixnedex.LibBaseActivity;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.photoAlbumPreview.extraLibrary.LocalMedia;
import com.ixnedex.phoneshell.photoAlbumPreview.extraLibrary.LocalMediaPageLoader;
import com.ixnedex.phoneshell.photoAlbumPreview.extraLibrary.OnQueryDataResultListener;
import com.ixnedex.phoneshell.photoAlbumPreview.jzvd.PreviewJzvd;
import com.tools.SnackBarTools;

import java.util.ArrayList;
import java.util.List;

public class H1PhotoPreviewActivity extends LibBaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no preview is
     * alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static H1PhotoPreviewActivity instance = null;

    /**
     * This same list object is handed to the adapter, so every change here must be followed by a
     * notify call on mPreviewAdapter.
     */
    List<LocalMedia> mMediaList = new ArrayList<>();
    PreviewAdapter mPreviewAdapter;
    ViewPager2 mViewPager2;
    Button bn_OptionKey1;
    Button bn_OptionKey2;
    ConstraintLayout mMenu2Layout;
    Button bn_OptionKey3;
    Button bn_OptionKey4;
    /**
     * Updated in onPageSelected before any listener runs; the option keys and the play button all
     * read it.
     */
    int mCurrentSelectPosition = 0;

    ImageView playingState;

    TextView mEmptyView;

    String TAG = "devlog" + H1PhotoPreviewActivity.class.getSimpleName();

    public static H1PhotoPreviewActivity getInstance() {
        return instance;
    }

    //让后台知道前台界面的状态 跳转的时候 第一个界面会晚于第二个界面调用onStop方法 这样写前台状态就是正确的
    public static boolean isFrontDesk;

    @Override
    protected void onStart() {
        super.onStart();
        isFrontDesk = true;
        Log.i("devlog", "onStart: H1PhotoPreviewActivity");
    }

    @Override
    protected void onStop() {
        super.onStop();
        isFrontDesk = false;
        Log.i("devlog", "onStop: H1PhotoPreviewActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature above must come before setContentView, because Android rejects
        // window features once the content has been set.
        setContentView(R.layout.activity_h1_photo_preview);
        instance = this;

        mViewPager2 = findViewById(R.id.viewPager);
        mViewPager2.setUserInputEnabled(false);//关闭滑动
        mEmptyView = findViewById(R.id.emptyView);
        //加载图片
        mPreviewAdapter = new PreviewAdapter(this, mMediaList);

        mPreviewAdapter.setOnSelectTypeListener(new PreviewAdapter.OnSelectTypeListener() {
            @Override
            public void onSelectType(int type, int position) {
                // onPageSelected updates mCurrentSelectPosition before calling this listener, so
                // on that path the check always passes.
                if (position == mCurrentSelectPosition) {
                    if (type == PreviewAdapter.TYPE_IMAGE) { //如果当前是图片 隐藏菜单
                        mMenu2Layout.setVisibility(View.GONE);
                    } else if (type == PreviewAdapter.TYPE_VIDEO) {
                        mMenu2Layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mPreviewAdapter.setOnClickStartListener(new PreviewAdapter.OnClickStartListener() {
            @Override
            public void onClickStart(String path) {
                // The adapter files each bound video player under its item path, so an image path
                // or an unbound video finds nothing and the click does nothing.
                PreviewJzvd previewJzvd = mPreviewAdapter.getPreviewJzvd(path);
                if (previewJzvd != null) {
                    previewJzvd.clickStart();
                }
            }
        });

        mPreviewAdapter.setOnPlayStateListener(new PreviewAdapter.OnPlayStateListener() {
            @Override
            public void onPlayState(boolean isPlaying) {
                if (isPlaying) { //播放状态则显示暂停按钮
                    playingState.setImageResource(R.mipmap.playback_pause);
                } else {
                    playingState.setImageResource(R.mipmap.playback_play);
                }
            }
        });

        mViewPager2.setAdapter(mPreviewAdapter);
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                //切换后初始化播放状态
                if (mCurrentSelectPosition != position) {
                    // Videos are released only on a real page change. The first selection at
                    // position 0 matches the initial value of 0, so it releases nothing.
                    Jzvd.releaseAllVideos();
                }
                mCurrentSelectPosition = position;

                // getItemViewType reads the item's mime type, so video pages show menu2 and image
                // pages hide it.
                if (mPreviewAdapter.getOnSelectTypeListener() != null) {
                    int itemViewType = mPreviewAdapter.getItemViewType(mCurrentSelectPosition);
                    mPreviewAdapter.getOnSelectTypeListener().onSelectType(itemViewType, position);
                }

                // Reaching the last loaded item asks for the next page; for example, with 20 items
                // loaded, selecting position 19 calls loadMore(false).
                if (position == mMediaList.size() - 1) {
                    Log.i(TAG, "onPageSelected: " + position);
                    loadMore(false);
                }
                Log.i(TAG, "onPageSelected: " + position);
            }
        });

        // The first page is requested before the buttons are looked up; the callback only touches
        // mEmptyView and the adapter, and both are ready by this point.
        loadMore(true);

        bn_OptionKey1 = findViewById(R.id.optionsKey1);
        bn_OptionKey2 = findViewById(R.id.optionsKey2);
        mMenu2Layout = findViewById(R.id.menu2Layout);
        // Hidden at start and shown only when a video page is selected.
        mMenu2Layout.setVisibility(View.GONE);
        bn_OptionKey3 = findViewById(R.id.optionsKey3);
        bn_OptionKey4 = findViewById(R.id.optionsKey4);

        playingState = findViewById(R.id.playingState);

        bn_OptionKey1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey1Func();
            }
        });
        bn_OptionKey2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey2Func();
            }
        });
        bn_OptionKey3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey3Func();
            }
        });
        bn_OptionKey4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey4Func();
            }

        });
    }

    public void showEmpty(boolean show) {
        if (show) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player on pause stops playback when the activity leaves the screen.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player has handled the back press itself, and the
        // activity then stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static reference and the cached players here keeps either from outliving
        // the activity.
        instance = null;
        mPreviewAdapter.destroyJzvdMap();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The page number for the next request. It starts at 1 and moves forward only when the loader
     * reports that more data exists.
     */
    int mPage = 1;

    //加载数据
    public void loadMore(boolean isFirst) {
        LocalMediaPageLoader.getInstance(this)
                .loadPageMediaData(-1, mPage,
                        new OnQueryDataResultListener<LocalMedia>() {
                            @Override
                            public void onComplete(List<LocalMedia> result, int currentPage, boolean hasMore) {
                                //数据获取先隐藏为空视图
                                showEmpty(false);

                                // A first load replaces the list; an empty first result shows the
                                // empty view and leaves mPage unchanged.
                                if (isFirst) {
                                    if (result == null || result.size() <= 0) { //如果数据为空显示为空视图
                                        showEmpty(true);
                                        return;
                                    }
                                    mMediaList.clear();
                                    mMediaList.addAll(result);
                                    mPreviewAdapter.notifyDataSetChanged();
                                } else if (hasMore) {
                                    // Only the appended range is announced; for example, 20
                                    // existing items plus 20 new ones gives
                                    // notifyItemRangeInserted(20, 20).
                                    int insertStart = mMediaList.size();
                                    mMediaList.addAll(result);
                                    mPreviewAdapter.notifyItemRangeInserted(insertStart, result.size());
                                }
                                if (hasMore) {
                                    mPage++;
                                }
                            }
                        });
    }

    public void onKey1Func() {
        finish();
    }

    public void onKey2Func() {
        // This needs a listener and at least one item. It passes the current item's path, so on an
        // image page the lookup finds no player.
        if (mPreviewAdapter.getOnClickStartListener() != null && mPreviewAdapter.getItemCount() > 0) {
            mPreviewAdapter.getOnClickStartListener().onClickStart(mPreviewAdapter.getVideoPath(mCurrentSelectPosition));
        }
    }

    public void onKey3Func() {
        // At the first item a toast appears instead of a move.
        if (mCurrentSelectPosition <= 0) {
            SnackBarTools.showToast(this, getString(R.string.previewFirstOne));
            return;
        }
        mViewPager2.setCurrentItem(mCurrentSelectPosition - 1, true);
    }

    public void onKey4Func() {
        // For example, with 5 items at position 4 a toast appears; moving onto the last item
        // triggers loadMore through onPageSelected.
        if (mCurrentSelectPosition >= mMediaList.size() - 1) {
            SnackBarTools.showToast(this, getString(R.string.PreviewLastOne));
            return;
        }
        mViewPager2.setCurrentItem(mCurrentSelectPosition + 1, true);
    }
}
