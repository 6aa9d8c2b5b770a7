/*
 * Exposes Android permission checks to uni-app JavaScript: notification state, the grant state of
 * listed permissions, requesting missing ones, and opening the app's system settings page. Every
 * entry point answers through a callback with a JSON object of code, data and msg, where code is
 * "success" or "error". Requesting is the one asynchronous path. applyPermission stores the
 * context and callback in fields, and requestPermission asks the platform for the missing
 * permissions. onRequestPermissionsResult then builds the answer, either from the platform's reply
 * or when called directly because no request was made.
 */
package taltator.plugin.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class  Permission extends UniModule{
    /**
     * Set by checkPermission and applyPermission; requestPermission reads it, so it must be set
     * before that method runs.
     */
    private Context mContext;
    /**
     * Callback of the latest applyPermission; each call replaces it, and
     * onRequestPermissionsResult answers through it later.
     */
    private UniJSCallback mCallback;
    /**
     * Tags this module's requests so onRequestPermissionsResult can ignore results that carry
     * other request codes.
     */
    private static final int PERMISSION_REQUEST_CODE = 115;
    //检测是否打开通知权限
    @UniJSMethod(uiThread = true)
    public void checkNotificationPermission(JSONObject options, UniJSCallback callback) {
        try{
            // Reports whether the user allows notifications for the app at all; data carries the
            // boolean, and code is "error" when it is false, so callers can branch on either.
            boolean isOpenNotification = NotificationManagerCompat.from(mUniSDKInstance.getContext()).areNotificationsEnabled();
            JSONObject data = new JSONObject();
            if (isOpenNotification){
                data.put("code", "success");
                data.put("msg", "已打开通知权限");
            }else{
                data.put("code", "error");
                data.put("msg", "未打开通知权限");
            }
            data.put("data", isOpenNotification);
            if (callback != null) {
                callback.invoke(data);
            }
        }catch (Exception e) {
            JSONObject data = new JSONObject();
            data.put("code", "error");
            data.put("data", "");
            data.put("msg", e.getMessage());
            if (callback != null) {
                callback.invoke(data);
            }
        }
    }

    //检测权限
    //参数： [1]string,0个以上，字符串对应使用到的权限，如：Manifest.permission.READ_CONTACTS
    @UniJSMethod(uiThread = true)
    public void checkPermission(JSONObject options, UniJSCallback callback) {
        try{
            // A null options object, or a missing key leaving permissionArr null, throws here or
            // in the loop and is answered by the catch block with code "error".
            JSONArray permissionArr = options.getJSONArray("permissions");
            mContext = mUniSDKInstance.getContext();
            JSONArray permissions = new JSONArray();
            for (int i=0;i<permissionArr.size();i++) {
                String permissionName = permissionArr.getString(i);
                // Checks only; no dialog is shown. Each entry becomes a one-key object in input
                // order, e.g. ["android.permission.CAMERA"] when granted gives data
                // [{"android.permission.CAMERA": true}]; duplicates produce repeated entries.
                boolean isPermission = ContextCompat.checkSelfPermission(mContext, permissionName) == PackageManager.PERMISSION_GRANTED;
                JSONObject flag = new JSONObject();
                flag.put(permissionName,isPermission);
                permissions.add(flag);
            }
            JSONObject data = new JSONObject();
            data.put("code","success");
            data.put("data",permissions);
            data.put("msg","");
            if (callback != null) {
                callback.invoke(data);
            }

        }catch (Exception e) {
            e.printStackTrace();
            JSONObject data = new JSONObject();
            data.put("code", "error");
            data.put("data", "");
            data.put("msg", e.getMessage());
            if (callback != null) {
                callback.invoke(data);
            }
        }
    }

    //申请权限
    //参数： [1]string,0个以上，字符串对应使用到的权限，如：Manifest.permission.READ_CONTACTS
    @UniJSMethod(uiThread = true)
    public void applyPermission(JSONObject options, UniJSCallback mCallback) {
        try{
            JSONArray permissions = options.getJSONArray("permissions");
            mContext = mUniSDKInstance.getContext();
            // Stored in the field before requesting, because the platform reply arrives later
            // through onRequestPermissionsResult, which has no callback argument.
            this.mCallback = mCallback;
            // The answer comes from onRequestPermissionsResult, also when no request is needed.
            requestPermission(permissions);
        }catch (Exception e) {
            e.printStackTrace();
            JSONObject data = new JSONObject();
            data.put("code", "error");
            data.put("data", "");
            data.put("msg", e.getMessage());
            if (mCallback != null) {
                mCallback.invoke(data);
            }
        }
    }

    //调转 应用信息 界面
    @UniJSMethod(uiThread = true)
    public void toPermissionSetting(JSONObject options, UniJSCallback callback) {
        try{
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Context context = mUniSDKInstance.getContext();
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            // Opens the system app-details screen for this package; success only means the screen
            // was launched, not that any permission changed.
            context.startActivity(intent);
            JSONObject data = new JSONObject();
            data.put("code", "success");
            data.put("data", "");
            data.put("msg", "");
            if (callback != null) {
                callback.invoke(data);
            }
        }catch (Exception e) {
            e.printStackTrace();
            JSONObject data = new JSONObject();
            data.put("code", "error");
            data.put("data", "");
            data.put("msg", e.getMessage());
            if (callback != null) {
                callback.invoke(data);
            }
        }
    }

    public void requestPermission(JSONArray permissions){
        try{
            // Runtime requests exist only from API 23 (M); on older versions, or with an empty
            // list, the code skips straight to reporting the current states.
            if (permissions.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                JSONArray nopermissions = new JSONArray();
                //检查权限
                for (Object permission: permissions){
                    boolean isGranted = ContextCompat.checkSelfPermission(mContext, permission.toString()) == PackageManager.PERMISSION_GRANTED;
                    if (!isGranted) {
                        // Only permissions not yet granted are requested. For example, [CAMERA,
                        // RECORD_AUDIO] with CAMERA granted asks just for RECORD_AUDIO, so the
                        // platform reply lists only that one.
                        nopermissions.add(permission);
                    }
                }
                if (nopermissions.size() > 0) {
                    String[] permissionArr = nopermissions.toArray(new String[nopermissions.size()]);
                    // Requests need an Activity, and the return leaves the answer to the platform
                    // callback; any other context falls through to report the current states.
                    if (mContext instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity) mContext,permissionArr, PERMISSION_REQUEST_CODE);
                        return;
                    }
                }
            }
            // No request started (all granted, none listed, or no Activity): answer with each state now.
            int[] grantResults = new int[permissions.size()];
            for (int i = 0; i < grantResults.length; i++) {
                grantResults[i] = ContextCompat.checkSelfPermission(mContext, permissions.getString(i));
            }
            // Reuses the result handler with this module's request code, so the answer has the
            // same shape as a platform reply, here covering every listed permission.
            onRequestPermissionsResult(PERMISSION_REQUEST_CODE, permissions.toArray(new String[0]), grantResults);
        }catch (Exception e) {
            // applyPermission answers the error.
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Pairs permissions[i] with grantResults[i]; an empty result array, as after an empty
        // request, still answers success with an empty data array.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            JSONArray data = new JSONArray();
            for (int i=0;i<grantResults.length;i++) {
                boolean isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                JSONObject flag = new JSONObject();
                flag.put(permissions[i],isGranted);
                data.add(flag);
            }
            JSONObject info = new JSONObject();
            info.put("code","success");
            info.put("data",data);
            info.put("msg","");
            if (mCallback != null) {
                // invokeAndKeepAlive keeps the JavaScript callback alive after this answer instead
                // of releasing it the way invoke does.
                mCallback.invokeAndKeepAlive(info);
            }
        }
    }
}
