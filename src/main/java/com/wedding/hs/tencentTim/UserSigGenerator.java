package com.wedding.hs.tencentTim;

import com.tencentyun.TLSSigAPIv2;

public class UserSigGenerator {

    public static final long SDKAPPID = 0L; // placeholder: SDKAppID from the Tencent Cloud console

    private static final String SECRETKEY = "placeholder-secret-key"; // placeholder: the key from the Tencent Cloud console

    /**
     * Seven days in seconds: 7 * 24 * 60 * 60 = 604800, the lifetime passed to genUserSig.
     */
    private static final long EXPIRETIME = 7 * 24 * 60 * 60;

    public static String genUserSig(String userId) {
        return new TLSSigAPIv2(SDKAPPID, SECRETKEY).genUserSig(userId, EXPIRETIME);
    }
}
