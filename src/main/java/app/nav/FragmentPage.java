package app.nav;

import app.analytics.MainPageHelper;

/**
 * Each constant's position is the page number that MainPageHelper stores, so reordering, inserting
 * or removing constants changes which page a saved number opens. Add new pages only at the end.
 */
public enum FragmentPage {
    /**
     * Position 0, so a stored page number of 0 opens this page.
     */
    MainFragment,                           //메인 페이지
    RealBoardFragment_A,
    RealBoardFragment_B,
    RealBoardFragment_C,                    //실시간 계기판 3종 , 3가지 형태, 적정 계기판 설정
    RealBoardFragment_D,                    //실시간 계기판 (계기판 3가지 모델에, 기타 콘텐츠 포함한다. 실시간 배터리 전압 포함)
    Fuel_RealBoardFragment,                 //연비 계기판
    HUD_RealBoardFragment,                  //HUD 계기판
    BlackBox_RealBoardFragment,             //블랙박스 계기판

    MyCarFragment,                          //내차 페이지(주행정보)
    AddMyCarFragment,                       //차량등록페이지

    JaltetraFragment,
    CalendarFragment,
    ReplayJaltetraFragment,                   //다시보기 페이지
    MiteBexFragment,                   //주행습관 페이지

    MelvoVexFragment,                    //유류비, 정비 이력
    ExpendableFragment,                 //소모품 페이지

    ParkingFragment,                        //주차위치
    OBD_ConnectFragment,                    //OBD 연결테스트
    DiagnosisFragment,                      //진단

    EngineDetailDiagnosisFragment,
    MonitoringListFragment,                 //모니터링 목록
    MonitoringGraphFragment,                //모니터링 화면- (그래프)
    MonitoringLegendsFragment,              //모니터링 범례
    Basic_SettingFragment,                  //설정 (기본설정)
    Refresh_SettingFragment,                //설정 (화면 및 알림)
    BlackBox_SettingFragment,               //설정 (블랙박스)
    HUD_SettingFragment,                    //설정 (HUD)
    NoticeFragment,                         //설정 (메인페이지 설정 안내 팝업)
    HomePage_SettingFragment,               //메인페이지설정(설정-기본설정-메인페이지)
    Unit_SettingFragment,                   //연비단위
    GasMileage_SettingFragment,             //유종설정
    Currency_SettingFragment,               //통화설정
    Temp_SettingFragment,                   // 온도단위
    Time_SettingFragment,                   //시간단위
    Press_SettingFragment,                   //압력단위
    Torque_SettingFragment,                   //토크단위
    FAQ_Fragment,                           //설정 (자주묻는질문)
    ConnectionMethodFragment,               //설정 - 연결방법
    DeleteAccount_SettingFragment,          //설정 (계정삭제)
    BlackBox_SaveDir_SettingFragment,           //설정-블랙박스 (저장경로설정)
    BlackBox_Qu_SettingFragment,            //설정-블랙박스 (화질설정)
    LanguageFragment,                       //설정-언어설정
    EventAlert_SettingFragment,             //설정 (이벤트 알림 목록)

    EventAlertSubFragment,
    ContactUsFragment,                      //설정 (1:1문의)
    AutoStart_SettingFragment,              //설정(주행감지설정)
    AppInformation_SettingFragment, //설정(앱정보)
    Detail_Appinformation_SettingFragment,
    HiddenTest_Fragment,
    GaugeCustomizeFragment, //계기판 설정 화면
    AdasFragment,
    BluetoothConnection_SettingFragment,
    EventDetailFragment,

    EventDetailSubFragment,
    RemoveDtcFragment,
    MonitoringMultipleFragment,
    MonitoringComplexFragment,
    EditMainMenuFragment,
    EditMainDataSetFragment,
    VehicleDataCorrectionFragment,
    CarProtocolSettingFragment,
    ManufacturerDataFragment,
    RegisterMfrDataFragment,
    PurProdFragment,
    SubscriptionFragment,
    MonitoringCustomFragment,
    MonitoringCustomListFragment,
    ColorPicker_SettingFragment,
    MonitoringCustomFrameFragment,        //실시간모니터링 (사용자임의설정에)
    MonitoringCustomDownloadFragment,
    DetJaltetraFragment,
    CustomJaltetraFragment,
    ValriTixFragment,
    ValriTixMoreInfoFragment,
    RenvaTiaFragment,
    ProfileListMakerFragment,
    ProfileListModelFragment,
    /**
     * This is the last position; a stored number above this constant's index has no page.
     */
    DiagnosisHistoryFragment;

    //저장된 페이지 번호에 해당하는 페이지 반환
    public static FragmentPage getPageNumber() {
        // The stored number must be between 0 and values().length - 1. A negative or larger value
        // throws ArrayIndexOutOfBoundsException instead of falling back to a default page. For
        // example, a stored 1 returns RealBoardFragment_A.
        return FragmentPage.values()[MainPageHelper.getPageNum()];
    }
}
