/*
 * Settings screen fragment that inflates one layout, fills its rows from stored preferences and
 * car info, and sends clicks on its rows through one onClick switch keyed on view id. Most rows
 * hand a new fragment to the main activity's mainChangeMenu. Others flip a stored switch, open a
 * help, fuel-price, rating or theme dialog, start a system settings page, or post a logout
 * message. The static scrollY is saved at the start of each click and restored after each inflate,
 * so a rebuilt or reopened screen returns to that offset. onPause writes timing, user and car info
 * back to storage. Two exportDatabase methods copy a database file or write driving records to a
 * spreadsheet on external storage.
 */
package app.support;

import app.notice.NoticeFragment;
import app.analytics.MainPageHelper;

import app.config.LanguageManager;
import app.config.PageChecker;
import app.config.StyledDialog;

import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DateUtil;

import app.solnetia.ValdaRixListFragment;

import ge.BradeLor;
import ge.JalteTraDao;

import app.dialog.DialogManager;

import app.editmain.EditMainDataSetFragment;

import app.mivalin.UnitConverter;

import app.homepage.HomePageFragment;

import app.log.ErrorLogWriter;

import app.main.listeners.SyncActivity;

import app.manufacturer.ManufacturerDataFragment;

import app.nav.FragmentPage;

import app.obd.fragment.ObdConnectFragment;

import app.prefs.AppSettings;
import app.prefs.CarPrefs;

import app.setup.ResolutionCache;

import app.settings.AppInformationFragment;
import app.settings.AutoStartSettingFragment;
import app.settings.BlackBoxSettingFragment;
import app.settings.DeleteAccountFragment;
import app.settings.EventAlertSettingFragment;
import app.settings.HudSettingFragment;
import app.settings.LanguageFragment;
import app.settings.RefreshSettingFragment;
import app.settings.SettingFragment;
import app.settings.VehicleDataCorrectionFragment;

import unit.UnitSettingFragment;


import app.touch.ButtonTouchListener2;

import ui.editmain.EditMainMenuFragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import nortatia.obdproject.FloatingService.OutFloatingService;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

