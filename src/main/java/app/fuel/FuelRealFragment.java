/*
 * Shows live fuel readings in a fragment whose values arrive as Handler messages: momentary
 * economy on an arc gauge, plus cost, consumption, economy so far and fuel level as text.
 * onCreateView inflates the layout and fills the fixed labels from the saved unit and price
 * settings. It then installs a new static fuelHandler. Producers post SensorReading objects to
 * that handler, keyed by msg.what, and its callback formats each one into its view. The public
 * static fields hold the latest values outside any one instance. initFuelHandler blanks most
 * displays and clears the handler reference until initHandler runs again.
 */
package app.fuel;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.marcinmoskala.arcseekbar.ArcSeekBar;

import app.prefs.AppSettings;

import java.text.DecimalFormat;
import java.util.Locale;

import nortatia.obdproject.Fuel.Fuel_Gauge;
import nortatia.obdproject.R;

import app.config.PageChecker;

import app.drive2.SensorReading;

import app.core2.CarInfoManager;
import app.core2.AppConstants;

import app.mivalin.UnitConverter;

import app.nav.FragmentPage;

import app.analytics.MainPageHelper;

public class FuelRealFragment extends Fragment {
    public View view_rf;
    public ArcSeekBar arcSeekBar;
    public Fuel_Gauge fuelGauge;
    /**
     * Replaced on each onCreateView by initHandler, so a post through this field reaches the most
     * recently built view; it is null after initFuelHandler.
     */
    public static Handler fuelHandler;
    public TextView costView, fuelUseCostView, startingFuelUseView, momentFuelUseView, afterFuelEconomyView, fuelLevelView;
    public TextView costUnitView, startingFuelUseUnitView, momentFuelUseUnitView, afterFuelEconomyUnitView;
    /**
     * Captured from settings in onCreateView; message 2 reads them to pick the cost format, so a
     * settings change takes effect only on the next view build.
     */
    public static String language = null, fuelPrice = null;
    /**
     * Latest values from messages 4 and 1, floored at zero; being static, they outlive any one
     * instance.
     */
    public static float momentFuelUse = 0.0f, momentEconomy = 0.0f;

    /**
     * Picks the AppSettings setter for the car's fuel and stores "0" through it; it is called when
     * the saved fuel price cannot be parsed or formatted. Labels in several languages share a
     * setter, e.g. "Diesel" and "Diésel" both reach setDiesel.
     */
    public final void resetFuelType() {
        String fuelType;

        // A missing fuel type is treated as the first label of the gasoline group.
        if ((fuelType = CarInfoManager.getCarFuelType()) == null) {
            fuelType = "휘발유";
        }

        switch (fuelType) {
            case "휘발유":
            case "Gasoline":
            case "Benzin":
            case "Gasolina":
            case "Essence":
            case "पेट्रोल":
            case "Benzina":
            case "ガソリン":
            case "Benzyna":
            case "Бензин":
            case "汽油":
                AppSettings.setGasoline(getContext(), "0");
                break;
            case "경유":
            case "Diesel":
            case "Diésel":
            case "डीज़ल":
            case "Gasolio":
            case "軽油":
            case "Дизель":
            case "煤油":
            case "轻油":
                AppSettings.setDiesel(getContext(), "0");
                break;
            case "LPG":
            case "GPL":
            case "रसोई गैस":
                AppSettings.setLpg(getContext(), "0");
                break;
            case "Ethanol":
                AppSettings.setEthanol(getContext(), "0");
                break;
            case "Methanol":
                AppSettings.setMethanol(getContext(), "0");
                break;
            case "Methane":
                AppSettings.setMethane(getContext(), "0");
                break;
            // Any label not listed above falls back to the gasoline setter, just as a null type
            // does.
            default:
                AppSettings.setGasoline(getContext(), "0");
                break;
        }
    }

