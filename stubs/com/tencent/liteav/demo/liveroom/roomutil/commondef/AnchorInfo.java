// Stand-in for Tencent's live room (rooms in memory).
package com.tencent.liteav.demo.liveroom.roomutil.commondef;

public class AnchorInfo {
}
