package com.norveto.ppscale.business.ble.connect;

import com.inuker.bluetooth.library.BluetoothClient;
import com.norveto.ppscale.business.ble.PPScale;
import com.norveto.ppscale.business.ble.listener.PPBleSendResultCallBack;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.vo.PPDeviceModel;

import java.util.List;

/**
 * BLE 对外暴露的 SDK 入口接口。
 *
 * <p>职责：
 * <ul>
 *   <li>控制扫描与连接</li>
 *   <li>设置单位</li>
 *   <li>应用配置与回调</li>
 * </ul>
 */
public interface BleApi {

    /**
     * 启用直接历史读取。
     */
    void enableDirectHistory();

    /**
     * 应用配置：地址列表、BleOptions、协议回调、状态回调和用户信息。
     */
    void configure(PPScale.Builder config);

    /** 设置发送结果回调。 */
    void setSendResultCallback(PPBleSendResultCallBack callBack);

    /** 设置秤显单位。 */
    void setUnit(PPUnitType type);

    /**
     * 连接指定设备。
     * <ul>
     *   <li>可直连且地址列表非空 → 立即发起连接</li>
     *   <li>否则 → 仅上报可连接状态</li>
     * </ul>
     */
    void connectDevice(PPDeviceModel deviceModel);

    /**
     * BleScaleManager forwards serverIp to its connection controller without checking whether a device
     * is connected or whether serverIp is null.
     */
    void modifyServerIp(String serverIp);

    /**
     * BleScaleManager hands the SSID and Wi-Fi password to the connection controller in one
     * call, without validating or storing either value.
     */
    void configWifi(String ssid, String pwd);

    /**
     * 设置设备地址列表并自动重新扫描。
     */
    void setAddressList(List<String> address);

    /**
     * 开始扫描设备。
     */
    void startSearch(boolean clearData);

    /** 停止固件升级。 */
    void stopOta();

    /** 设置历史数据单位。 */
    void setHistoryUnit(PPUnitType type);

    /** 修改服务器 DNS。 */
    void modifyServerDns(String serverDns);

    /**
     * 开始扫描设备，使用默认扫描时间。
     */
    void startDefaultSearch();

    /** 设置电子秤单位。 */
    void setElectronicScaleUnit(PPUnitType type);

    /**
     * 添加设备到扫描过滤名单，并自动触发重新扫描。
     */
    void addAddress(String address);

    /** 手动重试扫描。 */
    void retrySearch();

    /** 设置厨房秤单位。 */
    void setKitchenScaleUnit(PPUnitType type);

    /** 停止扫描。 */
    void stopSearch();

    /** 获取底层 BluetoothClient。 */
    BluetoothClient getBluetoothClient();

    /** 删除 Wi-Fi 设置。 */
    void deleteWifiConfig();

    /** 查询 Wi-Fi 设置。 */
    void queryWifiConfig();

    /** 重置设备。 */
    void resetDevice();

    /**
     * 连接状态查询。
     */
    boolean isConnected();

    /** 断开连接。 */
    void disconnect();

    /** 同步时间。 */
    void syncTime();

    /** 删除历史数据。 */
    void deleteHistory();

    /** 秤归零。 */
    void zeroScale();
}
