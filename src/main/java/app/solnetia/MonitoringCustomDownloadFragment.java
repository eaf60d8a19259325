/*
 * Shows a screen for choosing a vehicle maker and model, and supplies a shared maker-logo helper.
 * onCreateView binds the views, attaches click listeners that each receive this fragment, then
 * fills the maker and model buttons from the static currentMakerCode and currentModelCode. It
 * loads those codes from CarInfoManager only when they are null. The codes, isMonitoringView and
 * vehicleHandler are static, so they outlive any one fragment and are shared by all instances, and
 * initMakerModelValue resets the codes. The list starts hidden behind an empty-state message, and
 * a new Handler is created every time the view is created.
 */
package app.solnetia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.MainPageHelper;
import app.core2.CarInfoManager;
import app.core2.WmiMakerRepository;
import app.core2.WmiModelRepository;
import app.maker.Maker;
import app.model2.ModelRecord;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.text.DataSetItemMapper;
import app.touch.ButtonTouchListener2;
import nortatia.obdproject.R;

public class MonitoringCustomDownloadFragment extends Fragment {

    public TextView makerText;

    public TextView modelText;

    public Button confirmButton;

    public RecyclerView downloadList;

    public RelativeLayout emptyLayout;

    public TextView emptyText;

    public ValdaRixAdapter2 adapter;

    /**
     * Static, so the value from the most recent factory call applies to every instance; it is true
     * until a factory call changes it.
     */
    public static boolean isMonitoringView = true;

    /**
     * Replaced with a fresh Handler each time onCreateView runs, so it points at the newest view's
     * handler; it is null until the first view is created.
     */
    public static Handler vehicleHandler;

    /**
     * Four distinct int codes, 0 to 3, kept beside vehicleHandler; each value must stay unique.
     */
    public static final int VehicleMaker = 0;
    public static final int VehicleModel = 1;
    public static final int RequestVehicleArray = 2;
    public static final int ErrorMessage = 3;

    /**
     * The selection is kept across fragment instances; null means nothing is held, which makes
     * onCreateView fall back to the saved car codes.
     */
    public static String currentMakerCode;
    public static String currentModelCode;

    /**
     * Returns null when context is null; otherwise it looks up a drawable whose name is built from
     * "img_" and the maker code.
     */
    public static Bitmap getMakerLogo(Context context, String makerCode) {
        if (context != null) {
            Resources res = context.getResources();
            // getIdentifier returns 0 when no drawable of that name exists, which selects the
            // img_etc fallback below.
            int id = res.getIdentifier(DataSetItemMapper.concatStrings("img_", makerCode), "drawable", context.getPackageName());

            // makerCode must be non-null, since equals is called on it; for kia the drawable is
            // drawn onto an ARGB_8888 bitmap sized to its intrinsic width and height instead of
            // being decoded.
            if (makerCode.equals("kia")) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.img_kia);
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);

