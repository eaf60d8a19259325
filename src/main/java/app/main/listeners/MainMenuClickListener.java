/*
 * Handles three kinds of clicks from MainMenuFragment, chosen by the action code fixed at
 * construction. Action 0 is attached to every menu tile: the tile's tag is parsed as a
 * MainMenuItemType and mapped to a screen change through MainActivity.mainChangeMenu, with extra
 * gates for monitoring, camera permission and region. Action 1 is the positive button of the
 * move-mode help dialog built in MainMenuLongClickListener and stores its never-ask-again choice.
 * Any other value, which updateMainMenu passes as 2 for the save button, persists
 * MainMenuFragment.mainSequence and rebuilds the menu outside move mode.
 */
package app.main.listeners;

import android.Manifest;
import android.app.Activity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.CheckedTextView;

import java.util.Objects;

import app.analytics.MainPageHelper;
import app.garbetro.MelvoVexFragment;
import app.core2.AppContextHolder;
import app.diagnosis2.DiagnosisMainFragment;
import app.dialog.DialogManager;
import app.mitebex.MiteBexFragment2;
import app.valritix.ui.ValriTixFragment;
import app.expendable.ExpendableFragment;
import app.fuel.FuelRealFragment;
import app.gauge.ui.BlackBoxFragment;
import app.gauge.ui.RealBoardHostFragment;
import app.gauge2.HudFragment;
import app.log.DebugLog;
import app.nav2.PurProdFragment;
import app.parking.ParkingFragment;
import app.prefs.AppSettings;
import app.setup.ResolutionCache;
import app.support.BasicSettingFragment;
import app.support.FaqFragment;
import diagnosis3.EngineDetailDiagnosisFragment;
import bradelor.BradeLorFragment;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;
import ui.editmain.MainMenuItemType;

/**
 * 메인 메뉴의 클릭 처리 리스너.
 *
 * action 값에 따라 동작이 달라짐.
 * 0: 메인 메뉴 아이템 클릭 시 선택된 메뉴 항목에 해당하는 Fragment로 전환하며,
 *    조건에 따라 팝업을 띄우거나 권한을 체크함.
 * 1: 메인 메뉴 이동 모드 안내 다이얼로그의 '다시 보지 않기' 설정 저장 후 닫기.
 * 그 외: 메인 메뉴 순서 저장 후 이동 모드 종료.
 */
public final class MainMenuClickListener implements View.OnClickListener {

    private final MainMenuFragment owner;
    /**
     * 0 means a menu tile, 1 means the move-mode help dialog's confirm button, and any other value
     * means the move-mode save button.
     */
    private final int action;

