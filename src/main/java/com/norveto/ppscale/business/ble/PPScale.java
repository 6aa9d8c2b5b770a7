/*
 * Gives an app one object for driving Bluetooth scales. A Builder gathers the context, state
 * listener, protocol filter, address list, user model and options, and build() passes it to the
 * constructor. The constructor fetches the manager from BleScaleManager.getInstance and hands it
 * the builder through configure. Apart from getBuilder, getTorreDeviceManager and the static
 * helpers, each instance method forwards one call to that manager, so searching, connecting,
 * units, history and Wi-Fi settings all go through it. The timed search overloads write the static
 * BleScaleManager.searchDuration first; the untimed ones leave it as it was.
 */
package com.norveto.ppscale.business.ble;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.norveto.ppscale.business.ble.connect.BleApi;
import com.norveto.ppscale.business.ble.connect.BleScaleManager;
import com.norveto.ppscale.business.ble.listener.PPBleSendResultCallBack;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.ble.listener.ProtocalFilterImpl;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.business.torre.TorreDeviceManager;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPUserModel;

import java.util.List;

public class PPScale {
    private BleApi searchDelegate;
    public PPBleSendResultCallBack sendResultCallBack;
    private Builder builder;
    /**
     * Throws a NullPointerException when the builder or its context is null, before the manager is
     * looked up. The builder reference is kept as given, so getBuilder returns the caller's own
     * object.
     */
    private PPScale(Builder builder) {
        if (builder == null || builder.context == null) {
            throw new NullPointerException("context is null");
        }
        this.builder = builder;
        searchDelegate = BleScaleManager.getInstance(builder.context);
        searchDelegate.configure(builder);
    }

    public void monitorSurroundDevice(){
        searchDelegate.startDefaultSearch();
    }
    //  有超时时间
    public void monitorSurroundDevice(final int interval){
        // The duration goes into a static field shared by every caller, so it is written before
        // the search starts. Nothing here resets it, so it stays in place for later untimed
        // searches.
        BleScaleManager.searchDuration = interval;
        searchDelegate.startDefaultSearch();
    }
    public void startSearchBluetoothScaleWithMacAddressList(){
        startSearchBluetoothScaleWithMacAddressList(false);
    }
    /**
     * isShield is passed unchanged to the manager; the no-argument overload passes false.
     */
    public void startSearchBluetoothScaleWithMacAddressList(boolean isShield){
        searchDelegate.startSearch(isShield);
    }
    //  有超时时间
    public void startSearchBluetoothScaleWithMacAddressList(final int interval){
        startSearchBluetoothScaleWithMacAddressList(false, interval);
    }
    //  有超时时间
    public void startSearchBluetoothScaleWithMacAddressList(boolean isShield, final int interval){
        // Stores the duration first and then delegates to the boolean overload, so both timed
        // overloads end in startSearch.
        BleScaleManager.searchDuration = interval;
        startSearchBluetoothScaleWithMacAddressList(isShield);
    }


    public void stopSearch(){
        searchDelegate.stopSearch();
    }

    public BluetoothClient getBleClient(){
        return searchDelegate.getBluetoothClient();
    }

    public Builder getBuilder(){
        return builder;
    }

    /**
     * A null builder is ignored. Otherwise the manager is configured again, so it works from the
     * new settings rather than the ones given at build time.
     */
    public void setBuilder(Builder builder) {
        if (builder != null){
            this.builder = builder;
            searchDelegate.configure(builder);
        }
    }

    public void changeKitchenScaleUnit(PPUnitType ppUnitType){
        searchDelegate.setKitchenScaleUnit(ppUnitType);
    }

    public void toZeroKitchenScale(){
        searchDelegate.zeroScale();
    }

    public void fetchHistoryData() {

        searchDelegate.enableDirectHistory();
    }

    public void deleteHistoryData() {
        searchDelegate.deleteHistory();
    }

    public void connectDevice(PPDeviceModel ppDeviceModel){
        searchDelegate.connectDevice(ppDeviceModel);
    }

    public void disConnect(){
        searchDelegate.disconnect();
    }

    /**
     * Only hands the list to the manager's setAddressList; this method starts no connection
     * itself.
     */
    public void connectWithMacAddressList(List<String> macAddressList){
        searchDelegate.setAddressList(macAddressList);
    }

