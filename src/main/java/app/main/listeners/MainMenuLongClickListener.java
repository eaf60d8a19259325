package app.main.listeners;

import android.view.View;

import java.util.Objects;

import app.dialog.DialogManager;
import app.core2.AppContextHolder;
import app.prefs.AppSettings;
import app.haptic.HapticHelper;
import nortatia.obdproject.R;

/**
 *  메인 메뉴에서 항목을 길게 눌렀을 때 삭제 모드로 전환하는 롱클릭 리스너.
 *
 * MainMenuFragment의 주요 메뉴 항목에 적용되며,
 * 사용자가 길게 누르면 메뉴 삭제 모드로 전환됨.
 * '다시 보지 않기'가 설정되지 않은 경우 설명 다이얼로그를 표시함.
 */
public final class MainMenuLongClickListener implements View.OnLongClickListener {

    private final MainMenuFragment owner;

    public MainMenuLongClickListener(MainMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        MainMenuFragment mainMenuFragment = this.owner;
        Objects.requireNonNull(mainMenuFragment);
        // The help dialog appears only until its checkbox has been saved under MainMoveMode by
        // MainMenuClickListener action 1.
        if (!AppSettings.getNerverAskAgain(AppContextHolder.getMainContext(), AppSettings.PrefKey.MainMoveMode.getKey())) {
            mainMenuFragment.neverAskAgainDialog = new DialogManager.PositiveNegativeDialog(AppContextHolder.getMainContext(),
                    mainMenuFragment.getResources().getString(R.string.basic_notice),
                    mainMenuFragment.getResources().getString(R.string.help_edit_main_menu),
                    new MainMenuClickListener(mainMenuFragment, 1),
                    v1 -> mainMenuFragment.neverAskAgainDialog.dismiss());
            mainMenuFragment.neverAskAgainDialog.setNeverAskAgain();    //다시 보지 않기 체크 박스 관련
            mainMenuFragment.neverAskAgainDialog.show();
        }
        HapticHelper.haptic(25);
        // Delete mode is entered whether or not the dialog is shown. The dialog only explains the
        // mode.
        mainMenuFragment.enterDeleteMode(); //메뉴 삭제 모드 진입
        return true;    //True 반환 시 클릭 이벤트가 무시됨.
    }
}
