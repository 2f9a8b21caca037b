/*
 * Carries Bluetooth traffic between an application layer and a link layer that this class builds
 * itself. Outgoing bytes are wrapped in a NetworkLayerCommData, with each frame's payload set to
 * mtu minus the header size, and handed to the link layer. If a reply is expected, a reader thread
 * then registers the reply callback and polls until data or a timeout. Incoming frames from the
 * link layer pass through assemblyAgreement, which joins fragments by assembly number and hands
 * each complete packet to the main thread. There it goes once to any pending reply callback and
 * always to the application layer; isSendContinue and appLaySendReadData link a waiting send to
 * the next complete packet.
 */
package com.ixnedex.Protocol.NetLayer.Bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothSendReadCallBack;
import com.ixnedex.Protocol.LinkLayer.Bluetooth.BluetoothLKLayer;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LK_Version;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;
import com.ixnedex.Protocol.NetLayer.CommData.NET_Ctl;
import com.ixnedex.Protocol.NetLayer.CommData.NetLayerAgreement;
import com.ixnedex.Protocol.NetLayer.CommData.NetLayerSplitAgreement;
import com.ixnedex.Protocol.NetLayer.CommData.NetReceivingData;
import com.ixnedex.Protocol.NetLayer.CommData.Net_Dir;
import com.ixnedex.Protocol.NetLayer.CommData.Net_MessageID;
import com.ixnedex.Protocol.NetLayer.CommData.Net_ProtocolType;
import com.ixnedex.Protocol.NetLayer.CommData.NetworkLayerCommData;
import com.ixnedex.Protocol.NetLayer.NetworkLayerProtocol;
import com.ixnedex.toolslib.StringTools.StringTools;
import com.tools.FastBleLib.FastBleLibTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class BluetoothNetLayer extends NetworkLayerProtocol {

    /**
     * Receives every reassembled packet through app_readData, and its monitor lets only one reply
     * wait run at a time.
     */
    BluetoothAppLayer appLayer = null;
    /**
     * Created in the constructor with this object as its upper layer, so link-layer reads come
     * back through net_readData.
     */
    BluetoothLKLayer lkLayer = null;
    /**
     * Used only when building low-version packets; nothing shown assigns it, so it stays 0.
     */
    int uuid = 0;
    //蓝牙应用层数据接收接口
    BluetoothSendReadCallBack appLaySendReadData = null;
    /**
     * True while a reply wait is pending. It is volatile so the reader thread's polling loop sees
     * clears made on the main thread or by net_stopSendOrRead.
     */
    private volatile boolean isSendContinue = false;
    /**
     * Guards the final timeout check in waitReadData and the delivery in net_readData, so a
     * pending wait gets either the reply or the timeout callback, never both.
     */
    final Object sendWaitLock = new Object();
    /**
     * Every user-facing callback (success, failure, reply, timeout, app-layer read) is posted to
     * the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    String TAG = "BluetoothNetLayer";
    /**
     * The lock and condition let the link-layer success callback wait until the reader thread has
     * registered the reply callback.
     */
    final ReentrantLock waitReceiveLock = new ReentrantLock();//lock锁
    final Condition waitReceiveCondition = waitReceiveLock.newCondition();//生成条件
    /**
     * Partially received packets, keyed by assembly number, held until all their fragments have
     * arrived.
     */
    Map<Byte/*拼装序号*/, NetReceivingData> receivingSplitDatas = new HashMap<>();//粘包数据

    public BluetoothNetLayer(BluetoothAppLayer appLayer, Application app, FastBleLibTools bleTools, int scanTimeout, int connectTimeout) {
        this.lkLayer = new BluetoothLKLayer(app, this, bleTools, scanTimeout, connectTimeout);
        this.appLayer = appLayer;
    }

    /**
     * 更新蓝牙回调
     */
    public void net_updateBleCallback(){
        this.lkLayer.lk_updateBleCallback();
    }

    /**
     * 蓝牙连接上后再发送
     * @param data  要发送的数据
     * @param commVersion  协议版本
     * @param characteristic 写入数据的特征值
     * @param isReceiveAfterContinue 发送后是否等待接收数据
     * @param sendSuccess 发送成功接口
     * @param sendFailure 发送失败接口
     * @param readTimeoutTimeMs 收发超时时间
     * @param readCallBack 收发超时接口
     * @return void
     */
    public synchronized void net_send(byte[] data, LK_Version commVersion, BluetoothGattCharacteristic characteristic, boolean isReceiveAfterContinue,
                                      BluetoothSendSuccess sendSuccess, BluetoothSendFailure sendFailure, long readTimeoutTimeMs, BluetoothSendReadCallBack readCallBack){
        // The payload per frame is mtu minus the header bytes; with the default mtu of 20, a
        // low-version frame carries 20 - 10 = 10 bytes and a new-version frame 20 - 8 = 12.
        NetworkLayerCommData netWorkCommData = null;
        if(commVersion == LK_Version.lowVersion){
            // Low-version packets use fixed fields: clear binary type, send-to-site message, data
            // control and client-to-server direction.
            netWorkCommData = new NetworkLayerCommData(uuid, Net_ProtocolType.clearBinary, Net_MessageID.sendToSite, NET_Ctl.data, Net_Dir.cToS, data, mtu - getProtocolCount(LK_Version.lowVersion));
        }else{
            Log.i(this.TAG, "net_send: commVersion: " + commVersion + "  data: " + StringTools.bytesToHexString(data)+"   "+(mtu - getProtocolCount(commVersion)));
            netWorkCommData = new NetworkLayerCommData(commVersion, data, mtu - getProtocolCount(commVersion));
        }
        // The user callbacks are wrapped so they run on the main thread and so a reply wait can be
        // started after a successful send.
        this.lkLayer.lk_send(commVersion, netWorkCommData, characteristic, new BluetoothSendSuccess() {
            @Override
            public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                Log.i(TAG, "BTNetLay -> 链路层发送成功,接收等待标志: " + isReceiveAfterContinue);
                if (sendSuccess != null)
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendSuccess.onBluetoothSendSuccess(linkLayerCommData);
                        }
                    });

                // Starts the reader thread, then blocks this callback thread for up to 1000 ms
                // until that thread signals that its callback is registered. An interrupt here is
                // rethrown unchecked.
                if (isReceiveAfterContinue) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            waitReadData(data, readCallBack, readTimeoutTimeMs);
                        }
                    }).start();
                    // 等待接收线程就绪
                    waitReceiveLock.lock();
                    try {
                        waitReceiveCondition.await(1000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    waitReceiveLock.unlock();
                }
            }
        }, new BluetoothSendFailure() {
            @Override
            public void onBluetoothSendFailure(LinkLayerCommData data, byte messageID, byte[] linkLayerAgreementData, FailureError reason) {
                // Failure results are forwarded unchanged, posted to the main thread, and only
                // when a failure callback was given.
                if (sendFailure != null){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendFailure.onBluetoothSendFailure(data, messageID, linkLayerAgreementData, reason);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sleeps for the given time; an interrupt is printed and ignored, so polling carries on.
     */
    private void msSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on its own thread. Holding the appLayer monitor makes a second send's reader wait until
     * this one finishes. It registers the callback, raises isSendContinue, signals the blocked
     * sender, then polls every 100 ms.
     */
    private void waitReadData(byte[] data, BluetoothSendReadCallBack bluetoothSendReadCallBack, long readTimeoutTimeMs){
        synchronized (appLayer){
            appLaySendReadData = bluetoothSendReadCallBack;
            Log.i(TAG, "网络层等待数据。。。waitReadData: --》appLaySendReadData:: " + appLaySendReadData);

            isSendContinue = true;
            waitReceiveLock.lock();
            waitReceiveCondition.signal();
            waitReceiveLock.unlock();

            // The loop runs while readTimer <= timeout, so a 250 ms timeout sleeps three times
            // (300 ms) and a 300 ms timeout sleeps four times (400 ms). It ends early once
            // delivery or a stop clears the flag.
            int readTimer = 0;
            boolean isContinue;
            while ((isContinue = isSendContinue) && readTimer <= readTimeoutTimeMs){
                msSleep(100);
                readTimer += 100;
            }

            // If the flag is still set under sendWaitLock, no reply was delivered and the timeout
            // callback is posted. The registration and flag are cleared in every case.
            synchronized (sendWaitLock){
                isContinue = isSendContinue;
                if(isContinue && bluetoothSendReadCallBack != null){
                    Log.e(TAG , "链路层接收数据超时");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            bluetoothSendReadCallBack.BluetoothSendReadTimeout(data);
                        }
                    });
                }
                Log.i(TAG, "waitReadData: ....等待数据清空接口");
                this.appLaySendReadData = null;
                isSendContinue = false;
            }
        }

    }

    /**
     * 蓝牙设备发送 停止任务发送或读取
     * @return void
     */
    public void net_stopSendOrRead(){
        // Clearing the flag ends a running poll within one 100 ms tick, and no timeout is reported
        // because the final check sees false.
        this.lkLayer.lk_stopSendOrRead();
        isSendContinue = false;
        appLaySendReadData = null;
    }

    /**
     * 此方法由链路层回调，即接口回调（需要做粘包拆包）
     *
     * @param data 接收到的数据
     */
    public void net_readData(LinkLayerCommData data) {

        /* 网络层只需对数据区域传入应用层 */
        // 调用粘包拼接方法
        Log.i(TAG, "net_readData: data.linkLayerAgreement.size: " + data.linkLayerAgreement.size());
        // Only the first link-layer frame is used, and an empty frame list or empty first payload
        // is dropped silently.
        if (data.linkLayerAgreement.size() == 0) return;

        if (data.linkLayerAgreement.get(0).data.length == 0) {
            Log.e("BluetoothNetLayer" , "data.length == 0 ,网络无数据响应，退出");
            return;
        }

        NetReceivingData netReceivingData;
        // Picks the per-frame payload size from the frame's version; bigDataPlatform uses the
        // 10-byte header from getProtocolCount's default.
        if (data.linkLayerAgreement.get(0).isVersion == LK_Version.newVersion) {//新版本
            netReceivingData = new NetReceivingData(data.linkLayerAgreement.get(0), mtu - getProtocolCount(LK_Version.newVersion));
        }else if(data.linkLayerAgreement.get(0).isVersion == LK_Version.bigDataPlatform){//大数据平台
            netReceivingData = new NetReceivingData(data.linkLayerAgreement.get(0), mtu - getProtocolCount(LK_Version.bigDataPlatform));
        } else {//旧版本
            netReceivingData = new NetReceivingData(data.linkLayerAgreement.get(0), mtu - getProtocolCount(LK_Version.lowVersion));
        }

        // Assembly runs synchronized on the calling thread; only the completed-packet handling is
        // moved to the main thread.
        assemblyAgreement(netReceivingData, new ReceiveDataBlock() {
            @Override
            public void onCompleteBlock(NetReceivingData data) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A pending reply callback receives the packet data once and is then
                        // cleared; the application layer below still receives every complete
                        // packet.
                        synchronized (sendWaitLock){
                            Log.i(TAG, "网络层: .....appLaySendReadData: " + appLaySendReadData + "  isSendContinue: " + isSendContinue);
                            if(appLaySendReadData != null && isSendContinue){
                                Log.e(TAG, "网络层广播数据到接口层:" + StringTools.bytesToHexString(data.getNetLayerAgreement().getData()));
                                appLaySendReadData.BluetoothSendReadData(data.netLayerAgreement.getData());
                                isSendContinue = false;
                                appLaySendReadData = null;
                            }
                        }

                        Log.e(TAG, "网络层广播数据到应用层:" + StringTools.bytesToHexString(data.getNetLayerAgreement().getData()));
                        appLayer.app_readData(data);
                    }
                });
            }
        });

    }

    /**
     * 拆包粘包
     * @param data  接收到的数据
     * @param receiveDataBlock 完整数据块的回调
     * @return void
     */
    synchronized void assemblyAgreement(NetReceivingData data, ReceiveDataBlock receiveDataBlock) {

        // An unsplit packet is complete in this one frame. Low version builds the agreement from
        // the fragment array, and new and bigDataPlatform versions join fragment data in list
        // order with assembly number 0.
        if (!data.isSplit()) {
            // 判断新旧版本
            switch (data.getIsVersion()) {
                case lowVersion:
                    NetLayerSplitAgreement[] splitData_oldVersion = new NetLayerSplitAgreement[data.getNetLayerSplitAgreement().size()];
                    for (int i = 0; i < data.getNetLayerSplitAgreement().size(); i++)
                        splitData_oldVersion[i] = data.getNetLayerSplitAgreement().get(i);

                    // 粘包
                    data.setNetLayerAgreement(new NetLayerAgreement(data.getNetLayerAgreement(), splitData_oldVersion));
                    break;
                case newVersion:
                case bigDataPlatform:
                    byte[] bag = new byte[0];
                    for (NetLayerSplitAgreement nls : data.getNetLayerSplitAgreement()) {
                        byte[] newData = new byte[bag.length + nls.getFragData().length];
                        // 第一帧数据
                        System.arraycopy(bag, 0, newData, 0, bag.length);
                        // 第二帧数据
                        System.arraycopy(nls.getFragData(), 0, newData, bag.length, nls.getFragData().length);

                        bag = newData;
                    }

                    // 设置网络层协议体
                    data.setNetLayerAgreement(new NetLayerAgreement(data.getIsVersion(), bag, (byte) 0, mtu));
                    break;
            }

            // 将包组接口传出去
            receiveDataBlock.onCompleteBlock(data);

            return;
        }

        // A split packet with no fragment is ignored; only the first fragment of the incoming data
        // is used.
        if (data.getNetLayerSplitAgreement().size() <= 0) return;

        NetLayerSplitAgreement nla = data.getNetLayerSplitAgreement().get(0);
        // 数据分包拼装序号
        int assNum = nla.getAssemblingNumber();
        // 数据总分包数
        int allPackets = nla.getFragments();
        // 数据当前分包号
        int curPackets = nla.getFragIndex();

        // 判断当前拼装序号的数据是否存在
        if (this.receivingSplitDatas.get((byte) assNum) == null) {

            this.receivingSplitDatas.put((byte) assNum, data);
        } else if(data.getIsVersion() == LK_Version.newVersion && data.getNetLayerSplitAgreement().size() > 0  && data.getNetLayerSplitAgreement().get(0).getFragIndex() == 1){
            //收到相同的分包序号
            Log.e("INFO", "Netlayer 接收数据三处删除： assemblingNumber = " + assNum);
            this.receivingSplitDatas.remove(assNum);
            // For newVersion, a fragment with index 1 for a number already held replaces the
            // stored entry, so collecting starts over from this frame.
            this.receivingSplitDatas.put((byte) assNum, data);
        }

        // 获取当前拼装序号的数据
        NetReceivingData rd = this.receivingSplitDatas.get((byte) assNum);

        // 分包号不存在时才添加
        boolean isAdd = true;
        // Fragments are told apart only by index; a repeated index is discarded.
        for (NetLayerSplitAgreement nlsa : rd.getNetLayerSplitAgreement()){
            if (curPackets == nlsa.getFragIndex()){
                isAdd = false;
                break;
            }
        }
        if (isAdd)
            rd.getNetLayerSplitAgreement().add(nla);

        // 判断分包当前包序是否达到分包总数
        Log.e("Netlay","网络层分片数据: " + rd.getNetLayerSplitAgreement().size() + "：" + allPackets);
        // For example, with three fragments expected and indices 1 and 2 held, the list size is 2
        // and the method returns to wait for more.
        if (rd.getNetLayerSplitAgreement().size() < allPackets)
            return;

        boolean isSplitOk = false;
        // 判断是否一致
        int index = 1;
        int trueNum = 0;
        // Counts the collected fragments whose index does not exceed the announced total; assembly
        // goes ahead only when that count reaches the total.
        while (index <= rd.getNetLayerSplitAgreement().size()) {
            NetLayerSplitAgreement n = rd.getNetLayerSplitAgreement().get(index - 1);
            if (n.getFragIndex() <= allPackets)
                trueNum += 1;
            index++;
        }
        if (trueNum >= allPackets)
            isSplitOk = true;

        if (!isSplitOk) return;

        // 说明分包传输完成，执行拼接(粘包)
        switch (rd.getIsVersion()) {
            case lowVersion:
                NetLayerSplitAgreement[] splitData_oldVersion = new NetLayerSplitAgreement[rd.getNetLayerSplitAgreement().size()];
                for (int i = 0; i < rd.getNetLayerSplitAgreement().size(); i++)
                    splitData_oldVersion[i] = rd.getNetLayerSplitAgreement().get(i);

                // 粘包
                rd.setNetLayerAgreement(new NetLayerAgreement(rd.getNetLayerAgreement(), splitData_oldVersion));
                break;
            case newVersion:
            case bigDataPlatform:
                byte[] bag = new byte[0];

                // Joins fragments in index order 1..size, whatever their arrival order. If they
                // arrived as 2, 1, 3, the result is data1 + data2 + data3; for each index the
                // labeled break takes only the first match.
                int packetsNum = 1;
                // 按分包号顺序获取所有分包数据
                while (packetsNum < rd.getNetLayerSplitAgreement().size() + 1) {
                    O:
                    for (NetLayerSplitAgreement nls : rd.getNetLayerSplitAgreement()) {
                        if (packetsNum == nls.getFragIndex()) {
                            byte[] newData = new byte[bag.length + nls.getFragData().length];
                            // 第一帧数据
                            System.arraycopy(bag, 0, newData, 0, bag.length);
                            // 第二帧数据
                            System.arraycopy(nls.getFragData(), 0, newData, bag.length, nls.getFragData().length);

                            bag = newData;
                            break O;
                        }
                    }
                    packetsNum++;
                }

                // 设置网络层协议体
                rd.setNetLayerAgreement(new NetLayerAgreement(data.getIsVersion(), bag, (byte) assNum, mtu));
                break;
        }

        // 将包组接口传出去
        receiveDataBlock.onCompleteBlock(rd);

        // 移除当前分包序号的map
        this.receivingSplitDatas.remove((byte) assNum);

    }

    @Override
    public ArrayList<byte[]> split(byte[] data) {
        return null;
    }


    @Override
    public int getProtocolCount(LK_Version version) {
        // Header bytes per frame: 10 for low version, 8 for new version, and 10 for any other
        // version, including bigDataPlatform.
        switch (version) {
            case lowVersion:
                return 10;
            case newVersion:
                return 8;
            default:
                return 10;
        }
    }

    /**
     * Called by assemblyAgreement with each fully assembled packet, on the thread that ran the
     * assembly.
     */
    interface ReceiveDataBlock {
        void onCompleteBlock(NetReceivingData data);
    }

    /**
     * Exposes the link layer created in the constructor.
     */
    public BluetoothLKLayer getLkLayer(){
        return this.lkLayer;
    }
}
