// Stand-in for React Native (the host).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
