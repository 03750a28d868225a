// Stand-in for Tencent IM (groups in memory).
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo {
    private final String userID;
    private final String nickName;
    private final String faceUrl;
    /**
     * IM SDK: owner 400, admin 300, member 200.
     */
    final int role; // as getGroupMemberList's filter: 1 owner, 2 admin, 4 ordinary member
    long muteUntil; // seconds since the epoch

    public V2TIMGroupMemberFullInfo(String userID, String nickName, String faceUrl, int role) {
        this.userID = userID;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.role = role;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public long getMuteUntil() {
        return muteUntil;
    }
}
