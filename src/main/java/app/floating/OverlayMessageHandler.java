/*
 * Handler callback that turns message codes into visibility changes on the static views held by
 * FloatingOverlay. 1 collapses the info panel to the icon and hides the gauge. 2 expands the info
 * panel and, when OutFloatingService.USE_FLOATING is set, feeds the current source speed to the
 * gauge. 4 and 5 hide and show the gauge, 6 shows it set to 1000, and 7 and 8 hide and show the
 * coordinator layout. Each case catches its own exceptions, so one failing view change does not
 * stop later messages.
 */
package app.floating;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import nortatia.obdproject.FloatingService.OutFloatingService;

import app.core2.DriveDataHelper;

/**
 * 로직: Handler 실행 Task
 */
public final class OverlayMessageHandler implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    if (FloatingOverlay.infoLayout != null)
                        FloatingOverlay.infoLayout.setVisibility(View.GONE);
                    // iconView has no null check here. If it is null, the exception jumps to the
                    // catch, and the gauge is left as it was.
                    FloatingOverlay.iconView.setVisibility(View.VISIBLE);
                    if (FloatingOverlay.gauge != null) {
                        FloatingOverlay.gauge.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                try {
                    if (FloatingOverlay.infoLayout != null)
                        FloatingOverlay.infoLayout.setVisibility(View.VISIBLE);
                    if (FloatingOverlay.iconView != null)
                        FloatingOverlay.iconView.setVisibility(View.GONE);

                    if (OutFloatingService.USE_FLOATING) {
                        // This inner try keeps a failure in the speed lookup or gauge update apart
                        // from the visibility changes above, which have already been applied.
                        try {
                            FloatingOverlay.outGaugeAlgorithmValue(DriveDataHelper.getSrcSpeed());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 4:
                    try {
                        FloatingOverlay.gauge.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;
            case 5:
                        try {
                            FloatingOverlay.gauge.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                break;

            case 6:
                try {
                    FloatingOverlay.gauge.setVisibility(View.VISIBLE);
                    // The gauge is made visible before the value is set. If setValue throws, the
                    // gauge still shows its previous value.
                    FloatingOverlay.gauge.setValue(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 7:
                try {
                    FloatingOverlay.coordinatorLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 8:
                try {
                    FloatingOverlay.coordinatorLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // true is returned for every code, unknown ones included, so the Handler never falls back
        // to its own handleMessage.
        return true;
    }
}
