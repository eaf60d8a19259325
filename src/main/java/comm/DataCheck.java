/*
 * Watches for a stalled OBD data stream. A timer checks the static dataTime stamp every second
 * after a 10 s delay. When the stamp is over 10 s old, the timer re-runs the AT command setup and
 * stops itself. The timer and the stamp are shared statics that initDataCheck and
 * dataCheckTimerCancel clear, and indexProtocol turns a reported protocol into a single protocol
 * character.
 */
package comm;

import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.prefs.AppSettings;
import app.vin.CommandSequencer;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public final class DataCheck {

    public static Timer dataTimer;
    /**
     * Stamp compared through DateUtil with the current time; while it is null, each tick returns
     * at once.
     */
    public static String dataTime;

    public void dataCheckTimerCancel(){
        try {

            if (dataTimer != null) {
                dataTimer.cancel();
                dataTimer = null;
            }

            dataTime = null;

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With the setting ATSP0, the first character found while testing 0 to 9 and then A to C wins,
     * and 0 or no match gives "6". Example: "A7" gives "7", because 7 is tested before A. Any
     * other setting returns its text from the fifth character, so "ATSP5" gives "5". A setting
     * shorter than four characters falls back to "6".
     */
    public String indexProtocol(String protocol){
        String currentProtocol;
        String protocolNumber = "6";
        String atProtocol = AppSettings.getATProtocol(AppContextHolder.getMainContext());
        if(atProtocol.equals("ATSP0")){
            if(protocol.contains("0")){
                protocolNumber = "6";
            }else if(protocol.contains("1")){
                protocolNumber = "1";
            }else if(protocol.contains("2")){
                protocolNumber = "2";
            }else if(protocol.contains("3")){
                protocolNumber = "3";
            }else if(protocol.contains("4")){
                protocolNumber = "4";
            }else if(protocol.contains("5")){
                protocolNumber = "5";
            }else if(protocol.contains("6")){
                protocolNumber = "6";
            }else if(protocol.contains("7")){
                protocolNumber = "7";
            }else if(protocol.contains("8")){
                protocolNumber = "8";
            }else if(protocol.contains("9")){
                protocolNumber = "9";
            }else if(protocol.contains("A")){
                protocolNumber = "A";
            }else if(protocol.contains("B")){
                protocolNumber = "B";
            }else if(protocol.contains("C")){
                protocolNumber = "C";
            }
            currentProtocol = protocolNumber;
        }else{
            try{
                currentProtocol = atProtocol.substring(4);
            }catch (Exception e){
                e.printStackTrace();
                currentProtocol = protocolNumber;
            }

        }

        return currentProtocol;
    }

    public void initDataCheck(){

        try {

            // Unlike dataCheckTimerCancel, this also sets ObdResponseHandler.isSettingCommand.
            ObdResponseHandler.isSettingCommand = true;
            if (dataTimer != null) {
                dataTimer.cancel();
                dataTimer = null;
            }

            dataTime = null;
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    public void initDataCheckTimer(){
        try {
            // Only one timer exists at a time, so a call while it runs does nothing. The first
            // check comes 10 s after the call, then once per second.
            if (dataTimer == null) {
                dataTimer = new Timer();
                dataTimer.scheduleAtFixedRate(new DataCheckTask(), 10000, 1000);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isHuyndaiKiaMaker() {
        String carMaker = CarInfoManager.getCarMakerCode();
        return (carMaker.contains("hyd") || carMaker.contains("kia"));
    }

    // Re-runs the AT command setup once dataTime is more than 10 seconds old.
    public static final class DataCheckTask extends TimerTask {

        @Override
        public void run() {

            try {

                if (dataTime == null) return;

                double timeGap = new DateUtil().getDiffMSec(dataTime, new DateUtil().getMsecTime());

                if (DataCheck.dataTime != null) {

                    // Example: a stamp 10,500 ms old triggers the reset, while one 9,000 ms old
                    // waits for the next tick.
                    if (timeGap > 10000) {

                        CommandSequencer commandSequencer = new CommandSequencer();
                        commandSequencer.reSettingATCommand("BluetoothConnectTool Time out >= 10000");
                        // The setup restarts by sending its first command; nothing is sent if the
                        // link was closed.
                        new Handler(Looper.getMainLooper()).post(() -> new ObdResponseHandler().continueComm());

                        dataTime = null;
                        // cancel stops this task, and the field is cleared so that
                        // initDataCheckTimer can start a new timer later.
                        cancel();
                        dataTimer = null;
                    }
                }

            } catch (Exception e) {

                // Any failure also stops the check instead of letting it retry every second.
                dataTime = null;
                cancel();
                dataTimer = null;

                e.printStackTrace();
            }
        }
    }
}
