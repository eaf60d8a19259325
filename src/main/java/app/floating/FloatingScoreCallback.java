/*
 * Draws eco and safe scores into FloatingOverlay's shared static views when FloatingOverlay's
 * score timer sends them. It sends the eco score as code 2 and the safe score as code 1,
 * alternating every 5 seconds. Each case sets the title for the current language, shows the score
 * at a fixed size and puts the points label in the unit view, with exceptions only printed.
 */
package app.floating;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import nortatia.obdproject.FloatingService.OutFloatingService;
import nortatia.obdproject.R;

/**
 * 점수 콜백
 */

public final class FloatingScoreCallback implements Handler.Callback {

    /**
     * Always returns true, so the Handler never falls back to its own handling, even for unknown
     * codes.
     */
    @Override
    public boolean handleMessage(@NonNull Message message) {
        switch(message.what) {
            // 1. SafeScore
            case 1:
                try {
                    FloatingOverlay.alarmLayout.setVisibility(View.VISIBLE);
                    FloatingOverlay.titleView.setVisibility(View.VISIBLE);
                    FloatingOverlay.valueView.setVisibility(View.VISIBLE);
                    FloatingOverlay.unitView.setVisibility(View.VISIBLE);
                    // Converting through String.valueOf accepts a boxed Integer or a numeric
                    // string. A null payload becomes "null", and the NumberFormatException is
                    // caught below before any text is set.
                    int score = Integer.parseInt(String.valueOf(message.obj));
                    String language = OutFloatingService.OutLanguage;
                    // A null language leaves the previous title in place, while the value and unit
                    // are still updated.
                    if(language != null) {
                        if(language.equals("ko")) {
                            FloatingOverlay.titleView.setText(FloatingOverlay.appContext.getString(R.string.basic_safeScore));
                        } else {
                            FloatingOverlay.titleView.setText("Safe");
                        }
                    }
                    FloatingOverlay.valueView.setTextSize(24);
                    // A safe score of 0 is shown as "-", but an eco score of 0 is shown as "0" in
                    // the case below.
                    FloatingOverlay.valueView.setText(score == 0 ? "-" : String.valueOf(score));
                    FloatingOverlay.unitView.setText(FloatingOverlay.appContext.getString(R.string.basic_point));
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            // 2. EcoScore
            case 2:
                try {
                    FloatingOverlay.alarmLayout.setVisibility(View.VISIBLE);
                    FloatingOverlay.titleView.setVisibility(View.VISIBLE);
                    FloatingOverlay.valueView.setVisibility(View.VISIBLE);
                    FloatingOverlay.unitView.setVisibility(View.VISIBLE);
                    int score = Integer.parseInt(String.valueOf(message.obj));
                    String language = OutFloatingService.OutLanguage;
                    if(language != null) {
                        if(language.equals("ko")) {
                            FloatingOverlay.titleView.setText(FloatingOverlay.appContext.getString(R.string.basic_ecoScore));
                        } else {
                            FloatingOverlay.titleView.setText("Eco");
                        }
                    }
                    FloatingOverlay.valueView.setTextSize(24);
                    // There is no zero placeholder here, unlike the safe score.
                    FloatingOverlay.valueView.setText(String.valueOf(score));
                    FloatingOverlay.unitView.setText(FloatingOverlay.appContext.getString(R.string.basic_point));
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        return true;
    }

}
