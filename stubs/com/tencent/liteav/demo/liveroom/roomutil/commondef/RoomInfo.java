// Stand-in for Tencent's live room (rooms in memory).
package com.tencent.liteav.demo.liveroom.roomutil.commondef;

public class RoomInfo {
    public String roomID;
    public String roomInfo;
    public String roomName;
    public String roomCreator;
    public String mixedPlayURL;
}
