/*
 * Holds the single app-level Bluetooth object, which wraps the FastBle helper and the net layer
 * and passes events to listeners kept by key. Construction builds the helper, the net layer and a
 * receiver for adapter state, then registers the scan hub and a wrapper GATT callback with the
 * helper; the wrapper repeats connection events to bt_gattCallObserve. Outgoing data goes through
 * the app_sendData overloads to one worker thread, which waits 350 ms and then calls
 * netLayer.net_send. Incoming data returns through app_readData and reaches listeners via
 * bt_receiveDataObserve.
 */
package com.ixnedex.Protocol.AppLayer.Bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.utils.BleLog;
import com.ixnedex.Protocol.AppLayer.AppLayerProtocol;
import com.ixnedex.Protocol.AppLayer.OnAppLayerReceiveDataListener;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LK_Version;
import com.ixnedex.Protocol.NetLayer.Bluetooth.BluetoothNetLayer;
import com.ixnedex.Protocol.NetLayer.CommData.NetReceivingData;
import com.ixnedex.toolslib.StringTools.StringTools;
import com.tools.FastBleLib.FastBleLibTools;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蓝牙应用(业务)层
 */
public class BluetoothAppLayer extends AppLayerProtocol{
    /**
     * Only the Application constructor creates this field. The protected no-argument constructor
     * leaves it, netLayer and bt_bleStateUpdate null, so a subclass must set them before using any
     * method that delegates to them.
     */
    protected FastBleLibTools fastBleLibTools;
    public BluetoothNetLayer netLayer=null;
    /**
     * The library is not handed this hub directly; it gets the appNotifyGattCallObserve wrapper,
     * which forwards to it.
     */
    protected BT_GattCallObserve bt_gattCallObserve=new BT_GattCallObserve( );
    private BT_BleStateUpdateObserve bt_bleStateUpdate;
    private BT_ReceiveDataObserve bt_receiveDataObserve=new BT_ReceiveDataObserve();
    protected BT_ScanCallObserve bt_scanCallObserve=new BT_ScanCallObserve(  );
    /**
     * A single worker thread, shared by every app_sendData call on this object.
     */
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    /**
     * The posted task in app_connectDevice writes this on the main thread; until that task runs it
     * keeps its previous value, which is null at first.
     */
    BluetoothGatt connectDeviceGatt;

    protected BluetoothAppLayer() {
    }
    protected BluetoothAppLayer(Application application, int ReConnectCount, int ReConnectInterval) {
        bt_bleStateUpdate = new BT_BleStateUpdateObserve(application.getApplicationContext());
        fastBleLibTools = new FastBleLibTools(application,false,ReConnectCount,ReConnectInterval);
        netLayer =new BluetoothNetLayer(this,application,fastBleLibTools,ReConnectCount,ReConnectInterval);
        //连接的过程中监听连接状态
        this.fastBleLibTools.setBleScanCallback(bt_scanCallObserve);
        // appNotifyGattCallObserve is set by a field initializer, so it already exists when this
        // constructor body runs, even though it is declared further down.
        this.fastBleLibTools.setBleGattCallback(appNotifyGattCallObserve);
    }
    /**
     * The first getInstance call that takes an Application sets this; later calls return it
     * unchanged.
     */
    private static BluetoothAppLayer instance;
    /**
     * 获取蓝牙应用层单例
     *
     * @return 蓝牙应用层单例
     * @throws NullPointerException if instance is null
     */
    public static BluetoothAppLayer getInstance() throws NullPointerException {
        if (instance != null){
        return BluetoothAppLayer.instance;
        }else{
            // Thrown until one of the Application overloads below has created the instance.
            throw new NullPointerException();
        }
    }
    /**
     * 获取蓝牙应用层单例
     * @param application Application
     * @return 蓝牙应用层单例
     */
    public static BluetoothAppLayer getInstance(Application application) {
        if (instance != null){
            return instance;
        }else{
            // Passes a reconnect count and interval of zero to both the helper and the net layer.
            instance= new BluetoothAppLayer(application,0,0);
            return instance;
        }
    }
    /**
     * 获取蓝牙应用层单例,并设置自动重连
     * @param application Application
     * @param ReConnectCount 自动重连次数
     * @param ReConnectInterval 自动重连间隔
     * @return 蓝牙应用层单例
     */
   public static BluetoothAppLayer getInstance(Application application,int ReConnectCount, int ReConnectInterval) {
       if (instance != null){
           return instance;
       }else{
            // The reconnect values take effect only on the first call; once the instance exists
            // these arguments are ignored, and setReConnectCount is the way to change them later.
            instance= new BluetoothAppLayer(application,ReConnectCount,ReConnectInterval);
            return instance;
       }
    }


