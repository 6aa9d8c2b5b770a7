/*
 * Runs BLE scanning and connection for the scale SDK as a process-wide singleton that is also the
 * scan callback for BluetoothClient. Each advertisement is handled on one background thread: it is
 * filtered by MAC list, supported name, OTA state and manufacturer-data length, parsed by
 * BleDeviceParser, reported for binding, and then handed to handleFoundDevice. That method either
 * forwards the model to the search listener on the main thread, or saves its data and asks the
 * connection controller to connect. The controller's callback stops further advertisement handling
 * once connected and restarts the search after a disconnect the app did not start. configure
 * should run before any search, because bleOptions, the callbacks and the address list are only
 * set there.
 */
package com.norveto.ppscale.business.ble.connect;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.business.protocol.DeviceEventDispatcher;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.PPScale;
import com.norveto.ppscale.business.ble.connection.BleConnectionChecker;
import com.norveto.ppscale.business.ble.connection.BleConnectionFactory;
import com.norveto.ppscale.business.ble.connection.BleScaleController;
import com.norveto.ppscale.business.ble.listener.BleDataStateInterface;
import com.norveto.ppscale.business.ble.listener.PPBindDeviceInterface;
import com.norveto.ppscale.business.ble.listener.PPBleSendResultCallBack;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.ble.listener.PPSearchDeviceInfoInterface;
import com.norveto.ppscale.business.device.DeviceManager;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.business.ota.OTAManager;
import com.norveto.ppscale.business.state.PPBleSwitchState;
import com.norveto.ppscale.business.state.PPBleWorkState;
import com.norveto.ppscale.util.BleUtil;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPDeviceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * BLE 体脂秤核心管理类（单例）
 *
 * <p>职责概览：
 * <ul>
 *   <li>搜索 BLE 设备：维护 SearchResponse 回调，解析广播并触发连接/绑定</li>
 *   <li>维护连接：对接连接控制器，处理连接/断开等行为</li>
 *   <li>设备配置：注入协议回调、状态回调、发送结果回调</li>
 *   <li>用户与单位设置：透传用户信息、单位设置</li>
 *   <li>蓝牙状态：监听蓝牙开关并回调总状态</li>
 * </ul>
 *
 * <p>使用方式：通过 {@link #getInstance(Context)} 获取实例；
 * 用 {@link #configure(PPScale.Builder)} 应用配置；
 * 然后可调用 {@link #startDefaultSearch()} 或 {@link #startSearch(boolean)} 发起扫描。
 *
 * <p>线程说明：
 * <ul>
 *   <li>{@link #onDeviceFounded(SearchResult)} 在 {@link #executor}（单线程池）中解析广播</li>
 *   <li>部分回调使用 {@link Looper#getMainLooper()} 切回主线程</li>
 * </ul>
 */
public class BleScaleManager implements SearchResponse, BleApi {

    /** 单例实例（双重校验锁） */
    private volatile static BleScaleManager instance;
    /** 广播过滤用：目标设备 MAC 列表（外部可通过 {@link #setAddressList(List)} 动态更新） */
    private List<String> addressList;
    /** 广播解析线程池（单线程串行） */
    private final ExecutorService executor;
    /** SDK 配置：设备类型、历史开关、自定义设备名单等 */
    private BleOptions bleOptions;
    /** BLE 客户端：负责扫描与注册蓝牙状态监听 */
    private BluetoothClient bluetoothClient;
    /** 协议回调：搜索到/绑定设备回调 */
    private PPSearchDeviceInfoInterface searchDeviceInfoInterface;
    /**
     * Receives each parsed model on the main thread when no address filter is active, before the
     * custom name list is checked.
     */
    private PPBindDeviceInterface bindDeviceInterface;
    /** 状态回调：蓝牙开关、工作状态回调，对外统一抛给调用方 */
    private PPBleStateInterface stateInterface;
    /** 事件分发配置器：注册设备数据回调、保存设备广播数据（单例） */
    private DeviceEventDispatcher configStore;
    /** 连接控制器：负责实际的连接/断开等 */
    private BleScaleController connection;
    /** 扫描状态标记：true 表示正在扫描（与 onSearchStarted/onSearchStopped/onSearchCanceled 同步） */
    private boolean searching = false;
    /** 本次广播处理时是否启用了地址过滤（地址列表非空） */
    private boolean addressFilterEnabled;
    /**
     * 直接连接标记：
     * true → 可直连设备在地址列表非空时直接连接（由 addAddress 置为 true）；
     * false → 由 BleConnectionChecker 决定是否连接
     */
    public boolean directConnect = false;
    /** 扫描时长（ms），默认 5 分钟 */
    public static int searchDuration = 5 * 60 * 1000;
    /** 连接成功后置 false，handleFoundDevice 不再处理；每次开始搜索时重新置 true */
    private volatile boolean scanEnabled = true;

    /**
     * 构造函数（不对外创建）。通过 {@link #getInstance(Context)} 单例获取。
     *
     * @param context 用于初始化 {@link BluetoothClient} 的上下文
     */
    private BleScaleManager(Context context) {
        // init must run before getInstance on the next lines, which reads the dispatcher it sets
        // up.
        DeviceEventDispatcher.init(context);
        // One thread keeps parsing serial. This matters because BleDeviceParser hands back its
        // payload through a static field that is read right after parseDevice returns.
        executor = Executors.newSingleThreadExecutor();
        configStore = DeviceEventDispatcher.getInstance();
        // The controller must exist before initBluetoothClient, because bindClient passes the new
        // client into it.
        connection = BleConnectionFactory.create();
        initBluetoothClient(context);
    }

    /** 默认扫描请求：传入外部统一扫描时间，区分系统版本构造策略 */
    private SearchRequest createSearchRequest(int timeout) {
        // Before Lollipop the timeout argument is ignored and a fixed
        // searchBluetoothLeDevice(1000, 1000) request is built instead.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? new SearchRequest.Builder().searchBluetoothLeDevice(1000, 1000)
                : new SearchRequest.Builder().searchBluetoothLeDevice(timeout)).build();
    }

    /**
     * 获取单例实例。内部初始化事件分发配置与 BluetoothClient。
     *
     * @param context 一般传入 Application 级别 Context，避免泄漏
     */
    public static BleScaleManager getInstance(Context context) {
        // Double-checked locking on a volatile field, so only the first caller's context is used;
        // contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (BleScaleManager.class) {
                if (instance == null) {
                    instance = new BleScaleManager(context);
                }
            }
        }
        return instance;
    }

    /** 统一绑定 BluetoothClient 到当前管理类与连接控制器 */
    private void bindClient(BluetoothClient client) {
        this.bluetoothClient = client;
        this.connection.setBluetoothClient(bluetoothClient);
    }

    /**
     * 处理扫描命中的设备：
     * 1) 设置了 searchDeviceInfoInterface 时仅在主线程回调该接口；
     * 2) 否则保存广播数据并注册数据回调；
     * 3) 可直连、地址列表非空且 directConnect=true，或满足 BleConnectionChecker 条件时发起连接。
     */
    private void handleFoundDevice(final String outData, final PPDeviceModel model) {
        // onConnected clears this flag until the next search starts, so advertisements that still
        // arrive on a live link are skipped.
        if (!scanEnabled) return;
        // When a search listener is set, the model is only reported: its data is not saved and no
        // connection is attempted here.
        if (searchDeviceInfoInterface != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because restartSearch can null the listener
                    // between the post and the run.
                    if (searchDeviceInfoInterface != null) {
                        searchDeviceInfoInterface.onSearchDevice(model);
                    }
                }
            });
        } else {
            // The length rule skips empty payloads. CF568 and food-scale advertisements leave
            // BleDeviceParser.payload as "", so those models are never saved and never register a
            // data callback here.
            if (outData.length() > 8) {
                configStore.saveDeviceModel(outData, model);
                bindDataCallback(model);
            }
            // 可直连、地址列表非空且处于直连模式，或满足连接条件时，直接连接
            boolean shouldDirectConnect = model.deviceConnectAbled && addressList != null
                    && !addressList.isEmpty() && directConnect;
            // Either route can trigger a connection. With directConnect false, only
            // BleConnectionChecker decides; with addAddress's single MAC, any connectable model
            // from that MAC connects.
            if (shouldDirectConnect || BleConnectionChecker.shouldConnect(model, bleOptions)) {
                connectToDevice(model);
            }
        }
    }

    /**
     * The same listener instance is passed to every connect call, so all connections share the
     * scanEnabled gate and the retry-on-disconnect behaviour.
     */
    BleScaleController.ConnectionListener connectionCallback = new BleScaleController.ConnectionListener() {
        @Override
        public void onConnected() {
            // 连接成功后不再处理后续广播
            scanEnabled = false;
        }

        @Override
        public void onDisconnected() {
            // 连接失败 → 重新搜索
            if (connection != null && !connection.isEndedByApp()) {
                // This restart also clears the search listener and turns off direct history, like
                // any restartSearch call.
                restartSearch(false);
                Logger.e("connect fail retry search");
            }
        }

        @Override
        public void onRetryStopped() {
        }
    };

    /** 初始化 {@link BluetoothClient} 并注册蓝牙开关监听 */
    private void initBluetoothClient(Context context) {
        // Only the application context is kept, so the singleton does not hold the caller's
        // activity.
        bluetoothClient = new BluetoothClient(context.getApplicationContext());
        bindClient(bluetoothClient);
        bluetoothClient.registerBluetoothStateListener(new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean onOff) {
                // With no state interface configured, switch changes are neither reported nor
                // reset the linked flag; it is cleared before the callback, so isConnected()
                // reads false inside it.
                if (stateInterface != null) {
                    connection.setLinked(false);
                    stateInterface.monitorBluetoothSwitchState(onOff ? PPBleSwitchState.PPBleSwitchStateOn : PPBleSwitchState.PPBleSwitchStateOff);
                }
            }
        });
    }

    /** 发起直连：先对齐 options，再调用连接器 connect（带内层连接回调） */
    private void connectToDevice(PPDeviceModel model) {
        // Options are pushed on every connect because configure may have replaced bleOptions since
        // the last one.
        connection.setOptions(bleOptions);
        connection.connect(model, connectionCallback);
    }

    /** 搜索入口：清空搜索回调、关闭直接读取历史，并检查蓝牙可用性后执行扫描 */
    private void restartSearch(boolean clearCache) {
        // After any restart, found devices take the save-and-connect path in handleFoundDevice
        // until configure sets a listener again.
        searchDeviceInfoInterface = null;  // restartSearch 只清外层回调
        if (bleOptions != null) {
            bleOptions.setDirectGetHistory(false);
        }
        // If Bluetooth is off, only an open request is made and no scan starts. The switch
        // listener only reports state, so a new search call is needed after Bluetooth comes on.
        if (ensureBluetoothOpen()) {
            doSearch(clearCache);
        }
    }

    /** 注册设备数据回调：驱动连接状态回调、历史删除、断开等行为 */
    private void bindDataCallback(final PPDeviceModel model) {
        configStore.registerDataCallback(new BleDataStateInterface() {
            @Override
            public void connectDevice(int deviceType) {
                if (model != null){
                    Logger.d("start connect device mac = " + model.getDeviceMac() + " deviceType = " + deviceType);
                }
                // bleOptions is used without a null check, so configure must have run before the
                // dispatcher can call this.
                bleOptions.setDeviceType(deviceType);
                if (stateInterface != null) {
                    // Connectable is reported only while the controller is not linked; an already
                    // linked device is just logged.
                    if (!connection.isLinked()) {
                        stateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateConnectable, model);
                    }else{
                        Logger.d("device mac = " + model.getDeviceMac() + " 已连接");
                    }

                }
            }

            @Override
            public void disConnect() {
                // The dispatcher's disConnect, disConnectForced and deleteHistoryData events map
                // to disconnectWifi, reconnect and requestStatus on the controller.
                connection.disconnectWifi();
            }

            @Override
            public void disConnectForced() {
                connection.reconnect();
            }

            @Override
            public void stopRetryConfig() {
            }

            @Override
            public void deleteHistoryData() {
                connection.requestStatus();
            }
        });
    }

    /**
     * 真正发起扫描的内部方法：
     * - 若当前已连接，会先断开并延时 600ms 再扫描
     */
    private void doSearch(final boolean clearCache) {
        // Called directly rather than waiting for the library, so searching and scanEnabled are
        // true before the first result can reach onDeviceFounded.
        onSearchStarted();
        // This uses the controller's isConnected, not the isLinked flag that this class's own
        // isConnected reports.
        if(!connection.isConnected()) {
            Logger.d("ppScale_ Device is not connected About to search");
            configStore.setSearchMode(clearCache);
            bluetoothClient.search(createSearchRequest(searchDuration), BleScaleManager.this);
        }else {
            Logger.e("ppScale_ Device is connected About to disconnect");
            disconnect();
            // The search waits 600 ms on the main thread after disconnect; clearCache is captured
            // so the delayed search uses the caller's value.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    configStore.setSearchMode(clearCache);
                    bluetoothClient.search(createSearchRequest(searchDuration), BleScaleManager.this);
                }
            }, 600);
        }
    }

    /** 确保蓝牙可用：若未开启则请求开启并返回 false */
    private boolean ensureBluetoothOpen() {
        // Returns false both when there is no client and when Bluetooth is off; only the second
        // case asks the system to open it.
        if (bluetoothClient != null) {
            if (bluetoothClient.isBluetoothOpened()) {
                return true;
            } else {
                bluetoothClient.openBluetooth();
            }
        }
        return false;
    }

    /**
     * 启用直接读取历史模式。
     */
    @Override
    public void enableDirectHistory() {
        if (bleOptions != null) {
            bleOptions.setDirectGetHistory(true);
        }
        // History is fetched even when bleOptions is null and the flag could not be set.
        connection.fetchHistory();
    }

    /**
     * 应用配置：
     * - 绑定地址列表、BleOptions、协议回调、状态回调、用户信息到各子模块
     */
    @Override
    public void configure(PPScale.Builder builder) {
        // The caller's list object itself is stored, so later changes to it by the caller are seen
        // by the filters in onDeviceFounded.
        this.addressList = builder.addressList;
        this.bleOptions = builder.bleOptions;
        // builder.protocalFilterImpl is dereferenced here and must not be null.
        this.searchDeviceInfoInterface = builder.protocalFilterImpl.getSearchDeviceInfoInterface();
        this.bindDeviceInterface = builder.protocalFilterImpl.getBindDeviceInterface();
        this.stateInterface = builder.bleStateInterface;
        connection.setStateInterface(stateInterface);
        configStore.configure(builder.protocalFilterImpl, builder.userModel);
        connection.setUser(builder.userModel);
    }

    /** 设置发送结果回调 */
    @Override
    public void setSendResultCallback(PPBleSendResultCallBack ppBleSendResultCallBack) {
        connection.setSendResultCallback(ppBleSendResultCallBack);
    }

    /** 设置秤显单位：透传连接器 */
    @Override
    public void setUnit(PPUnitType ppUnitType) {
        connection.setDisplayUnit(ppUnitType);
    }

    /**
     * 连接指定设备：
     * - 可直连且地址列表非空时直接连接；
     * - 否则在满足连接条件（或设备可直连）时回调可连接状态
     */
    @Override
    public void connectDevice(PPDeviceModel model) {
        // Example: a connectable model with an empty address list and a checker result of false,
        // while not linked, is reported as Connectable but not connected.
        this.directConnect = false;
        if (model != null && model.deviceConnectAbled) {
            if (addressList != null && !addressList.isEmpty()) {
                connectToDevice(model);
                return;
            }
        }
        if (BleConnectionChecker.shouldConnect(model, bleOptions)) {
            if (stateInterface == null) {
                return;
            }
            if (!connection.isLinked()) {
                stateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateConnectable, model);
                return;
            }
        } else {
            // A null model only gets this far when the checker rejects it, and it returns here.
            if (model == null || !model.deviceConnectAbled || stateInterface == null) {
                return;
            }
            if (!connection.isLinked()) {
                stateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateConnectable, model);
                return;
            }
        }
        // Reached only when the controller is linked, in which case Connectable is not
        // reported.
        Logger.d("device mac = " + model.getDeviceMac() + " 已连接");
    }

    @Override
    public void modifyServerIp(String serverIp) {
        connection.modifyServerIp(serverIp);
    }

    @Override
    public void configWifi(String ssid, String pwd) {
        connection.configWifi(ssid, pwd);
    }

    /**
     * 设置设备地址列表并触发重扫：
     * - 清空直接连接标记
     */
    @Override
    public void setAddressList(List<String> addressList) {
        // Goes through restartSearch, so the new list only applies to a scan once Bluetooth is on.
        this.directConnect = false;
        this.addressList = addressList;
        restartSearch(false);
    }

    /**
     * 开始扫描：清空直接连接标记后重新搜索
     *
     * @param clearCache 透传给事件分发配置器的搜索模式标记
     */
    @Override
    public void startSearch(boolean clearCache) {
        // Unlike retrySearch, this also clears directConnect, so a MAC given to addAddress stops
        // forcing direct connections.
        this.directConnect = false;
        restartSearch(clearCache);
    }

    /** 停止固件升级：透传到连接器 */
    @Override
    public void stopOta() {
        connection.stopOta();
    }

    /**
     * 设置历史数据单位：透传连接器
     */
    @Override
    public void setHistoryUnit(PPUnitType ppUnitType) {
        connection.setHistoryUnit(ppUnitType);
    }

    /** 修改服务器 DNS：透传连接器 */
    @Override
    public void modifyServerDns(String serverDns) {
        connection.modifyServerDns(serverDns);
    }

    /**
     * 默认启动扫描：
     * - 使用默认扫描时长 {@link #searchDuration}
     * - 不清除搜索回调，clearCache=false
     */
    @Override
    public void startDefaultSearch() {
        // Calls doSearch directly, so unlike startSearch it keeps the search listener and does not
        // turn off direct history.
        this.directConnect = false;
        if (ensureBluetoothOpen()){
            doSearch(false);
        }
    }

    /** 设置电子秤单位：透传连接器 */
    @Override
    public void setElectronicScaleUnit(PPUnitType ppUnitType) {
        connection.setElectronicScaleUnit(ppUnitType);
    }

    /**
     * 以单个 MAC 作为过滤列表，置 directConnect = true；未在扫描时重新搜索
     */
    @Override
    public void addAddress(String address) {
        // Replaces any existing list with a new one-element list. If a scan is already running, it
        // is not restarted; the next result on the executor reads the new list.
        this.addressList = new ArrayList<>();
        addressList.add(address);
        this.directConnect = true;
        if (!searching) {
            restartSearch(false);
        }
    }

    /**
     * 手动重试扫描
     */
    @Override
    public void retrySearch() {
        // directConnect is left as it is, so a pending addAddress target still connects directly.
        restartSearch(false);
    }

    /** 设置厨房秤单位：透传连接器 */
    @Override
    public void setKitchenScaleUnit(PPUnitType ppUnitType) {
        connection.setKitchenScaleUnit(ppUnitType);
    }

    /** 停止扫描 */
    @Override
    public void stopSearch() {
        Logger.d("调用BleAPI 取消扫描");
        getBluetoothClient().stopSearch();
        connection.startOta();
    }

    /** 获取底层 BluetoothClient */
    @Override
    public BluetoothClient getBluetoothClient() {
        return bluetoothClient;
    }

    /** 删除 Wi-Fi 设置：透传连接器 */
    @Override
    public void deleteWifiConfig() {
        connection.deleteWifiConfig();
    }

    /** 查询 Wi-Fi 设置：透传连接器 */
    @Override
    public void queryWifiConfig() {
        connection.queryWifiConfig();
    }

    /** 重置设备：透传连接器 */
    @Override
    public void resetDevice() {

        connection.resetDevice();
    }

    /**
     * 连接状态查询
     *
     * @return 连接控制器的 isLinked 状态
     */
    @Override
    public boolean isConnected() {
        // Reports the controller's linked flag. The Bluetooth switch listener clears this flag
        // whenever a state interface is configured.
        return connection.isLinked();
    }

    /** 主动断开连接 */
    @Override
    public void disconnect() {
        Logger.d("disConnect");
        connection.disconnectWifi();
    }

    /** 同步时间：透传连接器 */
    @Override
    public void syncTime() {
        connection.syncTime();
    }

    /** 删除历史数据：透传连接器 */
    @Override
    public void deleteHistory() {
        connection.requestStatus();
    }

    /** 秤归零：透传连接器 */
    @Override
    public void zeroScale() {
        connection.zeroScale();
    }

    @Override
    public void onDeviceFounded(final SearchResult result) {
        // Null results are dropped on the calling thread, before anything is queued.
        if (result == null) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("bind searchResult deviceName 111 = " + result.getName() + " deviceMac = " + result.getAddress() + " byte = " + ByteUtils.byteToString(result.scanRecord));

                // An empty or null list means no MAC filtering; otherwise only listed MACs go on.
                if (addressList != null && !addressList.isEmpty() && !addressList.contains(result.getAddress())) {
                    return;
                }
                // Checked on the executor, so results queued before a stop or cancel are dropped
                // once searching turns false.
                if (!searching) return;
                // 名称为空时从广播数据中解析
                String deviceName = result.getName();
                // The literal name "NULL" is treated like a missing name, and the name is then
                // taken from the advertisement itself.
                if (TextUtils.isEmpty(deviceName) || deviceName.equals("NULL")) {
                    ScanFilter scanFilter = BleUtil.parseAdertisedData(result.scanRecord);
                    if (scanFilter != null) {
                        deviceName = scanFilter.getName();
                    }
                }
                // Names that are still empty, or that are not in DeviceListAll or one of the four
                // extra names below, are ignored.
                if (TextUtils.isEmpty(deviceName)) return;

                // 过滤非 SDK 支持的秤型
                if (!(DeviceManager.DeviceList.DeviceListAll.contains(deviceName)
                                || "LFSmart Scale".equals(deviceName)
                                || "Smart scale CF539".equals(deviceName)
                                || "Asligtco scale".equals(deviceName)
                                || "LFAdv".equals(deviceName))) {
                    return;
                }

                // During OTA, parsing and all later filters are skipped.
                if (!OTAManager.getInstance().isOTA()) {
                    BeaconParser.BeaconResult beaconResult = BeaconParser.parseBeacon(result.scanRecord);
                    byte[] realRecord = beaconResult.manufacturerData;

                    // 仅处理长度为 19、17、8、20 的数据
                    if (realRecord.length != 19 && realRecord.length != 17 &&
                            realRecord.length != 8 && realRecord.length != 20) {
                        // Only manufacturer data of 8, 17, 19 or 20 bytes is parsed; these are the
                        // lengths BleDeviceParser maps to its V2 and V3 layouts.
                        return;
                    }

                    final PPDeviceModel model = BleDeviceParser.parseDevice(realRecord, result.getAddress(), deviceName);
                    // Read right after parseDevice on the same single executor thread, so it
                    // belongs to this advertisement.
                    final String outData = BleDeviceParser.payload;

                    if (model == null) return;
                    // This replaces the connectable flag set inside the parser: a set beacon flag
                    // makes any device connectable; otherwise only names outside the
                    // pure-broadcast list are.
                    model.deviceConnectAbled = beaconResult.flagSet
                            || !DeviceManager.DeviceList.DeviceListPureBroadCastScale.contains(deviceName);

                    addressFilterEnabled = addressList != null && !addressList.isEmpty();
                    Logger.d("outData = " + outData);

                    // Without a filter, onBindDevice is posted for every supported device, even
                    // those the custom name list below then rejects.
                    if (!addressFilterEnabled) {
                        // 未开启地址过滤：通知上层绑定
                        if (bindDeviceInterface != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    bindDeviceInterface.onBindDevice(model);
                                }
                            });
                        }
                        Logger.d("bind searchResult  deviceName = " + deviceName + " deviceAdress = " + result.getAddress() + " byte = " + ByteUtils.byteToString(result.scanRecord));

                        // 名称白名单过滤（若配置了）
                        if (bleOptions != null) {
                            List<String> deviceListCustorm = bleOptions.getDeviceListCustorm();
                            if (deviceListCustorm != null && !deviceListCustorm.isEmpty() && !deviceListCustorm.contains(deviceName)) {
                                return;
                            }
                        }
                    } else {
                        // 开启地址过滤：必须匹配指定 MAC
                        if (!addressList.contains(result.getAddress())) {
                            return;
                        }
                    }

                    // scanEnabled is checked inside, so after onConnected these models are parsed
                    // but not acted on.
                    handleFoundDevice(outData, model);
                } else {
                    // OTA 流程：直接用设备名调连接
                    PPDeviceModel model = new PPDeviceModel(result.getAddress(), deviceName);
                    // The OTA model is built fresh and not cached, and a connect is issued for
                    // each advertisement that passes the filters while OTA is active.
                    connectToDevice(model);
                }
            }
        });

    }

    @Override
    public void onSearchCanceled() {
        Logger.d("收到取消扫描API");
        // Only clears searching; scanEnabled stays as it was until the next search starts.
        searching = false;
        if (stateInterface != null) {
            stateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleStateSearchCanceled, null);
        }
    }

    @Override
    public void onSearchStarted() {
        searching = true;
        // Re-enables advertisement handling that onConnected had turned off.
        scanEnabled = true;
        if (stateInterface != null) {
            stateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateSearching, null);
        }
    }

    @Override
    public void onSearchStopped() {
        searching = false;
        if (stateInterface != null) {
            // Every stop, timed out or not, is reported to the caller as PPBleWorkSearchTimeOut.
            stateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkSearchTimeOut, null);
        }
    }
}
