/*
 * STAND-IN for the Beldelin platform SDK's signed-in user (not the real SDK).
 */
package com.beldelin.platform.android;

public class BeldelinEntity {
    private final String mKLSSO;
    private final String mKLPERSON;
    private final String mUname;
    private final String mUserId;
    private final boolean mIsNewUser;

    BeldelinEntity(String klsso, String klperson, String uname, String userId, boolean isNewUser) {
        mKLSSO = klsso;
        mKLPERSON = klperson;
        mUname = uname;
        mUserId = userId;
        mIsNewUser = isNewUser;
    }

    public String getKLSSO() {
        return mKLSSO;
    }

    public String getKLPERSON() {
        return mKLPERSON;
    }

    public String getUname() {
        return mUname;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean getIsNewUser() {
        return mIsNewUser;
    }
}