    /**
     * 设置自动重连
     * @param ReConnectCount  重连次数
     * @param ReConnectInterval 重连间隔
     */
    public void setReConnectCount(int ReConnectCount, int ReConnectInterval) {
        // Writes the values to the BleManager singleton rather than going through fastBleLibTools
        // or netLayer.
        BleManager.getInstance().setReConnectCount(ReConnectCount,ReConnectInterval);
        Log.e("Applay","setReConnectCount: ConnectOverTime:"+BleManager.getInstance().getConnectOverTime()+",count:"+ReConnectCount+" interval:"+ReConnectInterval);
    }

    public static final int DEFAULT_VALUE_TITAN_MTU = 179;
    public static final int DEFAULT_VALUE_OUTBOARD_MTU = 500;
    /**
     * app_mtuChange rejects any requested payload above this value minus 3, that is 514.
     */
    public static final int DEFAULT_VALUE_ULTIMATE_MTU = 517;
    //MTU最大值
    public static final int DEFAULT_VALUE_MAX_MTU = 497;
    //MTU 默认值 20
    public static final int DEFAULT_VALUE_MTU = 20;
    /*============================应用层向下接口================================*/
    /**
     * 应用层 - 将fastBLibTools库重新设立监听
     * 这在切换到某一个页面时 或者 返回到某一个页面 是都调用了库函数进行连接
     * 由于一些特殊情况 可能需要重新监听 有这个更新Callback的需要
     */
    public void app_updateBleCallback() {
        // The net layer refreshes its own callbacks first. Then the scan hub and the GATT wrapper
        // are set on the helper again, and receive dispatch is switched back on, undoing any
        // earlier isReceiveDataOpen(false).
        netLayer.net_updateBleCallback();
        this.fastBleLibTools.setBleScanCallback(bt_scanCallObserve);
        this.fastBleLibTools.setBleGattCallback(appNotifyGattCallObserve);
        isReceiveDataOpen(true);// 开启接收
    }

    /**
     * 应用层是否开启接收 防止部分应用干扰
     * @param isOpen
     */
    public void isReceiveDataOpen(boolean isOpen){
        // With false, bt_receiveDataObserve drops all incoming data until this is called with
        // true, app_updateBleCallback runs, or any receive listener is added.
        bt_receiveDataObserve.setOpen(isOpen);
    }

