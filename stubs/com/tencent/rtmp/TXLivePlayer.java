// Stand-in for Tencent LiteAV (keeps state).
package com.tencent.rtmp;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public TXCloudVideoView playerView;
    public String playUrl; // the stream playing, null when stopped

    /**
     * Ignores clearLastFrame and renders nothing.
     */
    public void stopPlay(boolean clearLastFrame) {
        playUrl = null;
    }
}
