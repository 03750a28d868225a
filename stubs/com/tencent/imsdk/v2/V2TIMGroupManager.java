// Stand-in for Tencent IM (groups in memory).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMGroupManager {
    static final int ERR_NOT_FOUND = 10010;
    private final Map<String, Map<String, V2TIMGroupMemberFullInfo>> groups = new HashMap<>();

    // for the room component: the first to join makes the group
    public void joinGroup(String groupID, V2TIMGroupMemberFullInfo member) {
        // The first member to join creates the group here; Tencent IM needs an existing group to
        // join.
        groups.computeIfAbsent(groupID, id -> new LinkedHashMap<>()).put(member.getUserID(), member);
    }

    public void quitGroup(String groupID, String userID) {
        group(groupID).remove(userID);
    }

    public void dismissGroup(String groupID) {
        groups.remove(groupID);
    }

    private Map<String, V2TIMGroupMemberFullInfo> group(String groupID) {
        return groups.getOrDefault(groupID, new HashMap<>());
    }

    /**
     * Callbacks run before the method returns in this stub, whereas the Tencent IM SDK calls back
     * asynchronously.
     */
    public void getGroupMembersInfo(String groupID, List<String> memberList,
                                    V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        List<V2TIMGroupMemberFullInfo> found = new ArrayList<>();
        for (String userID : memberList) {
            if (!group(groupID).containsKey(userID)) {
                callback.onError(ERR_NOT_FOUND, "no member " + userID + " in group " + groupID);
                return;
            }
            found.add(group(groupID).get(userID));
        }
        callback.onSuccess(found);
    }

    /** filter: 0 all, 1 owner, 2 admins, 4 ordinary members. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq,
                                   V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        if (!groups.containsKey(groupID)) {
            callback.onError(ERR_NOT_FOUND, "no group " + groupID);
            return;
        }
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        for (V2TIMGroupMemberFullInfo info : group(groupID).values()) {
            if (filter == 0 || info.role == filter) {
                list.add(info);
            }
        }
        callback.onSuccess(new V2TIMGroupMemberInfoResult(list));
    }

    public void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        V2TIMGroupMemberFullInfo info = group(groupID).get(userID);
        if (info == null) {
            callback.onError(ERR_NOT_FOUND, "no member " + userID + " in group " + groupID);
            return;
        }
        info.muteUntil = System.currentTimeMillis() / 1000 + seconds;
        callback.onSuccess();
    }
}
