/*
 * Uploads the current user's locally stored H1PlusLog rows, then a card for each uploaded log,
 * with up to five running at once. send is guarded by a network check and the isSending flag; it
 * loads the rows through findList, resets the counters and queues one upload task per row. Each
 * task posts the log and, on success, posts its card using the returned hiddenLogId. A row is
 * deleted locally when its card succeeds or when the server answers with certain codes. The
 * onAfter callbacks increment the counters and call checkSendResult, which decides when the batch
 * has finished and calls checkLogsCount.
 */
package com.zalvora.far.subluego.bean.persist;

import android.text.TextUtils;
import android.util.Log;

import com.zalvora.far.subluego.bean.Card;
import com.zalvora.far.subluego.network.netSupport.BaseData;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.ResponseStatus;
import com.zalvora.far.subluego.network.netSupport.request.DeviceRequest;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.ListHelper;
import com.evvotec.NetHelper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.litepal.LitePal;

public class H1LogHelper {

    /**
     * Eager singleton returned by getInstance.
     */
    private static H1LogHelper sH1LogHelper = new H1LogHelper();
    String TAG = "H1LogHelper";

    /**
     * Size of the batch taken by the latest send, which checkSendResult compares with the counters
     * to detect the end of the batch.
     */
    int mTotalCount = 0;
    /**
     * The *Count counters record finished requests and are incremented in onAfter. The Success and
     * Fail counters record outcomes. They are atomic because callbacks from different upload tasks
     * update them.
     */
    AtomicInteger mLogCount = new AtomicInteger(0);
    AtomicInteger mLogFailCount = new AtomicInteger(0);
    AtomicInteger mLogSuccessCount = new AtomicInteger(0);
    AtomicInteger mCardCount = new AtomicInteger(0);
    AtomicInteger mCardFailCount = new AtomicInteger(0);
    AtomicInteger mCardSuccessCount = new AtomicInteger(0);
    /**
     * Set by a send that finds rows and cleared in checkLogsCount; while it is true, further send
     * calls return immediately.
     */
    boolean isSending = false;

    ExecutorService mExecutorService = Executors.newFixedThreadPool(5);
    DeviceRequest mDeviceRequest = new DeviceRequest();

    private H1LogHelper() {

    }

    public static List<H1PlusLog> findList() {
        // Returns null rather than an empty list when there is no uid, and callers test the result
        // with ListHelper.isValidCollection.
        String uid = SpUtilSup.getUid();
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        // Selects the user's rows whose enable column holds the fixed value; clear deletes the
        // same set.
        return LitePal.where("userId = ? and enable = ?", uid, "1623").find(H1PlusLog.class);
    }

    public static H1PlusLog findItem(String hiddenLogId) {
        String uid = SpUtilSup.getUid();
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        // Needs both a uid and an id, and returns null if either is empty or no row matches.
        if (TextUtils.isEmpty(hiddenLogId)) {
            return null;
        }
        return LitePal.where("userId = ? and hiddenLogId = ?", uid, hiddenLogId).findFirst(H1PlusLog.class);
    }

    public static void clear() {
        String uid = SpUtilSup.getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        LitePal.deleteAll(H1PlusLog.class, "userId = ? and enable = ?", uid, "1623");
    }

    public static H1LogHelper getInstance() {
        return sH1LogHelper;
    }

    /**
     * synchronized, so two callers cannot both pass the isSending check. It returns quietly when
     * offline, when a batch is already running, or when there is nothing to send.
     */
    public synchronized void send() {
        if (!NetHelper.isNetworkConnected()) {
            return;
        }
        if (isSending) {
            return;
        }
        List<H1PlusLog> logs = findList();
        if (ListHelper.isValidCollection(logs)) {
            isSending = true;
            mTotalCount = logs.size();
            // Resets the counters before queueing so that counts left from an earlier batch cannot
            // end this one early.
            restoreCount();
            for (int i = 0; i < mTotalCount; i++) {
                upload(logs.get(i));
            }
        }
    }

    private void restoreCount() {
        mCardSuccessCount.set(0);
        mLogCount.set(0);
        mCardCount.set(0);
        mCardFailCount.set(0);
        mLogFailCount.set(0);
        mLogSuccessCount.set(0);
    }

