/*
 * Exposes Umeng push to uni-app script as a module: init starts statistics, push and sharing,
 * addPushEventListener registers a receiver that forwards youmeng_push_event broadcasts to a
 * kept-alive script callback, and the alias and tag methods wrap PushAgent calls. Replies go
 * through the callback as a JSON object whose code is success or error, with detail in msg. The
 * latest clicked message is stored via SPUtil under Push_Info: saveNewPushMessage writes it,
 * getNewPushMessage reads and removes it, and the broadcast receiver removes it once a listener
 * has been told.
 */
package taltator.plugin.youmeng.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushTagCallback;
import com.umeng.message.common.inter.ITagManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import taltator.plugin.youmeng.share.ShareHelper;
import taltator.plugin.youmeng.statistics.StatisticsHelper;
import taltator.tmj.iglupadapp.util.AgreementUtil;
import taltator.tmj.iglupadapp.util.SPUtil;

/**
 * description ：推送
 */

public class YouMengPush extends UniModule {
    private static String TAG = "YouMengPush";
    /**
     * One receiver per module instance; each addPushEventListener call replaces it, and
     * onActivityDestroy unregisters it.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Null until the first addPushEventListener call, which is what onActivityDestroy checks
     * before unregistering.
     */
    private Context mContext;
    /**
     * All three alias calls send this same type, so a delete targets the alias that add or set
     * created.
     */
    private static final String ALIAS_TYPE = "iglupad";
    /**
     * Storage key for the last clicked message; the same literal appears in
     * YouMengNotificationClickHandler and YouMengPushBroadcastReceiver, so all of them must change
     * together.
     */
    private static final String PUSH_KEY = "Push_Info";

