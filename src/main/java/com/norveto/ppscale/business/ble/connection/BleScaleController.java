package com.norveto.ppscale.business.ble.connection;

import com.inuker.bluetooth.library.BluetoothClient;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.listener.PPBleSendResultCallBack;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPUserModel;

/**
 * Control contract for a single connected scale. Each method sends commands to whichever device
 * the implementation currently holds.
 */
public interface BleScaleController {
    /**
     * 连接设备回调接口
     */
    interface ConnectionListener {
        void onConnected();
        void onDisconnected();
        /**
         * Called when the dispatcher stops retrying network configuration. It is not a connect
         * retry.
         */
        void onRetryStopped();
    }

    /**
     * 设置蓝牙SDK客户端实例
     *
     * @param bluetoothClient 用于BLE连接管理
     */
    void setBluetoothClient(BluetoothClient bluetoothClient);

    /**
     * 设置SDK配置参数
     *
     * @param options 包含设备类型等配置
     */
    void setOptions(BleOptions options);

    /**
     * 注册数据发送结果回调
     *
     * @param callBack 处理指令发送结果
     */
    void setSendResultCallback(PPBleSendResultCallBack callBack);
    /**
     * 注册设备状态监控接口
     *
     * @param stateInterface 跟踪设备工作状态变更
     */
    void setStateInterface(PPBleStateInterface stateInterface);

    /**
     * 设置厨房秤单位
     *
     * @param unit 单位
     */
    void setKitchenScaleUnit(PPUnitType unit);
    /**
     * 执行设备连接流程
     *
     * @param device 目标设备信息（MAC地址/名称）
     */
    void connect(PPDeviceModel device, ConnectionListener listener);

    /**
     * 关联当前用户信息
     *
     * @param user 用户信息
     */
    void setUser(PPUserModel user);

    /**
     * 修改服务器 IP
     *
     * @param serverIp 服务器 IP
     */
    void modifyServerIp(String serverIp);

    /**
     * 配置Wi-Fi网络凭证
     *
     * @param ssid 目标Wi-Fi网络名称
     * @param pwd  网络连接密码
     */
    void configWifi(String ssid, String pwd);

    /**
     * 设置连接状态
     *
     * @param linked true:秤已连接 / false:未连接
     */
    void setLinked(boolean linked);

    /** 重新连接设备 */
    void reconnect();

    /**
     * 设置设备显示单位
     *
     * @param unit 显示单位设置
     */
    void setDisplayUnit(PPUnitType unit);

    /**
     * 修改服务器 DNS
     *
     * @param serverDns 服务器 DNS
     */
    void modifyServerDns(String serverDns);

    /** 同步设备系统时间 */
    void syncTime();

    /**
     * 设置历史数据单位
     *
     * @param unit 单位
     */
    void setHistoryUnit(PPUnitType unit);
    /** 查询设备状态 */
    void requestStatus();

    /**
     * 设置电子秤单位
     *
     * @param unit 单位
     */
    void setElectronicScaleUnit(PPUnitType unit);

    /** 读取历史数据 */
    void fetchHistory();

    /** 删除 Wi-Fi 设置 */
    void deleteWifiConfig();

    /** 查询 Wi-Fi 设置 */
    void queryWifiConfig();

    /** 重置设备 */
    void resetDevice();

    /**
     * 检测连接状态（单设备模式）
     *
     * @return true表示设备在线
     */
    boolean isConnected();
    /**
     * 检查连接状态
     *
     * @return true表示秤已连接
     */
    boolean isLinked();
    /** 秤归零 */
    void zeroScale();

    /** 启动固件升级流程 */
    void startOta();
    /** 终止固件升级流程 */
    void stopOta();

    /** 断开Wi-Fi连接 */
    void disconnectWifi();

    /**
     * 判断连接是否由应用结束
     *
     * @return true表示应用结束了连接
     */
    boolean isEndedByApp();
}
