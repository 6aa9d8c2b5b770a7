/*
 * Bridges JavaScript calls from a uni-app page to a Bluetooth LE body scale. Each reply is a JSON
 * object with code, data and msg. bindDevice and measureBodyFat each build a fresh PPScale whose
 * listeners turn scale events into JSON and send it back through the callback captured by that
 * call. The scale instance, the context and the search mode live in fields that the listeners, the
 * cancel methods and the activity lifecycle hooks all read. So a bind or measure call must run
 * before stop, disconnect, rescan or unit commands have anything to act on.
 */
package taltator.plugin.ppscale;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.PPScale;
import com.norveto.ppscale.business.ble.listener.PPBindDeviceInterface;
import com.norveto.ppscale.business.ble.listener.PPBleSendResultCallBack;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.ble.listener.PPLockDataInterface;
import com.norveto.ppscale.business.ble.listener.PPProcessDateInterface;
import com.norveto.ppscale.business.ble.listener.ProtocalFilterImpl;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.business.state.PPBleSwitchState;
import com.norveto.ppscale.business.state.PPBleWorkState;
import com.norveto.ppscale.util.PPUtil;
import com.norveto.ppscale.vo.PPBodyBaseModel;
import com.norveto.ppscale.vo.PPBodyEnum;
import com.norveto.ppscale.vo.PPBodyFatModel;
import com.norveto.ppscale.vo.PPBodyType;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPScaleDefine;
import com.norveto.ppscale.vo.PPScaleSendState;
import com.norveto.ppscale.vo.PPUserGender;
import com.norveto.ppscale.vo.PPUserModel;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

public class PpScale extends UniModule {
	
    private static final String TAG = "PpScale";
    /**
     * Set by bindDevice and measureBodyFat. The state listener uses it for string resources and
     * toasts, and that listener only exists after one of those calls has stored the context.
     */
    private Context mContext;
    /**
     * Holds the most recently built scale, so each stop, disconnect, connect and unit command goes
     * to the latest session. It stays null until a bind or measure call builds one, which is why
     * most users check it for null first.
     */
    private PPScale ppScale =null;
    /**
     * Lets onActivityResult tell the Bluetooth-enable prompt apart from other activity results
     * reaching this module.
     */
    private static final int REQUEST_CODE_OPEN_BLUETOOTH = 10012;
    /**
     * Stored by enableBlueTooth and answered later from onActivityResult, because the result of
     * the system prompt only arrives after the activity returns.
     */
    private UniJSCallback mOpenBlueToothCallback;
    /**
     * Read when the Connectable state arrives, not when the listener is built. A later bindDevice
     * or measureBodyFat call therefore changes whether an older listener auto-connects.
     */
    private int searchType = 0;//0 仅用于绑定设备 非0的情况下为正常测量的搜索 搜索的联网设备时不自动连接