    /**
     * 初始化统计、推送、分享
     *
     * @param options  配置
     * @param callback 官方callback
     */
    @UniJSMethod(uiThread = true)
    public void init(JSONObject options, UniJSCallback callback) {
        try {
            // The application context outlives the page, so it is the one handed to the SDK
            // helpers and the PushAgent instance.
            Context applicationContext = mUniSDKInstance.getContext().getApplicationContext();
            // Calling init from script marks the agreement as accepted before any helper runs; the
            // helpers then start in the order statistics, push, share.
            AgreementUtil.setAgree(applicationContext, true);
            StatisticsHelper.init(applicationContext);
            PushHelper.init(applicationContext);
            ShareHelper.init(applicationContext);
            // A success reply only means the calls returned: PushHelper.init catches its own
            // exceptions, so push setup errors never reach the catch below.
            if (callback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "success");
                jsonObject.put("msg", "");
                callback.invoke(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "error");
                jsonObject.put("msg", e.getMessage());
                callback.invoke(jsonObject);
            }
        }
    }

    /**
     * 监听推送事件
     *
     * @param options  配置
     * @param callback 官方callback
     */
    @UniJSMethod(uiThread = false)
    public void addPushEventListener(JSONObject options, UniJSCallback callback) {
        try {
            // This exact context is used later to unregister; unregistering on a different one
            // would not find the receiver. An earlier call's receiver goes first.
            if (mReceiver != null) mContext.unregisterReceiver(mReceiver);
            // Registration uses the page context of the current instance, not the application
            // context.
            mContext = mUniSDKInstance.getContext();
            // The receiver keeps the callback and calls invokeAndKeepAlive on it, so one script
            // callback receives every later event.
            mReceiver = new YouMengPushBroadcastReceiver(mContext,callback);
            IntentFilter filter = new IntentFilter();
            filter.addAction("youmeng_push_event");
            // Context.RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU) and keeps out broadcasts
            // from other apps, which suits the package-limited intents the handlers send; older
            // versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors go back through the same callback that would otherwise carry the events.
            if (callback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "error");
                jsonObject.put("msg", e.getMessage());
                callback.invoke(jsonObject);
            }
        }
    }

    /**
     * 添加友盟推送别名
     * 参数：bbsUserId：论坛用户id、userRole：用户的角色
     *
     * @param options  options
     * @param callback callback
     */
    @UniJSMethod(uiThread = false)
    public void addAlias(JSONObject options, UniJSCallback callback) {
        try {
            PushAgent mPushAgent = PushAgent.getInstance(mUniSDKInstance.getContext());
            // fastjson's getString gives null for a missing bbsUserId, and that null is passed to
            // the SDK as is.
            String alias = options.getString("bbsUserId");
            String userRole = options.getString("userRole");
            // The reply is sent later from the SDK's onMessage callback, not when addAlias
            // returns.
            mPushAgent.addAlias(alias, ALIAS_TYPE, new UPushAliasCallback() {
                @Override
                public void onMessage(boolean success, String message) {
                    if (success) {
                        Log.i(TAG, "添加别名成功" + message);
                        if (callback != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", "success");
                            jsonObject.put("msg", "");
                            callback.invoke(jsonObject);
                        }
                    } else {
                        Log.i(TAG, "添加别名失败" + message);
                        if (callback != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", "error");
                            // On failure the SDK's own message text is returned as msg.
                            jsonObject.put("msg", message);
                            callback.invoke(jsonObject);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "error");
                jsonObject.put("msg", e.getMessage());
                callback.invoke(jsonObject);
            }
        }
    }


    /**
     * 设置别名
     * 参数：bbsUserId：论坛用户id、userRole：用户的角色
     *
     * @param options  options
     * @param callback callback
     */
    @UniJSMethod(uiThread = false)
    public void setAlias(JSONObject options, UniJSCallback callback) {
        try {
            PushAgent mPushAgent = PushAgent.getInstance(mUniSDKInstance.getContext());
            String alias = options.getString("bbsUserId");
            String userRole = options.getString("userRole");
            // Same flow as addAlias except for the SDK call and log text; the same type is used.
            mPushAgent.setAlias(alias, ALIAS_TYPE, new UPushAliasCallback() {
                @Override
                public void onMessage(boolean success, String message) {
                    if (success) {
                        Log.i(TAG, "设置别名成功" + message);
                        if (callback != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", "success");
                            jsonObject.put("msg", "");
                            callback.invoke(jsonObject);
                        }
                    } else {
                        Log.i(TAG, "设置别名失败" + message);
                        if (callback != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", "error");
                            jsonObject.put("msg", message);
                            callback.invoke(jsonObject);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "error");
                jsonObject.put("msg", e.getMessage());
                callback.invoke(jsonObject);
            }
        }
    }
    /**
     * 删除别名，传入的值需与添加别名时的值一致
     *
     * @param options options
     * @param callback callback
     */
    @UniJSMethod(uiThread = false)
    public void deleteAlias(JSONObject options, UniJSCallback callback){
       try {
           PushAgent mPushAgent = PushAgent.getInstance(mUniSDKInstance.getContext());
           // Only bbsUserId is read; together with ALIAS_TYPE it must equal the pair used when the
           // alias was added or set.
           String alias = options.getString("bbsUserId");
           mPushAgent.deleteAlias(alias, ALIAS_TYPE, new UPushAliasCallback() {
               @Override
               public void onMessage(boolean success, String message) {
                   if (success) {
                       Log.i(TAG, "删除别名成功" + message);
                       if (callback != null) {
                           JSONObject jsonObject = new JSONObject();
                           jsonObject.put("code", "success");
                           jsonObject.put("msg", "");
                           callback.invoke(jsonObject);
                       }
                   } else {
                       Log.i(TAG, "删除别名失败" + message);
                       if (callback != null) {
                           JSONObject jsonObject = new JSONObject();
                           jsonObject.put("code", "error");
                           jsonObject.put("msg", message);
                           callback.invoke(jsonObject);
                       }
                   }
               }
           });
       }catch (Exception e){
           e.printStackTrace();
           if (callback != null) {
               JSONObject jsonObject = new JSONObject();
               jsonObject.put("code", "error");
               jsonObject.put("msg", e.getMessage());
               callback.invoke(jsonObject);
           }
       }
    }
    /**
     * 添加标签
     *
     * @param options  options
     * @param callback callback
     */
    @UniJSMethod(uiThread = false)
    public void addTags(JSONObject options, UniJSCallback callback) {
        try {

            PushAgent mPushAgent = PushAgent.getInstance(mUniSDKInstance.getContext());
            Context mContext = mUniSDKInstance.getContext();

            //参数是JSONArray数据
            JSONArray array = options.getJSONArray("tags");
            // A missing tags key makes array null, so toArray throws and the catch sends an error
            // reply; an empty array passes zero tags to the SDK.
            String[] tagStrArray = array.toArray(new String[0]);
            // The callback comes first and the tags follow as varargs.
            mPushAgent.getTagManager().addTags(new UPushTagCallback<ITagManager.Result>() {
                @Override
                public void onMessage(boolean success, ITagManager.Result result) {
                    if (success) {
                        // The Result's string form is both logged and, on failure, returned as
                        // msg.
                        Log.i(TAG, "添加标签成功" + result.toString());
                        if (callback != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", "success");
                            jsonObject.put("msg", "");
                            callback.invoke(jsonObject);
                        }
                    } else {
                        Log.i(TAG, "添加标签失败" + result.toString());
                        if (callback != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", "error");
                            jsonObject.put("msg", result.toString());
                            callback.invoke(jsonObject);
                        }
                    }
                }
            }, tagStrArray);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "error");
                jsonObject.put("msg", e.getMessage());
                callback.invoke(jsonObject);
            }
        }
    }


    /**
     * 删除标签
     *
     * @param options  options
     * @param callback callback
     */
    @UniJSMethod(uiThread = false)
    public void deleteTags(JSONObject options, UniJSCallback callback) {
        try {

            PushAgent mPushAgent = PushAgent.getInstance(mUniSDKInstance.getContext());
            Context mContext = mUniSDKInstance.getContext();

            //参数是JSONArray数据
            JSONArray array = options.getJSONArray("tags");
            String[] tagStrArray = array.toArray(new String[0]);
            // Mirrors addTags with deleteTags and expects the same tags array format.
            mPushAgent.getTagManager().deleteTags(new UPushTagCallback<ITagManager.Result>() {
                @Override
                public void onMessage(boolean success, ITagManager.Result result) {
                    if (success) {
                        Log.i(TAG, "删除标签成功" + result.toString());
                        if (callback != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", "success");
                            jsonObject.put("msg", "");
                            callback.invoke(jsonObject);
                        }
                    } else {
                        Log.i(TAG, "删除标签失败" + result.toString());
                        if (callback != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", "error");
                            jsonObject.put("msg", result.toString());
                            callback.invoke(jsonObject);
                        }
                    }
                }
            }, tagStrArray);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "error");
                jsonObject.put("msg", e.getMessage());
                callback.invoke(jsonObject);
            }
        }
    }

    /**
     * 获取已通知消息
     *
     * @param options  options
     * @param callback callback
     */
    @UniJSMethod(uiThread = false)
    public void getNewPushMessage(JSONObject options, UniJSCallback callback) {
        Log.d(TAG,"getNewPushMessage");
        try {
            // Without a bound instance there is no context to read from, so the reply is an error.
            if (mUniSDKInstance != null) {
                Context context = mUniSDKInstance.getContext();
                // An absent entry falls back to the empty default, which is answered as success
                // with empty data rather than as an error.
                String msg = SPUtil.get(context, PUSH_KEY,"").toString();
                Log.d(TAG,"getNewPushMessage:"+msg);
                JSONObject jsonObject = new JSONObject();
                if (!TextUtils.isEmpty(msg)){
                    jsonObject.put("code","success");
                    jsonObject.put("msg","成功,有新推送数据");
                    jsonObject.put("data",msg);
                    //回调后才删除
                    callback.invoke(jsonObject);
                    SPUtil.remove(context, PUSH_KEY);
                }else {
                    jsonObject.put("code","success");
                    jsonObject.put("msg","成功,但是没有数据");
                    jsonObject.put("data","");
                    callback.invoke(jsonObject);
                }
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code","error");
                jsonObject.put("msg","获取推送消息失败");
                jsonObject.put("data","");
                callback.invoke(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "error");
                jsonObject.put("msg", e.getMessage());
                callback.invoke(jsonObject);
            }
        }
    }
    /**
     * uni-app 获取渠道名称
     * @param param options
     * @param callback callback
     */
    @UniJSMethod(uiThread = false)
    public void getAppChannel(JSONObject param, UniJSCallback callback) {
        try {
            if (mUniSDKInstance != null) {
                Context context = mUniSDKInstance.getContext();
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Reads the same UMENG_CHANNEL meta-data that PushHelper.preInit passes to the
                // SDK, so script sees the channel the SDK was given.
                String channel = appInfo.metaData.getString("UMENG_CHANNEL");
                JSONObject jsonObject = new JSONObject();
                if (!TextUtils.isEmpty(channel)){
                    jsonObject.put("code","success");
                    jsonObject.put("msg","成功,拿到渠道名称");
                    jsonObject.put("data",channel);
                    callback.invoke(jsonObject);
                }else {
                    jsonObject.put("code","success");
                    jsonObject.put("msg","成功,但是没有数据");
                    jsonObject.put("data","");
                    callback.invoke(jsonObject);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if (callback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "error");
                jsonObject.put("msg", e.getMessage());
                callback.invoke(jsonObject);
            }
        }
    }
    /**
     * 保存最新一次的推送消息
     * @param context Context
     * @param msg 需要保存的推送消息
     */
    public static void saveNewPushMessage(Context context,String msg){
        try {
            // Null or empty messages are not stored, so an earlier stored message survives; a
            // non-empty one overwrites it, keeping only the latest.
            if (!TextUtils.isEmpty(msg)){
                SPUtil.put(context, PUSH_KEY,msg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Unregisters on the context saved by addPushEventListener; both checks keep a module that
        // never registered a listener from calling unregister.
        if (mContext!=null&&mReceiver!=null){
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