                return bitmap;
            } else {
                if (id == 0) {
                    return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_etc);
                }

                return BitmapFactory.decodeResource(context.getResources(), id);
            }
        }

        return null;
    }

    public static MonitoringCustomDownloadFragment getMonitoringCustomDownloadFragment(boolean isMonitoringView) {
        MonitoringCustomDownloadFragment fragment = new MonitoringCustomDownloadFragment();

        // This writes the static field, not the new instance, so creating a second fragment also
        // changes the flag seen by the first.
        MonitoringCustomDownloadFragment.isMonitoringView = isMonitoringView;

        return fragment;
    }

    /**
     * Clearing both codes makes the next onCreateView reload them from CarInfoManager.
     */
    public static void initMakerModelValue() {
        try {
            currentMakerCode = null;
            currentModelCode = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MainPageHelper.setPageNum(FragmentPage.MonitoringCustomDownloadFragment.ordinal(), "MonitoringCustomDownloadFragment");
        View rootView = inflater.inflate(R.layout.fragment_monitoring_custom_download, container, false);

        try {
            makerText = rootView.findViewById(R.id.tv_monitoring_custom_download_maker);
            modelText = rootView.findViewById(R.id.tv_monitoring_custom_download_model);
            confirmButton = rootView.findViewById(R.id.bt_monitoring_custom_confirm);
            confirmButton.setOnTouchListener(new ButtonTouchListener2());
            downloadList = rootView.findViewById(R.id.rv_monitoring_custom_download);
            emptyLayout = rootView.findViewById(R.id.rl_monitoring_custom_download_list_empty);
            emptyText = rootView.findViewById(R.id.tv_monitoring_custom_download_list_empty);

            // 제조사 버튼 클릭
            makerText.setOnClickListener(new MakerDialogClickListener(this));

            // 차량 모델 버튼 클릭
            modelText.setOnClickListener(new VehicleListClickListener(this));

            // 커스텀 PID 요청 버튼
            confirmButton.setOnClickListener(new VehicleRequestClickListener(this));

            // Saved car codes are used only when no selection is held, so a choice made earlier
            // survives re-creating the fragment.
            if (currentMakerCode == null) {
                currentMakerCode = CarInfoManager.getCarMakerCode();
            }

            if (currentModelCode == null) {
                currentModelCode = CarInfoManager.getCarModelCode();
            }

            // 현재 선택된 차량 제조사 코드, 모델 코드를 가져옴
            String carMakerCode = currentMakerCode;
            String carModelCode = currentModelCode;

            // 현재 앱에 저장된 차량이 있는 경우
            if (carMakerCode != null) {
                // 커스텀지원 제조사 코드 검사
                if (carMakerCode.equals("hyd") || carMakerCode.equals("kia") || carMakerCode.equals("ssy") || carMakerCode.equals("rss") || carMakerCode.equals("chv")) {
                    // 현재 앱에 정보를 가져온 차량 정보의 제조사 객체값을 가져옴
                    Maker maker = new WmiMakerRepository().getMakerFromCode(getContext(), carMakerCode);
                    // 현재 앱에 정보를 가져온 차량 정보의 모델 객체값을 가져옴
                    ModelRecord model = new WmiModelRepository().getModelFromModelCode(getContext(), carModelCode);

                    // 현재 앱에 제조사 정보가 있는 경우
                    if (maker != null) {
                        // 앱 설정에서 한국어에 따른 처리
                        if (AppSettings.isKorean(getContext())) {
                            makerText.setText(maker.makerNameKo);
                        } else {
                            makerText.setText(maker.makerNameEn);
                        }

                        makerText.setTextColor(getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                    } else {
                        // 제조사 정보가 없는 경우 버튼 텍스트는 "선택"으로 나타남
                        currentMakerCode = null;
                        makerText.setText(getString(R.string.basic_select));
                        makerText.setTextColor(getResources().getColor(R.color.clr_808080_c3c4c9, null));
                    }

                    // 현재 앱에 모델 정보가 있는 경우
                    if (model != null) {
                        // 선택된 모델 이름 표기
                        // 현재 앱 언어에 따른 처리
                        if (AppSettings.isKorean(getContext())) {
                            modelText.setText(model.modelKo);
                        } else {
                            modelText.setText(model.modelEn);
                        }

                        modelText.setTextColor(getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                    } else {
                        // 앱에 정보를 가져온 차종값 정보가 없는 경우 버튼 텍스트는 "선택"으로 나타남
                        modelText.setText(getString(R.string.basic_select));
                        modelText.setTextColor(getResources().getColor(R.color.clr_808080_c3c4c9, null));
                    }
                } else {
                    // 그 외의 경우
                    currentMakerCode = null;

                    makerText.setText(getString(R.string.basic_select));
                    makerText.setTextColor(getResources().getColor(R.color.clr_808080_c3c4c9, null));
                }
            }

            // 처음 진입했을 때 리스트를 가리고 빈 문구 표기
            try {
                // This runs whichever maker branch was taken, so every new view starts with the
                // list hidden and the help message shown.
                downloadList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText(getContext().getResources().getString(R.string.custom_pid_help_msg_1));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The static field is overwritten, so an older fragment's handler can no longer be
                // reached through it.
                vehicleHandler = new Handler(new VehicleMessageHandler(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any failure above is only logged, and the view, possibly only partly set up, is
            // still returned.
            e.printStackTrace();
        }

        return rootView;
    }
}
