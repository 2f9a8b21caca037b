/*
 * Shows the signed-in user's CardRead history as a paged list, with pull-to-refresh, automatic
 * load-more, a clear-all menu action, and an edit mode for multi-select or single-item deletion.
 * All loading goes through refresh(refresh, isAfterDelete). A refresh replaces the adapter data
 * with page 1, and a load-more appends the next page. mCurrentPage is the shared paging state: it
 * moves before each request and steps back when a load-more fails. Each successful delete or clear
 * calls refresh(true, true), which reloads from page 1 and may then reset the select-all state.
 */
package com.zalvora.far.subluego.activity.postlist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.adapter.CardHistoryAdapter;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.CardRead;
import com.zalvora.far.subluego.network.netSupport.request.CardRequest;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.hjq.toast.Toaster;
import com.jaeger.library.StatusBarUtil;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;
import com.evvotec.DialogHelper;
import com.evvotec.ListHelper;

import java.util.List;

public class CardHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mRefreshLayout;
    CardHistoryAdapter mCardHistoryAdapter;
    ActionBarHelper mActionBarHelper;
    LinearLayout mEditLayout;
    LinearLayout mAllLayout;
    LinearLayout mDeleteLayout;
    ImageView mAllImage;
    CardRequest mCardRequest = new CardRequest();
    /**
     * Holds the page last requested; refresh sets it to 1 or increments it before sending the
     * request.
     */
    int mCurrentPage = 1;
    /**
     * A response shorter than this ends load-more; for example, 7 items on page 2 calls
     * loadMoreEnd.
     */
    int mPageSize = 10;

    public static void launch() {
        ActivityHelper.changeActivity(CardHistoryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_history);
        StatusBarUtil.setLightMode(this);

        mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setWhiteStyle();
        mActionBarHelper.setTitle(R.string.my_scan_history_title);
        // Label 1 clears all history; label 2 is the edit toggle, whose text clickEditMenu swaps
        // between edit and cancel.
        mActionBarHelper.showMenuLabel1(true, R.string.clear);
        mActionBarHelper.showMenuLabel2(true, R.string.editInApp);
        mActionBarHelper.setOnClickMenuListener(new ActionBarHelper.OnClickMenuListener() {
            @Override
            public void onClickMenu1() {
                clickClearMenu();
            }

            @Override
            public void onClickMenu2() {
                clickEditMenu();
            }
        });

        mRecyclerView = findViewById(R.id.recycler);
        mRefreshLayout = findViewById(R.id.refreshLayout);

        mCardHistoryAdapter = new CardHistoryAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mCardHistoryAdapter);

        mRefreshLayout.setOnRefreshListener(this);
        // The spinner is shown at once because the refresh at the end of onCreate starts the first
        // load, and refreshComplete turns it off.
        mRefreshLayout.setRefreshing(true);

        mEditLayout = findViewById(R.id.editLayout);
        mAllLayout = findViewById(R.id.allLayout);
        mDeleteLayout = findViewById(R.id.deleteLayout);
        mAllLayout.setOnClickListener(this);
        mDeleteLayout.setOnClickListener(this);
        mAllImage = findViewById(R.id.allImage);

        // The listeners are registered before the first refresh, so load-more and select-all
        // callbacks exist when the first page arrives.
        setCardHistoryAdapter();
        refresh(true, false);
    }

    private void setCardHistoryAdapter() {
        mCardHistoryAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // Load-more is not triggered when the loaded items do not fill the screen.
        mCardHistoryAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        mCardHistoryAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refresh(false, false);
            }
        });

        // The adapter reports select-all changes through this listener, which keeps the all-select
        // icon in step.
        mCardHistoryAdapter.setOnSelectAllListener(new CardHistoryAdapter.OnSelectAllListener() {
            @Override
            public void onSelectAll(boolean isAll) {
                setAllSelectImage(isAll);
            }
        });

        // A single-item delete request from the adapter is routed through a confirmation list
        // dialog rather than deleting immediately.
        mCardHistoryAdapter.setOnDeleteListener(new CardHistoryAdapter.OnDeleteListener() {
            @Override
            public void onDelete(String id) {
                clickDelete(id);
            }
        });
    }

    private void clickClearMenu() {
        DialogHelper.showDialog(this,
                getString(R.string.makeSure_clearAllHistory),
                getString(R.string.clearAll),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only onResponse is overridden here, so the list reloads only after the
                        // server reports success.
                        mCardRequest.deleteAllCardRead(new OnModelCallBack<String>() {
                            @Override
                            public void onResponse(String s) {
                                refresh(true, true);
                            }

                        });
                    }
                },
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    private void clickEditMenu() {
        // The edit state is flipped, and the label and the bottom edit bar then follow the new
        // state. mEditLayout's visibility is also what refresh's onAfter checks to detect edit
        // mode.
        boolean isEditing = mCardHistoryAdapter.isEditing();
        mCardHistoryAdapter.setEditing(!isEditing);
        if (mCardHistoryAdapter.isEditing()) {
            mActionBarHelper.showMenuLabel2(true, R.string.cancel);
            // Reads the label view directly after showMenuLabel2 has set its text, to recolour it.
            mActionBarHelper.mMenuLabelView2.setTextColor(getColor(R.color.gray_7f));
            mEditLayout.setVisibility(View.VISIBLE);
        } else {
            mActionBarHelper.showMenuLabel2(true, R.string.editInApp);
            mActionBarHelper.mMenuLabelView2.setTextColor(getColor(R.color.black));
            mEditLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When refresh is true, page 1 is fetched and replaces the list; otherwise the next page is
     * appended. isAfterDelete matters only in onAfter.
     */
    public void refresh(final boolean refresh, final boolean isAfterDelete) {
        if (refresh) {
            mCurrentPage = 1;
        } else {
            mCurrentPage++;
        }
        mCardRequest.getCardReadListByUserId(SpUtilSup.getUid(), mCurrentPage, mPageSize, new OnModelCallBack<List<CardRead>>() {
            @Override
            public void onResponse(List<CardRead> arg) {
                if (refresh) {
                    // setNewInstance replaces the current items; when ListHelper.isValidCollection
                    // rejects the result, the empty layout is shown instead.
                    mCardHistoryAdapter.setNewInstance(arg);
                    if (!ListHelper.isValidCollection(arg)) {
                        mCardHistoryAdapter.setEmptyView(R.layout.include_empty);
                    }
                } else {
                    mCardHistoryAdapter.addData(arg);
                }
                refreshComplete();
                // A full page of 10 leaves load-more enabled, and the next empty or short page
                // ends it; a null result ends it at once.
                if (arg == null || arg.size() < mPageSize) {
                    mCardHistoryAdapter.getLoadMoreModule().loadMoreEnd();
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // The increment is undone so the next load-more retries the same page; for
                // example, if page 3 fails, the counter returns to 2 and the next attempt requests
                // 3 again.
                if (!refresh) {
                    mCurrentPage--;
                }
                // Both paths stop the spinner and the load-more footer.
                refreshComplete();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // After a reload caused by a delete, while edit mode is shown, select-all is
                // cleared if no ids remain selected, so the icon is not left checked.
                if (mEditLayout.getVisibility() == View.VISIBLE && isAfterDelete) {
                    if (TextUtils.isEmpty(mCardHistoryAdapter.getAllSelectIds())) {
                        mCardHistoryAdapter.setAllSelect(false);
                    }
                }
            }
        });

    }

    private void refreshComplete() {
        mRefreshLayout.setRefreshing(false);
        // Resets the load-more footer so further pages can be requested; loadMoreEnd in onResponse
        // runs after this when the last page is reached.
        mCardHistoryAdapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        refresh(true, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allLayout:
                clickAll();
                break;
            case R.id.deleteLayout:
                clickDelete();
                break;
            default:
                break;
        }
    }

    private void clickAll() {
        // Toggles select-all; the icon is updated by the adapter's OnSelectAllListener registered
        // in setCardHistoryAdapter.
        mCardHistoryAdapter.setAllSelect(!mCardHistoryAdapter.isAllSelect());
    }

    private void setAllSelectImage(boolean isAll) {
        if (isAll) {
            mAllImage.setImageResource(R.mipmap.record_btn_select_b);
        } else {
            mAllImage.setImageResource(R.mipmap.record_btn_select_s_black);
        }
    }

    private void clickDelete() {
        // The selected ids come back as one string and are sent unchanged to deleteCardRead; an
        // empty string means nothing is selected, which shows a toast instead.
        String allSelectIds = mCardHistoryAdapter.getAllSelectIds();
        if (!TextUtils.isEmpty(allSelectIds)) {
            mCardRequest.deleteCardRead(allSelectIds, new OnModelCallBack<String>() {

                @Override
                public void onResponse(String arg) {
                    refresh(true, true);
                }

            });
        } else {
            Toaster.show(R.string.pleaseSelectCard);
        }
    }

    /**
     * This overload handles one item: a list dialog with a single delete option, so the index
     * clicked is not checked.
     */
    private void clickDelete(final String id) {
        DialogHelper.showListDialog(this,
                null,
                new String[]{getString(R.string.deleteCardHistoryItem)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty id closes the dialog without making a request.
                        if (!TextUtils.isEmpty(id)) {
                            mCardRequest.deleteCardRead(id, new OnModelCallBack<String>() {

                                @Override
                                public void onResponse(String arg) {
                                    refresh(true, true);
                                }

                            });
                        }
                    }
                });
    }
}
