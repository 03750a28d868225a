// Stand-in for Tencent's live room (rooms in memory).
package com.tencent.liteav.demo.liveroom;

import android.os.Bundle;

import com.tencent.liteav.demo.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AudienceInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.RoomInfo;

import java.util.ArrayList;

public interface IMLVBLiveRoomListener {
    void onError(int errCode, String errMsg, Bundle extraInfo);
    void onWarning(int warningCode, String warningMsg, Bundle extraInfo);
    void onDebugLog(String log);
    void onRoomDestroy(String roomID);
    void onAnchorEnter(AnchorInfo anchorInfo);
    void onAnchorExit(AnchorInfo anchorInfo);
    void onAudienceEnter(AudienceInfo audienceInfo);
    void onAudienceExit(AudienceInfo audienceInfo);
    void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason);
    void onKickoutJoinAnchor();
    void onRequestRoomPK(AnchorInfo anchorInfo);
    void onQuitRoomPK(AnchorInfo anchorInfo);
    void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message);
    void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message);

    interface ErrorCallback {
        void onError(int errCode, String errInfo);
    }

    interface Callback extends ErrorCallback {
        void onSuccess();
    }

    interface LoginCallback extends ErrorCallback {
        void onSuccess(String token);
    }

    interface GetRoomListCallback extends ErrorCallback {
        void onSuccess(ArrayList<RoomInfo> roomInfoList);
    }

    interface CreateRoomCallback extends ErrorCallback {
        void onSuccess(String roomID);
    }

    interface EnterRoomCallback extends Callback {
    }

    interface ExitRoomCallback extends Callback {
    }

    interface SendRoomCustomMsgCallback extends Callback {
    }
}
