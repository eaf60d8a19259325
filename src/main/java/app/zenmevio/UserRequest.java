/*
 * Sends user requests through an ApiService built from ApiClient, each with its own callback.
 * isExistUser and userHiddenRequest pass the caller's threads to their callbacks, and
 * userInsertServer sends a JSON payload of the user's profile. Every call is enqueued, so each
 * method returns before any response arrives.
 */
package app.zenmevio;

import android.content.Context;

import nortatia.obdproject.Splash.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;
import app.api.ApiService;
import app.core2.DateUtil;

import retrofit2.Call;

/**
 * 회원 요청 프로세서
 */
public final class UserRequest
{
    /**
     * 사용자 존재 유무 확인
     */
    public void isExistUser(Context context, String email, String userId, String loginType, Thread ifExistThread, Thread ifNotExistThread)
    {
        // An email of exactly "GUEST" skips the request, so neither thread is ever started. email
        // must be non-null.
        if (email.equals("GUEST")) return;
        ApiService service = ApiClient.getInstance().create(ApiService.class);
        Call<String> call = service.requestIsExist(email, loginType);
        call.enqueue(new UserExistCallback(ifExistThread, ifNotExistThread));
    }

    /**
     * 사용자 탈퇴 전송
     */
    public void userHiddenRequest(Context context, String email, Thread thread)
    {
        ApiService service = ApiClient.getInstance().create(ApiService.class);
        Call<String> call = service.requestUserHidden(email);
        call.enqueue(new UserHiddenCallback(thread, context));
    }

    public void userInsertServer(String email, String name, String password, int age, int gender, String loginType, String os, String regDateTime, String updateTime, String uploadTime, String globalTime, String carModel)
    {
        // Only the exact string "Guest" skips the upload.
        if (loginType.equals("Guest")) { return; }
        try {
            // The literal string "null", not a null reference, is replaced by "Google" when the
            // splash login type is Google and by "Facebook" otherwise. If that lookup throws,
            // loginType stays "null".
            if (loginType.equals("null")) {
                if (SplashActivity.getLoginType().equals("Google")) {
                    loginType = "Google";
                } else {
                    loginType = "Facebook";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If any put throws, the later keys are skipped, but the partly filled object is still
        // sent.
        JSONObject obj = new JSONObject();
        try {
            obj.put("userEmail", String.valueOf(email)); // E-Mail
            obj.put("userName", String.valueOf(name)); // 사용자 이름
            obj.put("userPasswd", String.valueOf(password)); // 비밀번호
            obj.put("userAge", String.valueOf(age)); // 사용자 나이
            obj.put("userGender", String.valueOf(gender)); // 사용자 성별
            obj.put("userType", loginType); // 가입 경로
            obj.put("userOS", String.valueOf(os)); // 가입시 OS
            // Registration, update and global times pass through isNullTypeToTime before server
            // formatting. The upload time is always the current server time.
            obj.put("userRegTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(regDateTime))); // 가입 시간
            obj.put("userUpdateTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(updateTime))); // 업데이트 시간
            obj.put("userUploadTime", new DateUtil().getServerRealTime()); // 업로드 시간
            obj.put("userGlobalTime", new DateUtil().getServerTimeFormat(ApiClient.isNullTypeToTime(globalTime)));
            obj.put("carSelectedMOBD", String.valueOf(carModel)); // 사용자가 선택한 차종
            obj.put("userCountryCode", SplashActivity.getCountyCode()); // 국가 코드
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole payload is sent to requestUserInsert as a single JSON string.
        String msg = obj.toString();

        ApiService service = ApiClient.getInstance().create(ApiService.class);
        Call<String> call = service.requestUserInsert(msg);
        call.enqueue(new UserInsertCallback());
    }
}
