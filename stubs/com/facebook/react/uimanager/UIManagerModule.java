// Stand-in for React Native (the host).
package com.facebook.react.uimanager;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactContext;

public class UIManagerModule {
    private final ReactContext reactContext;

    public UIManagerModule(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    /** Runs the block on the main thread, against the views of the current activity. */
    public void addUIBlock(final UIBlock block) {
        new Handler(Looper.getMainLooper()).post(() ->
                block.execute(new NativeViewHierarchyManager(reactContext.getCurrentActivity())));
    }
}
