/*
 * Shows the user's car model and maker logo on the main screen and in the side drawer, driven by
 * the message code and the value in msg.obj. SHOW and GONETEXT write the model text. REFRESH
 * treats msg.obj as a maker code, or as "etc" to hide the logo. SETTEXT starts a background thread
 * that loads every maker from WmiMakerRepository and compares each maker's names with
 * CarInfoManager.getCarMaker(). It then posts the logo change, or the hiding of both logos, back
 * through activity.runOnUiThread. Every case writes only to views owned by the activity passed to
 * the constructor.
 */
package nortatia.obdproject.Main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.dialog.VehiclePickerDialog;

import java.util.ArrayList;

import app.maker.Maker;
import nortatia.obdproject.R;

import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.WmiMakerRepository;

/**
 * Updates the car model text and the maker logos in the main screen and the side menu. SHOW and
 * GONETEXT set the model, REFRESH sets the logo from a maker code, and SETTEXT looks up the maker.
 * Always returns true.
 */
public final class CarInfoHandler implements Handler.Callback {

    /**
     * Activity whose model text view and the two maker logo views (main screen and side menu)
     * every case writes to.
     */
    public final MainActivity activity;

    public CarInfoHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MainActivity.SHOW:
                try {
                    // In skip-user mode the register prompt replaces any model. Otherwise msg.obj
                    // goes through String.valueOf, so a null obj shows the text "null".
                    activity.tv_mycar_model.setText(((app.core2.AppConstants.isSkipUser() == true) ? activity.getString(R.string.main_registerMycar) : String.valueOf(msg.obj)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MainActivity.GONETEXT:
                try {
                    String model = String.valueOf(msg.obj);
                    // The drawer gets an empty string rather than the register prompt in skip-user
                    // mode. It is reached through AppContextHolder's main activity, not this
                    // handler's activity field.
                    activity.tv_mycar_model.setText(((app.core2.AppConstants.isSkipUser() == true) ? activity.getString(R.string.main_registerMycar) : model));
                    // 드로어에 차량 정보 업데이트
                    AppContextHolder.getMainActivity().drawer_carInfo.setText(((app.core2.AppConstants.isSkipUser() == true) ? "" : model));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MainActivity.REFRESH:
                try {
                    String maker = String.valueOf(msg.obj);
                    // The literal "etc" is the only value that hides both logos. Any other string,
                    // including "null" from a null obj, is passed to getMakerLogo as a maker code.
                    if (maker.equals("etc")) {
                        activity.iv_mycar_maker.setVisibility(View.GONE);
                        activity.iv_sidebar_maker.setVisibility(View.GONE);
                    } else {
                        // runOnUiThread runs the block at once when already on the UI thread and
                        // posts it otherwise, so both image views change together.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.iv_mycar_maker.setVisibility(View.VISIBLE);
                                activity.iv_mycar_maker.setImageBitmap(VehiclePickerDialog.getMakerLogo(AppContextHolder.getMainContext(), maker));
                                //사이드 메뉴도
                                activity.iv_sidebar_maker.setVisibility(View.VISIBLE);
                                activity.iv_sidebar_maker.setImageBitmap(VehiclePickerDialog.getMakerLogo(AppContextHolder.getMainContext(), maker));
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MainActivity.SETTEXT:
                try {
                    // Each SETTEXT message starts a new thread for the repository read. All view
                    // changes from that thread go back through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Without a main context nothing is looked up and the logos are
                                // left as they are.
                                if (AppContextHolder.getMainContext() != null) {
                                    ArrayList<Maker> makerAllData = new WmiMakerRepository().getMakerAllData(AppContextHolder.getMainContext());
                                    Maker finalMaker = null;
                                    for (Maker maker : makerAllData) {
                                        try {
                                            // The car maker is read again for each maker. A null
                                            // value skips every entry, so finalMaker stays null
                                            // and both logos are hidden.
                                            String carMaker = CarInfoManager.getCarMaker();
                                            if (carMaker == null) {
                                                continue;
                                            }
                                            // The first maker whose Korean or English name exactly
                                            // equals the car maker wins. The comparison is
                                            // case-sensitive, and later duplicates are ignored.
                                            if (carMaker.equals(maker.makerNameKo) || carMaker.equals(maker.makerNameEn)) {
                                                finalMaker = maker;
                                                break;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (finalMaker != null) {
                                        // An effectively final copy is needed so the anonymous
                                        // Runnable can capture the matched maker.
                                        Maker finalMaker1 = finalMaker;
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The logo comes from the matched maker's makerCode,
                                                // with the activity as the context. This branch sets
                                                // only the bitmaps and not visibility.
                                                activity.iv_mycar_maker.setImageBitmap(VehiclePickerDialog.getMakerLogo(activity, finalMaker1.makerCode));
                                                //사이드 메뉴도
                                                activity.iv_sidebar_maker.setImageBitmap(VehiclePickerDialog.getMakerLogo(activity, finalMaker1.makerCode));
                                            }
                                        });
                                    } else {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // No matching maker hides both the main and the
                                                // sidebar logo.
                                                activity.iv_mycar_maker.setVisibility(View.GONE);
                                                //사이드 메뉴도 변경
                                                activity.iv_sidebar_maker.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
        return true;
    }
}
