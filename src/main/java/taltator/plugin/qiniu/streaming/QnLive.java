/*
 * Starts a camera live stream from uni-app JavaScript. startLive first initializes the streaming
 * SDK with the given user id, then launches StreamingByCameraActivity with the room options as
 * intent extras. It answers success once the activity is launched. The helpers print and rethrow
 * their errors, so startLive's catch reports each failure once through error(), which uses the
 * stored callback.
 */
package taltator.plugin.qiniu.streaming;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.qiniu.pili.droid.streaming.StreamingEnv;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class QnLive extends UniModule {
    private UniJSCallback mCallback;
    private Context mContext;
    @UniJSMethod(uiThread = true)
    public void startLive(JSONObject options, UniJSCallback mCallback) {
        try{
            Context context = mUniSDKInstance.getContext();
            this.mContext = context;
            this.mCallback = mCallback;
            // UserId is read here for SDK setup and again in toQnLiveActivity; a missing key gives
            // null in both places.
            String userId = options.getString("UserId");
            // Initialization runs first; if it throws, no activity is started and only the error
            // answer is sent.
            initQnLive(context,userId);
            toQnLiveActivity(context,options);
            if (mCallback != null) {
                JSONObject info = new JSONObject();
                info.put("code","success");
                info.put("data","");
                info.put("msg","");
                this.mCallback.invoke(info);
            }
        }catch (Exception e){
            e.printStackTrace();
            error(e.getMessage());
        }
    }

    private void toQnLiveActivity(Context context,JSONObject options){
        try{
            // Options are forwarded as string extras under the same key names, including
            // ScreenOrientation, so the activity receives that value as a string.
            String pushUrl = options.getString("PushUrl");
            String liveRoomName = options.getString("LiveRoomName");
            String liveRoomID = options.getString("LiveRoomID");
            String userId = options.getString("UserId");
            String ScreenOrientation = options.getString("ScreenOrientation");
            Intent intent = new Intent(context, StreamingByCameraActivity.class);
            intent.putExtra("PushUrl",pushUrl);
            intent.putExtra("LiveRoomName",liveRoomName);
            intent.putExtra("LiveRoomID",liveRoomID);
            intent.putExtra("UserId",userId);
            intent.putExtra("ScreenOrientation",ScreenOrientation);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            throw e; // startLive answers the error, once
        }
    }
    public void initQnLive(Context context,String userId) {
        try{
            StreamingEnv.init(context.getApplicationContext(),userId);
        }catch (Exception e){
            e.printStackTrace();
            throw e; // startLive answers the error, once
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Answers only when a callback has been stored; exceptions raised while answering are printed
     * and go no further.
     */
    private void error(String errorMsg){
        try{
            if (mCallback != null) {
                JSONObject info = new JSONObject();
                info.put("code","error");
                info.put("data","");
                info.put("msg",errorMsg);
                mCallback.invoke(info);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
