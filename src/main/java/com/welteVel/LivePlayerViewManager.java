/*
 * Registers `LivePlayerView` with React Native under the name `LiveRoomView`. It exports every
 * `ViewEvent` as a direct event and maps the `createRoom` and `liveInfo` props to view calls. When
 * React drops a view instance, the manager runs that view's destroy path.
 */
package com.welteVel;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class LivePlayerViewManager extends ViewGroupManager<LivePlayerView> {

    public static final String REACT_CLASS = "LiveRoomView";

    @Override
    public LivePlayerView createViewInstance(ThemedReactContext reactContext) {
        return new LivePlayerView(reactContext);
    }

    /**
     * Each event name maps to itself as its registration name. For example, `onPress` maps to
     * `{registrationName: "onPress"}`.
     */
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        for (LivePlayerView.ViewEvent event : LivePlayerView.ViewEvent.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public void onDropViewInstance(LivePlayerView view) {
        // Destroys the view first, so the room is exited and the preview stopped before the
        // superclass drops the instance.
        view.onHostDestroy();
        super.onDropViewInstance(view);
    }

    /**
     * Each time this prop is applied, the view starts the room. The default false enters as an
     * audience member using `liveInfo`.
     */
    @ReactProp(name = "createRoom", defaultBoolean = false)
    public void setCreateRoom(LivePlayerView view, boolean createRoom) {
        view.startRoom(createRoom);
    }

    @ReactProp(name = "liveInfo")
    public void setLiveInfo(LivePlayerView view, ReadableMap liveInfo) {
        // A null map is ignored, so the previously stored `liveInfo` stays in effect.
        if (liveInfo != null) {
            view.setLiveInfo(liveInfo);
        }
    }


}
