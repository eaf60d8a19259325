/*
 * Handles two kinds of settings messages, chosen by the constructor's type. Type 0 treats the
 * target as MainActivity. For what 1, it maps a menu number in msg.obj to a page fragment and
 * switches the main content to that page half a second later on the main looper. Any other type
 * treats the target as BasicSettingFragment. There, what 0 to 5 store a fuel price for one fuel
 * kind, then refresh the cost preview and pass the current price to DrvAlgorithm.
 */
package app.main.listeners;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;

import app.diagnosis2.DiagnosisMainFragment;
import app.drive2.DrvAlgorithm;
import app.mitebex.MiteBexFragment2;
import bradelor.BradeLorFragment;
import app.valritix.ui.ValriTixFragment;
import app.fuel.FuelRealFragment;
import app.mivalin.UnitConverter;
import app.gauge.ui.RealBoardHostFragment;
import app.gauge.ui.RealBoardState;
import app.gauge2.HudFragment;
import app.prefs.AppSettings;
import app.support.BasicSettingFragment;
import app.parking.ParkingFragment;
import nortatia.obdproject.Main.MainActivity;

public final class SettingsHandler implements Handler.Callback
{
    public final int type;
    public final Object target;

    public SettingsHandler(Object target, int type)
    {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message msg)
    {
        int position;

        switch(type)
        {
            case 0:
            {
                MainActivity activity = (MainActivity) target;
                String carSN = MainActivity.registerCarTag;

                if(msg.what == 1)
                {
                    // msg.obj is compared as a string, so both the Integer 4 and the String "4"
                    // map to position 3. Anything outside 1 to 8 maps to -1, including null, which
                    // becomes "null".
                    switch(String.valueOf(msg.obj))
                    {
                        case "1":
                            position = 0;
                            break;

                        case "2":
                            position = 1;
                            break;

                        case "3":
                            position = 2;
                            break;

                        case "4":
                            position = 3;
                            break;

                        case "5":
                            position = 4;
                            break;

                        case "6":
                            position = 5;
                            break;

                        case "7":
                            position = 6;
                            break;

                        case "8":
                            position = 7;
                            break;

                        default:
                            position = -1;
                            break;
                    }

                    // Each position picks one page; for example, obj 4 gives position 3 and
                    // DiagnosisMainFragment.getInstance(null). Position -1 leaves fragment null,
                    // so nothing is scheduled.
                    Fragment fragment = null;

                    switch(position)
                    {
                        case 0:
                            // The gauge board page is built from the shared static
                            // RealBoardState.position.
                            fragment = RealBoardHostFragment.getMain_RealBoardFragment(RealBoardState.position);
                            break;

                        case 1:
                            fragment = new FuelRealFragment();
                            break;

                        case 2:
                            fragment = new BradeLorFragment();
                            break;

                        case 3:
                            fragment = DiagnosisMainFragment.getInstance(null);
                            break;

                        case 4:
                            fragment = new MiteBexFragment2();
                            break;

                        case 5:
                            fragment = new HudFragment();
                            break;

                        case 6:
                            fragment = new ValriTixFragment();
                            break;

                        case 7:
                            fragment = new ParkingFragment();
                            break;

                        default:
                            break;
                    }

                    if(fragment != null)
                    {
                        // A Handler on the main looper makes the page change run on the UI thread,
                        // whichever thread delivered this message.
                        Handler changeMenuHandler = new Handler(Looper.getMainLooper());

                        // 500ms 후 메뉴 전환
                        Fragment page = fragment;
                        // The lambda captures page, an effectively final copy, because fragment is
                        // reassigned above and so cannot be captured.
                        changeMenuHandler.postDelayed(() -> activity.mainChangeMenu(page), 500);
                    }
                }
                // Type 0 always returns true, so the Handler's own handleMessage never runs for
                // it.
                return true;
            }

            default:
            {
                BasicSettingFragment fragment = (BasicSettingFragment) target;
                Switch sw_basicSetting_floatingButton = BasicSettingFragment.sw_basicSetting_floatingButton;
                int clickMenuNumber;
                String cost;

                // msg.what selects the fuel kind, from 0 for gasoline through 5 for methane.
                // msg.obj must be a String price or null, since any other type makes the cast
                // throw.
                clickMenuNumber = msg.what;
                cost = (String) msg.obj;

                if(clickMenuNumber == 0)
                {
                    AppSettings.setGasoline(fragment.getContext(), cost);
                }
                else if(clickMenuNumber == 1)
                {
                    AppSettings.setDiesel(fragment.getContext(), cost);
                }
                else if(clickMenuNumber == 2)
                {
                    AppSettings.setLpg(fragment.getContext(), cost);
                }
                else if(clickMenuNumber == 3)
                {
                    AppSettings.setEthanol(fragment.getContext(), cost);
                }
                else if(clickMenuNumber == 4)
                {
                    AppSettings.setMethanol(fragment.getContext(), cost);
                }
                else if(clickMenuNumber == 5)
                {
                    AppSettings.setMethane(fragment.getContext(), cost);
                }

                // Every stored price refreshes the preview and DrvAlgorithm.
                if(clickMenuNumber >= 0 && clickMenuNumber <= 5)
                {

                    final DecimalFormat format = new DecimalFormat("#,##0.##");
                    // The preview shows AppSettings.getFuelPrice rather than cost, formatted with
                    // grouping and up to two decimals; for example, "1850.5" becomes 1,850.5 in a
                    // locale that groups with commas. A non-numeric price makes parseFloat throw.
                    fragment.tv_basicSetting_preViewCost.setText(UnitConverter.getCurrencyUnit(fragment.getContext()) + " " + format.format(Float.parseFloat(AppSettings.getFuelPrice(fragment.getContext()))));
                    new DrvAlgorithm().setFuelCost(AppSettings.getFuelPrice(fragment.getContext()));
                }
                // Values of what outside 0 to 5 store nothing and skip both refreshes. Returning
                // false lets the Handler's own handleMessage run afterwards.
                return false;
            }
        }
    }
}