    /**
     * Passes one address to addAddress; as with the list variant, any connecting is left to the
     * manager.
     */
    public void connectAddress(String address){
        searchDelegate.addAddress(address);
    }

    public void sendResetDevice(){
        searchDelegate.resetDevice();
    }

    /**
     * 配置Wi-Fi
     * @param ssidString
     * @param pwdString
     */
    public void configWifi(String ssidString, String pwdString){
        searchDelegate.configWifi(ssidString, pwdString);
    }

    /**
     * 开启BMDJ模式
     */
    public void enterBMDJModel(){
        searchDelegate.retrySearch();
    }

    /**
     * 退出BMDJ模式
     */
    public void exitBMDJModel(){
        searchDelegate.syncTime();
    }

    /**
     * 发送单位
     * @param unitType
     */
    public void sendUnitDataScale(PPUnitType unitType){
        searchDelegate.setUnit(unitType);
    }


    /**
     * 发送历史数据互相切换的单位
     * @param unitType
     */
    public void sendSwitchUnitAndHistoryData(PPUnitType unitType){
        searchDelegate.setHistoryUnit(unitType);
    }


    public void  sendData2ElectronicScale(PPUnitType unitType){
        searchDelegate.setElectronicScaleUnit(unitType);
    }

    public void sendSyncTimeDataAdoreScale(){
        searchDelegate.stopOta();
    }

    public void sendModifyServerIp(String serverIp){
        searchDelegate.modifyServerIp(serverIp);
    }

    public void sendInquityWifiConfig(){
        searchDelegate.queryWifiConfig();
    }

    public void sendDeleteWifiConfig(){
        searchDelegate.deleteWifiConfig();
    }

    public void sendModifyServerDNS(String serverDNS){
        searchDelegate.modifyServerDns(serverDNS);
    }

    /**
     * Static, so it can be checked before any PPScale is built; it reads the adapter state through
     * the Bluetooth library's BluetoothUtils.
     */
    public static boolean isBluetoothOpened(){
        return BluetoothUtils.isBluetoothEnabled();
    }
    public static boolean openBluetooth(){
        return BluetoothUtils.openBluetooth();
    }

    //设置发送结果回调
    public void setSendResultCallBack(PPBleSendResultCallBack sendResultCallBack) {
        searchDelegate.setSendResultCallback(sendResultCallBack);
    }

    /**
     * Static and process-wide: sets the Logger flag and the Bluetooth library's own logging
     * together.
     */
    public static void setDebug(boolean isDebug){
        Logger.enabled = isDebug;
        BluetoothLog.setDebug(isDebug);
    }

    public boolean isConnected(){
        return searchDelegate.isConnected();
    }


    /**
     * Returns TorreDeviceManager.getInstance(), which does not depend on this object's builder.
     */
    public TorreDeviceManager getTorreDeviceManager(){
        return TorreDeviceManager.getInstance();
    }

    /**
     * Fields are public and each setter returns this for chaining. build() does not copy the
     * builder, so the PPScale and the manager's configure call receive the same object.
     */
    public static class Builder{
        //app上下文
        public Context context;
        public PPBleStateInterface bleStateInterface;
        //协议过滤
        public ProtocalFilterImpl protocalFilterImpl;
        public List<String> addressList;
        public PPUserModel userModel;
        public BleOptions bleOptions;

        /**
         * The context is the only value the constructor checks; a null context fails only once
         * build() runs.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBleStateInterface(PPBleStateInterface bleStateInterface){
            this.bleStateInterface = bleStateInterface;
            return this;
        }

        public Builder setProtocalFilterImpl(ProtocalFilterImpl protocalFilterImpl) {
            this.protocalFilterImpl = protocalFilterImpl;
            return this;
        }

        /**
         * 配置秤的mac地址集合
         * @param macList
         */
        public Builder setDeviceList(List<String> macList){
            this.addressList = macList;
            return this;
        }

        public Builder setUserModel(PPUserModel userModel) {
            this.userModel = userModel;
            return this;
        }

        public Builder setBleOptions(BleOptions bleOptions){
            this.bleOptions = bleOptions;
            return this;
        }

        /**
         * Each call makes a new PPScale, which configures the manager again with this builder.
         */
        public PPScale build(){
            return new PPScale(this);
        }


    }
}
