// Stand-in for Tencent IM (groups in memory).
package com.tencent.imsdk.v2;

public class V2TIMManager {
    private static final V2TIMGroupManager groupManager = new V2TIMGroupManager();

    public static V2TIMGroupManager getGroupManager() {
        return groupManager;
    }
}
