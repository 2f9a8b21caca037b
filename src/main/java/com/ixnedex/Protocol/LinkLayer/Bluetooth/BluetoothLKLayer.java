/*
 * Carries network-layer data over a BLE link. To send, it splits the data into link-layer frames,
 * writes each frame through FastBleLibTools, and waits for a matching ACK before moving to the
 * next frame, resending when the wait runs out. To receive, the notify callback puts incoming
 * bytes into a bounded queue. A background reader thread empties that queue, rebuilds whole frames
 * from a rolling byte buffer, marks pending sends as acknowledged, answers data frames with ACKs
 * and hands non-duplicate data to BluetoothNetLayer. The sender and reader share the reSendState
 * map, the characteristic and the stop flag, and they take turns through sendLock/sendCondition.
 */
package com.ixnedex.Protocol.LinkLayer.Bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LK_Dir;
import com.ixnedex.Protocol.LinkLayer.CommData.LK_NewType;
import com.ixnedex.Protocol.LinkLayer.CommData.LK_Type;
import com.ixnedex.Protocol.LinkLayer.CommData.LK_Version;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerAgreement;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;
import com.ixnedex.Protocol.LinkLayer.LinkLayerProtocol;
import com.ixnedex.Protocol.NetLayer.Bluetooth.BluetoothNetLayer;
import com.ixnedex.Protocol.NetLayer.CommData.NetworkLayerCommData;
import com.ixnedex.toolslib.StringTools.StringTools;
import com.tools.FastBleLib.FastBleLibTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class BluetoothLKLayer extends LinkLayerProtocol {

    /**
     * Field initialisers run after super(netLayer) and before this body, so the queue, the locks
     * and bleNotifyCallback (whose constructor starts the reader thread) already exist when the
     * BLE library is set up. Turning Bluetooth on is asynchronous, so it may still be off when the
     * constructor returns.
     */
    public BluetoothLKLayer(Application application, BluetoothNetLayer netLayer, FastBleLibTools fastBleLibTools, int ConnectOverTime,int OperateOverTime) {
        super(netLayer);
        this.fastBleLibTools = fastBleLibTools;
        this.bluetoothNetLayer = netLayer;
        FastBleLibTools.bltInit(application,ConnectOverTime,OperateOverTime);
        if (!FastBleLibTools.isBlueEnable()) {
            FastBleLibTools.asynEnableBluetooth();
        }
        fastBleLibTools.initScanRule(null, false, null, null, false, 0);
        fastBleLibTools.setBleNotifyCallback(bleNotifyCallback);
        fastBleLibTools.setBleWriteCallback(bleWriteCallback);
    }

    /**
     * Sets this layer's notify and write callbacks on fastBleLibTools again, for when they must be
     * reapplied after construction.
     */
    public void lk_updateBleCallback(){
        fastBleLibTools.setBleNotifyCallback(bleNotifyCallback);
        fastBleLibTools.setBleWriteCallback(bleWriteCallback);
    }

    public FastBleLibTools fastBleLibTools;
    BluetoothGattCharacteristic characteristic;
    /**
     * Number of resends after the first write, so each frame is written at most reSendCount + 1 =
     * 4 times.
     */
    int reSendCount = 3;
    /**
     * Each attempt polls the ACK flag up to waitingCount times, sleeping waitingMsTime ms between
     * checks: 100 × 20 ms = 2000 ms per attempt, about 8 s per frame in the worst case.
     */
    private int waitingCount = 100;
    private long waitingMsTime = 20;

    /**
     * Payload bytes that fit in one frame: the network MTU minus the header size for that version.
     * For example, an MTU of 20 and a 8-byte header leave 12.
     */
    public int getDataMtu(LK_Version lkVersion) {
        return netLayer.mtu - netLayer.getProtocolCount(lkVersion);
    }

    /**
     * Raw write with no framing or waiting. It stores the characteristic so the reader thread
     * sends its ACK replies to the same one. A null characteristic returns before anything is
     * written.
     */
    public void lk_send(byte[] data, BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            return;
        }
        this.characteristic = characteristic;
        Log.i("lanyatiaoshi", "lk_send: " + StringTools.bytesToHexString(data));
        fastBleLibTools.write(fastBleLibTools.getBleConnectDevice(), characteristic.getService().getUuid().toString(), characteristic.getUuid().toString(), data);
    }

    @Override
    public void lk_getstat() {
    }

    @Override
    public void lk_getinfor() {
    }

    @Override
    public void lk_getTilist() {
    }

    /**
     * Returns an empty array whatever it is given. Sending builds its frames through
     * LinkLayerCommData in lk_send instead.
     */
    @Override
    public byte[] toLkLayerProtocol(byte[] commData) {
        return new byte[0];
    }

    /**
     * 发送数据
     *
     */
    public synchronized void lk_send(LK_Version version, NetworkLayerCommData netwokLayerData, BluetoothGattCharacteristic characteristic, BluetoothSendSuccess success, BluetoothSendFailure failure) {
        // Low-version data is wrapped with channel 0x01, client-to-server direction and data type.
        // Other versions go through the constructor that takes the version. Either way the result
        // is one or more frames in linkLayerAgreement. The method is synchronized, so only one
        // caller at a time runs the send-and-wait loop below.
        LinkLayerCommData data = null;
        if (netwokLayerData.getIsVersion() == LK_Version.lowVersion) {
            data = new LinkLayerCommData((byte) 0x01, LK_Dir.cToS, LK_Type.data, netwokLayerData.toData());
        } else {
            data = new LinkLayerCommData(version, netwokLayerData.toData());
        }
        // x is used only as the 1-based frame counter in the log line.
        int x = 1;
        ArrayList<LinkLayerAgreement> linkLayerAgreements = data.linkLayerAgreement;
        for (int i = 0; i < linkLayerAgreements.size(); i++) {
            LinkLayerAgreement layerAgreement = linkLayerAgreements.get(i);
            // The characteristic is checked inside the loop, so a null one reports failure for the
            // first frame and nothing is written.
            if (characteristic == null) {
                if (failure != null)
                    failure.onBluetoothSendFailure(data, layerAgreement.sn, layerAgreement.data, BluetoothSendFailure.FailureError.sendFailure);
                return;
            }
            String KeyStr = "";
            SendState sendState = null;
            // The key is built from the same fields that process() compares against an incoming
            // ACK: complete and shard indices for the newer formats, the single sn for the low
            // version.
            switch (layerAgreement.isVersion) {
                case newVersion:
                case bigDataPlatform:
                    sendState = new SendState(layerAgreement.completePackIndex.byteValue(),layerAgreement.separatePackIndex,false);
                    KeyStr = "NewVersion-:comSn" + sendState.getCompletePackSn() + ",shardSn:" + sendState.getShardPackSn();
                    break;
                case lowVersion:
                    sendState = new SendState(layerAgreement.sn,false);
                    KeyStr = "LowVersion-sn:" + sendState.getLowVersionSn();
                    break;
                default:
                    Log.e("Error", "Unexpected value : isVersion = " + layerAgreement.isVersion);
                    if (failure != null)
                        failure.onBluetoothSendFailure(data, layerAgreement.sn, layerAgreement.data, BluetoothSendFailure.FailureError.sendFailure);
                    return;
            }

            // The state is registered before the write, so an ACK that comes back right away can
            // already find it.
            reSendState.put(KeyStr, sendState);

            String linkLayerprotocol = StringTools.bytesToHexString(layerAgreement.toData());
            Log.i(TAG, "链路层发送数据 " + (x++) + "/" + linkLayerAgreements.size()+" :" +linkLayerprotocol);

            // getLKDataUpdateType changes the frame object itself. A stop request made less than 1
            // s ago turns a new-version frame into a stop frame before it is written.
            LinkLayerAgreement transformData = layerAgreement;
            transformData =  getLKDataUpdateType(transformData);
            lk_send(transformData.toData(), characteristic);

            // j runs from 0 to reSendCount. Each pass waits up to 2000 ms, then resends, except on
            // the last pass, which only waits. That gives one first write plus three resends.
            for (int j = 0; j <= reSendCount; j++) {

                for (int k = 0; k < waitingCount; k++) {
                    try {
                        Thread.sleep(waitingMsTime);
                    } catch (InterruptedException ignored) {}
                    if (sendState.sendSuccess)
                        break;

                }

                // sendSuccess is volatile and is set by the reader thread when a matching ACK
                // arrives.
                if (sendState.sendSuccess){
                    Log.i(TAG, "链路层等待到ACK，退出");
                    break;
                }
                if (j == reSendCount)
                    break;

                Log.w(TAG, "尝试重新发送链路层数据 :" + linkLayerprotocol);
                transformData =  getLKDataUpdateType(transformData);
                lk_send(transformData.toData(), characteristic);
            }

            // The entry is removed whatever the outcome, so a late ACK with the same numbers
            // cannot mark a later frame.
            reSendState.remove(KeyStr);

            // Wakes the reader thread, which may be waiting up to 1 s on sendCondition after
            // handing over an ACK, so it can take the next frame's ACK. The last frame signals
            // after the success callback instead.
            if(i < linkLayerAgreements.size() -1) {
                sendLock.lock();
                sendCondition.signal();
                sendLock.unlock();
            }

            LinkLayerAgreement linkLayerdata = transformData;

            // A frame marked stop ends the send with useStopFailure, checked before and whatever
            // the ACK result.
            if (linkLayerdata.isVersion == LK_Version.newVersion && linkLayerdata.newType == LK_NewType.stop) {
                Log.e(TAG, "用户停止了链路层的发送数据");
                if (failure != null)
                    failure.onBluetoothSendFailure(data, linkLayerdata.sn, linkLayerdata.toData(), BluetoothSendFailure.FailureError.useStopFailure);
                return;
            }

            // No ACK after every attempt: the remaining frames are not sent.
            if (sendState.sendSuccess == false) {
                Log.e(TAG, "链路层蓝牙模块发送失败");
                if (failure != null)
                    failure.onBluetoothSendFailure(data, linkLayerdata.sn, linkLayerdata.toData(), BluetoothSendFailure.FailureError.sendFailure);
                return;
            }
        }

        // Reached only when every frame has been acknowledged.
        if (success != null)
            success.onBluetoothSendSuccess(data);
        sendLock.lock();
        sendCondition.signal();
        sendLock.unlock();
    }

    /**
     * 停止用户的发送和读数据
     */
    boolean isStopSendOrRead = false;
    /**
     * Time of the last stop request in ms. getLKDataUpdateType compares it with the current time
     * to apply a 1-second window.
     */
    long stopDate = 0;
    /**
     * Only records the request. The next new-version frame that goes through getLKDataUpdateType,
     * outgoing data or an ACK reply, uses it up.
     */
    public void lk_stopSendOrRead() {
        isStopSendOrRead = true;
        stopDate = System.currentTimeMillis();
    }

    /**
     * The flag is cleared on the first new-version frame whatever the elapsed time, but the frame
     * becomes stop only within 1000 ms. Stop at t and a frame at t+400 ms gives a stop frame. A
     * frame at t+1500 ms keeps its type and the request is dropped. Low-version frames leave the
     * flag set.
     */
    LinkLayerAgreement getLKDataUpdateType(LinkLayerAgreement linkLayerdata){
        if (linkLayerdata.isVersion == LK_Version.newVersion && isStopSendOrRead){
            isStopSendOrRead=false;
            linkLayerdata.newType = System.currentTimeMillis() - stopDate <= 1000 ? LK_NewType.stop : linkLayerdata.newType;
            stopDate = 0;
        }
        return linkLayerdata;
    }

    /**
     * Sets the characteristic that the reader thread uses for ACK replies before any lk_send call
     * has stored one.
     */
    public void lk_setSendCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }
    public BluetoothGattCharacteristic lk_getSendCharacteristic() {
        return characteristic;
    }

    /**
     * Receives every non-duplicate data frame through net_readData.
     */
    private BluetoothNetLayer bluetoothNetLayer;

    /************************************** 等待ACK超时重发的辅助内部类 *************************************************************************/

    Map<String,SendState> reSendState = new ConcurrentHashMap<>();

    /**
     * State of the one frame waiting for an ACK. The sending thread creates it and only polls
     * sendSuccess. The reader thread sets sendSuccess, which is why the field is volatile.
     */
    class SendState{
        private final byte completePackSn;
        private final int shardPackSn;
        private volatile boolean sendSuccess;

        public SendState(byte completePackSn,int shardPackSn, boolean sendSuccess) {
            this.shardPackSn = shardPackSn;
            this.completePackSn = completePackSn;
            this.sendSuccess = sendSuccess;
        }
        /**
         * Low-version form: the sn is stored in completePackSn and shardPackSn is -1.
         */
        public SendState(byte sn, boolean sendSuccess) {
            this.completePackSn = sn;
            this.shardPackSn = -1;
            this.sendSuccess = sendSuccess;
        }

        /**
         * Returns the same field as getCompletePackSn. Only the name differs, to suit the
         * low-version case.
         */
        public byte getLowVersionSn() {
            return completePackSn;
        }
        public byte getCompletePackSn() {
            return completePackSn;
        }

        public int getShardPackSn() {
            return shardPackSn;
        }

        public boolean isSendSuccess() {
            return sendSuccess;
        }

        public void setSendSuccess(boolean sendSuccess) {
            this.sendSuccess = sendSuccess;
        }
    }

    /************************************** 蓝牙连接的数据回调 *************************************************************************/

    String TAG = "BluetoothNetLayer";

    /**
     * Holds raw notification chunks until the reader thread takes them. When 100 are waiting,
     * put() blocks the thread delivering the notification.
     */
    private BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>(100); // 创建带有容量限制的阻塞队列
    private final ReentrantLock readLock = new ReentrantLock();
    private final Condition readCondition = readLock.newCondition();
    /**
     * True while the reader thread is handling a chunk. The callback signals only when this is
     * false, because a busy reader checks the queue again before it waits.
     */
    private volatile boolean isProcessing = false;

    // 发送数据等待处理环境的锁定
    private final ReentrantLock sendLock = new ReentrantLock();
    /**
     * The sender signals after each acknowledged frame. The reader waits on it for up to 1 s after
     * each ACK.
     */
    private final Condition sendCondition = sendLock.newCondition();

    /**
     * Feeds bytes through the same queue and reader thread as a real BLE notification.
     */
    public void onread(byte[] s) {
        bleNotifyCallback.onCharacteristicChanged(s);
    }

    class NotifyCallback extends BleNotifyCallback {
        @Override
        public void onNotifySuccess() {
        }

        @Override
        public void onNotifyFailure(BleException exception) {
        }

        /**
         * Runs on the thread that delivers the notification. If interrupted while the queue is
         * full, the chunk is dropped and the interrupt flag is set again.
         */
        @Override
        public void onCharacteristicChanged(byte[] data) {
            Log.d(TAG, "链路层: 数据存入队列: " + data.length + " bytes");
            try {
                queue.put(data);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (!isProcessing) {
                readLock.lock();
                readCondition.signal();
                readLock.unlock();
            }
        }

        /**
         * Keeps the bytes left over from earlier notifications, so a frame split across several
         * notifications is rebuilt in split(). Only the reader thread uses it.
         */
        private ByteBufferUtils byteBufferUtils = ByteBufferUtils.allocate(0);


        /**
         * Creating the callback starts its single consumer thread, which runs until it is
         * interrupted.
         */
        public NotifyCallback(){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    processData();
                }
            }).start();
        }

        /**
         * The reader holds readLock while it processes, so the callback's signal waits until the
         * reader is back in await(). The isEmpty loop guards against spurious wakeups.
         */
        public void processData() {
            while (true) {
                readLock.lock(); // 重新获取锁
                try {
                    isProcessing = false;
                    while (queue.isEmpty()) {
                        readCondition.await();  // 如果队列为空，等待新数据
                    }
                    isProcessing = true;
                    Log.d(TAG, "链路层: 等待到数据");
                    byte[] data = queue.poll();
                    process(data);
                    Log.d(TAG, "链路层: 处理数据完成: " + data.length + " bytes");
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt(); // 处理中断
                    return;
                } finally {
                    readLock.unlock();  // 确保解锁
                }
            }
        }

        /**
         * Hex of the last data frame sent up to the network layer. An identical frame arriving
         * next, as when the peer resends after our ACK was lost, is ACKed again but not forwarded.
         * A matching ACK clears it.
         */
        String lowReadLKData = "";
        public void process(byte[] data) {
            String linkLayerprotocol = StringTools.bytesToHexString(data);
            Log.i(TAG, "链路层接收到的数据:" + linkLayerprotocol + " 线程 = " + Thread.currentThread().getName());
            List<byte[]> bytes = split(data);

            // Empty when the buffered bytes hold no complete valid frame yet. Those bytes stay in
            // the buffer for the next notification.
            if (bytes.size() <= 0) {
                Log.e(TAG, "链路层接收到数据错误" + linkLayerprotocol);
                return;
            }
            for (byte[] p : bytes) {
                String realReadData = StringTools.bytesToHexString(p);

                LinkLayerCommData linkLayerCommData = new LinkLayerCommData(p);
                // Returning here also skips any frames that come after this one in the same
                // notification.
                if (linkLayerCommData.linkLayerAgreement.size() <= 0) {
                    Log.e(TAG, "链路层Read数据错误 :" + realReadData);
                    return;
                }

                for (LinkLayerAgreement linkLayerdata : linkLayerCommData.linkLayerAgreement) {

                    // ACK frames are matched against every pending state. The reader then blocks
                    // for up to 1 s, or until the sender signals, so the sender can act on the ACK
                    // before more input is handled.
                    if(isACK(linkLayerdata)){

                        Iterator<String> iterator = reSendState.keySet().iterator();
                        while (iterator.hasNext()){
                            String key = iterator.next();
                            SendState sendState = reSendState.get(key);
                            if (sendState == null)
                                continue;
                            switch (linkLayerdata.isVersion){
                                case newVersion:
                                case bigDataPlatform:
                                    if (sendState.getCompletePackSn() == linkLayerdata.completePackIndex.byteValue() && sendState.getShardPackSn() == linkLayerdata.separatePackIndex) {
                                        sendState.sendSuccess = true;
                                        Log.i(TAG, "链路层：心跳ACK newVersion");
                                        lowReadLKData = "";
                                    }
                                    break;
                                case lowVersion:
                                    if (sendState.getLowVersionSn() == linkLayerdata.sn) {
                                        sendState.sendSuccess = true;
                                        Log.i(TAG, "链路层：心跳ACK");
                                        lowReadLKData = "";
                                    }
                                    break;
                            }
                        }

                        sendLock.lock();
                        try {
                            sendCondition.await(1000, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        sendLock.unlock();
                        continue;
                    }

                    // The reply ACK copies the frame's indices. New versions send an empty ACK
                    // payload. The low version keeps the channel and sn with client-to-server
                    // direction.
                    LinkLayerAgreement transformData = null;
                    switch (linkLayerdata.isVersion) {
                        case newVersion:
                        case bigDataPlatform:
                            transformData = new LinkLayerAgreement(linkLayerdata.isVersion, new byte[0], 0, linkLayerdata.completePackIndex.byteValue(),linkLayerdata.separatePackIndex, LK_NewType.ack);
                            break;
                        case lowVersion:
                            transformData = new LinkLayerAgreement(linkLayerdata.channel, linkLayerdata.sn, LK_Dir.cToS, LK_Type.ack);
                            break;
                    }

                    // No reply is written until some characteristic is known. The reply also goes
                    // through the stop check, so a recent stop request can turn it into a stop
                    // frame.
                    if (BluetoothLKLayer.this.characteristic != null) {
                        transformData = getLKDataUpdateType(transformData);
                        lk_send(transformData.toData(), characteristic);
                    }
                    Log.i(TAG, "链路层发送心跳 :" + StringTools.bytesToHexString(transformData.toData()));

                    // The duplicate test compares the whole frame's hex with only the single
                    // previous data frame.
                    if(!lowReadLKData.equals(realReadData)) {
                        Log.i(TAG, "链路层 开始 启动 net_readData 方法");
                        bluetoothNetLayer.net_readData(linkLayerCommData);
                    }else {
                        Log.w(TAG, "拆分后链路层重复接收数据, 不响应网络层接口 :" + realReadData);
                    }
                    // Updated even for a duplicate, so a run of repeats forwards only the first
                    // one.
                    lowReadLKData = realReadData;
                }
            }
        }

        /**
         * A frame counts as an ACK if either the low-version type or the new-version type says
         * ack.
         */
        boolean isACK(LinkLayerAgreement linkLayerdata){
            if(linkLayerdata.type == LK_Type.ack || linkLayerdata.newType == LK_NewType.ack){
                return true;
            }
            return false;
        }
        /**
         * Appends the chunk to the leftover buffer and scans it byte by byte for a version marker.
         * Once the header gives the frame length, a frame is taken only if it is fully present and
         * parses, and the scan then jumps past it. receivedData marks where the last accepted
         * frame ended.
         */
        public List<byte[]> split(byte[] data) {
            List<byte[]> bytes = new ArrayList<>();

            Log.i(TAG, "split: " + HexUtil.formatHexString(data));

            byteBufferUtils.addBuffer(data);
            data = byteBufferUtils.getBuffer();

            int receivedData = 0;
            for (int i = 0; i < data.length; i++) {
                LK_Version lk_version = LK_Version.getLK_Version(data[i]);
                if (lk_version != null) {
                    byte[] temp = null;
                    switch (lk_version) {
                        case lowVersion:
                            if (i + 5 <= data.length) {
                                temp = new byte[4];
                                System.arraycopy(data, i, temp, 0, 4);
                                // Bytes 2-3 form a little-endian 16-bit value. Its upper 13 bits
                                // (>> 3) are the payload length, and the frame is 5 bytes longer.
                                // For example, 0x50 0x00 gives 80 >> 3 = 10, so the frame is 15
                                // bytes. A negative value, from a high byte with its sign bit set,
                                // fails the len >= 0 test.
                                int len = (temp[3] << 8) + (temp[2] & 0xff);
                                len = len >> 3;
                                if (len >= 0 && len <= data.length - 5) {
                                    len = len + 5;
                                    temp = new byte[len];
                                    if (i + len <= data.length) {
                                        System.arraycopy(data, i, temp, 0, len);
                                        LinkLayerCommData linkLayerCommData1 = new LinkLayerCommData(temp);
                                        if (linkLayerCommData1.linkLayerAgreement.size() > 0) {
                                            bytes.add(temp);
                                            receivedData = i + len;
                                            i = i + temp.length - 1;
                                        }
                                    }
                                }
                            }
                            break;
                        case newVersion:
                            if (i + 7 <= data.length) {
                                temp = new byte[7];
                                System.arraycopy(data, i, temp, 0, 7);
                                // Header: bytes 2-3 are the number of differential packets, bytes
                                // 4-5 the data length and byte 6 a flag. A zero flag means a fixed
                                // 8-byte frame. If each packet would fill the payload MTU, the
                                // frame is a full MTU. Otherwise it is the remainder plus 8. With
                                // a payload MTU of 12, n=3 and dataLen=30: 30/36 = 0, the
                                // remainder is 30 - 24 = 6, so the frame is 14 bytes.
                                int differentialNumber = (temp[3] << 8) + (temp[2] & 0xff);  //差异包数量
                                int dataLen = ((temp[5] & 0xff) << 8) + (temp[4] & 0xff);        //数据长度
                                int fullMessageNum = 0;       // 完整包数量
                                if (differentialNumber > 0) {
                                    fullMessageNum = dataLen / (differentialNumber * getDataMtu(lk_version));
                                }
                                if (temp[6] == 0) {
                                    temp = new byte[8];
                                } else if (fullMessageNum >= 1) {
                                    temp = new byte[netLayer.mtu];
                                }else {
                                    //计算差异包数据量
                                    long defDataLen = (long) dataLen - (long) (differentialNumber - 1) * getDataMtu(lk_version);
                                    // The length is negative or not yet fully received, so the
                                    // scan moves on to the next byte.
                                    if(defDataLen+8<0 || defDataLen + 8 > data.length - i) {
                                        continue;
                                    }
                                    temp = new byte[(int) defDataLen + 8];
                                }

                                // The frame is taken only once all its bytes are in the buffer.
                                if (data.length - i - temp.length >= 0) {
                                    System.arraycopy(data, i, temp, 0, temp.length);
                                    LinkLayerCommData linkLayerCommData1 = new LinkLayerCommData(temp);
                                    if (linkLayerCommData1.linkLayerAgreement.size() > 0) {
                                        bytes.add(temp);
                                        receivedData = i + temp.length;
                                        i = i + temp.length - 1;
                                    }
                                }
                            }
                            break;
                        case bigDataPlatform:
                            // Same rules as the newer format with a 9-byte header: a 32-bit
                            // little-endian length in bytes 4-7, a flag in byte 8, and 10 bytes
                            // added for the fixed frame and the remainder frame.
                            if (i + 9 <= data.length) {
                                temp = new byte[9];
                                System.arraycopy(data, i, temp, 0, 9);
                                int differentialNumber = (temp[3] << 8) + (temp[2] & 0xff);  //差异包数量
                                int dataLen = (temp[4] & 0xff) + ((temp[5] & 0xff) << 8) + ((temp[6] & 0xff) << 16) + ((temp[7] & 0xff) << 24);        //数据长度
                                int fullMessageNum = 0;       // 完整包数量
                                if (differentialNumber > 0) {
                                    fullMessageNum = dataLen / (differentialNumber * getDataMtu(lk_version));
                                }
                                if (temp[8] == 0) {
                                    temp = new byte[10];
                                } else if (fullMessageNum >= 1) {
                                    temp = new byte[netLayer.mtu];
                                }else {
                                    //计算差异包数据量
                                    long defDataLen = (long) dataLen - (long) (differentialNumber - 1) * getDataMtu(lk_version);
                                    if(defDataLen+10<0 || defDataLen + 10 > data.length - i) {
                                        continue;
                                    }
                                    temp = new byte[(int) defDataLen + 10];
                                }

                                if (data.length - i - temp.length >= 0) {
                                    System.arraycopy(data, i, temp, 0, temp.length);
                                    LinkLayerCommData linkLayerCommData1 = new LinkLayerCommData(temp);
                                    if (linkLayerCommData1.linkLayerAgreement.size() > 0) {
                                        bytes.add(temp);
                                        receivedData = i + temp.length;
                                        i = i + temp.length - 1;
                                    }
                                }
                            }
                            break;
                    }
                }
            }
            // Everything up to the end of the last accepted frame is dropped. If nothing was
            // accepted, the whole buffer is kept for the next call.
            if (receivedData >= data.length) {
                byteBufferUtils.delAllBuffer();
            } else if (receivedData != 0) {
                byteBufferUtils.delBuffer(0, receivedData);
            }
            return bytes;
        }


    }

    /**
     * Built during field initialisation, which starts the reader thread for this layer.
     */
    private NotifyCallback bleNotifyCallback = new NotifyCallback();

    /**
     * Both write callbacks are empty. Delivery is judged only by link-layer ACKs in process().
     */
    private BleWriteCallback bleWriteCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
        }

        @Override
        public void onWriteFailure(BleException exception) {
        }
    };
    /*************************************** 蓝牙连接的数据回调 结束 END *************************************************************************/
}
