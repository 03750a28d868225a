// Stand-in for Tencent LiteAV (keeps state).
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Renders no video, unlike the SDK's view.
 */
public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }
}