    /**
     * Stops the search, then disconnects, and reports success. If no scale was ever built,
     * disConnect does nothing and the reply is still success. An exception from the SDK is turned
     * into an error reply instead.
     */
    @UniJSMethod(uiThread = true)
    public void release(JSONObject options,UniJSCallback callback) {
        try{
            disConnect();
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "success");
                ret.put("data", "");
                ret.put("msg", "蓝牙BLE释放成功");
                callback.invoke(ret);
            }
        }catch (Exception e){
            e.printStackTrace();
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("data", "");
                ret.put("msg", "蓝牙BLE释放失败");
                callback.invoke(ret);
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void isBlueToothOpen(JSONObject options, UniJSCallback callback) {
        try {
            // Uses the context of the hosting uni-app instance, not mContext, so this check works
            // before any bind or measure call.
            Context context = mUniSDKInstance.getContext();
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

            // The checks run in order: no adapter, then no BLE feature, then the adapter's enabled
            // state. The first failing check answers and returns, so the callback is invoked once.
            if (mBluetoothAdapter == null) {
                if (callback != null) {
                    JSONObject ret = new JSONObject();
                    ret.put("code", "error");
                    ret.put("data", "");
                    ret.put("msg", "当前设备不支持蓝牙");
                    callback.invoke(ret);
                }
                return;
            }
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                if (callback != null) {
                    JSONObject ret = new JSONObject();
                    ret.put("code", "error");
                    ret.put("data", "");
                    ret.put("msg", "本机不支持低功耗蓝牙");
                    callback.invoke(ret);
                }
                return;
            }
            // A disabled adapter is reported with code "error" but data "0", while the unsupported
            // cases carry empty data. Callers must read data to tell "off" from "unsupported".
            if (mBluetoothAdapter.isEnabled()) {
                if (callback != null) {
                    JSONObject ret = new JSONObject();
                    ret.put("code", "success");
                    ret.put("data", "1");
                    ret.put("msg", "蓝牙已开启");
                    callback.invoke(ret);
                }
            } else {
                if (callback != null) {
                    JSONObject ret = new JSONObject();
                    ret.put("code", "error");
                    ret.put("data", "0");
                    ret.put("msg", "蓝牙未开启");
                    callback.invoke(ret);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("data", "");
                ret.put("msg", e.getMessage());
                callback.invoke(ret);
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void enableBlueTooth(JSONObject options, UniJSCallback callback) {
        try {
            // The cast needs the context to be an Activity. Otherwise the ClassCastException is
            // caught and reported through the callback at once.
            Activity context = (Activity) mUniSDKInstance.getContext();
            // The callback is saved before the prompt starts. On the success path it is not
            // invoked here, only in onActivityResult.
            mOpenBlueToothCallback = callback;
            context.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_CODE_OPEN_BLUETOOTH);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("data", "");
                ret.put("msg", e.getMessage());
                callback.invoke(ret);
            }
        }
    }


   //设备绑定
   @UniJSMethod(uiThread = true)
   public void bindDevice(JSONObject options, UniJSCallback callback) {
        // Starts a bind search. Mode 0 keeps Connectable events from auto-connecting. No device
        // list is set, and the user model comes from DataUtil rather than from options. The bind
        // listener reports the first device it receives. The same callback is also given to the
        // state listener.
        try {
            searchType = 0;
            // A final copy so the anonymous listener below can capture the callback.
            final UniJSCallback mBindCallback = callback;
            mContext = mUniSDKInstance.getContext();
            PPUserModel userModel = DataUtil.util().getUserModel();

            ProtocalFilterImpl impl =  new ProtocalFilterImpl();
            // A null device model is reported as a bind failure. A non-null one is flattened into
            // its name, MAC address and a readable type label.
            impl.setBindDeviceInterface(new PPBindDeviceInterface() {
                @Override
                public void onBindDevice(PPDeviceModel scanDeviceModel) {
                    if (scanDeviceModel != null){
                        try {
                            Log.d(TAG, "onBindDevice  " + scanDeviceModel.getDeviceName()+"  "+ scanDeviceModel.getDeviceMac() + "  " + scanDeviceModel.deviceType.getType());
                            JSONObject bindRet = new JSONObject();
                            bindRet.put("bleName", scanDeviceModel.getDeviceName());
                            bindRet.put("bleAddress", scanDeviceModel.getDeviceMac());
                            bindRet.put("bleType", getDeviceType(scanDeviceModel.deviceType));
                            if (mBindCallback != null) {
                                JSONObject ret = new JSONObject();
                                ret.put("code", "success");
                                ret.put("data", bindRet);
                                ret.put("msg", "绑定成功");
                                // invoke is the one-shot uni-app reply, so this callback is spent
                                // after the first bound device.
                                mBindCallback.invoke(ret);
                            }
                            // Ending the search right after replying stops later devices from
                            // being reported to a callback that has already been answered.
                            ppScale.stopSearch();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mBindCallback != null) {
                                JSONObject ret = new JSONObject();
                                ret.put("code", "error");
                                ret.put("data", "");
                                ret.put("msg", e.getMessage());
                                mBindCallback.invoke(ret);
                            }
                        }
                    }else {
                        if (mBindCallback != null) {
                            JSONObject ret = new JSONObject();
                            ret.put("code", "error");
                            ret.put("data", "");
                            ret.put("msg", "绑定失败,绑定设备为空");
                            mBindCallback.invoke(ret);
                        }
                    }
                }
            });

            // The state listener keeps this call's callback, so connection events go back to the
            // same JavaScript caller.
            PPBleStateInterfaceImp ppBleStateInterface = new PPBleStateInterfaceImp(callback);
             // Replaces the field. From here on, cancel, release and lifecycle hooks act on this
             // new instance.
             ppScale = new PPScale.Builder(mContext)
                    .setProtocalFilterImpl(impl)
                    .setBleOptions(getBleOptions())
                    .setUserModel(userModel)
                    .setBleStateInterface(ppBleStateInterface).build();
            ppScale.startSearchBluetoothScaleWithMacAddressList();
        }catch (Exception e){
            // Any failure while setting up is answered with the same message as an empty bind
            // result.
            e.printStackTrace();
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("data", "");
                ret.put("msg", "绑定失败,绑定设备为空");
                callback.invoke(ret);
            }
        }
    }


    //停止搜索释放资源
   @UniJSMethod(uiThread = true)
   public void cancelBindDevice(JSONObject options, UniJSCallback callback) {
        // Works exactly like release: the search is stopped, then any connection is dropped, then
        // success is reported. It is a no-op if nothing was built.
        try{
            disConnect();
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "success");
                ret.put("data", "");
                ret.put("msg", "取消成功");
                callback.invoke(ret);
            }
        }catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("data", "");
                ret.put("msg", e.getMessage());
                callback.invoke(ret);
            }
        }
    }


    /**
     * Shared by the bind and measure flows, so both use the same options with search tag 0.
     */
    private BleOptions getBleOptions() {
        return new BleOptions.Builder()
                .setSearchTag(0)
                .build();
    }

    //体脂测量的连接开始
    @UniJSMethod(uiThread = true)
    public void measureBodyFat(JSONObject options, UniJSCallback callback) {
        // Expects bleAddress, age, height and sex in options. A missing age reads as 0 through
        // fastjson's getIntValue. A missing height gives a null Float, whose unboxing in
        // Math.round throws. That throw is caught and reported as an error reply.
        try {
            // Mode 1 makes the state listener connect to devices that report themselves
            // connectable.
            searchType = 1;
            final UniJSCallback mCallback = callback;
            mContext = mUniSDKInstance.getContext();
            String bleAddress  = options.getString("bleAddress");
            int age = options.getIntValue("age");
            Float height = options.getFloat("height");
            String sex  = options.getString("sex");
            // Only the exact string "女" selects female. Any other value, including null, falls
            // back to male, because TextUtils.equals accepts nulls.
            PPUserGender ppUserGender = TextUtils.equals("女",sex) ? PPUserGender.PPUserGenderFemale:PPUserGender.PPUserGenderMale;
            // Height is rounded to whole centimetres, for example 172.6 becomes 173 and 172.4
            // becomes 172. Group number, modes and IDs are fixed values, not taken from options.
            PPUserModel ppUserModel = new PPUserModel.Builder()
                    .setAge(age)
                    .setHeight(Math.round(height))
                    .setSex(ppUserGender)
                    .setGroupNum(1)//组号
                    .setAthleteMode(false)//运动员模式
                    .setPregnantMode(false)//孕妇模式
                    .setUserName("")
                    .setUserID("001")//用户ID
                    .setMemberId("001")//家庭成员ID
                    .build();

            // The one address from options is the only entry handed to setDeviceList.
            List<String> deviceList = new ArrayList<>();
            deviceList.add(bleAddress);

            ProtocalFilterImpl impl =  new ProtocalFilterImpl();
            // Each live reading is sent with invokeAndKeepAlive, so the same JavaScript callback
            // keeps receiving readings and can still get the final lock reply.
            impl.setPPProcessDateInterface(new PPProcessDateInterface() {
                @Override
                public void monitorProcessData(PPBodyBaseModel bodyBaseModel, PPDeviceModel deviceModel) {
                    try {
                        Log.d(TAG, "bodyBaseModel scaleName "+bodyBaseModel);
                        if (mCallback != null) {
                            //测量过程数据获取
                            JSONObject ppScaleBase = getPpScaleBaseJsonObject(bodyBaseModel, deviceModel, mCallback);
                            // A null here means the helper already sent an error reply through
                            // invoke, so nothing more is sent for this reading.
                            if (ppScaleBase == null) return;
                            JSONObject bodyFat = new JSONObject();
                            bodyFat.put("type", "processData");
                            // scaleType is set both on this wrapper and inside the data object,
                            // using the same getDeviceType label.
                            bodyFat.put("scaleType", getDeviceType(deviceModel.deviceType));
                            bodyFat.put("data", ppScaleBase);
                            JSONObject ret = new JSONObject();
                            ret.put("code", "success");
                            ret.put("data", bodyFat);
                            ret.put("msg", "monitorProcessData测量数据");
                            mCallback.invokeAndKeepAlive(ret);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Lock data goes to onDataLock, which decides whether the reading is final yet.
            // Exceptions are only logged here because onDataLock reports its own errors.
            impl.setPPLockDataInterface(new PPLockDataInterface() {
                @Override
                public void monitorLockData(PPBodyFatModel bodyFatModel, PPDeviceModel deviceModel) {
                    try {
                        Log.d(TAG, "monitorLockData");
                        onDataLock(bodyFatModel, deviceModel, mCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void monitorOverWeight() {
                    Log.d(TAG, "monitorOverWeight");
                    if (mCallback != null) {
                        JSONObject ret = new JSONObject();
                        ret.put("code", "error");
                        ret.put("data", "");
                        ret.put("msg", "monitorOverWeight超重");
                        mCallback.invoke(ret);
                    }
                }
            });



            // Built with this call's callback, so the connected event reaches the measuring page.
            PPBleStateInterfaceImp ppBleStateInterface = new PPBleStateInterfaceImp(callback);

             // The device list and the user model built from options go into this scale. The new
             // instance replaces any earlier one in the field.
             ppScale = new PPScale.Builder(mContext)
                    .setProtocalFilterImpl(impl)
                    .setBleOptions(getBleOptions())
                     .setDeviceList(deviceList)
                    .setUserModel(ppUserModel)
                    .setBleStateInterface(ppBleStateInterface).build();
            // Starts the search. Connecting then happens in the Connectable branch of the state
            // listener, because searchType is 1.
            ppScale.startSearchBluetoothScaleWithMacAddressList();
        }catch (Exception e){
            e.printStackTrace();
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("data", "");
                ret.put("msg", e.getMessage());
                callback.invoke(ret);
            }
        }
    }

   //取消测量后停止搜索释放资源
   @UniJSMethod(uiThread = true)
   public void cancelMeasureBodyFat(JSONObject options, UniJSCallback callback) {
        // Same teardown as release and cancelBindDevice: the search stops before the disconnect,
        // then success is reported.
        try{
            disConnect();
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "success");
                ret.put("data", "");
                ret.put("msg", "取消成功");
                callback.invoke(ret);
            }
        }catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("data", "");
                ret.put("msg", e.getMessage());
                callback.invoke(ret);
            }
        }
    }


    /**
     * Sends the final body-fat result, but only once isHeartRateEnd is true. Earlier lock events
     * are only logged. A null model is ignored. On the final event the search stops first, so no
     * further devices or readings start. A one-shot invoke then closes the JavaScript callback.
     */
    private  void onDataLock(PPBodyFatModel bodyFatModel, PPDeviceModel deviceModel, UniJSCallback callback){
        if(bodyFatModel!=null)
        {
            try {
                if(bodyFatModel.isHeartRateEnd())
                {
                    Log.d(TAG, "锁定: monitorLockData  bodyFatModel weightKg = "+bodyFatModel.toString());
                    if(ppScale!=null){
                        ppScale.stopSearch();
                    }
                    // Computed only for the log line. The payload gets its own weightStr from
                    // getPpScaleFatJsonObject.
                    String weightStr = PPUtil.getWeight(bodyFatModel.getUnit(),bodyFatModel.getPpWeightKg(),deviceModel.deviceAccuracyType.getType());
                    Log.d(TAG, "锁定: monitorLockData  weightStr = "+weightStr);
                    // Both branches build the same lockData payload, so WiFi-capable and other
                    // scales reach JavaScript in one shape.
                    if(deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCC){

                        if(callback!=null)
                        {
                            JSONObject ppScaleFat = getPpScaleFatJsonObject(bodyFatModel, deviceModel, callback);
                            // A null return means the helper already reported an error through
                            // this callback.
                            if (ppScaleFat == null) return;
                            JSONObject bodyFat = new JSONObject();
                            bodyFat.put("type", "lockData");
                            bodyFat.put("scaleType", getDeviceType(deviceModel.deviceType));
                            bodyFat.put("data", ppScaleFat);
                            JSONObject ret = new JSONObject();
                            ret.put("code", "success");
                            ret.put("data", bodyFat);
                            ret.put("msg", "monitorLockData锁定数据");
                            callback.invoke(ret);
                        }
                    }else
                    {
                        // 其他秤
                        if(callback!=null)
                        {
                            JSONObject ppScaleFat = getPpScaleFatJsonObject(bodyFatModel, deviceModel, callback);
                            if (ppScaleFat == null) return;
                            JSONObject bodyFat = new JSONObject();
                            bodyFat.put("type", "lockData");
                            bodyFat.put("scaleType", getDeviceType(deviceModel.deviceType));
                            bodyFat.put("data", ppScaleFat);
                            JSONObject ret = new JSONObject();
                            ret.put("code", "success");
                            ret.put("data", bodyFat);
                            ret.put("msg", "monitorLockData锁定数据");
                            callback.invoke(ret);
                        }
                    }
                }else {
                    // No reply is sent while the heart rate is still being measured. The next lock
                    // event is checked again.
                    Log.d(TAG, "正在测量心率");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure, for example a null deviceModel when reading its accuracy type,
                // becomes an error reply on the same callback.
                if (callback != null) {
                    JSONObject ret = new JSONObject();
                    ret.put("code", "error");
                    ret.put("data", "");
                    ret.put("msg", e.getMessage());
                    callback.invoke(ret);
                }
            }
        }
    }

   /**
    * Runs when the connection becomes writable. It sends the unit from DataUtil through both SDK
    * send methods, then registers a result callback. When the result arrives, that callback
    * disconnects every device whose connect type is not direct.
    */
   private void sendUnitDataScale(PPDeviceModel deviceModel){
        ///发送单位设置指令
        if (ppScale != null) {
            PPUnitType unitType = DataUtil.util().getUnit();
            ppScale.sendUnitDataScale(unitType);
            ppScale.sendData2ElectronicScale(unitType);
            ppScale.setSendResultCallBack(new PPBleSendResultCallBack() {
                @Override
                public void onResult(PPScaleSendState state) {
                    // 非直连设备在发送完成后断开连接
                    if (deviceModel != null && deviceModel.deviceConnectType != PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect) {
                        disConnect();
                    }
                }
            });
        }
    }


    /**
     * Flattens a process-data model into JSON. If a getter throws, the error goes to the callback,
     * and null is returned, so the caller sends nothing more.
     */
    public JSONObject getPpScaleBaseJsonObject(PPBodyBaseModel bodyBaseModel, PPDeviceModel deviceModel, UniJSCallback callback){
        // Uses the same key set as getPpScaleFatJsonObject, so JavaScript reads process data and
        // lock data the same way.
        JSONObject ppScaleBase = new JSONObject();
        try {
            // PPUtil formats the weight from the model's unit, its kilogram value and the device's
            // accuracy type.
            ppScaleBase.put("weightStr",PPUtil.getWeight(bodyBaseModel.getUnit(),bodyBaseModel.getPpWeightKg(),deviceModel.deviceAccuracyType.getType()));
            ppScaleBase.put("impedance",bodyBaseModel.getImpedance());
            ppScaleBase.put("ppWeightKg",bodyBaseModel.getPpWeightKg());
            ppScaleBase.put("ppHeartRate",bodyBaseModel.getPpHeartRate());
            ppScaleBase.put("scaleType",getDeviceType(deviceModel.deviceType));
            // The key string includes a trailing space, so JavaScript must use the same string to
            // read it.
            ppScaleBase.put("isHeartRateEnd ", bodyBaseModel.isHeartRateEnd());
            // Any gender other than male is written as "女".
            ppScaleBase.put("ppSex", bodyBaseModel.getPpSex()== PPUserGender.PPUserGenderMale ? "男":"女");
            ppScaleBase.put("ppHeightCm", bodyBaseModel.getPpHeightCm());
            ppScaleBase.put("ppAge", bodyBaseModel.getPpAge());
            ppScaleBase.put("ppProteinPercentage", bodyBaseModel.getPpProteinPercentage());
            ppScaleBase.put("ppBodyAge", bodyBaseModel.getPpBodyAge());
            ppScaleBase.put("ppIdealWeightKg", bodyBaseModel.getPpIdealWeightKg());
            ppScaleBase.put("ppBMI", bodyBaseModel.getPpBMI());
            ppScaleBase.put("ppBMR", bodyBaseModel.getPpBMR());
            ppScaleBase.put("ppVFAL", bodyBaseModel.getPpVFAL());
            ppScaleBase.put("ppBoneKg", bodyBaseModel.getPpBoneKg());
            ppScaleBase.put("ppBodyfatPercentage", bodyBaseModel.getPpBodyfatPercentage());
            ppScaleBase.put("ppWaterPercentage", bodyBaseModel.getPpWaterPercentage());
            ppScaleBase.put("ppMuscleKg", bodyBaseModel.getPpMuscleKg());
            // The enum values go through the label helpers below, so JavaScript receives text
            // rather than enum names.
            ppScaleBase.put("ppBodyType", getPpBodyType(bodyBaseModel.getPpBodyType()));
            ppScaleBase.put("ppBodyScore", bodyBaseModel.getPpBodyScore());
            ppScaleBase.put("ppMusclePercentage", bodyBaseModel.getPpMusclePercentage());
            ppScaleBase.put("ppBodyfatKg", bodyBaseModel.getPpBodyfatKg());
            ppScaleBase.put("ppBodystandard", bodyBaseModel.getPpBodystandard());
            ppScaleBase.put("ppLoseFatWeightKg", bodyBaseModel.getPpLoseFatWeightKg());
            ppScaleBase.put("ppControlWeightKg", bodyBaseModel.getPpControlWeightKg());
            ppScaleBase.put("ppFatControlKg", bodyBaseModel.getPpFatControlKg());
            ppScaleBase.put("ppBonePercentage", bodyBaseModel.getPpBonePercentage());
            ppScaleBase.put("ppBodyMuscleControlKg", bodyBaseModel.getPpBodyMuscleControlKg());
            ppScaleBase.put("ppVFPercentage", bodyBaseModel.getPpVFPercentage());
            ppScaleBase.put("ppBodyGrade", getPpBodyGrade(bodyBaseModel.getPpBodyHealth()));
            ppScaleBase.put("ppFatGrade", getPpFatGrade(bodyBaseModel.getPpFatGrade()));
            ppScaleBase.put("ppBodyHealthGrade", getPpBodyHealthGrade(bodyBaseModel.getPpBodyHealthGrade()));
            ppScaleBase.put("ppBodyfatErrorType", getPpBodyfatErrorType(bodyBaseModel.getPpBodyfatErrorType()));

            // A null user model throws when its fields are read. This lands in the catch, which
            // sends an error reply and returns null.
            PPUserModel userModel = bodyBaseModel.getUserModel();
            JSONObject userJson = new JSONObject();
            userJson.put("sex", userModel.sex == PPUserGender.PPUserGenderMale ? "男" : "女");
            userJson.put("age", userModel.age);
            userJson.put("userHeight", userModel.userHeight);
            userJson.put("groupNum", userModel.groupNum);
            userJson.put("isAthleteMode", userModel.isAthleteMode);
            userJson.put("isPregnantMode", userModel.isPregnantMode);
            userJson.put("userID", userModel.userID);
            userJson.put("memberID", userModel.memberID);
            userJson.put("userName", userModel.userName);
            ppScaleBase.put("userModel",userJson);

        }catch (Exception e){
            e.printStackTrace();
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("data", "");
                ret.put("msg", e.getMessage());
                callback.invoke(ret);
            }
            // Null tells the caller that an error reply has already been sent and that it must not
            // send a success reply.
            return null;
        }
        return ppScaleBase;
    }

    /**
     * Mirrors getPpScaleBaseJsonObject for the locked model, with the same keys and the same error
     * handling. If one changes, the other must change with it, or process and lock payloads will
     * differ.
     */
    public JSONObject getPpScaleFatJsonObject( PPBodyFatModel bodyFatModel,PPDeviceModel deviceModel, UniJSCallback callback){
        JSONObject ppScaleFat = new JSONObject();
        try {
            // The weight string is derived here from unit, kilograms and accuracy type, exactly as
            // for process data.
            ppScaleFat.put("weightStr",PPUtil.getWeight(bodyFatModel.getUnit(),bodyFatModel.getPpWeightKg(),deviceModel.deviceAccuracyType.getType()));
            ppScaleFat.put("impedance",bodyFatModel.getImpedance());
            ppScaleFat.put("ppWeightKg",bodyFatModel.getPpWeightKg());
            ppScaleFat.put("ppHeartRate",bodyFatModel.getPpHeartRate());
            ppScaleFat.put("scaleType",getDeviceType(deviceModel.deviceType));
            ppScaleFat.put("isHeartRateEnd ", bodyFatModel.isHeartRateEnd());
            ppScaleFat.put("ppSex", bodyFatModel.getPpSex()== PPUserGender.PPUserGenderMale ? "男":"女");
            ppScaleFat.put("ppHeightCm", bodyFatModel.getPpHeightCm());
            ppScaleFat.put("ppAge", bodyFatModel.getPpAge());
            ppScaleFat.put("ppProteinPercentage", bodyFatModel.getPpProteinPercentage());
            ppScaleFat.put("ppBodyAge", bodyFatModel.getPpBodyAge());
            ppScaleFat.put("ppIdealWeightKg", bodyFatModel.getPpIdealWeightKg());
            ppScaleFat.put("ppBMI", bodyFatModel.getPpBMI());
            ppScaleFat.put("ppBMR", bodyFatModel.getPpBMR());
            ppScaleFat.put("ppVFAL", bodyFatModel.getPpVFAL());
            ppScaleFat.put("ppBoneKg", bodyFatModel.getPpBoneKg());
            ppScaleFat.put("ppBodyfatPercentage", bodyFatModel.getPpBodyfatPercentage());
            ppScaleFat.put("ppWaterPercentage", bodyFatModel.getPpWaterPercentage());
            ppScaleFat.put("ppMuscleKg", bodyFatModel.getPpMuscleKg());
            ppScaleFat.put("ppBodyType", getPpBodyType(bodyFatModel.getPpBodyType()));
            ppScaleFat.put("ppBodyScore", bodyFatModel.getPpBodyScore());
            ppScaleFat.put("ppMusclePercentage", bodyFatModel.getPpMusclePercentage());
            ppScaleFat.put("ppBodyfatKg", bodyFatModel.getPpBodyfatKg());
            ppScaleFat.put("ppBodystandard", bodyFatModel.getPpBodystandard());
            ppScaleFat.put("ppLoseFatWeightKg", bodyFatModel.getPpLoseFatWeightKg());
            ppScaleFat.put("ppControlWeightKg", bodyFatModel.getPpControlWeightKg());
            ppScaleFat.put("ppFatControlKg", bodyFatModel.getPpFatControlKg());
            ppScaleFat.put("ppBonePercentage", bodyFatModel.getPpBonePercentage());
            ppScaleFat.put("ppBodyMuscleControlKg", bodyFatModel.getPpBodyMuscleControlKg());
            ppScaleFat.put("ppVFPercentage", bodyFatModel.getPpVFPercentage());
            ppScaleFat.put("ppBodyGrade", getPpBodyGrade(bodyFatModel.getPpBodyHealth()));
            ppScaleFat.put("ppFatGrade", getPpFatGrade(bodyFatModel.getPpFatGrade()));
            ppScaleFat.put("ppBodyHealthGrade", getPpBodyHealthGrade(bodyFatModel.getPpBodyHealthGrade()));
            ppScaleFat.put("ppBodyfatErrorType", getPpBodyfatErrorType(bodyFatModel.getPpBodyfatErrorType()));

            // As in the process-data helper, a missing user model ends in the catch block with an
            // error reply and a null return.
            PPUserModel userModel = bodyFatModel.getUserModel();
            JSONObject userJson = new JSONObject();
            userJson.put("sex", userModel.sex == PPUserGender.PPUserGenderMale ? "男" : "女");
            userJson.put("age", userModel.age);
            userJson.put("userHeight", userModel.userHeight);
            userJson.put("groupNum", userModel.groupNum);
            userJson.put("isAthleteMode", userModel.isAthleteMode);
            userJson.put("isPregnantMode", userModel.isPregnantMode);
            userJson.put("userID", userModel.userID);
            userJson.put("memberID", userModel.memberID);
            userJson.put("userName", userModel.userName);
            ppScaleFat.put("userModel",userJson);

        }catch (Exception e){
            e.printStackTrace();
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("data", "");
                ret.put("msg", e.getMessage());
                callback.invoke(ret);
            }
            // Null makes onDataLock return without sending its success reply.
            return null;
        }
        return ppScaleFat;
    }

    /**
     * Set by onActivityResume and cleared by onActivityPause. It starts false, so a Bluetooth
     * switch-on before the first resume never triggers a rescan.
     */
    boolean isOnResume = false;
    /*
     延时扫描数据
    */
    public void delayScan(){
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one.
        // 1000 ms after Bluetooth switches on, the search restarts only if the activity is resumed
        // at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is checked when the runnable runs, not when it is posted. A pause
                // during the one-second wait cancels the rescan.
                if(isOnResume){
                    startScanData();
                }
            }
        }, 1000);
    }

    /**
     * Restarts the search on the current scale, which keeps its earlier filter, device list and
     * callbacks. A rescan therefore continues the last bind or measure session.
     */
    private void startScanData(){
        ppScale.startSearchBluetoothScaleWithMacAddressList();
    }

    /**
     * Stops the search before disconnecting, so no newly found device is connected during
     * teardown. It does nothing if no scale was built.
     */
    private void disConnect(){
        if(ppScale!=null){
            ppScale.stopSearch();
            ppScale.disConnect();
        }
    }

    /**
     * Pausing stops the search but keeps any open connection. Clearing the flag blocks a pending
     * delayed rescan.
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if(ppScale!=null){
            ppScale.stopSearch();
        }
        isOnResume = false;
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        isOnResume = true;
    }


    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if(ppScale!=null){
            ppScale.stopSearch();
            ppScale.disConnect();
        }
    }


    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OPEN_BLUETOOTH) {
            try {
                Context context = mUniSDKInstance.getContext();
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                // Success carries data "1" and failure carries data "0", matching the values
                // isBlueToothOpen uses.
                if (bluetoothAdapter.isEnabled()) {
                    if (mOpenBlueToothCallback != null) {
                        JSONObject ret = new JSONObject();
                        ret.put("code", "success");
                        ret.put("data", "1");
                        ret.put("msg", "蓝牙开启成功");
                        mOpenBlueToothCallback.invoke(ret);
                    }
                } else {
                    if (mOpenBlueToothCallback != null) {
                        JSONObject ret = new JSONObject();
                        ret.put("code", "error");
                        ret.put("data", "0");
                        ret.put("msg", "蓝牙开启失败");
                        mOpenBlueToothCallback.invoke(ret);
                    }
                }
            } catch (Exception e) {
                // An exception here is only logged, so the stored callback is not answered in that
                // case.
                e.printStackTrace();
            }
        }
    }
    
    
    
    
    /**
     * Gives a readable label for the five listed device types. Any other value, including null,
     * yields an empty string.
     */
    private String getDeviceType(PPScaleDefine.PPDeviceType type){
        if (type == PPScaleDefine.PPDeviceType.PPDeviceTypeUnknow){
            return "未知";
        }else if (type == PPScaleDefine.PPDeviceType.PPDeviceTypeCF){
            return "体脂秤";
        }else if (type == PPScaleDefine.PPDeviceType.PPDeviceTypeCE){
            return "体重秤";
        }else if (type == PPScaleDefine.PPDeviceType.PPDeviceTypeCB){
            return "婴儿秤";
        }else if (type == PPScaleDefine.PPDeviceType.PPDeviceTypeCC){
            return "蓝牙WIFI秤";
        }
        return "";
    }




    /**
     * One instance per bind or measure call, holding that call's callback. It also reads the outer
     * mContext, searchType and ppScale fields when each event arrives.
     */
    private class PPBleStateInterfaceImp implements PPBleStateInterface {
        private UniJSCallback mCallback;
        public PPBleStateInterfaceImp(UniJSCallback callBack){
            this.mCallback = callBack;
        }
        //蓝牙状态监测
        @Override
        public void monitorBluetoothWorkState(PPBleWorkState ppBluetoothWorkState, PPDeviceModel deviceModel) {
            // Only the Connected state is reported to JavaScript. It uses invokeAndKeepAlive, so
            // later process and lock data can still use the same callback.
            if (ppBluetoothWorkState == PPBleWorkState.PPBleWorkStateConnected) {
                Log.d(TAG, mContext.getString(R.string.device_connected));
                JSONObject data = new JSONObject();
                data.put("type", "connected");
                data.put("scaleType", "");
                data.put("data", "");

                if (mCallback != null) {
                    JSONObject ret = new JSONObject();
                    ret.put("code", "success");
                    ret.put("data", data);
                    ret.put("msg", "monitorProcessData测量数据");
                    mCallback.invokeAndKeepAlive(ret);
                }
            } else if (ppBluetoothWorkState == PPBleWorkState.PPBleWorkStateConnecting) {
                Log.d(TAG, mContext.getString(R.string.device_connecting));
            } else if (ppBluetoothWorkState == PPBleWorkState.PPBleWorkStateDisconnected) {
                Log.d(TAG, mContext.getString(R.string.device_disconnected));
            } else if (ppBluetoothWorkState == PPBleWorkState.PPBleStateSearchCanceled) {
                Log.d(TAG, mContext.getString(R.string.stop_scanning));
            } else if (ppBluetoothWorkState == PPBleWorkState.PPBleWorkSearchTimeOut) {
                Log.d(TAG, mContext.getString(R.string.scan_timeout));
            } else if (ppBluetoothWorkState == PPBleWorkState.PPBleWorkStateSearching) {
                Log.d(TAG, mContext.getString(R.string.scanning));
            } else if (ppBluetoothWorkState == PPBleWorkState.PPBleWorkStateWritable) {
                Log.d(TAG, mContext.getString(R.string.writable));
                // A writable connection triggers the unit commands, which may end in a disconnect
                // for devices that are not direct-connect.
                sendUnitDataScale(deviceModel);
            } else if (ppBluetoothWorkState == PPBleWorkState.PPBleWorkStateConnectable) {
                Log.d(TAG, mContext.getString(R.string.Connectable));
                // Auto-connect happens only outside bind mode and only when the device says it can
                // be connected. In bind mode the bind listener handles the device instead.
                if(searchType != 0 && deviceModel.isDeviceConnectAbled()){
                    // Connects through the field, that is, through whichever scale was built most
                    // recently.
                    ppScale.connectDevice(deviceModel);
                }
            } else {
                Log.d(TAG, mContext.getString(R.string.bluetooth_status_is_abnormal));
            }
        }

        //蓝牙开关状态监听
        @Override
        public void monitorBluetoothSwitchState(PPBleSwitchState state) {
            // Turning Bluetooth off only logs and shows a toast. The search is not stopped here.
            if (state ==PPBleSwitchState.PPBleSwitchStateOff) {
                Log.d(TAG, mContext.getString(R.string.system_bluetooth_disconnect));
                Toast.makeText(mContext,mContext.getString(R.string.system_bluetooth_disconnect),Toast.LENGTH_SHORT).show();
            }else if (state ==PPBleSwitchState.PPBleSwitchStateOn) {
                // Switching Bluetooth on schedules a rescan one second later, and only if the
                // activity is resumed at that moment.
                delayScan();
                Log.d(TAG, mContext.getString(R.string.system_blutooth_on));
                Toast.makeText(mContext,mContext.getString(R.string.system_blutooth_on),Toast.LENGTH_SHORT).show();
            }else{
                Log.d(TAG, mContext.getString(R.string.system_bluetooth_abnormal));
            }
        }
    }


    /**
     体脂率错误类型提示
     */
    public String getPpBodyfatErrorType(PPBodyEnum.PPBodyfatErrorType PPBodyfatErrorType) {
        // Maps the error enum to a message. Each message states the valid ranges: age 6 to 99,
        // weight 10 to 200 kg, height 90 to 220 cm. It also says which outputs are left
        // uncalculated. Null or unlisted values give an empty string.
        String PPBodyfatErrorTypeStr = "";
        if (PPBodyfatErrorType == PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeNone) {
            PPBodyfatErrorTypeStr = "无错误(可读取所有参数)";
        } else if(PPBodyfatErrorType == PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeImpedance) {
            PPBodyfatErrorTypeStr = "阻抗有误,阻抗有误时, 不计算除BMI/idealWeightKg以外参数(写0)";
        } else if (PPBodyfatErrorType == PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeAge){
            PPBodyfatErrorTypeStr = "年龄参数有误，需在 6   ~ 99岁(不计算除BMI/idealWeightKg以外参数)";
        } else if (PPBodyfatErrorType == PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeWeight){
            PPBodyfatErrorTypeStr = "体重参数有误，需在 10  ~ 200kg(有误不计算所有参数)";
        } else if (PPBodyfatErrorType == PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeHeight){
            PPBodyfatErrorTypeStr = "身高参数有误，需在 90 ~ 220cm(不计算所有参数)";
        }
        return PPBodyfatErrorTypeStr;
    }

    private String getPpBodyType(PPBodyType bodyType) {
        // A type of -1 returns an empty label before the array is indexed.
        if(bodyType.getType() ==(-1)){
            return "";
        }
        // The nine entries are indexed by type value. Each isEmpty test is on a non-empty literal,
        // so every entry is its label.
        String[] typeArr = {
        TextUtils.isEmpty("偏瘦型") ? "" : ("偏瘦型"),
        TextUtils.isEmpty("偏瘦肌肉型") ? "" : ("偏瘦肌肉型"),
        TextUtils.isEmpty("肌肉发达型") ? "" : ("肌肉发达型"),
        TextUtils.isEmpty("缺乏运动型") ? "" : ("缺乏运动型"),
        TextUtils.isEmpty("标准型") ? "" : ("标准型"),
        TextUtils.isEmpty("标准肌肉型") ? "" : ("标准肌肉型"),
        TextUtils.isEmpty("浮肿肥胖型") ? "" : ("浮肿肥胖型"),
        TextUtils.isEmpty("偏胖肌肉型") ? "" : ("偏胖肌肉型"),
        TextUtils.isEmpty("肌肉型偏胖") ? "" : ("肌肉型偏胖"),
        };

        // The type value is used directly as the index, so for example type 4 gives "标准型" and type
        // 0 gives "偏瘦型".
        return typeArr[bodyType.getType()];
    }

    /**
     * Four grade values get a label here. Any other value, including null, returns an empty
     * string.
     */
    private String getPpBodyGrade(PPBodyEnum.PPBodyGrade bodyGrade){
        if (bodyGrade == PPBodyEnum.PPBodyGrade.PPBodyGradeThin){
            return "偏瘦型";
        }else if (bodyGrade == PPBodyEnum.PPBodyGrade.PPBodyGradeLThinMuscle){
            return "标准型";
        }else if (bodyGrade == PPBodyEnum.PPBodyGrade.PPBodyGradeMuscular){
            return "超重型";
        }else if (bodyGrade == PPBodyEnum.PPBodyGrade.PPBodyGradeLackofexercise){
            return "肥胖型";
        }
        return "";
    }

    /**
     * Four fat-grade values are mapped. Everything else, including null, becomes an empty string.
     */
    private String getPpFatGrade(PPBodyEnum.PPBodyFatGrade bodyFatGrade){
        if (bodyFatGrade == PPBodyEnum.PPBodyFatGrade.PPBodyGradeFatOne){
            return "肥胖1级";
        }else if (bodyFatGrade == PPBodyEnum.PPBodyFatGrade.PPBodyGradeLFatTwo){
            return "肥胖2级";
        }else if (bodyFatGrade == PPBodyEnum.PPBodyFatGrade.PPBodyGradeFatThree){
            return "肥胖3级";
        }else if (bodyFatGrade == PPBodyEnum.PPBodyFatGrade.PPBodyGradeFatFour){
            return "参数错误";
        }
        return "";
    }

    /**
     * The five assessment levels and the error value each get a label. Any other value, including
     * null, returns an empty string.
     */
    private String getPpBodyHealthGrade(PPBodyEnum.PPBodyHealthAssessment bodyHealthAssessment){
        if (bodyHealthAssessment == PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessment1){
            return "健康存在隐患";
        }else if (bodyHealthAssessment == PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessment2){
            return "亚健康";
        }else if (bodyHealthAssessment == PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessment3){
            return "一般";
        }else if (bodyHealthAssessment == PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessment4){
            return "良好";
        }else if (bodyHealthAssessment == PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessment5){
            return "非常好";
        }else if (bodyHealthAssessment == PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessmentError){
            return "参数错误";
        }
        return "";
    }

}
