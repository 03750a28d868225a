// Stand-in for Tencent LiteAV (keeps state).
package com.tencent.rtmp;

import android.graphics.Bitmap;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    public final TXBeautyManager beautyManager = new TXBeautyManager();
    public TXCloudVideoView previewView; // the camera preview's view, null when stopped
    public Bitmap pauseImage;
    public boolean mute;
    public boolean frontCamera = true;
    public boolean paused;

    /**
     * Only sets a flag; the SDK's call pauses capture.
     */
    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }
}
