// Stand-in for Tencent's live room (rooms in memory).
package com.tencent.liteav.demo.liveroom.roomutil.commondef;

public class LoginInfo {
    public long sdkAppID;
    public String userID;
    public String userSig;
    public String userName;
    public String userAvatar;
}
