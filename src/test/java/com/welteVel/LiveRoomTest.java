/*
 * Runs the live-room module and view end to end against the in-memory stubs. The Host from
 * LiveRoomExample is the React Native side, and extra MLVBLiveRoom instances act as other phones
 * on the same room service. Calls made on the phones go through recording proxies into
 * phoneEvents, while host.events and host.value show what reached JavaScript. Each test uses its
 * own user and room ids, and the room list test counts from the end of the list instead of
 * assuming an empty service.
 */
package com.welteVel;

import static com.welteVel.LiveRoomExample.map;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.demo.beauty.view.BeautyPanel;
import com.tencent.liteav.demo.liveroom.*;
import com.tencent.liteav.demo.liveroom.IMLVBLiveRoomListener.*;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.LoginInfo;
import com.tencent.rtmp.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    /**
     * A new Host per test, since JUnit makes a new instance for each test method.
     */
    private final LiveRoomExample.Host host = new LiveRoomExample.Host();
    private final List<String> phoneEvents = new ArrayList<>(); // what the other phones are told

    @After
    public void destroyHost() {
        host.context.onHostDestroy();
    }

    /**
     * Logs every call as its name and arguments, e.g. onRoomDestroy[x1]; the proxy returns the add
     * result, a Boolean.
     */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> phoneEvents.add(method.getName() + Arrays.toString(args))));
    }

    /** Another phone on the same room service: it enters roomId, or creates it when asAnchor. */
    private MLVBLiveRoom phone(String userId, String roomId, boolean asAnchor) {
        // A separate MLVBLiveRoom on the host activity, distinct from the instance the module
        // holds.
        MLVBLiveRoom phone = new MLVBLiveRoom(host.activity);
        phone.setListener(recorder(IMLVBLiveRoomListener.class));
        LoginInfo info = new LoginInfo();
        info.userID = userId;
        info.userSig = "sig";
        info.userName = userId + " name";
        info.userAvatar = userId + ".png";
        phone.login(info, recorder(LoginCallback.class));
        // An anchor creates the room with info roomId plus " info", e.g. "l2 info"; a viewer
        // enters it; a null roomId only logs in.
        if (asAnchor) {
            phone.createRoom(roomId, roomId + " info", recorder(CreateRoomCallback.class));
        } else if (roomId != null) {
            phone.enterRoom2(roomId, "", null, recorder(EnterRoomCallback.class));
        }
        return phone;
    }

    private void login(String userId) {
        // Leaves host.value at the login outcome: a map with code and token, or a reject string.
        host.module.initLive(map("userId", userId, "userName", "", "avatar", ""), host.promise());
    }

    private LivePlayerView broadcast(String userId, int tag, String roomId) {
        login(userId);
        // liveInfo carries only roomId here, with no roomInfo key.
        return host.view(tag, map("roomId", roomId), true);
    }

    @Test
    public void startRegistersModuleAndViewWithItsThreeEvents() {
        assertEquals("LiveRoomModule", host.module.getName());
        assertEquals("LiveRoomView", host.manager.getName());
        // Copied into a TreeMap so the key order, and thus the text, is fixed.
        assertEquals("{onPanelClose={registrationName=onPanelClose}, onPress={registrationName=onPress}, "
                + "onViewLoad={registrationName=onViewLoad}}", new TreeMap<>(host.manager.getExportedCustomDirectEventTypeConstants()).toString());
    }

    @Test
    public void loginResolvesATokenARefusalRejectsAndLogoutEndsIt() {
        // An empty userId is refused: the promise rejects with ERR_REFUSED and a toast gives the
        // reason.
        login("");
        assertEquals("reject " + MLVBLiveRoom.ERR_REFUSED, host.value);
        assertEquals("login needs a userID and a userSig", ShadowToast.getTextOfLatestToast());
        login("li");
        assertEquals(1, ((Map) host.value).get("code"));
        assertNotNull(((Map) host.value).get("token"));
        // After logout, creating a room fails and is reported as an onError event with the
        // create-room error title, not through a promise.
        host.module.logoutLive();
        host.view(1, map("roomId", "li1", "roomInfo", ""), true);
        assertTrue(host.last("onError").contains("title=创建直播间错误"));
    }

    @Test
    public void broadcastPreviewsWithPauseImageAndBeautyAndRefusesARoomInUse() {
        LivePlayerView view = broadcast("ba", 2, "b1");
        // The stub pusher keeps its state in fields, so the preview, pause image and beauty
        // settings can be read back.
        TXLivePusher pusher = host.module.liveRoom.getTXLivePusher();
        assertSame(view.videoView, pusher.previewView);
        assertEquals(64, pusher.pauseImage.getWidth());
        TXBeautyManager beauty = pusher.beautyManager;
        assertEquals("0 5.0 3.0 2.0", beauty.beautyStyle + " " + beauty.beautyLevel + " " + beauty.whitenessLevel + " " + beauty.ruddyLevel);
        // The view with tag 2 gets onViewLoad with no payload.
        assertEquals("receiveEvent[2, onViewLoad, null]", host.last("onViewLoad"));
        // A second anchor view for b1, which is already live, is refused.
        host.view(3, map("roomId", "b1", "roomInfo", ""), true);
        assertTrue(host.last("onError").contains("title=创建直播间错误"));
    }

    @Test
    public void watchPlaysTheUrlInTheViewAndAnUnknownRoomErrs() {
        // Another phone creates w1 first, since watching a room nobody made errs, as tag 5 shows.
        phone("wa", "w1", true);
        login("wv");
        // createRoom false with a playUrl makes the view play that URL.
        LivePlayerView view = host.view(4, map("roomId", "w1", "roomInfo", "", "playUrl", "rtmp://localhost/w"), false);
        TXLivePlayer player = host.module.liveRoom.getTXLivePlayer();
        assertSame(view.videoView, player.playerView);
        assertEquals("rtmp://localhost/w", player.playUrl);
        assertEquals("receiveEvent[4, onViewLoad, null]", host.last("onViewLoad"));
        host.view(5, map("roomId", "nowhere", "roomInfo", ""), false);
        assertTrue(host.last("onError").contains("title=创建直播间错误"));
    }

    @Test
    public void roomListPagesTheRoomsByIndexAndCount() {
        phone("la", "l1", true);
        phone("lb", "l2", true);
        phone("lc", "l3", true);
        login("ld");
        // Count 100 takes every room, including ones from other tests, so positions are read from
        // the end: l1, l2, l3 were made last, and l2 is second from the end.
        host.module.getRoomList(map("index", 0, "count", 100), host.promise());
        List<Map> all = (List<Map>) host.value;
        int last = all.size() - 1;
        assertEquals(Map.of("roomID", "l2", "roomInfo", "l2 info", "roomCreator", "lb", "roomName", "l2 info",
                "mixedPlayURL", "rtmp://localhost/live/l2"), all.get(last - 1));
        // index is a zero-based start and count a page size: index last-1 with count 1 gives only
        // l2.
        host.module.getRoomList(map("index", last - 1, "count", 1), host.promise());
        assertEquals(List.of(all.get(last - 1)), host.value);
    }

    @Test
    public void membersAreTheAudienceWithoutTheAnchorAndMissingKeysReject() {
        broadcast("ma", 6, "m1");
        phone("mv", "m1", false);
        host.module.getAudienceList(map("roomId", "m1"), host.promise());
        // Anchor ma and viewer mv are both in m1, yet the list holds one entry, so the anchor is
        // left out.
        assertEquals(1, ((List) host.value).size());
        host.module.getGroupMembersInfo(map("roomId", "m1", "userId", "mv"), host.promise());
        // muteTime comes back as a double, 0.0 for a member never muted; the name and avatar come
        // from the phone's login info.
        assertEquals(Map.of("userId", "mv", "muteTime", 0.0, "userName", "mv name", "userAvatar", "mv.png"), host.value);
        // Leaving out roomId or userId rejects with code -1.
        host.module.getGroupMembersInfo(map("roomId", "m1"), host.promise());
        assertEquals("reject -1", host.value);
        host.module.getGroupMembersInfo(map("userId", "mv"), host.promise());
        assertEquals("reject -1", host.value);
    }

    @Test
    public void muteShowsInTheMembersMuteTime() {
        broadcast("ua", 7, "u1");
        phone("uv", "u1", false);
        // muteTime is given in seconds, and the promise resolves true.
        host.module.muteGroupMember(map("roomId", "u1", "userId", "uv", "muteTime", 60), host.promise());
        assertEquals(true, host.value);
        host.module.getGroupMembersInfo(map("roomId", "u1", "userId", "uv"), host.promise());
        // The member's muteTime is the epoch second when the mute ends, now plus 60, allowing 2
        // seconds of drift: at 1000 s it reads about 1060.
        assertEquals(System.currentTimeMillis() / 1000 + 60, (double) ((Map) host.value).get("muteTime"), 2);
    }

    @Test
    public void chatReachesTheOthersButNotControlExtrasAndFailsOutsideARoom() {
        login("ca");
        // Before any room is entered, sending rejects with -1.
        host.module.sendMessage(map("extras", "1", "message", "hello"), host.promise());
        assertEquals("reject -1", host.value);
        host.view(8, map("roomId", "c1", "roomInfo", ""), true);
        MLVBLiveRoom viewer = phone("cv", "c1", false);
        host.module.sendMessage(map("extras", "1", "message", "hello"), host.promise());
        assertEquals(true, host.value);
        // The viewer gets room c1, sender ca, an empty name and avatar, extras 1 and the text.
        assertTrue(phoneEvents.contains("onRecvRoomCustomMsg[c1, ca, , , 1, hello]"));
        for (String extras : new String[]{"-10001", "-10002", "2"}) {
            viewer.sendRoomCustomMsg(extras, "hi", recorder(SendRoomCustomMsgCallback.class));
        }
        // Only the extras 2 message reaches JavaScript as onMessage; the -10001 and -10002 ones
        // and the host's own send add none, so the count is 1.
        assertEquals(1, host.events.stream().filter(event -> event.contains("onMessage")).count());
        assertEquals("emit[onMessage, {avatar=cv.png, extras=2, message=hi, roomId=c1, userId=cv, userName=cv name}]",
                host.last("onMessage"));
    }

    @Test
    public void roomEventsTellEnteringLeavingTheEndAndErrors() {
        broadcast("ea", 9, "e1");
        // A viewer that enters and at once leaves yields onEnterRoom, then onExitRoom, for its
        // user.
        phone("ev", "e1", false).exitRoom(null);
        assertTrue(host.last("onEnterRoom").contains("userId=ev"));
        assertTrue(host.last("onExitRoom").contains("userId=ev"));
        MLVBLiveRoom anchor = phone("eb", "e2", true);
        host.view(10, map("roomId", "e2", "roomInfo", ""), false);
        // The host watches e2, so when the e2 anchor exits, JavaScript gets onLiveEnd with that
        // room id.
        anchor.exitRoom(null);
        assertEquals("emit[onLiveEnd, {roomId=e2}]", host.last("onLiveEnd"));
        // Logging in as ea on another phone, without entering a room, makes the host report an
        // onError about logging in elsewhere.
        phone("ea", null, false);
        assertTrue(host.last("onError").contains("errInfo=ea logged in elsewhere"));
    }

    @Test
    public void pusherControlsMuteSwitchAndPause() {
        broadcast("pa", 11, "p1");
        TXLivePusher pusher = host.module.liveRoom.getTXLivePusher();
        host.module.setMute(true);
        host.module.switchCamera();
        host.module.enablePusher(false);
        // The three calls act on the pusher at once: muted, back camera, paused.
        assertTrue(pusher.mute && !pusher.frontCamera && pusher.paused);
        host.module.enablePusher(true);
        assertFalse(pusher.paused);
        // Host pause and resume pause and resume the pusher as well.
        host.context.onHostPause();
        assertTrue(pusher.paused);
        host.context.onHostResume(host.activity);
        assertFalse(pusher.paused);
    }

    @Test
    public void beautyPanelShowsSetsTheLevelAndClosesWithAnEvent() {
        // getChildAt(1) relies on the beauty panel being the view's second child.
        BeautyPanel panel = (BeautyPanel) broadcast("ya", 12, "y1").getChildAt(1);
        host.module.switchBeautyPanel(12);
        // switchBeautyPanel resolves the tag in a UI block posted to the main looper, so the
        // looper must idle before the panel shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((SeekBar) panel.getChildAt(0)).setProgress(8);
        // The SeekBar, the panel's first child, sets the beauty level directly: progress 8 gives
        // level 8.
        assertEquals(8, host.module.liveRoom.getBeautyManager().beautyLevel, 0);
        // The panel's second child closes it: the panel hides and onPanelClose goes to tag 12.
        panel.getChildAt(1).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("receiveEvent[12, onPanelClose, null]", host.last("onPanelClose"));
    }

    @Test
    public void tapOnTheVideoSendsPress() {
        // A click on the video view becomes onPress for tag 13.
        broadcast("ta", 13, "t1").videoView.performClick();
        assertEquals("receiveEvent[13, onPress, null]", host.last("onPress"));
    }

    @Test
    public void leavingEndsTheRoomStopsThePreviewAndDestroysTheInstance() {
        // exitRoom with no room yet must not throw; nothing is asserted.
        host.module.exitRoom(true);
        LivePlayerView view = broadcast("xa", 14, "x1");
        phone("xv", "x1", false);
        // An anchor's exitRoom(true) ends the room, so the viewer phone gets onRoomDestroy.
        host.module.exitRoom(true);
        assertTrue(phoneEvents.contains("onRoomDestroy[x1]"));
        // Dropping the view clears the pusher preview and the keep-screen-on flag.
        host.manager.onDropViewInstance(view);
        assertNull(host.module.liveRoom.getTXLivePusher().previewView);
        assertEquals(0, host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        host.context.onHostDestroy();
        // After destroy, sharedInstance gives a new MLVBLiveRoom, so the module's instance was
        // released.
        assertNotSame(host.module.liveRoom, MLVBLiveRoom.sharedInstance(host.context));
    }
}
