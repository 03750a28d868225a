// Stand-in for React Native (the host).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
    protected ReactContext host = this; // whose listeners, bridge and activity these are
    // a listener may remove itself mid-dispatch
    private final CopyOnWriteArraySet<LifecycleEventListener> listeners = new CopyOnWriteArraySet<>();
    private CatalystInstance catalystInstance;
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance catalystInstance) {
        host.catalystInstance = catalystInstance;
    }

    /**
     * Only stores the listener in this stub; React Native also calls onHostResume on a listener
     * added while the host is already resumed.
     */
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        host.listeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        host.listeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        host.currentActivity = activity;
        host.listeners.forEach(LifecycleEventListener::onHostResume);
    }

    public void onHostPause() {
        host.listeners.forEach(LifecycleEventListener::onHostPause);
    }

    public void onHostDestroy() {
        host.listeners.forEach(LifecycleEventListener::onHostDestroy);
    }

    public Activity getCurrentActivity() {
        return host.currentActivity;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return host.catalystInstance.getJSModule(jsInterface);
    }

    public <T> T getNativeModule(Class<T> nativeModuleInterface) {
        return host.catalystInstance.getNativeModule(nativeModuleInterface);
    }
}
