/*
 * Hosts the live-room video surface and a beauty-filter panel as a React Native view. The
 * constructor registers for host lifecycle events, takes the per-view event emitter, builds the
 * child views and keeps the screen on. JS supplies `liveInfo` and then the `createRoom` prop,
 * which calls `startRoom`. That call either pushes the local camera and creates a room, or enters
 * an existing room and plays its stream into the same surface. Success sends `onViewLoad`;
 * failures go through the module's static `errorGoBack`. The room engine is a shared singleton
 * fetched again on every use through `getLiveRoom`. `onHostDestroy` tears everything down and
 * exits the room.
 */
package com.welteVel;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.tencent.liteav.demo.beauty.model.BeautyInfo;
import com.tencent.liteav.demo.beauty.model.ItemInfo;
import com.tencent.liteav.demo.beauty.model.TabInfo;
import com.tencent.liteav.demo.beauty.view.BeautyPanel;
import com.tencent.liteav.demo.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.demo.liveroom.MLVBLiveRoom;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.RoomInfo;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.wedding.hs.R;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerView extends FrameLayout implements LifecycleEventListener, View.OnClickListener {

    /**
     * Log tag used by the room callbacks in `startRoom`.
     */
    private String tag = "livePlayerView";

    private ThemedReactContext reactContext;

    /**
     * Delivers direct events to the JS component bound to this view's React id. It is obtained in
     * the constructor before `init`, so it is ready before any child view can fire a click.
     */
    private RCTEventEmitter eventEmitter;

    public TXCloudVideoView videoView;

    private BeautyPanel beautyPanel;

    private ReadableMap liveInfo;

    private List<RoomPlayer> players = new ArrayList<>();

    /**
     * Default beauty settings. `startRoom` passes them to `setBeautyStyle` in the order style,
     * level, whiteness, ruddiness before it creates a room.
     */
    private int beautyLevel = 5;
    private int whitenessLevel = 3;
    private int ruddinessLevel = 2;
    private int beautyStyle = 0;
    /**
     * Records the mode passed to the most recent `startRoom` call: true means push and create,
     * false means enter and play.
     */
    public Boolean createRoom = false;

    /**
     * `init` reads `reactContext`, so the field must be assigned first. `init` also needs a
     * current activity at construction time to set the keep-screen-on flag.
     */
    public LivePlayerView(ThemedReactContext context) {
        super(context);
        this.reactContext = context;
        reactContext.addLifecycleEventListener(this);
        eventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        init(reactContext);
    }

    /**
     * Forces a measure and layout pass at the view's current bounds, so that children added
     * natively, the video surface and the panel, get sized and placed inside the React-managed
     * frame.
     */
    private final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    /**
     * Fetches the shared room engine on every call rather than caching it, so this view and the
     * module always act on the same instance.
     */
    private MLVBLiveRoom getLiveRoom() {
        return MLVBLiveRoom.sharedInstance(reactContext);
    }

    /**
     * The string for each constant is the JS event name. The view manager exports each one as a
     * direct event whose registration name is the same string.
     */
    public enum ViewEvent {
        EVENT_ONCLOSE("onPanelClose"),
        EVENT_PRESS("onPress"),
        EVENT_LOAD("onViewLoad");

        private final String mName;

        ViewEvent(String name) {
            this.mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * Events are addressed by `getId()`, the React tag of this view. Every caller in this class
     * passes null params.
     */
    private void sendEvent(LivePlayerView.ViewEvent event, WritableMap params) {
        eventEmitter.receiveEvent(getId(), event.toString(), params);
    }

    /**
     * The video view fills the whole frame at index 0. The beauty panel sits above it at index 1,
     * matches the parent's width, wraps its content, is pinned to the bottom and starts hidden.
     */
    public void initChildViews() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.BOTTOM;

        videoView = new TXCloudVideoView(reactContext);
        videoView.setLayoutParams(params);
        // A tap on the video surface reaches `onClick` and is reported to JS as `onPress`.
        videoView.setOnClickListener(this);
        addView(videoView, 0, params);

        // 初始化美颜 UI
        beautyPanel = new BeautyPanel(reactContext, null);
        // The panel starts from its default settings with a translucent dark background. It is
        // wired to the room's beauty manager, so panel changes act on the engine's beauty
        // settings.
        BeautyInfo beautyInfo = beautyPanel.getDefaultBeautyInfo();
        beautyInfo.setBeautyBg("#CC000000");
        beautyPanel.setBeautyInfo(beautyInfo);
        beautyPanel.setBeautyManager(getLiveRoom().getBeautyManager());
        beautyPanel.setLayoutParams(panelParams);
        beautyPanel.setVisibility(GONE);
        // Every callback returns false. Only `onClose` has an effect: it forwards `onPanelClose`
        // to JS.
        beautyPanel.setOnBeautyListener(new BeautyPanel.OnBeautyListener() {
            @Override
            public boolean onLevelChanged(TabInfo tab, int tabIndex, ItemInfo item, int itemIndex, int progress) {
                return false;
            }

            @Override
            public boolean onClick(TabInfo tab, int tabIndex, ItemInfo item, int itemIndex) {
                return false;
            }

            @Override
            public void onTabChange(TabInfo tab, int tabIndex) {
            }

            @Override
            public boolean onClose() {
                LivePlayerView.this.sendEvent(ViewEvent.EVENT_ONCLOSE, null);
                return false;
            }
        });
        addView(beautyPanel, 1);

    }

    /**
     * Besides building the children, this keeps the screen on while the view lives;
     * `onHostDestroy` clears the flag again.
     */
    public void init(ThemedReactContext context) {
        initChildViews();
        reactContext.getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Stored for `startRoom`, which reads `roomInfo`, `roomId` and `playUrl` from this map. A
     * value set after `startRoom` has run is not used until the next `startRoom` call.
     */
    protected void setLiveInfo(ReadableMap info) {
        this.liveInfo = info;
    }

    /**
     * Removes every child view, including the video surface, and stops the local preview before
     * players are released. After this the view has no surface until `initChildViews` runs again.
     */
    public void reset() {
        players.clear();
        this.removeAllViews();
        if (getLiveRoom() != null) {
            getLiveRoom().stopLocalPreview();
        }
        releasePlayers();
    }

    /**
     * Clears each player's listener before releasing it, so a released player does not report back
     * to this view.
     */
    public synchronized void releasePlayers() {
        for (RoomPlayer player : players) {
            player.listener = null;
            player.release(false);
        }
    }

    /**
     * Returns early with no engine. Missing data becomes empty strings: with no `liveInfo` at all,
     * a map of three empty strings is substituted. With `{roomId: "12"}` only, `roomId` is "12"
     * while `roomInfo` and `playUrl` are "".
     */
    public void startRoom(boolean createRoom) {
        this.createRoom = createRoom;
        if (getLiveRoom() == null) {
            return;
        }
        if (liveInfo == null) {
            WritableMap map = Arguments.createMap();
            map.putString("roomInfo", "");
            map.putString("roomId", "");
            map.putString("playUrl", "");
            liveInfo = map;
        }
        // This local `RoomInfo` only carries the description text and, after a successful create,
        // the room id returned by the engine.
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.roomInfo = liveInfo.hasKey("roomInfo") ? liveInfo.getString("roomInfo") : "";
        String roomId = liveInfo.hasKey("roomId") ? liveInfo.getString("roomId") : "";
        String playUrl = liveInfo.hasKey("playUrl") ? liveInfo.getString("playUrl") : "";
        // Host path: start the camera preview into the video view, set the image used while the
        // camera is muted, apply the beauty settings, then create the room. Audience path:
        // `enterRoom2` plays `playUrl` for `roomId` into the same video view.
        if (createRoom) {
            getLiveRoom().startLocalPreview(true, videoView);
            getLiveRoom().setCameraMuteImage(BitmapFactory.decodeResource(getResources(), R.drawable.mlvb_pause_publish));
            // 设置美颜
            getLiveRoom().setBeautyStyle(beautyStyle, beautyLevel, whitenessLevel, ruddinessLevel);
            //开始直播
            getLiveRoom().createRoom(roomId, roomInfo.roomInfo, new IMLVBLiveRoomListener.CreateRoomCallback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.d(tag, errorCode+errorMessage);
                    // Creation errors reach JS as the module's global `onError` event with a
                    // title. No per-view event is sent.
                    LivePlayerViewModule.errorGoBack("创建直播间错误", errorCode, errorMessage);

                }

                @Override
                public void onSuccess(String roomID) {
                    // JS learns that the room is live through `onViewLoad`. The returned id is
                    // kept only on the local `roomInfo`.
                    LivePlayerView.this.sendEvent(ViewEvent.EVENT_LOAD, null);
                    roomInfo.roomID = roomID;

                }
            });
        } else {
            getLiveRoom().enterRoom2(roomId, playUrl, videoView, new IMLVBLiveRoomListener.EnterRoomCallback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    LivePlayerViewModule.errorGoBack("创建直播间错误", errorCode, errorMessage);
                }

                @Override
                public void onSuccess() {
                    LivePlayerView.this.sendEvent(ViewEvent.EVENT_LOAD, null);
                    Log.d(tag, "播放成功");
                }
            });
        }

    }

    /**
     * Flips the panel between `VISIBLE` and `GONE`. The module calls it from a UI block, so it
     * runs on the UI thread.
     */
    public void toggleBeautyPanel() {
        if (beautyPanel != null) {
            beautyPanel.setVisibility(beautyPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Reports `onPress` for clicks on the video surface, the only view this listener is
        // attached to.
        if (v != null) {
            sendEvent(ViewEvent.EVENT_PRESS, null);
        }
    }

    @Override
    public void onHostResume() {
        Log.i("audio_tester", "onHostResume 来了");
    }

    @Override
    public void onHostPause() {

    }

    /**
     * Called both by the host and by the view manager when the view is dropped. `reset` stops the
     * preview and releases players first. The screen flag is cleared only if an activity is still
     * present. The listener is then removed so no later lifecycle calls arrive, and the room exit
     * runs asynchronously, with its outcome only logged.
     */
    @Override
    public void onHostDestroy() {
        Log.d("exitRoom", "onHostDestroy");
        reset();
        if (reactContext.getCurrentActivity() != null) {
            reactContext.getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        reactContext.removeLifecycleEventListener(this);
        getLiveRoom().exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.d("exitRoom", String.valueOf(errorCode) + "_" + errorMessage);
            }

            @Override
            public void onSuccess() {
                Log.d("exitRoom", "退出成功");
            }
        });

    }

    /**
     * Posting `layoutRunnable` after the normal request makes a real measure and layout of the
     * native children happen on the next main-loop turn.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        post(layoutRunnable);
    }
}
