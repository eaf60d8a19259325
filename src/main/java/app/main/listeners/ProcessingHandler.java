/*
 * Processes messages for one of two targets, chosen by the type given at construction. Type 0
 * treats the target as MainActivity and drives its loading dialog and follow-up steps. In that
 * mode, what 1 runs a main action and what 2 runs completion work followed by possible trial or
 * device checks. What 3 updates the loading text and what 4 hides it. Any other type treats the
 * target as AddMyCarFragment. It writes the picked maker, model, year, fuel type or cc into the
 * fragment's fields and then re-evaluates its confirm button.
 */
package app.main.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.config.TrialManager;
import app.core2.AppContextHolder;
import app.dialog.DialogManager;
import app.dialog.VehiclePickerDialog;
import app.model.option.AddMyCarFragment;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;

public final class ProcessingHandler implements Handler.Callback
{
    /**
     * Picks the branch in handleMessage. The target must be a MainActivity when type is 0 and an
     * AddMyCarFragment otherwise, because the casts run outside any catch.
     */
    public final int type;
    public final Object target;

    public ProcessingHandler(Object target, int type)
    {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message msg)
    {
        switch(type)
        {
            case 0:
                MainActivity activity = (MainActivity) target;
                String carSN = MainActivity.registerCarTag;

                try
                {
                    // 로딩창 초기화
                    if(activity.loadingDialog == null)
                    {
                        // The loading dialog is created lazily when the first type 0 message
                        // arrives, whatever its what value, using the main context from
                        // AppContextHolder.
                        activity.loadingDialog = new DialogManager.LoadingDialog(AppContextHolder.getMainContext());
                    }

                    switch(msg.what)
                    {
                        case 1:
                            // Calling run() rather than start() makes the runnable execute
                            // synchronously on the handler's thread before the switch continues.
                            Thread thread = new Thread(new MainActionRunnable(activity, 0));
                            thread.run();
                            break;

                        case 2:
                            try
                            {
                                // Message 2 first runs MainTaskRunnable step 1 synchronously on
                                // this thread, then decides what to do about the loading dialog.
                                Thread completionThread = new Thread(new MainTaskRunnable(activity, 1));
                                completionThread.run();

                                // After the completion work, MainActionRunnable step 1 is posted
                                // to the UI thread only if the loading dialog is still showing.
                                if (activity.loadingDialog != null
                                        && activity.loadingDialog.isShowing())
                                {
                                    activity.runOnUiThread(new MainActionRunnable(activity, 1));
                                }
                            } catch (Exception e) {
                                // If the completion work throws, MainTaskRunnable step 2 is posted
                                // to the UI thread instead, and the page checks below still run.
                                e.printStackTrace();
                                activity.runOnUiThread(new MainTaskRunnable(activity, 2));
                            }

                            try
                            {
                                // Both branches act only when the AppSettings OBD check returns
                                // false and the current page is one of the four monitoring pages.
                                // The first branch also needs msg.obj to be Boolean true; the
                                // second only needs it to be a Boolean.
                                if (!SplashActivity.isKorea()) {
                                    if(!AppSettings.isObdInfocar()
                                            && (FragmentPage.getPageNumber() == FragmentPage.MonitoringListFragment
                                            || FragmentPage.getPageNumber() == FragmentPage.MonitoringMultipleFragment
                                            || FragmentPage.getPageNumber() == FragmentPage.MonitoringComplexFragment
                                            || FragmentPage.getPageNumber() == FragmentPage.MonitoringGraphFragment))
                                    {
                                        if(msg.obj instanceof Boolean)
                                        {
                                            // A message whose obj is Boolean false skips the trial
                                            // call.
                                            boolean isReset = (boolean) msg.obj;

                                            if(isReset)
                                            {
                                                switch(FragmentPage.getPageNumber())
                                                {
                                                    case MonitoringListFragment:
                                                    case MonitoringComplexFragment:
                                                    case MonitoringMultipleFragment:
                                                    case MonitoringGraphFragment:
                                                    case MonitoringLegendsFragment:
                                                        TrialManager.trial(AppContextHolder.getMainContext());
                                                        break;

                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if(!AppSettings.isObdInfocar()
                                            && (FragmentPage.getPageNumber() == FragmentPage.MonitoringListFragment
                                            || FragmentPage.getPageNumber() == FragmentPage.MonitoringMultipleFragment
                                            || FragmentPage.getPageNumber() == FragmentPage.MonitoringComplexFragment
                                            || FragmentPage.getPageNumber() == FragmentPage.MonitoringGraphFragment))
                                    {
                                        if(msg.obj instanceof Boolean)
                                        {
                                            // In this branch any Boolean obj, true or false,
                                            // triggers DialogManager.isNotInfocarObd().
                                            DialogManager dialogManager = new DialogManager(AppContextHolder.getMainContext());
                                            dialogManager.isNotInfocarObd();
                                        }
                                    }
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 3:
                            // Message 3 passes the whole Message to LoadingTextUpdater, which
                            // again runs synchronously on this thread.
                            Thread textUpdateThread = new Thread(new LoadingTextUpdater(activity, msg));
                            textUpdateThread.run();
                            break;

                        case 4:
                            Thread hideErrorThread = new Thread(new LoadingTextHider(activity));
                            hideErrorThread.run();
                            break;
                    }

                } catch (Exception e) {
                    // Any exception thrown while dispatching on what is printed and swallowed, and
                    // the method still returns false.
                    e.printStackTrace();
                }
                // Type 0 returns false, so the Handler still calls its own handleMessage after
                // this callback.
                return false;

            default:
                AddMyCarFragment addMyCarFragment = (AddMyCarFragment) target;
                String carId = AddMyCarFragment.carId;
                Context context = AppContextHolder.getMainContext();

                try
                {
                    switch (msg.what)
                    {
                        case 1:
                            // String.valueOf turns a null obj into the text "null" instead of
                            // throwing.
                            String maker = String.valueOf(msg.obj);
                            addMyCarFragment.makerText.setText(maker);

                            // Picking the basic_select placeholder clears
                            // VehiclePickerDialog.choiceMakerCode and uses the placeholder color;
                            // any other maker uses the selected color.
                            if (maker.equals(context.getString(R.string.basic_select)))
                            {
                                VehiclePickerDialog.choiceMakerCode = null;
                                addMyCarFragment.makerText.setTextColor(context.getResources().getColor(R.color.clr_808080_c3c4c9, null));
                            }
                            else
                            {
                                addMyCarFragment.makerText.setTextColor(context.getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                            }
                            break;

                        case 2:
                            String model = String.valueOf(msg.obj);
                            addMyCarFragment.modelText.setText(model);

                            // The same rule applies to the model: the placeholder text also clears
                            // choiceModelCode.
                            if (model.equals(context.getString(R.string.basic_select)))
                            {
                                VehiclePickerDialog.choiceModelCode = null;
                                addMyCarFragment.modelText.setTextColor(context.getResources().getColor(R.color.clr_808080_c3c4c9, null));
                            }
                            else
                            {
                                addMyCarFragment.modelText.setTextColor(context.getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                            }
                            break;

                        case 3:
                            addMyCarFragment.yearText.setText(String.valueOf(msg.obj));
                            addMyCarFragment.yearText.setTextColor(context.getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                            break;

                        case 4:
                            // The fuel type text changes, but its color is left as it was.
                            addMyCarFragment.fuelTypeText.setText(String.valueOf(msg.obj));
                            break;

                        case 5:
                            // Messages 5 and 6 reset the maker or model to the placeholder text
                            // and color, ignore msg.obj and leave the stored choice codes
                            // untouched.
                            addMyCarFragment.makerText.setText(context.getString(R.string.basic_select));
                            addMyCarFragment.makerText.setTextColor(context.getResources().getColor(R.color.clr_808080_c3c4c9, null));
                            break;

                        case 6:
                            addMyCarFragment.modelText.setText(context.getString(R.string.basic_select));
                            addMyCarFragment.modelText.setTextColor(context.getResources().getColor(R.color.clr_808080_c3c4c9, null));
                            break;

                        case 7:
                            addMyCarFragment.ccText.setText(String.valueOf(msg.obj));
                            addMyCarFragment.ccText.setTextColor(context.getResources().getColor(R.color.clr_808080_c3c4c9, null));
                            addMyCarFragment.ccText.setTextColor(context.getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after every message, including unknown what values and updates that threw,
                // so the confirm button reflects the current field contents.
                addMyCarFragment.updateConfirmButton();
                // Returning true marks the message as handled, so the Handler's own handleMessage
                // is skipped for this type.
                return true;
        }
    }
}