    /**
     * Posts a reading with find_flag false for messages 1, 2, 4, 5 and 6: message 1 shows "-" with
     * progress 0, and message 4 resets momentFuelUse to 0. Message 2 shows "-" except in Korean
     * mode, where its text is left unchanged. Message 7 is not blanked. Messages already sent keep
     * their target and are still delivered after the field is cleared.
     */
    public void initFuelHandler() {
        if (fuelHandler != null) {
            try {
                fuelHandler.obtainMessage(1, new SensorReading(0, false)).sendToTarget();//fuel_gauge 화면 set
                fuelHandler.obtainMessage(2, new SensorReading(0, false)).sendToTarget();//연료비용
                fuelHandler.obtainMessage(4, new SensorReading(0, false)).sendToTarget();//순간연료
                fuelHandler.obtainMessage(5, new SensorReading(0, false)).sendToTarget();//주행중연료 경제
                fuelHandler.obtainMessage(6, new SensorReading(0, false)).sendToTarget();//잔여연료양
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After this, a second call does nothing, and the field stays null until onCreateView
            // runs initHandler again.
            fuelHandler = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds only when PageChecker reports a change for this page, identified by its
        // FragmentPage ordinal.
        if (PageChecker.configurationChanged(FragmentPage.Fuel_RealBoardFragment.ordinal())) {
            // Reapplies the saved app language to the resources so the rebuilt layout's strings
            // resolve in that language.
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
            // Rebuilds by calling onCreateView into the fragment's root view; that inflates with
            // attachToRoot false, so the result is added by hand after the old children are
            // cleared. The rebuild also replaces fuelHandler and re-reads language and fuelPrice.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup vg = (ViewGroup) getView();
                vg.removeAllViews();
                vg.addView(onCreateView(getActivity().getLayoutInflater(), vg, null));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view_rf = inflater.inflate(R.layout.real_fuel_activity, container, false);

        arcSeekBar = view_rf.findViewById(R.id.asb_fuel_moment_economy);
        fuelGauge = view_rf.findViewById(R.id.fg_fuelGauge);

        // Setting "2" keeps a fixed 0–30 scale labelled 0, 15 and 30. Otherwise the same three
        // points go through UnitConverter and are truncated to int, so the arc maximum and the
        // labels follow the chosen economy unit.
        if (AppSettings.getGasMileage(getContext()).equals("2")) {
            arcSeekBar.setMaxProgress(30);
            fuelGauge.setTv_fuel_gauge_0(String.valueOf(0));
            fuelGauge.setTv_fuel_gauge_15(String.valueOf(15));
            fuelGauge.setTv_fuel_gauge_30(String.valueOf(30));
        } else {
            float maxEconomy = UnitConverter.getLiquidAndDistance(getContext(), 30);
            arcSeekBar.setMaxProgress((int) maxEconomy);
            fuelGauge.setTv_fuel_gauge_0(String.valueOf((int) UnitConverter.getLiquidAndDistance(getContext(), 0)));
            fuelGauge.setTv_fuel_gauge_15(String.valueOf((int) UnitConverter.getLiquidAndDistance(getContext(), 15)));
            fuelGauge.setTv_fuel_gauge_30(String.valueOf((int) UnitConverter.getLiquidAndDistance(getContext(), 30)));
        }
        // Starts empty until the first message 1 arrives.
        arcSeekBar.setProgress(0);

        costView = view_rf.findViewById(R.id.tv_fuel_cost);
        costUnitView = view_rf.findViewById(R.id.tv_fuel_cost_unit);
        fuelUseCostView = view_rf.findViewById(R.id.tv_fuel_fuel_use_cost);
        startingFuelUseView = view_rf.findViewById(R.id.tv_fuel_starting_fuel_use);
        startingFuelUseUnitView = view_rf.findViewById(R.id.tv_fuel_starting_fuel_use_unit);
        momentFuelUseView = view_rf.findViewById(R.id.tv_fuel_moment_fuel_use);
        momentFuelUseUnitView = view_rf.findViewById(R.id.tv_fuel_moment_fuel_use_unit);
        afterFuelEconomyView = view_rf.findViewById(R.id.tv_fuel_after_fuel_ecomony);
        afterFuelEconomyUnitView = view_rf.findViewById(R.id.tv_fuel_after_fuel_ecomony_unit);
        fuelLevelView = view_rf.findViewById(R.id.tv_fuel_fuel_level);

        // Won prices drop decimals and other currencies keep up to two, e.g. a saved "1234.56"
        // shows as "1,235" or "1,234.56". A null or non-numeric price throws, which shows "-" and
        // calls resetFuelType.
        try {
            if (AppSettings.isWon(getContext())) {
                DecimalFormat decimalFormat = new DecimalFormat("#,##0");
                costView.setText(decimalFormat.format(Float.parseFloat(AppSettings.getFuelPrice(getContext()))));
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
                costView.setText(decimalFormat.format(Float.parseFloat(AppSettings.getFuelPrice(getContext()))));
            }
        } catch (Exception e) {
            costView.setText("-");
            resetFuelType();
        }

        // Snapshot read by message 2; an unparsable price is still stored here as is, and only a
        // null price sends message 2 down its non-Korean path.
        language = AppSettings.getLanguage(getContext());
        fuelPrice = AppSettings.getFuelPrice(getContext());

        // Unit labels are read from UnitConverter at build time, so unit changes appear only after
        // the view is rebuilt.
        fuelGauge.setUnit(UnitConverter.getLiquidAndDistanceUnit(getContext()));
        costUnitView.setText("(" + UnitConverter.getCurrencyUnit(getContext()) + " | " + UnitConverter.getLiquidUnit(getContext()) + ")");
        startingFuelUseUnitView.setText(UnitConverter.getLiquidUnit(getContext()));
        momentFuelUseUnitView.setText(UnitConverter.getConsumeLiquidUnit(getContext()));
        afterFuelEconomyUnitView.setText(UnitConverter.getLiquidAndDistanceUnit(getContext()));

        DisplayMetrics display = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);

        // Installed after every view field is assigned, so a message cannot reach the callback
        // before the views it writes exist.
        initHandler();

        return view_rf;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this page as current with MainPageHelper only when AppConstants allows it.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.Fuel_RealBoardFragment.ordinal(), "Fuel_RealBoardFragment");
        }
    }

