// Stand-in for React Native (the host).
package com.facebook.react.uimanager;

import android.app.Activity;
import android.view.View;

public class NativeViewHierarchyManager {
    private final Activity activity;

    NativeViewHierarchyManager(Activity activity) {
        this.activity = activity;
    }

    /** The view whose id is the tag, in the current activity. */
    public View resolveView(int tag) {
        View view = activity.findViewById(tag);
        if (view == null) {
            throw new IllegalViewOperationException("no view with tag " + tag);
        }
        return view;
    }
}
