/*
 * Holds the current refresh and access tokens, their user keys, expiry values and token times in
 * static fields shared across the process. It asks TokenService for a refresh based on the stored
 * access token time. The static getters and setters read and write these fields directly.
 * checkAccessTime is an instance method that reads the access token time and the refresh token
 * from those fields.
 */
package app.auth;

import android.content.Context;

import app.zenmevio.TokenService;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.text.CommonUtils;

public final class TokenStore {

    /**
     * All fields are static, so every caller and every TokenStore instance sees one shared value;
     * each field stays null until its setter runs.
     */
    public static String RefreshToKen;
    public static String AccessToken;

    public static String refreshUserKey;
    public static String refreshExp;
    public static String refreshTokenTime;

    public static String accessUserKey;
    public static String accessExp;
    public static String accessTokenTime;

    /**
     * Nothing happens while no access token time is stored. Otherwise, DateUtil.getDiffSec(now,
     * stored) gives the seconds between the current time and the stored time. Only a negative
     * result requests a refresh, using the stored refresh token and the user ID from
     * CarInfoManager.
     */
    public void checkAccessTime(){
        String tempTheTime = getAccessTokenTime();

        if(tempTheTime != null){
            String strTimeStamp2 = CommonUtils.getRealTimeString();
            long timeExpire = new DateUtil().getDiffSec(strTimeStamp2, tempTheTime);

            if (timeExpire < 0) {
                Context mContext= AppContextHolder.getMainContext();
                // Without a main context, no refresh is requested and the method returns quietly.
                if(mContext!=null){
                    TokenService tokenService=new TokenService();
                    tokenService.requestRefreshToken(mContext, TokenStore.getRefreshToKen(),CarInfoManager.getUserId());
                }
            }
        }
    }

    public static String getAccessExp() {
        return accessExp;
    }

    public static String getAccessToken() {
        return AccessToken;
    }

    public static String getAccessTokenTime() {
        return accessTokenTime;
    }

    public static String getAccessUserKey() {
        return accessUserKey;
    }

    public static String getRefreshExp() {
        return refreshExp;
    }

    public static String getRefreshToKen() {
        return RefreshToKen;
    }

    public static String getRefreshTokenTime() {
        return refreshTokenTime;
    }

    public static String getRefreshUserKey() {
        return refreshUserKey;
    }

    public static void setAccessExp(String accessExp) {
        TokenStore.accessExp = accessExp;
    }

    public static void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public static void setAccessTokenTime(String accessTokenTime) {
        TokenStore.accessTokenTime = accessTokenTime;
    }

    public static void setAccessUserKey(String accessUserKey) {
        TokenStore.accessUserKey = accessUserKey;
    }

    public static void setRefreshExp(String refreshExp) {
        TokenStore.refreshExp = refreshExp;
    }

    public static void setRefreshToKen(String refreshToKen) {
        RefreshToKen = refreshToKen;
    }

    public static void setRefreshTokenTime(String refreshTokenTime) {
        TokenStore.refreshTokenTime = refreshTokenTime;
    }

    public static void setRefreshUserKey(String refreshUserKey) {
        TokenStore.refreshUserKey = refreshUserKey;
    }
}
