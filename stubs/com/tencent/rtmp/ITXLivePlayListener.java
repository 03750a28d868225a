// Stand-in for Tencent LiteAV (keeps state).
package com.tencent.rtmp;

/**
 * Declares no methods here; the SDK's interface has onPlayEvent and onNetStatus.
 */
public interface ITXLivePlayListener {
}