    public MainMenuClickListener(MainMenuFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                MainMenuFragment mainMenuFragment = this.owner;
                Objects.requireNonNull(mainMenuFragment);
                try {
                    // Haptic feedback comes before the tag is parsed, so it still fires when the
                    // tag turns out to be invalid.
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    // valueOf throws for a tag that is not an exact constant name, and a null tag
                    // throws as well; both land in the catch below, so the click then does
                    // nothing.
                    MainMenuItemType menuItem = MainMenuItemType.valueOf(v.getTag().toString());
                    // Constants without a case here, such as DISABLE, fall out of the switch with
                    // no action.
                    switch (menuItem) {
                        case RECORD:
                            ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new BradeLorFragment());
                            break;
                        case DIAGNOSIS:
                            ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(DiagnosisMainFragment.getInstance(null)); //진단화면으로 변경
                            break;
                        case DASHBOARD:
                            ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(RealBoardHostFragment.getMain_RealBoardFragment(0));  //대쉬보드 화면 변경
                            break;
                        case FUEL:
                            ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new FuelRealFragment());  //연비화면 변경
                            break;
                        case HUD:
                            ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new HudFragment());  //HUD화면 변경
                            break;
                        case MONITORING:
                            // Once the monitoring never-ask-again flag is stored as true, the
                            // confirmation is skipped and monitoring opens directly with a drive
                            // count of 0.
                            if(AppSettings.getNerverAskAgain(AppContextHolder.getMainContext(), AppSettings.PrefKey.Monitoring.getKey())){
                                mainMenuFragment.enterMonitoring(0);
                            }else{
                                // The dialog is stored on the fragment because
                                // MonitoringConfirmListener and MonitoringDismissListener read it
                                // back through the owner to dismiss it and to read its checkbox.
                                mainMenuFragment.monitoringDialog = new DialogManager.PositiveNegativeDialog(AppContextHolder.getMainContext(),
                                        AppContextHolder.getMainContext().getResources().getString(R.string.basic_notice),
                                        AppContextHolder.getMainContext().getResources().getString(R.string.help_moniteringEnter),
                                        new MonitoringConfirmListener(mainMenuFragment), new MonitoringDismissListener(mainMenuFragment));
                                mainMenuFragment.monitoringDialog.setNeverAskAgain();
                                try {
                                    // Showing a dialog on a finishing activity fails, so show is
                                    // skipped then; this inner catch keeps a show error from
                                    // aborting the outer handler.
                                    if (!((Activity)AppContextHolder.getMainContext()).isFinishing())
                                        mainMenuFragment.monitoringDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case STYLE:
                            ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new MiteBexFragment2()); //주행습관 화면변경
                            break;
                        case EXPENDABLE:
                            ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new ExpendableFragment());  //소모품 화면으로 변경
                            break;
                        case MELVOVEX:
                            ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new MelvoVexFragment()); //차계부 화면으로 변경
                            break;
                        case ENGINE:
                            ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new EngineDetailDiagnosisFragment());
                            break;
                        case PARKING:
                            ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new ParkingFragment());//주차위치 설정화면 변경
                            break;
                        case BLACKBOX:
                            // With camera permission, the camera resolution is cached before the
                            // black box screen opens; without it, a permission dialog is shown and
                            // the screen stays put.
                            if (MainPageHelper.isPermission(AppContextHolder.getMainContext(), Manifest.permission.CAMERA)) {
                                new ResolutionCache().setCameraResolution(AppContextHolder.getMainContext());
                                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new BlackBoxFragment());  //블랙박스 화면변경
                            } else {
                                DialogManager.showPermDialog("permission", "Main_MainFragment", R.string.popup_permission_camera_blackbox_message);
                            }
                            break;
                        case SHOP:
                            // When SplashActivity.isKorea() is true the purchase page is opened
                            // through PurProdFragment's static helper; otherwise the purchase
                            // fragment is opened inside the main activity.
                            if(SplashActivity.isKorea()){
                                PurProdFragment.moveToPurchasePage();
                            }else{
                                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new PurProdFragment());
                            }
                            break;
                        case SETTING:
                            ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new BasicSettingFragment());  //기본설정 화면변경
                            break;
                        case DRV_LOG:
                            ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new ValriTixFragment());  //주행 로그 화면변경
                            break;
                        case FAQ:
                            ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(FaqFragment.getInstance(FaqFragment.FaqEnterFlag.MAIN));//FAQ화면변경
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Confirm button of the move-mode help dialog; the dialog is read from the owner,
            // where MainMenuLongClickListener stored it before showing.
            case 1: {
                MainMenuFragment mainMenuFragment = this.owner;
                Objects.requireNonNull(mainMenuFragment);
                try {
                    CheckedTextView checkedTextView = mainMenuFragment.neverAskAgainDialog.ctv_neverAskAgain;
                    // If the checkbox field is null, no preference is written, but the dialog is
                    // still dismissed below.
                    if (checkedTextView != null) {
                        DebugLog.error(Boolean.valueOf(checkedTextView.isChecked()));
                        //‘다시 보지 않기’ 체크 정보 저장
                        AppSettings.setNeverAskAgain(AppContextHolder.getMainContext(), AppSettings.PrefKey.MainMoveMode.getKey(),  mainMenuFragment.neverAskAgainDialog.ctv_neverAskAgain.isChecked());
                    }
                    // Dismissal runs whether or not the choice was saved; move mode itself was
                    // already entered by the long click.
                    mainMenuFragment.neverAskAgainDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            // The save button reaches here with action 2, set in updateMainMenu when move mode is
            // on.
            default: {
                MainMenuFragment mainMenuFragment = this.owner;
                // The sequence is written first so the stored order matches the tiles before
                // updateMainMenu(false) rebuilds them, hides the save button and detaches the drag
                // helper.
                AppSettings.setMainSequence(mainMenuFragment.getContext(), MainMenuFragment.mainSequence);  //메인메뉴 순서 저장
                mainMenuFragment.updateMainMenu(false);
                break;
            }
        }
    }
}
