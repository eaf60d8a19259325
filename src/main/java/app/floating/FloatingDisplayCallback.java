/*
 * Renders one piece of trip data into the floating overlay's shared static views for each message
 * it receives. Messages come from FloatingOverlay's data handler. The message code picks what is
 * drawn: 1 is fuel efficiency, 2 is fuel cost, 3 is driving distance and 4 moves the speed gauge.
 * Each case casts message.obj to the boxed type the sender used. Each case is wrapped in its own
 * try, so a wrong type, or views that are still null because FloatingOverlay has not been
 * constructed, only prints a stack trace and leaves the screen as it was.
 */
package app.floating;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;

import nortatia.obdproject.FloatingService.OutFloatingService;
import nortatia.obdproject.R;

import app.mivalin.UnitConverter;

/**
 * 게이지 콜백
 */

public final class FloatingDisplayCallback implements Handler.Callback {

    /**
     * Always returns true, so the Handler treats every message as consumed, including unknown
     * codes, which fall through the switch and draw nothing.
     */
    @Override
    public boolean handleMessage(@NonNull Message message) {
        switch(message.what) {
            // 1. 연비
            case 1:
                try {
                    // Needs a boxed Float. FloatingOverlay sends either fuelUse or a clamped
                    // 99.9f. Any other type throws ClassCastException, which the catch below
                    // swallows.
                    float consume = (float) message.obj;
                    FloatingOverlay.alarmLayout.setVisibility(View.VISIBLE);
                    FloatingOverlay.titleView.setVisibility(View.VISIBLE);
                    FloatingOverlay.valueView.setVisibility(View.VISIBLE);
                    FloatingOverlay.unitView.setVisibility(View.VISIBLE);
                    FloatingOverlay.titleView.setText(FloatingOverlay.appContext.getString(R.string.outfloating_momentFuelEffciency));
                    FloatingOverlay.valueView.setTextSize(24);
                    // The value is converted to the user's unit by UnitConverter and then printed
                    // with one decimal. String.format uses the default locale, so the decimal
                    // separator may be a comma.
                    FloatingOverlay.valueView.setText(String.format("%.1f", UnitConverter.getLiquidAndDistance
                            (FloatingOverlay.appContext, consume)));
                    FloatingOverlay.unitView.setText(UnitConverter.getLiquidAndDistanceUnit
                            (FloatingOverlay.appContext));
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            // 2. 비용
            case 2:
                try {
                    float money = (float) message.obj;
                    String language = OutFloatingService.OutLanguage;
                    FloatingOverlay.alarmLayout.setVisibility(View.VISIBLE);
                    FloatingOverlay.titleView.setVisibility(View.VISIBLE);
                    FloatingOverlay.valueView.setVisibility(View.VISIBLE);
                    FloatingOverlay.unitView.setVisibility(View.VISIBLE);
                    // When OutLanguage is null, the title, the text size and the value keep
                    // whatever the previous message left; only the currency unit below is
                    // refreshed.
                    if(language != null) {
                        if(language.equals("ko")) {
                            // 1. 한글
                            FloatingOverlay.titleView.setText(FloatingOverlay.appContext.getString(R.string.data_fuelCost));
                            // Larger amounts get smaller text to fit. For example, 12500 first
                            // sets 16 and then 14, 1500 stays at 16, and 999 uses 22.
                            if(money >= 1000) {
                                FloatingOverlay.valueView.setTextSize(16);
                                if(money >= 10000) FloatingOverlay.valueView.setTextSize(14);
                            } else {
                                FloatingOverlay.valueView.setTextSize(22);
                            }
                            // The pattern has no fraction digits, so 1234.56 is shown as "1,235".
                            FloatingOverlay.valueView.setText(new DecimalFormat("#,###").format(money));
                        } else {
                            // 2. 기타
                            FloatingOverlay.titleView.setText("Fuel cost");
                            if(money >= 1000) {
                                FloatingOverlay.valueView.setTextSize(14);
                                if(money >= 10000) FloatingOverlay.valueView.setTextSize(12);
                            } else {
                                FloatingOverlay.valueView.setTextSize(20);
                            }
                            // Keeps up to two fraction digits and at least one integer digit, so
                            // 1234.5 is shown as "1,234.5" and 0.5 as "0.5". The other branch
                            // would show 0.5 rounded to a whole number.
                            FloatingOverlay.valueView.setText(new DecimalFormat("#,##0.##").format(money));
                        }
                    }
                    FloatingOverlay.unitView.setText(UnitConverter.getCurrencyUnit
                            (FloatingOverlay.appContext));
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            // 3. 주행거리
            case 3:
                try {
                    float dist = (float) message.obj;
                    String language = OutFloatingService.OutLanguage;
                    FloatingOverlay.alarmLayout.setVisibility(View.VISIBLE);
                    FloatingOverlay.titleView.setVisibility(View.VISIBLE);
                    FloatingOverlay.valueView.setVisibility(View.VISIBLE);
                    FloatingOverlay.unitView.setVisibility(View.VISIBLE);
                    // As in case 2, a null language leaves the previous title in place.
                    if(language != null) {
                        if(language.equals("ko")) {
                            FloatingOverlay.titleView.setText(FloatingOverlay.appContext.getString(R.string.jaltetra_distance));
                        } else {
                            FloatingOverlay.titleView.setText("Distance");
                        }
                    }
                    FloatingOverlay.valueView.setTextSize(24);
                    FloatingOverlay.valueView.setText(String.format("%.1f", UnitConverter.getDistance
                            (FloatingOverlay.appContext, dist)));
                    FloatingOverlay.unitView.setText(UnitConverter.getDistanceUnit
                            (FloatingOverlay.appContext));
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            // 4. 게이지
            case 4:
                try {
                    // Needs a boxed Integer. FloatingOverlay only sends values from 0 to 255.
                    int value = (int) message.obj;
                    FloatingOverlay.gauge.setVisibility(View.VISIBLE);
                    // 게이지 표시
                    if(value >= 180) {
                        // 180km/h 이상
                        FloatingOverlay.gauge.setValue(1000);
                    } else if(value >= 0) {
                        // 180km/h 미만
                        float percent = 100;
                        // Maps 0 to 180 km/h onto a 0 to 1000 gauge scale. For example, 90 gives
                        // 90/180*100*10 = 500, and 45 gives 250. Negative values match neither
                        // branch, so the gauge is left unchanged.
                        float result = ((float) value / 180.0f) * percent * 10;
                        FloatingOverlay.gauge.setValue(Math.round(result));
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        return true;
    }

}
