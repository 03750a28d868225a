/*
 * Wraps one TXLivePlayer and its listener; release stops playback, clearing the last frame if
 * asked, and drops the listener.
 */
package com.welteVel;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;

/** One remote stream of the room. */
public class RoomPlayer {

    private final TXLivePlayer player = new TXLivePlayer();

    public ITXLivePlayListener listener;

    public void release(boolean clearLastFrame) {
        player.stopPlay(clearLastFrame);
        listener = null;
    }
}