    /**
     * 应用层连接设备(异步)
     * @param deviceMac
     */
    public void app_connectDevice(String deviceMac){
        // Posts the connect to the main looper, so the method returns at once and
        // connectDeviceGatt is set only later; the outcome reaches listeners through the GATT
        // callbacks. This relies on BleManager already holding a context.
        new Handler(BleManager.getInstance().getContext().getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        connectDeviceGatt=fastBleLibTools.connect(deviceMac);
                    }
                });
    }

    /**进行蓝牙连接
     * @param bleDevice
     */
    public void app_connectDevice(BleDevice bleDevice){
        new Handler(BleManager.getInstance().getContext().getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        connectDeviceGatt=fastBleLibTools.connect(bleDevice);
                    }
                });
    }

    /**
     * 应用层断开单个设备连接
     * @param bleDevice
     */
    public void app_disconnect(BleDevice bleDevice){
        fastBleLibTools.disConnect(bleDevice);
    }

    /**
     * 应用层断开已连接设备
     */
    public void app_disconnect(){
        // Disconnects whatever device app_getBleConnectDevice reports at this moment.
        fastBleLibTools.disConnect(app_getBleConnectDevice());
    }
    /**
     * 应用层获取已连接的设备
     */
    public BleDevice app_getBleConnectDevice(){
        return fastBleLibTools.getBleConnectDevice();
    }

    /**
     * 应用层断开所有已连接设备
     */
    public void app_disconnectAll() {
        fastBleLibTools.disconnectAllDevice();
    }

    /**
     * 应用层获取蓝牙服务
     */
    public List<BluetoothGattService> app_getServices(){
        return fastBleLibTools.getServices();
    }

    /**
     * 应用层获取蓝牙服务
     */
    public BluetoothGattService app_getService(UUID serviceUuid){
        return fastBleLibTools.getService(serviceUuid);
    }

    /**
     * 应用层获取蓝牙特征
     */
    public List<BluetoothGattCharacteristic> app_getCharacteristics(BluetoothGattService service){
        return fastBleLibTools.getCharacteristics(service);
    }

    /**
     * 应用层获取蓝牙特征
     */
    public BluetoothGattCharacteristic app_getCharacteristic(BluetoothGattService service,UUID characteristic){
        return fastBleLibTools.getCharacteristic(service,characteristic);
    }

    /**
     * 应用层设置接收数据超时时间
     * @param timeout 接收数据超时时间ms
     */
    @Override
    public void app_setReceivedDataTimeout(int timeout) {
        // Only forwards to the net layer; this class keeps no timeout of its own.
        netLayer.net_setReceivedDataTimeout(timeout);
    }


    /**
     * 应用层发送接口
     * 注意：无结果反馈，不需要结果，直接发指令
     * @param sendData 要发送的数据
     * @param isNewVersion 新版硬件为true 旧版硬件为false
     */
    public void app_sendData(byte[] sendData ,boolean isNewVersion ,BluetoothGattCharacteristic bluetoothGattCharacteristic){
        // Sends and forgets: no result callbacks, no reply wait (sendReadTime -1) and
        // isReceiveAfterContinue false.
        app_sendData(sendData ,isNewVersion ,bluetoothGattCharacteristic  ,false,null,null,-1,null);
    }

    /**
     * 应用层发送接口
     * @param sendData 要发送的数据
     */
    public void app_sendData(byte[] sendData,BluetoothGattCharacteristic bluetoothGattCharacteristic, BluetoothSendSuccess bluetoothSendSuccess , BluetoothSendFailure bluetoothSendFailure){
        // Always treats the hardware as the old version. For example, app_sendData(data, c, ok,
        // fail) becomes the five-argument form with false, then the eight-argument form with
        // false, -1 and null, and finally uses LK_Version.lowVersion.
        app_sendData(sendData ,false ,bluetoothGattCharacteristic , bluetoothSendSuccess , bluetoothSendFailure);
    }

    /**
     * 应用层发送接口
     * @param sendData 要发送的数据
     * @param isNewVersion 新版硬件为true 旧版硬件为false
     */
    public void app_sendData(byte[] sendData ,boolean isNewVersion ,BluetoothGattCharacteristic bluetoothGattCharacteristic,BluetoothSendSuccess bluetoothSendSuccess , BluetoothSendFailure bluetoothSendFailure){
        app_sendData(sendData ,isNewVersion ,bluetoothGattCharacteristic,false, bluetoothSendSuccess , bluetoothSendFailure,-1,null);
    }

    /**
     * 应用层发送接口
     * @param sendData 要发送的数据
     * @param isNewVersion 新版硬件为true 旧版硬件为false
     * @param isReceiveAfterContinue 接收完后继续发送为true 接收完不再发送或不用接收数据为false
     */
    public void app_sendData(byte[] sendData ,boolean isNewVersion ,BluetoothGattCharacteristic bluetoothGattCharacteristic,
                             boolean isReceiveAfterContinue,BluetoothSendSuccess bluetoothSendSuccess , BluetoothSendFailure bluetoothSendFailure,
                             long sendReadTime ,BluetoothSendReadCallBack bluetoothSendReadCallBack){
        // Maps the boolean to LK_Version: true gives newVersion and false gives lowVersion.
        app_sendData(sendData ,isNewVersion ? LK_Version.newVersion : LK_Version.lowVersion, bluetoothGattCharacteristic ,
                isReceiveAfterContinue, bluetoothSendSuccess ,bluetoothSendFailure,sendReadTime,bluetoothSendReadCallBack);
    }

    /**
     * 应用层发送接口
     * @param sendData       要发送的数据
     * @param version     通信版本
     * @param bluetoothGattCharacteristic 蓝牙发送的Characteristic
     * @param isReceiveAfterContinue 接收完后继续发送为true 接收完不再发送或不用接收数据为false
     * @param bluetoothSendSuccess 设置 发送成功回调
     * @param bluetoothSendFailure 设置 发送失败回调
     * @param sendReadTimeMs 设置 发送后接收数据超时
     * @param bluetoothSendReadCallBack 设置 发送后接收的数据回调 异步
     */
    public void app_sendData(final byte[] sendData , LK_Version version ,BluetoothGattCharacteristic bluetoothGattCharacteristic,
                             final boolean isReceiveAfterContinue, final BluetoothSendSuccess bluetoothSendSuccess , final BluetoothSendFailure bluetoothSendFailure,
                             final long sendReadTimeMs ,final BluetoothSendReadCallBack bluetoothSendReadCallBack){
        // Only logs and queues the work, and returns before anything is sent.
        Log.e("BluetoothAppLayer","应用层发送数据"+StringTools.bytesToHexString(sendData));
        // Sends run one at a time on a single worker, so they reach net_send in call order.
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //发送前等待350ms
                try {
                    // Each task waits 350 ms on the worker before sending, and tasks run one after
                    // another, so calls made back to back are spaced at least 350 ms apart: three
                    // quick calls reach net_send no earlier than about 350, 700 and 1050 ms later.
                    Thread.sleep(350);
                } catch (InterruptedException e) {
                    // An interrupted wait aborts this task's send. The RuntimeException ends the
                    // task on the worker thread and never reaches the caller's failure callback.
                    throw new RuntimeException(e);
                }
                netLayer.net_send(sendData ,version ,bluetoothGattCharacteristic , isReceiveAfterContinue
                        , bluetoothSendSuccess , bluetoothSendFailure,sendReadTimeMs ,bluetoothSendReadCallBack);
            }
        });
    }
    public void app_stopSendOrRead() {
        // Does not touch sendExecutor, so sends still queued there will reach net_send after this
        // call.
        netLayer.net_stopSendOrRead();
    }

    /**
     * 应用层发送数据的反馈函数
     */
    public void app_readData( NetReceivingData netReceivingData) {
        // Unwraps the payload from the net-layer frame; the data still has to pass the isOpen gate
        // in bt_receiveDataObserve.
        bt_receiveDataObserve.onReceiveData(netReceivingData.getNetLayerAgreement().getData());
    }

    /**
     * 应用层发送数据的反馈函数
     */
    public void app_readData( byte data[]) {
        // Listeners run synchronously on the caller's thread.
        bt_receiveDataObserve.onReceiveData(data);
    }

    /**
     * 应用层扫描设备
     */
    public void app_scan() {
        // The scan hub gets every scan event and repeats it to the listeners added with
        // addScanCall.
        this.fastBleLibTools.scan(bt_scanCallObserve);
    }
    /**
     *    停止 扫描设备
     */
    public void app_stopScan() {
        this.fastBleLibTools.stopScan();
    }


    /**
     * 应用层添加GATT监听
     * @param key 区分键
     * @param callback 回调
     */
    public OnBleGattCallback addBleGatt(String key,OnBleGattCallback callback){
        //<editor-fold desc="蓝牙GATT监听">
        Log.e("BluetoothAppLayer","应用层addBleGatt: "+key+":"+callback);
        // Returns the listener that was stored under the key before this call, if any.
        return bt_gattCallObserve.addBleGatt(key,callback);
    }
    public void removeBleGatt(String key){
        Log.e("BluetoothAppLayer","应用层removeBleGatt: "+key);
        // The key stays in the hub with a null value, so the listener is skipped from now on.
        bt_gattCallObserve.removeBleGatt(key);
        //</editor-fold>
    }

    /**
     * 打开通知订阅
     * @param serviceUuid 服务uuid
     * @param characterUuid 特征uuid
     */
    public void app_startNotify(BleDevice bleDevice,String serviceUuid, String characterUuid){
        this.fastBleLibTools.bleNotify(bleDevice,serviceUuid,characterUuid);
    }
    /**
     * 关闭通知订阅
     * @param bleDevice 连接的设备
     * @param serviceUuid 服务uuid
     * @param characterUuid 特征uuid
     */
    public void app_stopBleNotify(BleDevice bleDevice,String serviceUuid, String characterUuid){
        this.fastBleLibTools.stopBleNotify( bleDevice, serviceUuid, characterUuid);
    }
    /**
     * 添加发送/接收数据回调
     *
     * @param key     key
     * @param listener Device接口
     */
    public OnAppLayerReceiveDataListener addReceiveData(String key, OnAppLayerReceiveDataListener listener) {
        Log.e("BluetoothAppLayer","应用层addReceiveData: "+key+":"+listener);
        // Also turns receive dispatch back on, even after isReceiveDataOpen(false).
        return bt_receiveDataObserve.addReceiveData(key, listener);
    }

    /**
     * 移除发送/接收数据回调
     *
     * @param key key
     */
    public void removeReceiveData(String key) {
        Log.e("BluetoothAppLayer","应用层removeReceiveData: "+key);
        bt_receiveDataObserve.removeReceiveData(key);
    }

    /**
     * 添加扫描回调
     */
    public OnBleScanCallback addScanCall(String key, OnBleScanCallback callback){
        Log.e("BluetoothAppLayer","应用层addScanCall: "+key+":"+callback);
        // A null key or callback throws, because the scan hub stores listeners in a
        // ConcurrentHashMap.
        return bt_scanCallObserve.addScanCall(key, callback);
    }

    /**
     * 移除扫描回调
     */
    public OnBleScanCallback removeScanCall(Object key){
        Log.e("BluetoothAppLayer","应用层removeScanCall: "+key);
        return bt_scanCallObserve.removeScanCall(key);
    }

    /**
     * 添加蓝牙状态回调
     */
    public OnBleStateUpdate addBleStateUpdate(String key, OnBleStateUpdate update){
        Log.e("BluetoothAppLayer","应用层addScanCall: "+key+":"+update);
        // Needs the receiver built by the Application constructor. Listeners get the raw
        // BluetoothAdapter STATE_ ints.
        return bt_bleStateUpdate.addBleStateUpdateCall(key, update);
    }

    /**
     * 移除蓝牙状态回调
     */
    public OnBleStateUpdate removeBleStateUpdate(Object key){
        Log.e("BluetoothAppLayer","应用层removeScanCall: "+key);
        return bt_bleStateUpdate.removeBleStateUpdateCall(key);
    }
    public boolean app_isConnect(){
        return fastBleLibTools.isConnect();
    }

    /**
     * 蓝牙是否已开启
     * @return
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // False both when the device has no adapter and when the adapter is switched off.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }
    public static boolean isBluetoothAvailable(){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Only checks that an adapter exists; the adapter may still be switched off.
        if (bluetoothAdapter == null){
            return false;
        }else {
            return true;
        }
    }

    /**
     * 应用层设置发送特征
     */
    public void app_setSendCharacteristic(BluetoothGattCharacteristic characteristic) {
        // The characteristic is stored in the link layer, reached through the net layer; this
        // class keeps no copy of it.
        netLayer.getLkLayer().lk_setSendCharacteristic(characteristic);
    }
    public BluetoothGattCharacteristic app_getSendCharacteristic(){
        return netLayer.getLkLayer().lk_getSendCharacteristic();
    }

    /**
     * 将连接状态转发给已注册的GATT监听
     */
    private BleGattCallback appNotifyGattCallObserve=new BleGattCallback() {
        @Override
        public void onStartConnect() {
            bt_gattCallObserve.onStartConnect();
        }
        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            bt_gattCallObserve.onConnectFail(bleDevice, exception);
        }
        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            bt_gattCallObserve.onConnectSuccess(bleDevice, gatt, status);
        }
        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            // If the event arrives while the adapter is off or missing, GATT listeners are not
            // told of it; they can register through addBleStateUpdate to see the adapter being
            // switched off.
            if (isBluetoothEnabled()){
                bt_gattCallObserve.onDisConnected(isActiveDisConnected, device, gatt, status);
            }
        }
    };

    //MTU设置
    public void app_mtuChange(BleDevice bleDevice, BluetoothGatt gatt, int mtuvalue, BleMtuChangedCallback bleMtuChangedCallback) {

        // The accepted range is 20 to 514 inclusive (517 less the 3 added below), checked before
        // anything is sent to the library.
        if (mtuvalue > DEFAULT_VALUE_ULTIMATE_MTU - 3) {
            // Rejects the request before any library call and reports the failure through the
            // caller's callback on this thread.
            BleLog.e("requiredMtu should lower than "+(DEFAULT_VALUE_ULTIMATE_MTU - 3)+" !");
            bleMtuChangedCallback.onSetMTUFailure(new OtherException("requiredMtu should lower than "+(DEFAULT_VALUE_ULTIMATE_MTU - 3)+" !"));
            return;
        }
        if (mtuvalue < 20) {
            BleLog.e("requiredMtu should higher than 20 !");
            bleMtuChangedCallback.onSetMTUFailure(new OtherException("requiredMtu should higher than 20 !"));
            return;
        }
        // gatt must be non-null, and bleMtuChangedCallback must be non-null on every path.
        // supperMtu holds the device's BluetoothClass device-class code and is only written to the
        // log.
        final BluetoothClass deviceClass = gatt.getDevice().getBluetoothClass();
        final int supperMtu=deviceClass.getDeviceClass();
        //实际mtu是要设置的mtu减3
        final int blePacketMtu=mtuvalue+3;
        Log.i("BluetoothAppLayer","supperMtu = "+supperMtu+" -- blePacketMtu = "+blePacketMtu);
        this.fastBleLibTools.setMtu(bleDevice, blePacketMtu, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                Log.e("BluetoothAppLayer","Failed to set MTU. "+exception.getDescription()+"");
                // On failure the net layer falls back to the 20-byte default payload, whatever
                // value it had before.
                netLayer.mtu=DEFAULT_VALUE_MTU;
                bleMtuChangedCallback.onSetMTUFailure(exception);
            }
            @Override
            public void onMtuChanged(int mtu) {
                Log.e("BluetoothAppLayer","MTU set successfully. New MTU value: "+mtuvalue);
                Log.i("BluetoothAppLayer","onMtuChanged: mtu = "+mtu);
                // The net layer and the caller get the requested mtuvalue, capped by the payload
                // size the library reports (mtu minus 3).
                final int payloadMtu = Math.min(mtuvalue, mtu - 3);
                netLayer.mtu=payloadMtu;
                bleMtuChangedCallback.onMtuChanged(payloadMtu);
            }
        });

    }

}
