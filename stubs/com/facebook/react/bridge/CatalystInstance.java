// Stand-in for React Native (the host).
package com.facebook.react.bridge;

public interface CatalystInstance {
    <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface);
    <T> T getNativeModule(Class<T> nativeModuleInterface);
}
