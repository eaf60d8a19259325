/*
 * Posts a parking-time notification when a scheduled broadcast arrives, but only if the
 * "parkingAlarm_boolean" flag in the "parkingAlarm" shared preferences is true. onReceive stores
 * the context in a field and then calls parkingAlarm, which reads that field, so parkingAlarm must
 * not run before onReceive. The notification opens SplashActivity with an extra marking the launch
 * as coming from this alarm. After posting, the alarm state is cleared through CarPrefs.
 */
package nortatia.obdproject.Parking;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.prefs.CarPrefs;

import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;

/**
 * 주차 연산 후 예약된 시간에 알림 주는 Alarm 클래스
 */

public class Alarm_Stream extends BroadcastReceiver {
    /**
     * Set on each onReceive and read by parkingAlarm; it is null until the first broadcast.
     */
    public Context context;
    public CarPrefs alarmPrefs; 	// 알람이 울릴 때 '알람상태' 데이터 초기화

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        parkingAlarm();
    }

    //parking alarm
    public void parkingAlarm() {
        SharedPreferences parkingPrefs = context.getSharedPreferences("parkingAlarm", Context.MODE_PRIVATE);
        // Defaults to false, so if the flag was never written nothing is posted.
        boolean parkingAlarm = parkingPrefs.getBoolean("parkingAlarm_boolean", false);

        if (parkingAlarm) {
            Intent notificationIntent = new Intent(context, SplashActivity.class);
            notificationIntent.putExtra("parkingNotifClick", true);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent;

            // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
            // is used there; older versions use FLAG_UPDATE_CURRENT, which replaces the extras of
            // an existing matching PendingIntent. Request code 0 means every alarm maps to the
            // same PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            //build notification
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android 8 (O); creating a channel with an existing ID does
            // not reset the user's settings for it, so this runs on every alarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("alarm_channel", context.getResources().getString(R.string.Parking_time_reminder), NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                manager.createNotificationChannel(channel);
            }

            // The channel ID must match the "alarm_channel" ID created above, or the notification
            // is not shown on Android 8+.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alarm_channel")
                    .setSmallIcon(R.drawable.ic_app_notification)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setColorized(true)
                    .setColor(context.getResources().getColor(R.color.logo_blue, null)) //noti color
                    .setAutoCancel(true) // noti auto disappear
                    .setContentTitle(context.getString(R.string.parkingAlarm_notification))
                    .setContentIntent(pendingIntent);
            // The long millisecond time is cast to int (its low 32 bits), so alarms posted at
            // different times get different IDs and do not replace each other.
            manager.notify((int) System.currentTimeMillis(), builder.build());

            // alarm 울리면 예약완료->예약 가능 상태변경
            alarmPrefs = new CarPrefs();
            // Both values are cleared only after the notification is posted, and only when the
            // flag was true.
            alarmPrefs.setParkingAlarmState(context, false);
            alarmPrefs.setParkingAlarm_boolean(context, false);
        }
    }
}
