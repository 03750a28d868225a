/*
 * Exposes live-room control to JS as `LiveRoomModule`: login, room listing, custom messages, group
 * member lookup and muting, microphone and camera switching, and pausing or resuming the pusher.
 * `liveRoom` is assigned only in `initLive`, so the methods that use it without a null check need
 * `initLive` to have run first. An inner listener turns room callbacks into global device events.
 * A static context and a static `errorGoBack` let the view report errors without holding a module
 * reference. Host pause and resume pause and resume pushing, and host destroy releases the shared
 * room engine.
 */
package com.welteVel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.demo.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.demo.liveroom.MLVBLiveRoom;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AudienceInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.LoginInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.RoomInfo;
import com.tencent.rtmp.TXLog;
import com.wedding.hs.tencentTim.UserSigGenerator;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerViewModule extends ReactContextBaseJavaModule implements LifecycleEventListener {


    /**
     * Log tag used by `RoomListener` when a room is destroyed.
     */
    private String tag = "livePlayerView";
    private ReactApplicationContext mReactContext;

    protected static final String mServerDomain = "https://liveroom.qcloud.com/weapp/live_room";

    /**
     * Set by the most recently constructed module. The static `sendEvent`, and through it the
     * view's error reporting, depends on it being set.
     */
    public static ReactApplicationContext applicationContext;

    /**
     * Bound to the main looper; it backs `runOnMainThread` and the callback removal in
     * `onHostDestroy`.
     */
    private Handler mHandler;
    private Runnable mGetAudienceRunnable;

    public MLVBLiveRoom liveRoom;

    public LivePlayerViewModule(ReactApplicationContext context) {
        super(context);
        this.mReactContext = context;
        this.mHandler = new Handler(Looper.getMainLooper());
        this.applicationContext = context;
        context.addLifecycleEventListener(this);
    }

    /**
     * Remaps a few engine codes before emitting `onError` without a title. For example, code -1307
     * becomes `errCode` 1001 with a fixed network message, and -2301 becomes 1002. Any other code
     * passes through unchanged with its own message.
     */
    private void errorGoBack(int code, String message) {
        WritableMap map = Arguments.createMap();

        if (code == -1313 || code == -1307) {
            code = 1001;
            message = "网络已断开,推流失败";
        } else if (code == -2301) {
            code = 1002;
            message = "当前网络差,播放失败";
        }
        map.putInt("errCode", code);
        map.putString("errInfo", message);
        sendEvent(ModuleEvent.EVENT_ERROR, map);
    }

    /**
     * Runs the task inline when already on the main looper; otherwise it queues the task on the
     * main handler.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == mHandler.getLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    @Override
    public String getName() {
        return "LiveRoomModule";
    }

    /**
     * Emits a global device event, so every JS listener for that name receives it, whatever view
     * is on screen.
     */
    public void sendEvent(ModuleEvent eventName, WritableMap params) {
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName.toString(), params);
    }

    /**
     * Unlike the private overload, this passes the code through unchanged and adds a `title`
     * field.
     */
    public static void errorGoBack(String title, int code, String message) {
        WritableMap map = Arguments.createMap();
        map.putInt("errCode", code);
        map.putString("errInfo", message);
        map.putString("title", title);
        LivePlayerViewModule.sendEvent("static", ModuleEvent.EVENT_ERROR, map);
    }


    /**
     * Emits through the static application context, so it works from code that has no module
     * instance.
     */
    public static void sendEvent(String eventSource, ModuleEvent eventName, WritableMap params) {
        applicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName.toString(), params);
    }

    /**
     * The string for each constant is the event name JS subscribes to through the device event
     * emitter.
     */
    public enum ModuleEvent {
        EVENT_ERROR("onError"),
        EVENT_WARNING("onWarning"),
        EVENT_ONENTERROOM("onEnterRoom"),
        EVENT_ONEXITROOM("onExitRoom"),
        EVENT_ONLIVEEND("onLiveEnd"),
        EVENT_ONMESSAGE("onMessage"),
        ;

        public String mName;

        ModuleEvent(String name) {
            this.mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    @ReactMethod
    public void initLive(ReadableMap params, Promise promise) {
        liveRoom = MLVBLiveRoom.sharedInstance(mReactContext);
        liveRoom.setListener(new RoomListener());

        LoginInfo loginInfo = new LoginInfo();
        String userId = params.getString("userId");
        loginInfo.sdkAppID = 0L; // placeholder: SDKAppID from the Tencent Cloud console
        loginInfo.userID = userId;
        loginInfo.userSig = UserSigGenerator.genUserSig(userId);
        loginInfo.userName = params.getString("userName");
        loginInfo.userAvatar = params.getString("avatar");
        liveRoom.login(loginInfo, new IMLVBLiveRoomListener.LoginCallback() {
            @Override
            public void onError(final int errorCode, final String errorMsg) {
                Log.d("live_room", errorMsg);
                Toast.makeText(mReactContext, errorMsg, Toast.LENGTH_SHORT).show();
                promise.reject(String.valueOf(errorCode), errorMsg);

            }

            @Override
            public void onSuccess(final String token) {
                WritableMap map = Arguments.createMap();
                map.putInt("code", 1);
                map.putString("token", token);
                promise.resolve(map);
            }
        });

    }


    @ReactMethod
    public void getRoomList(ReadableMap map, final Promise promise) {
        int index = 0;
        int cnt = 10;
        if (map.hasKey("index")) {
            index = map.getInt("index");
        }
        if (map.hasKey("count")) {
            cnt = map.getInt("count");
        }
        liveRoom.getRoomList(index, cnt, new IMLVBLiveRoomListener.GetRoomListCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                promise.reject(String.valueOf(errorCode), errorMessage);
            }

            @Override
            public void onSuccess(ArrayList<RoomInfo> roomArr) {
                WritableArray writableArray = Arguments.createArray();
                // Each room is copied as five string fields.
                if (roomArr != null && roomArr.size() > 0) {
                    for (RoomInfo roomInfo : roomArr) {
                        WritableMap roomMap = Arguments.createMap();
                        roomMap.putString("roomID", roomInfo.roomID);
                        roomMap.putString("roomInfo", roomInfo.roomInfo);
                        roomMap.putString("roomCreator", roomInfo.roomCreator);
                        roomMap.putString("roomName", roomInfo.roomName);
                        roomMap.putString("mixedPlayURL", roomInfo.mixedPlayURL);
                        writableArray.pushMap(roomMap);
                    }
                }


                promise.resolve(writableArray);

            }
        });
    }

    @ReactMethod
    public void getGroupMembersInfo(ReadableMap paramData, final Promise promise) {
        String roomId = null;
        String userId = null;
        if (paramData.hasKey("roomId")) {
            roomId = paramData.getString("roomId");
        }
        if (paramData.hasKey("userId")) {
            userId = paramData.getString("userId");
        }
        List<String> userIds = new ArrayList<>();
        userIds.add(userId);
        if (roomId == null || userId == null) {
            promise.reject("-1", "");
            return;
        }
        Log.d("memberInfo", userIds.toString());
        V2TIMManager.getGroupManager().getGroupMembersInfo(roomId, userIds, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                WritableMap wmap = Arguments.createMap();
                Log.d("memberInfo", String.valueOf(v2TIMGroupMemberFullInfos.size()));
                if (v2TIMGroupMemberFullInfos.size() > 0) {
                    Log.d("memberInfo", v2TIMGroupMemberFullInfos.toString());
                    V2TIMGroupMemberFullInfo info = v2TIMGroupMemberFullInfos.get(0);
                    Log.d("memberInfo", String.valueOf(info.getMuteUntil()));
                    wmap.putString("userId", info.getUserID());
                    // The mute-until value is sent as a double, since a React map has no long
                    // type.
                    wmap.putDouble("muteTime", info.getMuteUntil());
                    wmap.putString("userName", info.getNickName());
                    wmap.putString("userAvatar", info.getFaceUrl());

                }
                promise.resolve(wmap);
            }

            @Override
            public void onError(int code, String desc) {
                Log.d("memberInfo", desc);
                promise.reject(String.valueOf(code), desc);
            }
        });
    }

    @ReactMethod
    public void getAudienceList(ReadableMap map, final Promise promise) {
        String roomId = map.getString("roomId");
        V2TIMGroupManager manager = V2TIMManager.getGroupManager();
        manager.getGroupMemberList(roomId, 4, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult result) {
                Log.d("immsg", "onSuccess");
                WritableArray writableArray = Arguments.createArray();
                List<V2TIMGroupMemberFullInfo> memberInfoList = result.getMemberInfoList();
                for (V2TIMGroupMemberFullInfo info : memberInfoList) {
                    WritableMap wmap = Arguments.createMap();
                    wmap.putString("userId", info.getUserID());
                    wmap.putDouble("muteTime", info.getMuteUntil());
                    wmap.putString("userName", info.getNickName());
                    wmap.putString("userAvatar", info.getFaceUrl());
                    writableArray.pushMap(wmap);
                }

                promise.resolve(writableArray);
            }

            @Override
            public void onError(int code, String desc) {
                Log.d("immsg", desc);
                promise.reject(String.valueOf(code), desc);
            }
        });
    }

    @ReactMethod
    public void exitRoom(Boolean createRoom) {
        if (liveRoom != null) {
            liveRoom.exitRoom(null);
        }
    }

    @ReactMethod
    public void logoutLive() {
        if (liveRoom != null) {
            liveRoom.logout();
        }
    }

    @ReactMethod
    public void sendMessage(ReadableMap params, final Promise promise) {
        String extras = "";
        String message = "";
        if (params.hasKey("extras")) {
            extras = params.getString("extras");
        }
        if (params.hasKey("message")) {
            message = params.getString("message");
        }
        liveRoom.sendRoomCustomMsg(extras, message, new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                promise.reject("-1", "发送消息失败");
            }

            @Override
            public void onSuccess() {
                promise.resolve(Boolean.TRUE);
            }
        });
    }

    @ReactMethod
    public void muteGroupMember(ReadableMap paramsData, final Promise promise) {
        String roomId = paramsData.getString("roomId");
        String userId = paramsData.getString("userId");
        int muteTime = paramsData.getInt("muteTime");
        V2TIMManager.getGroupManager().muteGroupMember(roomId, userId, muteTime, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                promise.resolve(Boolean.TRUE);
            }

            @Override
            public void onError(int code, String desc) {
                promise.reject(String.valueOf(code), desc);
            }
        });
    }


    @ReactMethod
    public void setMute(Boolean enable) {
        // Requires `initLive` to have run first.
        liveRoom.muteLocalAudio(enable);
    }

    @ReactMethod
    public void switchCamera() {
        liveRoom.switchCamera();
    }

    @ReactMethod
    public void enablePusher(Boolean enable) {
        if (liveRoom != null) {
            if (liveRoom.getTXLivePusher() != null) {
                if (enable) {
                    liveRoom.getTXLivePusher().resumePusher();
                } else {
                    liveRoom.getTXLivePusher().pausePusher();
                }
            }
        }
    }

    @ReactMethod
    public void switchBeautyPanel(final int viewTag) {
        try {
            mReactContext.getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    ((LivePlayerView) nativeViewHierarchyManager.resolveView(viewTag)).toggleBeautyPanel();
                }
            });
        } catch (IllegalViewOperationException e) {

        }
    }

    /**
     * Bridges engine callbacks to global JS events through the module's instance `sendEvent`.
     */
    private final class RoomListener implements IMLVBLiveRoomListener {

        @Override
        public void onError(int errorCode, String errorInfo, Bundle extraInfo) {
            // Engine errors take the static path with a title, with no code remapping.
            errorGoBack("创建直播间错误", errorCode, errorInfo);
            Log.d("onError", errorInfo);
        }

        @Override
        public void onDebugLog(String log) {
            Log.d("onDebugLog", log);
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {

        }

        @Override
        public void onRoomDestroy(String roomID) {
            TXLog.d(tag, "onRoomDestroy");
            WritableMap map = Arguments.createMap();
            map.putString("roomId", roomID);
            sendEvent(ModuleEvent.EVENT_ONLIVEEND, map);
        }

        @Override
        public void onRecvRoomTextMsg(String roomId, String userId, String userName, String userAvatar, String message) {

        }

        @Override
        public void onRecvRoomCustomMsg(String roomId, String userId, String userName, String userAvatar, String cmd, String message) {
            // The command is exposed as `extras`. Commands "-10001" and "-10002" are dropped;
            // every other command reaches JS as `onMessage`.
            WritableMap map = Arguments.createMap();
            map.putString("roomId", roomId);
            map.putString("userId", userId);
            map.putString("userName", userName);
            map.putString("avatar", userAvatar);
            map.putString("extras", cmd);
            map.putString("message", message);
            if (cmd.equals("-10001") || cmd.equals("-10002")) {

            } else {
                sendEvent(ModuleEvent.EVENT_ONMESSAGE, map);
            }

        }

        @Override
        public void onAnchorEnter(AnchorInfo anchorInfo) {

        }

        @Override
        public void onAnchorExit(AnchorInfo anchorInfo) {

        }

        @Override
        public void onAudienceEnter(AudienceInfo info) {
            WritableMap map = Arguments.createMap();
            map.putString("userId", info.userID);
            map.putString("userName", info.userName);
            map.putString("avatar", info.userAvatar);
            sendEvent(ModuleEvent.EVENT_ONENTERROOM, map);
        }

        @Override
        public void onAudienceExit(AudienceInfo info) {
            WritableMap map = Arguments.createMap();
            map.putString("userId", info.userID);
            map.putString("userName", info.userName);
            map.putString("avatar", info.userAvatar);
            sendEvent(ModuleEvent.EVENT_ONEXITROOM, map);
        }

        @Override
        public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {
        }

        @Override
        public void onKickoutJoinAnchor() {

        }

        @Override
        public void onRequestRoomPK(AnchorInfo anchorInfo) {

        }

        @Override
        public void onQuitRoomPK(AnchorInfo anchorInfo) {

        }

    }

    @Override
    public void onHostResume() {
        if (liveRoom != null) {
            if (liveRoom.getTXLivePusher() != null) {
                liveRoom.getTXLivePusher().resumePusher();
            }
        }
    }

    @Override
    public void onHostPause() {
        if (liveRoom != null) {
            if (liveRoom.getTXLivePusher() != null) {
                liveRoom.getTXLivePusher().pausePusher();
            }
        }
    }

    @Override
    public void onHostDestroy() {
        mHandler.removeCallbacks(mGetAudienceRunnable);
        MLVBLiveRoom.destroySharedInstance();
    }


}
