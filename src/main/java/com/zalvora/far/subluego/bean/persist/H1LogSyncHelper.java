/*
 * Single-threaded counterpart of H1LogHelper, marked deprecated, that reuses its findList query
 * and the same DeviceRequest calls. send checks the network and the isSending flag, and when the
 * user has stored logs it sets isSending and records their count. upload queues a task that posts
 * one log and then its card with the returned hiddenLogId. Its callbacks do not delete rows or
 * change any state.
 */
package com.zalvora.far.subluego.bean.persist;

import com.zalvora.far.subluego.bean.Card;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.request.DeviceRequest;
import com.evvotec.ListHelper;
import com.evvotec.NetHelper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Deprecated
public class H1LogSyncHelper {

    private static H1LogSyncHelper sH1LogSyncHelper = new H1LogSyncHelper();
    String TAG = "H1LogHelper";

    /**
     * Number of stored logs found by the latest send that passed its checks.
     */
    int mTotalCount = 0;
    boolean isSending = false;

    /**
     * A single worker thread, so queued uploads run one at a time in submission order.
     */
    ExecutorService mSingleExecutor = Executors.newSingleThreadExecutor();
    DeviceRequest mDeviceRequest = new DeviceRequest();

    private H1LogSyncHelper() {

    }

    public static H1LogSyncHelper getInstance() {
        return sH1LogSyncHelper;
    }

    /**
     * synchronized so the isSending check and the setting of the flag happen together.
     */
    public synchronized void send() {
        if (!NetHelper.isNetworkConnected()) {
            return;
        }
        if (isSending) {
            return;
        }
        List<H1PlusLog> logs = H1LogHelper.findList();
        if (ListHelper.isValidCollection(logs)) {
            isSending = true;
            mTotalCount = logs.size();
        }
    }

    private void uploadList(List<H1PlusLog> logs) {
        upload(logs.get(0));
    }

    private void upload(H1PlusLog log) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mDeviceRequest.addH1PlusLog(log, new OnModelCallBack<String>() {
                    @Override
                    public void onResponse(String hiddenLogId) {
                        // Links the log's card id to the server-side log through hiddenLogId.
                        mDeviceRequest.syncAddH1PlusLogCard(hiddenLogId, log.getCardId(), new OnModelCallBack<Card>() {
                            @Override
                            public void onResponse(Card card) {
                            }
                        });
                    }
                });
            }
        };
        mSingleExecutor.execute(runnable);
    }
}
