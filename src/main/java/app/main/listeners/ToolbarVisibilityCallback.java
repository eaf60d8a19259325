/*
 * Decides whether the popup menu icon is visible for the page being moved to, taken from msg.what
 * as a FragmentPage ordinal. The icon is hidden first and shown again only when the page is not in
 * the long list below. The listed pages, such as home, settings, diagnosis and car management, get
 * no menu icon, while all other pages, such as the gauge boards, do. Returning false lets the
 * Handler also run its own handleMessage.
 */
package app.main.listeners;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.nav.FragmentPage;
import nortatia.obdproject.Main.MainActivity;

/**
 * 이동할 페이지에 따라 메뉴 아이콘 표시 여부 결정
 */

public final class ToolbarVisibilityCallback implements Handler.Callback {
    public final MainActivity activity;
    public ToolbarVisibilityCallback(MainActivity activity) { this.activity = activity; }
    @Override
    public boolean handleMessage(Message msg) {
        // msg.what must be the ordinal of the destination page. A value matching no listed
        // ordinal, including one outside the enum's range, counts as another page and shows the
        // icon.
        int toPage = msg.what;
        // Hiding first means visibility never carries over from the previous page; each message
        // sets it from scratch.
        activity.popupMenuIcon.setVisibility(View.GONE); // default hidden
        // Both sides of each test use ordinal(), so reordering FragmentPage keeps this correct,
        // but a new page that should hide the icon needs its own comparison here. For example,
        // MainFragment's ordinal matches the first test, the negated result is false, and the icon
        // stays GONE. RealBoardFragment_A's ordinal matches none, so the icon becomes VISIBLE.
        if (!( toPage == FragmentPage.MainFragment.ordinal()
                || toPage == FragmentPage.JaltetraFragment.ordinal()
                || toPage == FragmentPage.MiteBexFragment.ordinal()
                || toPage == FragmentPage.EngineDetailDiagnosisFragment.ordinal()
                || toPage == FragmentPage.Basic_SettingFragment.ordinal()
                || toPage == FragmentPage.OBD_ConnectFragment.ordinal()
                || toPage == FragmentPage.MonitoringGraphFragment.ordinal()
                || toPage == FragmentPage.MyCarFragment.ordinal()
                || toPage == FragmentPage.AddMyCarFragment.ordinal()
                || toPage == FragmentPage.Fuel_RealBoardFragment.ordinal()
                || toPage == FragmentPage.ExpendableFragment.ordinal()
                || toPage == FragmentPage.ParkingFragment.ordinal()
                || toPage == FragmentPage.AutoStart_SettingFragment.ordinal()
                || toPage == FragmentPage.HomePage_SettingFragment.ordinal()
                || toPage == FragmentPage.Unit_SettingFragment.ordinal()
                || toPage == FragmentPage.GasMileage_SettingFragment.ordinal()
                || toPage == FragmentPage.Currency_SettingFragment.ordinal()
                || toPage == FragmentPage.Temp_SettingFragment.ordinal()
                || toPage == FragmentPage.Time_SettingFragment.ordinal()
                || toPage == FragmentPage.Press_SettingFragment.ordinal()
                || toPage == FragmentPage.Torque_SettingFragment.ordinal()
                || toPage == FragmentPage.FAQ_Fragment.ordinal()
                || toPage == FragmentPage.AppInformation_SettingFragment.ordinal()
                || toPage == FragmentPage.Detail_Appinformation_SettingFragment.ordinal()
                || toPage == FragmentPage.HUD_SettingFragment.ordinal()
                || toPage == FragmentPage.BlackBox_SettingFragment.ordinal()
                || toPage == FragmentPage.Refresh_SettingFragment.ordinal()
                || toPage == FragmentPage.NoticeFragment.ordinal()
                || toPage == FragmentPage.GaugeCustomizeFragment.ordinal()
                || toPage == FragmentPage.BlackBox_Qu_SettingFragment.ordinal()
                || toPage == FragmentPage.BlackBox_SaveDir_SettingFragment.ordinal()
                || toPage == FragmentPage.LanguageFragment.ordinal()
                || toPage == FragmentPage.ConnectionMethodFragment.ordinal()
                || toPage == FragmentPage.DeleteAccount_SettingFragment.ordinal()
                || toPage == FragmentPage.BluetoothConnection_SettingFragment.ordinal()
                || toPage == FragmentPage.EventDetailSubFragment.ordinal()
                || toPage == FragmentPage.EventAlert_SettingFragment.ordinal()
                || toPage == FragmentPage.VehicleDataCorrectionFragment.ordinal()
                || toPage == FragmentPage.CarProtocolSettingFragment.ordinal()
                || toPage == FragmentPage.EventAlertSubFragment.ordinal()
                || toPage == FragmentPage.RemoveDtcFragment.ordinal()
                || toPage == FragmentPage.ManufacturerDataFragment.ordinal()
                || toPage == FragmentPage.RegisterMfrDataFragment.ordinal()
                || toPage == FragmentPage.PurProdFragment.ordinal()
                || toPage == FragmentPage.SubscriptionFragment.ordinal()
                || toPage == FragmentPage.EditMainMenuFragment.ordinal()
                || toPage == FragmentPage.MonitoringCustomListFragment.ordinal()
                || toPage == FragmentPage.ColorPicker_SettingFragment.ordinal()
                || toPage == FragmentPage.MonitoringCustomFragment.ordinal()
                || toPage == FragmentPage.CustomJaltetraFragment.ordinal()
                || toPage == FragmentPage.DetJaltetraFragment.ordinal()
                || toPage == FragmentPage.ValriTixFragment.ordinal()
                || toPage == FragmentPage.ValriTixMoreInfoFragment.ordinal()
                || toPage == FragmentPage.RenvaTiaFragment.ordinal()
                || toPage == FragmentPage.EditMainDataSetFragment.ordinal()
                || toPage == FragmentPage.ProfileListMakerFragment.ordinal()
                || toPage == FragmentPage.ProfileListModelFragment.ordinal()
                || toPage == FragmentPage.DiagnosisFragment.ordinal()
                || toPage == FragmentPage.RemoveDtcFragment.ordinal()
                || toPage == FragmentPage.ContactUsFragment.ordinal()
                || toPage == FragmentPage.DiagnosisHistoryFragment.ordinal()
        )) {
            // 그 외 페이지에서만 아이콘 표시
            activity.popupMenuIcon.setVisibility(View.VISIBLE);
        }
        // This callback changes a view directly, so it must run on the thread that created
        // popupMenuIcon.
        return false;
    }
}
