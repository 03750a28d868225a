// Stand-in for Tencent's live room (rooms in memory).
package com.tencent.liteav.demo.liveroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.demo.liveroom.IMLVBLiveRoomListener.*;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.*;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.*;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/** One phone's client; every client shares the static room service. */
public class MLVBLiveRoom {
    public static final int ERR_REFUSED = -100;
    private static final Map<String, Room> rooms = new LinkedHashMap<>(); // in creation order
    private static final Map<String, MLVBLiveRoom> clients = new HashMap<>(); // logged in, by userID
    private static MLVBLiveRoom sharedInstance;

    private final TXLivePusher pusher = new TXLivePusher();
    private final TXLivePlayer player = new TXLivePlayer();
    private IMLVBLiveRoomListener listener;
    private LoginInfo loginInfo;
    private Room room;

    private static class Room {
        final RoomInfo info = new RoomInfo();
        final List<MLVBLiveRoom> members = new ArrayList<>(); // the anchor first
    }

    public MLVBLiveRoom(Context context) {
    }

    public static MLVBLiveRoom sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new MLVBLiveRoom(context);
        }
        return sharedInstance;
    }

    public static void destroySharedInstance() {
        if (sharedInstance != null) {
            sharedInstance.stopLocalPreview();
            sharedInstance.logout();
            sharedInstance = null;
        }
    }

    public void setListener(IMLVBLiveRoomListener listener) {
        this.listener = listener;
    }

    /** A second login of the same user takes over: the first client is told and logged out. */
    public void login(LoginInfo info, LoginCallback callback) {
        // Only checks that userID and userSig are non-empty. Any text is accepted as a signature,
        // whereas the real SDK has the signature verified by its servers.
        if (TextUtils.isEmpty(info.userID) || TextUtils.isEmpty(info.userSig)) {
            callback.onError(ERR_REFUSED, "login needs a userID and a userSig");
            return;
        }
        MLVBLiveRoom other = clients.get(info.userID);
        if (other != null && other != this) {
            other.logout();
            if (other.listener != null) {
                other.listener.onError(ERR_REFUSED, info.userID + " logged in elsewhere", new Bundle());
            }
        }
        logout();
        clients.put(info.userID, this);
        loginInfo = info;
        // The token is a fresh random UUID, and the callback runs before login returns. The real
        // login answers asynchronously after a server round trip.
        callback.onSuccess(UUID.randomUUID().toString());
    }

    public void logout() {
        exitRoom(null);
        if (loginInfo != null) {
            clients.remove(loginInfo.userID);
            loginInfo = null;
        }
    }

    public void createRoom(String roomID, String roomInfo, CreateRoomCallback callback) {
        if (loginInfo == null) {
            callback.onError(ERR_REFUSED, "not logged in");
            return;
        }
        if (TextUtils.isEmpty(roomID)) {
            roomID = UUID.randomUUID().toString();
        }
        if (rooms.containsKey(roomID)) {
            callback.onError(ERR_REFUSED, "room " + roomID + " is in use");
            return;
        }
        exitRoom(null);
        Room created = new Room();
        created.info.roomID = roomID;
        created.info.roomInfo = roomInfo;
        created.info.roomName = roomInfo;
        created.info.roomCreator = loginInfo.userID;
        // The play URL is built locally from the room ID rather than issued by the streaming
        // service, and nothing pushes a stream to it.
        created.info.mixedPlayURL = "rtmp://localhost/live/" + roomID;
        rooms.put(roomID, created);
        groups().joinGroup(roomID, member(1));
        created.members.add(this);
        room = created;
        callback.onSuccess(roomID);
    }

    public void getRoomList(int index, int count, GetRoomListCallback callback) {
        callback.onSuccess(rooms.values().stream().skip(index).limit(count).map(each -> each.info)
                .collect(Collectors.toCollection(ArrayList::new)));
    }

    public void enterRoom2(String roomID, String playUrl, TXCloudVideoView view,
                           EnterRoomCallback callback) {
        Room entered = rooms.get(roomID);
        if (loginInfo == null || entered == null) {
            callback.onError(ERR_REFUSED, "cannot enter room " + roomID);
            return;
        }
        exitRoom(null);
        groups().joinGroup(roomID, member(4));
        AudienceInfo me = audienceInfo();
        notifyMembers(entered, l -> l.onAudienceEnter(me));
        entered.members.add(this);
        room = entered;
        player.playerView = view;
        // Entering only records the view and the URL on the player. No stream is pulled, unlike
        // the real room, which starts playback here.
        player.playUrl = TextUtils.isEmpty(playUrl) ? entered.info.mixedPlayURL : playUrl;
        callback.onSuccess();
    }

    /** Leaves the room; the anchor's leaving ends it. */
    public void exitRoom(ExitRoomCallback callback) {
        Room left = room;
        if (left != null) {
            room = null;
            left.members.remove(this);
            player.stopPlay(false);
            String roomID = left.info.roomID;
            if (loginInfo.userID.equals(left.info.roomCreator)) {
                rooms.remove(roomID);
                groups().dismissGroup(roomID);
                notifyMembers(left, l -> l.onRoomDestroy(roomID));
                for (MLVBLiveRoom member : left.members) {
                    member.room = null;
                }
            } else {
                groups().quitGroup(roomID, loginInfo.userID);
                AudienceInfo me = audienceInfo();
                notifyMembers(left, l -> l.onAudienceExit(me));
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Reaches every other client in this client's room. */
    public void sendRoomCustomMsg(String cmd, String message, SendRoomCustomMsgCallback callback) {
        if (room == null) {
            callback.onError(ERR_REFUSED, "not in a room");
            return;
        }
        LoginInfo me = loginInfo;
        notifyMembers(room, l -> l.onRecvRoomCustomMsg(room.info.roomID, me.userID, me.userName, me.userAvatar, cmd, message));
        callback.onSuccess();
    }

    private void notifyMembers(Room target, Consumer<IMLVBLiveRoomListener> event) {
        for (MLVBLiveRoom member : new ArrayList<>(target.members)) {
            if (member != this && member.listener != null) {
                event.accept(member.listener);
            }
        }
    }

    private static V2TIMGroupManager groups() {
        return V2TIMManager.getGroupManager();
    }

    private V2TIMGroupMemberFullInfo member(int role) {
        return new V2TIMGroupMemberFullInfo(loginInfo.userID, loginInfo.userName, loginInfo.userAvatar, role);
    }

    private AudienceInfo audienceInfo() {
        AudienceInfo info = new AudienceInfo();
        info.userID = loginInfo.userID;
        info.userName = loginInfo.userName;
        info.userAvatar = loginInfo.userAvatar;
        return info;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        pusher.frontCamera = frontCamera;
        pusher.previewView = view;
    }

    public void stopLocalPreview() {
        // Only drops the view reference; no camera is opened or released in this stub.
        pusher.previewView = null;
    }

    public void setCameraMuteImage(Bitmap bitmap) {
        pusher.pauseImage = bitmap;
    }

    public void setBeautyStyle(int beautyStyle, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
        TXBeautyManager manager = pusher.beautyManager;
        manager.beautyStyle = beautyStyle;
        manager.beautyLevel = beautyLevel;
        manager.whitenessLevel = whitenessLevel;
        manager.ruddyLevel = ruddinessLevel;
    }

    public void muteLocalAudio(boolean mute) {
        pusher.mute = mute;
    }

    public void switchCamera() {
        pusher.frontCamera = !pusher.frontCamera;
    }

    public TXLivePusher getTXLivePusher() {
        return pusher;
    }

    public TXLivePlayer getTXLivePlayer() {
        return player;
    }

    public TXBeautyManager getBeautyManager() {
        return pusher.beautyManager;
    }
}