public class BasicSettingFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Static, so it always points at the switch from the latest onCreateView. The floating-button
	 * lambda in onClick reads this field rather than a local.
	 */
	public static Switch sw_basicSetting_floatingButton;
	public Switch sw_basicSetting_autoFinish;
	public LinearLayout ll_basicSetting_fuelCost, ll_basicSetting_contact;
	public TextView tv_basicSetting_firstPage, tv_basicSetting_editMain,tv_basicSetting_vehicleDataCorrection,tv_basicSetting_Permission, tv_basicSetting_units, tv_basicSetting_editMainDataSet, tv_basicSetting_appInformation, tv_basicSetting_preViewCost, tv_basicSetting_blackBox, tv_basicSetting_FAQ, tv_basicSetting_refresh, tv_basicSetting_review, tv_basicSetting_logout, withdrawalText, themeText,tv_basicSetting_Language, bluetoothText, tv_basicSetting_HUD, tv_basicSetting_ManufacturerData, tv_basicSetting_eventAlert;
	public ScrollView scrollView;
	/**
	 * Scroll offset shared by all instances. onClick stores it before acting and onCreateView
	 * posts a scrollTo with it, so a rebuilt view or a new instance of this fragment reopens at
	 * the same offset. It starts at 0, the top.
	 */
	public static int scrollY;

	/**
	 * Holds the most recent help dialog built in onClick; each help icon replaces it with a new
	 * one.
	 */
	public DialogManager.PositiveDialog messageDialog;
	/**
	 * Overlay on the auto-finish row, shown only when CarInfoManager.getCarAutoStop() returns 1.
	 * Its clicks go to HelpClickListener, not to onClick.
	 */
	public View autoFinishBlurView;

	/**
	 * Copies the raw database file databaseName from the app's databases directory to fName under
	 * the external storage root, byte for byte. Nothing happens when external storage is not
	 * writable or the source file does not exist. Any exception is caught and ignored, so the
	 * method returns normally either way.
	 */
	public static void exportDatabase(String databaseName, String fName)
    {
    	try {
    		File sd = Environment.getExternalStorageDirectory();
    		File data = Environment.getDataDirectory();
			if (sd.canWrite()) {
				// Resolved under Environment.getDataDirectory(), this gives <data
				// dir>/data/<package>/databases/<databaseName>; java.io.File collapses the doubled
				// separators.
				String currentDBPath = "//data//" + AppContextHolder.getMainContext().getPackageName()
						+ "//databases//" + databaseName;
			    File currentDB = new File(data, currentDBPath);
			    // FileOutputStream truncates by default, so an existing file at fName is
			    // overwritten, not appended to.
			    File backupDB = new File(sd, fName);
			    if (currentDB.exists()) {
			        FileChannel src = new FileInputStream(currentDB).getChannel();
			        FileChannel dst = new FileOutputStream(backupDB).getChannel();
			        // Copies src.size() bytes into dst starting at position 0, so the copy has the
			        // length the source had at the moment of the call.
			        dst.transferFrom(src, 0, src.size());
			        src.close();
			        dst.close();
			    }
			}
		} catch (Exception e) {
		}
    }

	/**
	 * Theme-selection dialog opened from the theme row. Keeping it in a field lets
	 * onConfigurationChanged tell whether it is open, dismiss it and reopen it on the rebuilt
	 * view.
	 */
	public DialogManager.ThemeSelectDialog loadingDialog;

	/**
	 * Builds a fresh dialog on every call and replaces the field, then shows it only if the main
	 * context's activity is not finishing. A failed cast to Activity or a failed show is caught
	 * and printed.
	 */
	public final void showLoadingDialog() {
		// The dialog keeps no work to run after a theme change.
		loadingDialog = new DialogManager.ThemeSelectDialog(getContext(), null, false);
		try {
			if (!((Activity) AppContextHolder.getMainContext()).isFinishing()) {
				loadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the scroll offset first, so any screen this click opens or rebuilds can restore it,
	 * then dispatches on the clicked view's id. Ids not listed here fall through with no action.
	 */
	@Override
	public void onClick(View v)
	{
		scrollY = scrollView.getScrollY();
		switch(v.getId())
		{
			// By the time onClick runs, the click has already toggled the switch, so isChecked()
			// is the new state. The saving work goes to checkSkipUser as a callback and the switch
			// itself to checkSwitch; what each does with them is decided in AppConstants.
			case R.id.sw_basicSetting_floatingButton:
						AppConstants.checkSkipUser(() -> {
							// 다른 앱 위에 그리기 권한이 없으면 설정 화면으로 보내고, 허용되면 MainActivity(1234)가 저장한다.
							if (sw_basicSetting_floatingButton.isChecked() && !Settings.canDrawOverlays(getContext())) {
								// Turning the switch on without overlay permission puts it back to
								// off, so the UI never shows on while permission is missing. The
								// request is started on getActivity(), so the result arrives at
								// the activity, not at this fragment.
								sw_basicSetting_floatingButton.setChecked(false);
								Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
								getActivity().startActivityForResult(intent, 1234);
							} else {
								// Reached when turning the switch off, or turning it on with
								// permission already granted; the stored flag follows the switch.
								AppSettings.setFloatingBtn(getContext(), sw_basicSetting_floatingButton.isChecked());
							}
						});
						AppConstants.checkSwitch(sw_basicSetting_floatingButton);
						break;
			case R.id.iv_basicSetting_floatingButton:
						// The message joins the help text and the permission text with a blank
						// line. setChangeMsgColor gets that permission text so the dialog can
						// style that part on its own.
						messageDialog = new DialogManager.PositiveDialog(AppContextHolder.getMainContext(), getContext().getResources().getString(R.string.setting_floatingBtn), getContext().getResources().getString(R.string.help_floatingButton_message)+"\n\n"+getContext().getResources().getString(R.string.floatingBtn_perm_msg), null);
						messageDialog.setChangeMsgColor(getContext().getResources().getString(R.string.floatingBtn_perm_msg));
						try {
							// The dialog is shown only while the hosting activity is not
							// finishing. A failed cast or show is caught and printed.
							if (!((Activity) getContext()).isFinishing()) {
								messageDialog.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
			case R.id.tv_basicSetting_valdaRix:
						((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(ValdaRixListFragment.getInstance(false));
						break;
			case R.id.ll_basicSetting_fuelCost:
						try {
							// The price dialog reports back through a Handler created here, bound
							// to this thread's looper. A message with what == 1 carries the new
							// price in obj. Any other code is consumed and ignored.
							StyledDialog oilPriceDialog = new DialogManager.OilPriceDialog(getContext(), new Handler(new Handler.Callback() {
								public boolean handleMessage(Message msg) {
									switch (msg.what) {
										case 1: {
											// obj is concatenated as is, so the dialog decides its
											// format. For example, a currency unit of "$" and obj
											// "12.5" show "$ 12.5". onCreateView formats the
											// stored price itself.
											tv_basicSetting_preViewCost.setText(UnitConverter.getCurrencyUnit(getContext()) + " " + msg.obj);
											break;
										}
									}
									// Returning true marks every message as handled, so the
									// Handler's own handleMessage is never called.
									return true;
								}
							}));
							try {
								if (!((Activity)getContext()).isFinishing()){
									oilPriceDialog.show();
								}
							} catch (Exception e){
								e.printStackTrace();
							}
						}
						catch (Exception e){
							e.printStackTrace();
						}
						break;
			case R.id.iv_basicSetting_fuelCost:
						messageDialog = new DialogManager.PositiveDialog(AppContextHolder.getMainContext(), getContext().getResources().getString(R.string.setting_oilPrice), getContext().getResources().getString(R.string.help_setFuelPrice_message), null);
						try {
							if (!((Activity) getContext()).isFinishing()) {
								messageDialog.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
			case R.id.ll_basicSetting_contact:
						// SETTING is passed as the entry flag, so ContactUsFragment knows it was
						// opened from this screen.
						AppContextHolder.getMainActivity().mainChangeMenu(ContactUsFragment.getInstance(ContactUsFragment.ContactEnterFlag.SETTING));
						break;
			case R.id.sw_basicSetting_autoFinish:
						// Same pattern as the floating switch but with no permission check. The
						// saving callback goes to checkSkipUser and the switch to checkSwitch.
						AppConstants.checkSkipUser(() -> AppSettings.setAutoFinish(getContext(), sw_basicSetting_autoFinish.isChecked()));
						AppConstants.checkSwitch(sw_basicSetting_autoFinish);
						break;
			case R.id.iv_basicSetting_autoFinish:
						messageDialog = new DialogManager.PositiveDialog(AppContextHolder.getMainContext(), getContext().getResources().getString(R.string.setting_autoFinish), getContext().getResources().getString(R.string.help_autoFinish_message), null);
						try {
							if (!((Activity) getContext()).isFinishing()) {
								messageDialog.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
			case R.id.tv_basicSetting_appInformation:
						// From here on most rows are plain navigation: each builds a fragment and
						// hands it to mainChangeMenu. Flags passed to factory methods are read by
						// those fragments.
						AppContextHolder.getMainActivity().mainChangeMenu(new AppInformationFragment());
						break;
			case R.id.tv_basicSetting_autoFloatingInterval:
						AppContextHolder.getMainActivity().mainChangeMenu(new AutoStartSettingFragment());
						break;
			case R.id.tv_basicSetting_notice:
						// 공지사항: MainActivity 의 뒤로 가기가 설정 화면으로 돌려보낸다 (isDrawer 가 아닐 때).
						AppContextHolder.getMainActivity().mainChangeMenu(new NoticeFragment());
						break;
			case R.id.tv_basicSetting_units:
						AppContextHolder.getMainActivity().mainChangeMenu(new UnitSettingFragment());
						break;
			case R.id.tv_basicSetting_editMain:
						// The static flag is set before the fragment is built, and any value
						// another caller left there is overwritten with 1.
						EditMainMenuFragment.flag = 1;
						AppContextHolder.getMainActivity().mainChangeMenu(new EditMainMenuFragment());
						break;
			case R.id.tv_basicSetting_editMainDataSet:
						AppContextHolder.getMainActivity().mainChangeMenu(EditMainDataSetFragment.getEditMainDataSetFragment(true));
						break;
			case R.id.tv_basicSetting_firstPage:
						AppContextHolder.getMainActivity().mainChangeMenu(new HomePageFragment());
						break;
			case R.id.tv_basicSetting_vehicleDataCorrection:
						AppContextHolder.getMainActivity().mainChangeMenu(new VehicleDataCorrectionFragment());
						break;
			case R.id.ll_basicSetting_bluetoothSetting:
						AppContextHolder.getMainActivity().mainChangeMenu(ObdConnectFragment.getOBD_ConnectFragment(true));
						break;
			case R.id.tv_basicSetting_blackBox:
						// Camera permission is checked first. With it, the camera resolution is
						// cached before the black-box settings open. Without it, a permission
						// dialog is shown and no navigation happens.
						if (MainPageHelper.isPermission(getContext(), Manifest.permission.CAMERA)){
							new ResolutionCache().setCameraResolution(getContext());
							AppContextHolder.getMainActivity().mainChangeMenu(new BlackBoxSettingFragment());
						} else {
							DialogManager.showPermDialog("permission", "Basic_SettingFragment", R.string.popup_permission_camera_blackbox_message);
						}
						break;
			case R.id.tv_basicSetting_HUD:
						AppContextHolder.getMainActivity().mainChangeMenu(new HudSettingFragment());
						break;
			case R.id.tv_basicSetting_refresh:
						AppContextHolder.getMainActivity().mainChangeMenu(new RefreshSettingFragment());
						break;
			case R.id.tv_basicSetting_eventAlert:
						AppContextHolder.getMainActivity().mainChangeMenu(EventAlertSettingFragment.getInstance(true));
						break;
			case R.id.tv_basicSetting_FAQ:
						AppContextHolder.getMainActivity().mainChangeMenu(FaqFragment.getInstance(FaqFragment.FaqEnterFlag.SETTING));
						break;
			case R.id.tv_basicSetting_Permission:
						// Opens the system app-details page for the package named in the URI,
						// where the user can change permissions. It is started from the fragment's
						// context.
						getContext().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:nortatia.obdproject")));
						break;
			case R.id.tv_basicSetting_ManufacturerData:
						AppContextHolder.getMainActivity().mainChangeMenu(ManufacturerDataFragment.getManufacturerDataFragment(0));
						break;
			case R.id.tv_basicSetting_review:
						// The rating dialog is built on each tap and shown under the same
						// not-finishing guard as the help dialogs.
						StyledDialog rateDialog = new DialogManager.RateDialog(getContext());
						try {
							if (!((Activity) getContext()).isFinishing()) {
								rateDialog.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
			case R.id.ll_basicSetting_theme:
						// Goes through showLoadingDialog so the dialog is stored in loadingDialog
						// and can be reopened after a rotation.
						showLoadingDialog();
						break;
			case R.id.ll_basicSetting_Language:
						AppContextHolder.getMainActivity().mainChangeMenu(new LanguageFragment());
						break;
			case R.id.tv_basicSetting_carProtocol:
						// SettingFragment is given this page's FragmentPage ordinal, the same
						// value used in onResume and onConfigurationChanged.
						AppContextHolder.getMainActivity().mainChangeMenu(new SettingFragment(FragmentPage.Basic_SettingFragment.ordinal()));
						break;
			case R.id.tv_basicSetting_logout:
						(MainActivity.logoutHandler.obtainMessage(1, null)).sendToTarget();
						break;
			case R.id.tv_basicSetting_withdrawal:
						AppContextHolder.getMainActivity().mainChangeMenu(new DeleteAccountFragment());
						break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The rest runs only when PageChecker reports a change for this page's ordinal. It
		// reapplies the stored language and, for portrait or landscape, rebuilds the whole view in
		// place.
		super.onConfigurationChanged(newConfig);

		if (PageChecker.configurationChanged(FragmentPage.Basic_SettingFragment.ordinal())) {
			// The locale comes from the stored language code. updateConfiguration runs before the
			// re-inflate, so the new view reads its strings in that language.
			Locale locale = new Locale(AppSettings.getLanguage(getContext()));
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = locale;
			res.updateConfiguration(conf, dm);

			// Any other orientation value skips the rebuild and keeps only the locale update.
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				boolean isDialogEnabled = false;
				// An open theme dialog would stay attached to the old views, so it is dismissed
				// and dropped here and a new one is shown after the rebuild.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
					isDialogEnabled = true;
				}

				// The root from the first inflate must be a ViewGroup. Its children are replaced
				// by a fresh onCreateView result. That call rebinds every field and listener and
				// posts a scroll to the last stored scrollY, which is the offset from the last
				// click, not from this moment.
				ViewGroup vg = (ViewGroup) getView();
				vg.removeAllViews();
				vg.addView(onCreateView(getActivity().getLayoutInflater(), vg, null));

				if (isDialogEnabled) {
					showLoadingDialog();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the caller attaches the result: the framework on first
		// creation, or onConfigurationChanged on a rebuild.
		View myFragmentView = inflater.inflate(R.layout.setting_basic_activity, container, false);

		scrollView = myFragmentView.findViewById(R.id.sv_basicSetting);
		sw_basicSetting_floatingButton = myFragmentView.findViewById(R.id.sw_basicSetting_floatingButton);
		sw_basicSetting_floatingButton.setOnClickListener(this);
		sw_basicSetting_autoFinish = myFragmentView.findViewById(R.id.sw_basicSetting_autoFinish);
		sw_basicSetting_autoFinish.setOnClickListener(this);
		ll_basicSetting_contact = myFragmentView.findViewById(R.id.ll_basicSetting_contact);
		ll_basicSetting_contact.setOnClickListener(this);
		tv_basicSetting_FAQ = myFragmentView.findViewById(R.id.tv_basicSetting_FAQ);
		tv_basicSetting_FAQ.setOnClickListener(this);
		tv_basicSetting_review = myFragmentView.findViewById(R.id.tv_basicSetting_review);
		tv_basicSetting_review.setOnClickListener(this);
		tv_basicSetting_logout = myFragmentView.findViewById(R.id.tv_basicSetting_logout);
		tv_basicSetting_logout.setOnClickListener(this);
		withdrawalText = myFragmentView.findViewById(R.id.tv_basicSetting_withdrawal);
		withdrawalText.setOnClickListener(this);
		//Guest...Exit
		try{
			// Only the exact id "GUEST" (equals is case-sensitive) changes the logout row to the
			// exit label and hides the withdrawal row. A null id or any other id keeps the layout
			// defaults, and any failure here is printed without stopping the inflate.
			String userId = CarInfoManager.getUserId();
			if(userId != null){
				if(userId.equals("GUEST")){
					tv_basicSetting_logout.setText(getContext().getResources().getString(R.string.sideMenu_exit));
					withdrawalText.setVisibility(View.GONE);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		tv_basicSetting_preViewCost = myFragmentView.findViewById(R.id.tv_basicSetting_preViewCost);
		tv_basicSetting_refresh = myFragmentView.findViewById(R.id.tv_basicSetting_refresh);
		tv_basicSetting_refresh.setOnClickListener(this);
		tv_basicSetting_blackBox = myFragmentView.findViewById(R.id.tv_basicSetting_blackBox);
		tv_basicSetting_blackBox.setOnClickListener(this);
		tv_basicSetting_HUD = myFragmentView.findViewById(R.id.tv_basicSetting_HUD);
		tv_basicSetting_HUD.setOnClickListener(this);
		tv_basicSetting_firstPage = myFragmentView.findViewById(R.id.tv_basicSetting_firstPage);
		tv_basicSetting_firstPage.setOnClickListener(this);
		tv_basicSetting_editMain = myFragmentView.findViewById(R.id.tv_basicSetting_editMain);
		tv_basicSetting_editMain.setOnClickListener(this);
		tv_basicSetting_editMainDataSet = myFragmentView.findViewById(R.id.tv_basicSetting_editMainDataSet);
		tv_basicSetting_editMainDataSet.setOnClickListener(this);
		tv_basicSetting_appInformation = myFragmentView.findViewById(R.id.tv_basicSetting_appInformation);
		tv_basicSetting_appInformation.setOnClickListener(this);
		myFragmentView.findViewById(R.id.tv_basicSetting_autoFloatingInterval).setOnClickListener(this);
		myFragmentView.findViewById(R.id.tv_basicSetting_notice).setOnClickListener(this);
		tv_basicSetting_units = myFragmentView.findViewById(R.id.tv_basicSetting_units);
		tv_basicSetting_units.setOnClickListener(this);
		ll_basicSetting_fuelCost = myFragmentView.findViewById(R.id.ll_basicSetting_fuelCost);
		ll_basicSetting_fuelCost.setOnClickListener(this);
		tv_basicSetting_Permission = myFragmentView.findViewById(R.id.tv_basicSetting_Permission);
		tv_basicSetting_Permission.setOnClickListener(this);

		myFragmentView.findViewById(R.id.ll_basicSetting_theme).setOnClickListener(this);
		themeText = myFragmentView.findViewById(R.id.tv_basicSetting_theme);
		// Only the exact values "Light" and "Dark" are recognized; anything else, including other
		// casing, shows the system-theme label. getTheme must not return null, since equals is
		// called on the result.
		String theme = AppSettings.getTheme(getContext());
		if (theme.equals("Light")) {
			themeText.setText(getContext().getResources().getString(R.string.theme_light));
		} else if (theme.equals("Dark")) {
			themeText.setText(getContext().getResources().getString(R.string.theme_dark));
		} else {
			themeText.setText(getContext().getResources().getString(R.string.theme_system));
		}

		myFragmentView.findViewById(R.id.ll_basicSetting_Language).setOnClickListener(this);
		tv_basicSetting_Language = myFragmentView.findViewById(R.id.tv_basicSetting_Language);
		// The label is looked up by resource name: findLanguage's result is appended to
		// "language_", so a result of "en" shows the string resource language_en. A matching
		// resource must exist, because setText is given whatever id getIdentifier returns.
		String language = LanguageManager.findLanguage(AppSettings.getLanguage(getContext()));
		tv_basicSetting_Language.setText(getContext().getResources().getIdentifier("language_"+language, "string", getContext().getPackageName()));

		myFragmentView.findViewById(R.id.ll_basicSetting_bluetoothSetting).setOnClickListener(this);
		bluetoothText = myFragmentView.findViewById(R.id.tv_basicSetting_bluetoothSetting);
		// Connect types 1, 2 and 3 show Bluetooth, Bluetooth LE 4.0 and Wi-Fi. Any other value
		// leaves the layout's default text. Each branch reads the preference again through a new
		// CarPrefs.
		if(new CarPrefs().getConnectType(getContext())==1){
			bluetoothText.setText("Bluetooth");
		}else if(new CarPrefs().getConnectType(getContext())==2){
			bluetoothText.setText("Bluetooth LE 4.0");
		}else if(new CarPrefs().getConnectType(getContext())==3){
			bluetoothText.setText("Wi-Fi");
		}

		myFragmentView.findViewById(R.id.tv_basicSetting_carProtocol).setOnClickListener(this);


		// 알람 설정
		tv_basicSetting_eventAlert = myFragmentView.findViewById(R.id.tv_basicSetting_eventAlert);
		tv_basicSetting_eventAlert.setOnClickListener(this);
    	// 제조사별 데이터 설정
    	tv_basicSetting_ManufacturerData = myFragmentView.findViewById(R.id.tv_basicSetting_ManufacturerData);
    	tv_basicSetting_ManufacturerData.setOnClickListener(this);
        // The manufacturer-data row is made visible only while the static
        // AppInformationFragment.EasterEggFlag is true; otherwise it keeps the visibility set in
        // the layout.
        if(AppInformationFragment.EasterEggFlag) tv_basicSetting_ManufacturerData.setVisibility(View.VISIBLE);
		tv_basicSetting_vehicleDataCorrection = myFragmentView.findViewById(R.id.tv_basicSetting_vehicleDataCorrection);
		tv_basicSetting_vehicleDataCorrection.setOnClickListener(this);

		myFragmentView.findViewById(R.id.tv_basicSetting_valdaRix).setOnClickListener(this);

        autoFinishBlurView = myFragmentView.findViewById(R.id.v_basicSetting_autoFinish_bluer);
		// The overlay gets its own listener bound to this fragment, so taps on it never reach
		// onClick.
		autoFinishBlurView.setOnClickListener(new HelpClickListener(this));

		ImageView iv_basicSetting_autoFinish = myFragmentView.findViewById(R.id.iv_basicSetting_autoFinish);
		ImageView iv_basicSetting_floatingButton = myFragmentView.findViewById(R.id.iv_basicSetting_floatingButton);
		ImageView iv_basicSetting_fuelCost = myFragmentView.findViewById(R.id.iv_basicSetting_fuelCost);

		iv_basicSetting_autoFinish.setOnClickListener(this);
		// Each help icon gets both this click handler and a ButtonTouchListener2. If its onTouch
		// returns true for a gesture, Android does not deliver the click.
		iv_basicSetting_autoFinish.setOnTouchListener(new ButtonTouchListener2());
		iv_basicSetting_floatingButton.setOnClickListener(this);
		iv_basicSetting_floatingButton.setOnTouchListener(new ButtonTouchListener2());
		iv_basicSetting_fuelCost.setOnClickListener(this);
		iv_basicSetting_fuelCost.setOnTouchListener(new ButtonTouchListener2());

		// The scroll is posted so it runs after layout. Before the content is measured,
		// ScrollView.scrollTo would clamp the offset to 0.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, scrollY);
			}
		});

		// Switch states are restored after the click listeners are set. setChecked does not fire
		// click listeners, so restoring them saves nothing again.
		sw_basicSetting_floatingButton.setChecked(AppSettings.getFloatingBtn(getContext()));

		// 유가 프리뷰 설정값으로 세팅
		DecimalFormat formatter = new DecimalFormat("#,##0.##");
		// The stored price is a string that must parse as a float. It is formatted with grouping
		// and at most two decimals: "1234.5" shows as "1,234.5" and "3" as "3". The separators
		// follow the device's default locale.
		tv_basicSetting_preViewCost.setText(UnitConverter.getCurrencyUnit(getContext()) + " " + formatter.format(Float.parseFloat(AppSettings.getFuelPrice(getContext()))));

		// 자동연동 종료 설정값 세팅
		sw_basicSetting_autoFinish.setChecked(AppSettings.getAutoFinish(getContext()));
		// The overlay is shown only when getCarAutoStop returns exactly 1; every other value hides
		// it.
		if(CarInfoManager.getCarAutoStop() == 1) autoFinishBlurView.setVisibility(View.VISIBLE);
		else autoFinishBlurView.setVisibility(View.GONE);

		return myFragmentView;
	}

	@Override
	public void onPause()
	{
		// Every pause stores state: the last-read time becomes now, user info is saved to the
		// database, and the car record is updated with the current user id, VIN and name. Then
		// SyncActivity.outIntent is set to an intent for OutFloatingService; this only builds the
		// intent and starts nothing. Every failure is caught and printed, so a failed save does
		// not stop the pause.
		super.onPause();

		try {
			CarInfoManager.setReadLastTime((new DateUtil()).getRealTime());
			CarInfoManager carInfoManager = new CarInfoManager();
			carInfoManager.saveUserInfoToDataBase();
			new CarInfoManager().carInfoUpdate(CarInfoManager.getUserId(), CarInfoManager.getCarVIN(), CarInfoManager.getCarName());
			SyncActivity.outIntent = new Intent(getActivity().getBaseContext(), OutFloatingService.class);
		}
		catch (Exception e)
		{e.printStackTrace();}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The page number is recorded only when AppConstants allows onResume handling. It uses the
		// same FragmentPage ordinal that onConfigurationChanged checks.
		if (AppConstants.isOnResumeEnabled()) {
			MainPageHelper.setPageNum(FragmentPage.Basic_SettingFragment.ordinal(), "Basic_SettingFragment");
		}
	}


	/////////////////////////////////////////////////////////////////// Excel관련 Function
	public void exportDatabase(String fileName)
	{
		// Writes the current user's driving records to <fileName>.xls in the external storage
		// root, overwriting any existing file. The database name and version are passed to
		// JalteTraDao.getInstance. Nothing is written when external storage is not writable, and any
		// failure goes to ErrorLogWriter.
		String databaseName = "InfoCar.db";
		// The version is passed to JalteTraDao.getInstance together with the name; the DAO decides
		// what it does with it.
		int databaseVersion = 23;

		try
		{
			JalteTraDao jalteTraDao = JalteTraDao.getInstance(getContext(), databaseName, null, databaseVersion);
			// Records are fetched for the current user's serial number before storage is checked,
			// so the query runs even when nothing will be written.
			ArrayList<BradeLor> jaltetraList = jalteTraDao.getJaltetraList(CarInfoManager.getUserSN());

			File sd = Environment.getExternalStorageDirectory();

			if (sd.canWrite())
			{
				// The extension is always appended, so callers pass a bare name: "trips" becomes
				// trips.xls.
				fileName = fileName + ".xls";
				File backupDB = new File(sd, fileName);

				WorkbookSettings wbSettings = new WorkbookSettings();
				// The workbook locale is fixed to en/EN, whatever the device locale.
				wbSettings.setLocale(new Locale("en", "EN"));
				WritableWorkbook workbook = null;

				workbook = Workbook.createWorkbook(backupDB, wbSettings);

				// A single sheet, "JALTETRA", is written at index 0.
				WritableSheet sheet1 = workbook.createSheet("JALTETRA", 0);

				// Row 0 holds 34 header names in columns 0 to 33, in the same order as the fields
				// the loop below writes. Adding a column means changing both places.
				Label lb = new Label(0, 0, "_id");
				sheet1.addCell(lb);
				Label lb1 = new Label(1, 0, "drvValue");
				sheet1.addCell(lb1);
				Label lb2 = new Label(2, 0, "userSN");
				sheet1.addCell(lb2);
				Label lb3 = new Label(3, 0, "drvKey");
				sheet1.addCell(lb3);
				Label lb4 = new Label(4, 0, "drvIsHidden");
				sheet1.addCell(lb4);
				Label lb5 = new Label(5, 0, "drvStartTime");
				sheet1.addCell(lb5);
				Label lb6 = new Label(6, 0, "drvFinishTime");
				sheet1.addCell(lb6);
				Label lb7 = new Label(7, 0, "drvLatitude");
				sheet1.addCell(lb7);
				Label lb8 = new Label(8, 0, "drvLongitude");
				sheet1.addCell(lb8);
				Label lb9 = new Label(9, 0, "drvAddress");
				sheet1.addCell(lb9);
				Label lb10 = new Label(10, 0, "drvAvrFuelRatio");
				sheet1.addCell(lb10);
				Label lb11 = new Label(11, 0, "drvAvrSpeed");
				sheet1.addCell(lb11);
				Label lb12 = new Label(12, 0, "drvAvrRpm");
				sheet1.addCell(lb12);
				Label lb13 = new Label(13, 0, "drvAvrEngineCoolantTemp");
				sheet1.addCell(lb13);
				Label lb14 = new Label(14, 0, "drvAvrEngineOilTemp");
				sheet1.addCell(lb14);
				Label lb15 = new Label(15, 0, "drvIdlingTime");
				sheet1.addCell(lb15);
				Label lb16 = new Label(16, 0, "drvIdlingFuelUse");
				sheet1.addCell(lb16);
				Label lb17 = new Label(17, 0, "drvFuelCutTime");
				sheet1.addCell(lb17);
				Label lb18 = new Label(18, 0, "drvRapidAccelCount");
				sheet1.addCell(lb18);
				Label lb19 = new Label(19, 0, "drvRapidDecelCount");
				sheet1.addCell(lb19);
				Label lb20 = new Label(20, 0, "drvDistance");
				sheet1.addCell(lb20);
				Label lb21 = new Label(21, 0, "drvTime");
				sheet1.addCell(lb21);
				Label lb22 = new Label(22, 0, "drvFuelUse");
				sheet1.addCell(lb22);
				Label lb23 = new Label(23, 0, "drvFuelCost");
				sheet1.addCell(lb23);
				Label lb24 = new Label(24, 0, "drvSafeInTime");
				sheet1.addCell(lb24);
				Label lb25 = new Label(25, 0, "drvSafeInScore");
				sheet1.addCell(lb25);
				Label lb26 = new Label(26, 0, "drvSafeInCount");
				sheet1.addCell(lb26);
				Label lb27 = new Label(27, 0, "drvEcoTime");
				sheet1.addCell(lb27);
				Label lb28 = new Label(28, 0, "drvEcoScore");
				sheet1.addCell(lb28);
				Label lb29 = new Label(29, 0, "drvEcoCount");
				sheet1.addCell(lb29);
				Label lb30 = new Label(30, 0, "drvEventCount");
				sheet1.addCell(lb30);
				Label lb31 = new Label(31, 0, "drvLastValue");
				sheet1.addCell(lb31);
				Label lb32 = new Label(32, 0, "drvUploadTime");
				sheet1.addCell(lb32);
				Label lb33 = new Label(33, 0, "drvUpdateTime");
				sheet1.addCell(lb33);

				// Record i goes to row i + 1, below the header, so an empty list yields a
				// header-only sheet.
				for (int i = 0; i < jaltetraList.size(); i++)
				{
					BradeLor jalteTra = jaltetraList.get(i);

					// Numeric fields go through String.valueOf and string fields are copied as is.
					// Every cell is therefore a text Label, not a number cell.
					String column1 = String.valueOf(jalteTra._id);
					String column2 = String.valueOf(jalteTra.drvValue);
					String column3 = String.valueOf(jalteTra.userSN);
					String column4 = jalteTra.drvKey;
					String column5 = String.valueOf(jalteTra.drvIsHidden);
					String column6 = jalteTra.drvStartTime;
					String column7 = jalteTra.drvFinishTime;
					String column8 = String.valueOf(jalteTra.drvLatitude);
					String column9 = String.valueOf(jalteTra.drvLongitude);
					String column10 = jalteTra.drvAddress;
					String column11 = String.valueOf(jalteTra.drvAvrFuelRatio);
					String column12 = String.valueOf(jalteTra.drvAvrSpeed);
					String column13 = String.valueOf(jalteTra.drvAvrRpm);
					String column14 = String.valueOf(jalteTra.drvAvrEngineCoolantTemp);
					String column15 = String.valueOf(jalteTra.drvAvrEngineOilTemp);
					String column16 = jalteTra.drvIdlingTime;
					String column17 = String.valueOf(jalteTra.drvIdlingFuelUse);
					String column18 = jalteTra.drvFuelCutTime;
					String column19 = String.valueOf(jalteTra.drvRapidAccelCount);
					String column20 = String.valueOf(jalteTra.drvRapidDecelCount);
					String column21 = String.valueOf(jalteTra.drvDistance);
					String column22 = jalteTra.drvTime;
					String column23 = String.valueOf(jalteTra.drvFuelUse);
					String column24 = String.valueOf(jalteTra.drvFuelCost);
					String column25 = jalteTra.drvSafeInTime;
					String column26 = String.valueOf(jalteTra.drvSafeInScore);
					String column27 = String.valueOf(jalteTra.drvSafeInCount);
					String column28 = jalteTra.drvEcoTime;
					String column29 = String.valueOf(jalteTra.drvEcoScore);
					String column30 = String.valueOf(jalteTra.drvEcoCount);
					String column31 = String.valueOf(jalteTra.drvEventCount);
					String column32 = String.valueOf(jalteTra.drvLastValue);
					String column33 = jalteTra.drvUploadTime;
					String column34 = jalteTra.drvUpdateTime;

					Label l = new Label(0, i + 1, column1);
					sheet1.addCell(l);
					Label l1 = new Label(1, i + 1, column2);
					sheet1.addCell(l1);
					Label l2 = new Label(2, i + 1, column3);
					sheet1.addCell(l2);
					Label l3 = new Label(3, i + 1, column4);
					sheet1.addCell(l3);
					Label l4 = new Label(4, i + 1, column5);
					sheet1.addCell(l4);
					Label l5 = new Label(5, i + 1, column6);
					sheet1.addCell(l5);
					Label l6 = new Label(6, i + 1, column7);
					sheet1.addCell(l6);
					Label l7 = new Label(7, i + 1, column8);
					sheet1.addCell(l7);
					Label l8 = new Label(8, i + 1, column9);
					sheet1.addCell(l8);
					Label l9 = new Label(9, i + 1, column10);
					sheet1.addCell(l9);
					Label l10 = new Label(10, i + 1, column11);
					sheet1.addCell(l10);
					Label l11 = new Label(11, i + 1, column12);
					sheet1.addCell(l11);
					Label l12 = new Label(12, i + 1, column13);
					sheet1.addCell(l12);
					Label l13 = new Label(13, i + 1, column14);
					sheet1.addCell(l13);
					Label l14 = new Label(14, i + 1, column15);
					sheet1.addCell(l14);
					Label l15 = new Label(15, i + 1, column16);
					sheet1.addCell(l15);
					Label l16 = new Label(16, i + 1, column17);
					sheet1.addCell(l16);
					Label l17 = new Label(17, i + 1, column18);
					sheet1.addCell(l17);
					Label l18 = new Label(18, i + 1, column19);
					sheet1.addCell(l18);
					Label l19 = new Label(19, i + 1, column20);
					sheet1.addCell(l19);
					Label l20 = new Label(20, i + 1, column21);
					sheet1.addCell(l20);
					Label l21 = new Label(21, i + 1, column22);
					sheet1.addCell(l21);
					Label l22 = new Label(22, i + 1, column23);
					sheet1.addCell(l22);
					Label l23 = new Label(23, i + 1, column24);
					sheet1.addCell(l23);
					Label l24 = new Label(24, i + 1, column25);
					sheet1.addCell(l24);
					Label l25 = new Label(25, i + 1, column26);
					sheet1.addCell(l25);
					Label l26 = new Label(26, i + 1, column27);
					sheet1.addCell(l26);
					Label l27 = new Label(27, i + 1, column28);
					sheet1.addCell(l27);
					Label l28 = new Label(28, i + 1, column29);
					sheet1.addCell(l28);
					Label l29 = new Label(29, i + 1, column30);
					sheet1.addCell(l29);
					Label l30 = new Label(30, i + 1, column31);
					sheet1.addCell(l30);
					Label l31 = new Label(31, i + 1, column32);
					sheet1.addCell(l31);
					Label l32 = new Label(32, i + 1, column33);
					sheet1.addCell(l32);
					Label l33 = new Label(33, i + 1, column34);
					sheet1.addCell(l33);
				}

				// Nothing reaches the file until write(), and close() must follow it to finish the
				// file.
				workbook.write();
				workbook.close();
			}
		}
		catch (Exception e)
		{
    		// Storage, DAO and spreadsheet errors all end here and are logged through
    		// ErrorLogWriter. The caller gets no exception.
    		new ErrorLogWriter().saveErrorLog(e);
		}
	}
}