    private void upload(H1PlusLog log) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mDeviceRequest.addH1PlusLog(log, new OnModelCallBack<String>() {
                    @Override
                    public void onResponse(String hiddenLogId) {
                        // Counted before the card request. checkSendResult compares this count
                        // with mCardCount to learn when every successful log's card has finished.
                        mLogSuccessCount.addAndGet(1);
                        mDeviceRequest.syncAddH1PlusLogCard(hiddenLogId, log.getCardId(), new OnModelCallBack<Card>() {
                            @Override
                            public void onResponse(Card card) {
                                // The row is removed only after both the log and its card have
                                // been accepted.
                                int result = log.delete();
                                mCardSuccessCount.addAndGet(1);
                                Log.i(TAG, "onResponse: " + result);
                            }

                            @Override
                            public void onAfter() {
                                // Counts each finished card request and then rechecks whether the
                                // whole batch is done.
                                mCardCount.addAndGet(1);
                                checkSendResult();
                            }

                            @Override
                            public void onError(Exception mEx) {
                                mCardFailCount.addAndGet(1);
                            }

                            @Override
                            public void onDateError(BaseData baseData) {
                                // A CARD_EXIST answer also removes the row, but the card still
                                // counts as failed.
                                if (baseData.getMsgCode() == ResponseStatus.CARD_EXIST) {
                                    int result = log.delete();
                                    Log.i(TAG, "onDateError: " + result);
                                }
                                mCardFailCount.addAndGet(1);
                            }
                        });
                    }

                    @Override
                    public void onAfter() {
                        mLogCount.addAndGet(1);
                        checkSendResult();
                    }

                    @Override
                    public void onDateError(BaseData baseData) {
                        // Rows rejected for an unknown device or a wrong device type are deleted
                        // so they are not sent again. Rows rejected for other reasons stay for the
                        // next send.
                        if (baseData.getMsgCode() == ResponseStatus.LOG_NO_EXIST_DEVICE || baseData.getMsgCode() == ResponseStatus.LOG_WRONG_DEVICE_TYPE) {
                            log.delete();
                        }
                        mLogFailCount.addAndGet(1);
                    }

                    @Override
                    public void onError(Exception mEx) {
                        mLogFailCount.addAndGet(1);
                    }
                });
            }
        };
        mExecutorService.execute(runnable);
    }

    /**
     * Asks the server to delete a card and calls itself again after any data or network error, so
     * it keeps retrying until onResponse runs.
     */
    private void deleteRepeatCard(final String cardId) {
        mDeviceRequest.delete(cardId, new OnModelCallBack<Boolean>() {

            @Override
            public void onDateError(BaseData baseData) {
                super.onDateError(baseData);
                deleteRepeatCard(cardId);
            }

            @Override
            public void onError(Exception mEx) {
                super.onError(mEx);
                deleteRepeatCard(cardId);
            }

            @Override
            public void onResponse(Boolean aBoolean) {

            }
        });
    }


    /**
     * Ends the batch when any of these holds: all cards succeeded; all cards finished with mixed
     * results; all cards failed; all logs finished with mixed results and every successful log's
     * card has finished; or all logs failed. For example, with 3 logs where 1 log fails, the end
     * is reached once logCount is 3, logSuccess is 2 and cardCount reaches 2. With 3 logs that all
     * succeed and 1 card that fails, the mixed-cards branch fires when cardCount reaches 3.
     */
    private void checkSendResult() {
        Log.i(TAG, "checkSendResult: logCount = " + mLogCount
                + "--logSuccess = " + mLogSuccessCount
                + "--logFail = " + mLogFailCount
                + "--cardCount = " + mCardCount
                + "--cardSuccess = " + mCardSuccessCount
                + "--cardFail = " + mCardFailCount);
        if (mCardSuccessCount.get() >= mTotalCount) {
            Log.i(TAG, "checkSendResult: 操作成功" + mTotalCount);
            checkLogsCount();
        } else if (mCardSuccessCount.get() > 0 && mCardFailCount.get() > 0 && mCardCount.get() >= mTotalCount) {
            Log.i(TAG, "checkSendResult: 日志全部成功  帖子部分成功" + mTotalCount);
            checkLogsCount();
        } else if (mCardFailCount.get() == mCardCount.get() && mCardCount.get() >= mTotalCount) {
            Log.i(TAG, "checkSendResult: 日志全部成功  帖子全部失败" + mTotalCount);
            checkLogsCount();
        } else if (mLogSuccessCount.get() > 0 && mLogFailCount.get() > 0 && mLogCount.get() >= mTotalCount && mLogSuccessCount.get() == mCardCount.get()) {
            Log.i(TAG, "checkSendResult: 日志部分成功  帖子操作结束" + mTotalCount);
            checkLogsCount();
        } else if (mLogFailCount.get() == mLogCount.get() && mLogCount.get() >= mTotalCount) {
            Log.i(TAG, "checkSendResult: 日志全部失败" + mTotalCount);
            checkLogsCount();
        }
    }

    /**
     * Clears isSending, then posts event LOG_LOCAL_UPLOAD_COMPLETE only when no rows remain for the user.
     */
    public void checkLogsCount() {
        isSending = false;
        if (!ListHelper.isValidCollection(findList())) {
            EventManager.post(EventType.LOG_LOCAL_UPLOAD_COMPLETE);
        }
    }
}
