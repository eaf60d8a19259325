/*
 * Sends a user's car info to the server in two ways. postCarData inserts the cars that still need
 * posting for the current access token, and the static PostCarDataFlag lets that happen once.
 * refreshCarData puts the cars that need an upload and hands CarInfoSync a thread that refreshes
 * their upload time.
 */
package app.auth;

import android.content.Context;

import java.util.ArrayList;

import app.zenmevio.CarInfoSync;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.obd.user.UserInfo;
import app.obd.user.UserInfoDao;

public final class CarDataUploader {
    /**
     * Set to true just before the insert call. This class never sets it back, so every later
     * postCarData call skips the insert.
     */
    public static boolean PostCarDataFlag;

    public boolean postCarData(Context context, String sOrmBdata, Thread thread) {
        try {
            // Rejects a null or empty sOrmBdata, the literal "null", and any value containing
            // "bin" or "init". The string is used only for this check.
            if(!PostCarDataFlag && sOrmBdata!=null && !sOrmBdata.equals("null") && !sOrmBdata.contains("bin") && !sOrmBdata.equals("") && !sOrmBdata.contains("init")){
                String realTime = new DateUtil().getRealTime();
                ArrayList<UserInfo> carDataList = new ArrayList<>();
                String access_token = TokenStore.getAccessUserKey();
                if(access_token !=null && !access_token.equals("null") && !access_token.equals("")){
                    CarInfoManager carInfoManager = new CarInfoManager();
                    carDataList = carInfoManager.getPostCarData(context, access_token);
                    if(carDataList !=null && !carDataList.isEmpty()){
                        PostCarDataFlag = true;
                        new CarInfoSync().carInfoInsertServer(context,access_token,carDataList,realTime,thread);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false on every path, whether or not an insert was started.
        return false;
    }
    // carInfo put 서버 전송
    public void refreshCarData(Context context) {
        try {
            String userKey = TokenStore.getAccessUserKey();
            if(context!=null) {
                // Reads the rows through the main context, not the one passed in. The passed
                // context only gates the call and goes on to CarInfoSync.
                UserInfoDao userInfoDAO = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
                ArrayList<UserInfo> dataList = userInfoDAO.getNeedCarDataUploadData(userKey);
                if (dataList != null && !dataList.isEmpty()) {
                    new CarInfoSync().carInfoPutServer(context,dataList, new Thread(new UploadTimeRefresher(dataList)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