    /**
     * Creates a Handler on the calling thread's Looper, which is the main thread since
     * onCreateView calls this, and replaces any earlier static handler. Each case catches its own
     * exceptions and shows "-" when find_flag is false. Code 3 and any unlisted code fall through
     * and are still consumed.
     */
    public void initHandler() {
        fuelHandler = new Handler(new Handler.Callback() {
            @SuppressLint("DefaultLocale")
            @Override
            public boolean handleMessage(Message msg) {
                // Every handled code expects a SensorReading in obj; data holds the raw value and
                // find_flag tells whether it was available.
                SensorReading gaugeData = (SensorReading) msg.obj;

                switch (msg.what) {
                    case 1:
                        try {
                            if (gaugeData.find_flag) {
                                float efficiency = UnitConverter.getLiquidAndDistance(getContext(), gaugeData.data);
                                // Clamped to [0, 99.9]: a converted 120 shows "99.9" with progress
                                // 99, and -3 shows "0.0" with progress 0. The int cast truncates,
                                // so 12.8 sets progress 12.
                                momentEconomy = efficiency >= 100 ? 99.9f : efficiency;
                                if (momentEconomy < 0) momentEconomy = 0.0f;
                                fuelGauge.setText(String.format("%.1f", momentEconomy));
                                arcSeekBar.setProgress((int) momentEconomy);
                            } else {
                                fuelGauge.setText("-");
                                arcSeekBar.setProgress(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            // Korean mode with a known price honours the won setting and leaves
                            // the text unchanged when the reading is missing. Every other case
                            // uses up to two decimals and shows "-" for a missing reading. A
                            // formatting failure shows "-" and calls resetFuelType.
                            if ((language != null) && language.equals("ko") && fuelPrice != null) {
                                if (gaugeData.find_flag) {
                                    float cost = gaugeData.data;
                                    try {
                                        if (AppSettings.isWon(getContext())) {
                                            DecimalFormat decimalFormat = new DecimalFormat("#,##0");
                                            fuelUseCostView.setText(decimalFormat.format(cost));
                                        } else {
                                            DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
                                            fuelUseCostView.setText(decimalFormat.format(cost));
                                        }
                                    } catch (Exception e) {
                                        fuelUseCostView.setText("-");
                                        resetFuelType();
                                    }
                                }
                            } else {
                                if (gaugeData.find_flag) {
                                    float cost = gaugeData.data;
                                    try {
                                        DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
                                        fuelUseCostView.setText(decimalFormat.format(cost));
                                    } catch (Exception e) {
                                        fuelUseCostView.setText("-");
                                        resetFuelType();
                                    }
                                } else {
                                    fuelUseCostView.setText("-");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            if (gaugeData.find_flag) {
                                // Converted to the chosen liquid unit and floored at zero; the
                                // value is also kept in momentFuelUse, which is reset to 0 when
                                // the reading is missing.
                                momentFuelUse = UnitConverter.getLiquid(getContext(), gaugeData.data);
                                if (momentFuelUse < 0.0f) momentFuelUse = 0.0f;
                                momentFuelUseView.setText(String.format("%.1f", momentFuelUse));
                            } else {
                                momentFuelUse = 0.0f;
                                momentFuelUseView.setText("-");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        try {
                            if (gaugeData.find_flag) {
                                // Converted like message 1 but not clamped, so values of 100 or
                                // more and negatives are shown as they are.
                                afterFuelEconomyView.setText(String.format("%.1f", UnitConverter.getLiquidAndDistance(getContext(), gaugeData.data)));
                            } else {
                                afterFuelEconomyView.setText("-");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 6:
                        try {
                            if (gaugeData.find_flag) {
                                // Shown with one decimal and no unit conversion; String.format
                                // uses the default locale, so the decimal separator follows it.
                                fuelLevelView.setText(String.valueOf("" + String.format("%.1f", gaugeData.data)));
                            } else {
                                fuelLevelView.setText("-");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 7:
                        try {
                            if (gaugeData.find_flag) {
                                // Converted with the same liquid unit as message 4 but without the
                                // zero floor.
                                float startingIdleFuelUse = UnitConverter.getLiquid(getContext(), gaugeData.data);
                                startingFuelUseView.setText(String.format("%.1f", startingIdleFuelUse));
                            } else {
                                startingFuelUseView.setText("-");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Returning true marks every message as handled, so the Handler's own
                // handleMessage is not called.
                return true;
            }
        });
    }
}
