/*
 * Sends the user registration to the server when run. Only the email, password and type are
 * captured in the constructor. Every other field is read from CarInfoManager at run time, so the
 * values sent are those current when run() executes.
 */
package app.core2;

import app.zenmevio.UserRequest;

/**
 * Registers again a user that the server does not have. Started by UserRequest.isExistUser when
 * the server answers that the signed-in user does not exist; the other fields come from
 * CarInfoManager.
 */
public final class UserLoginRunnable implements Runnable {

    public final String userEmail;
    public final String userPasswd;
    public final String userType;

    public UserLoginRunnable(String userEmail, String userPasswd, String userType) {
        this.userEmail = userEmail;
        this.userPasswd = userPasswd;
        this.userType = userType;
    }

    @Override
    public void run() {
        try {
            // A failure is only printed. Nothing reports it back, and the runnable has no result.
            new UserRequest().userInsertServer(userEmail, CarInfoManager.getUserName(), userPasswd,
                    CarInfoManager.getUserAge(), CarInfoManager.getUserGender(), userType,
                    CarInfoManager.getUserOS(), CarInfoManager.getUserRegTime(),
                    CarInfoManager.getUserUpdateTime(), CarInfoManager.getUserUploadTime(),
                    CarInfoManager.getUserGlobalTime(), CarInfoManager.getCarSelectedMOBD());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
