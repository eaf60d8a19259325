/*
 * Shows a fixed description of extended and free vehicle data above a list of manufacturer data
 * sets, and lets the user pick one set whose database file is already on the device. The static
 * FLAG, set by getManufacturerDataFragment, is read at tap time to decide whether a pick is only
 * held in CarInfoManager or also sent through updateCarSelectedMOBD. Rows whose MOBD.db file is
 * missing show a state icon, and tapping one offers a dialog whose confirm button calls
 * EcuSystemService. The register button opens RegisterMfrDataFragment only when a user key exists,
 * and the static msgDialogHandler lets other code post a text that MessageHandlerCallback shows as
 * a notice dialog.
 */
package app.manufacturer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.touch.ButtonTouchListener2;

import java.io.File;
import java.util.ArrayList;

import lombok.RequiredArgsConstructor;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import app.analytics.MainPageHelper;
import app.config.CarModelInfo;
import app.config.ToastUtils;
import app.core2.AppConstants;
import app.core2.CarInfoManager;
import app.dialog.DialogManager;
import app.log.DebugLog;
import app.nav.FragmentPage;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;
import app.vehicle.api.EcuSystemService;
import app.vehicle.api.MobdService;
import display.DisplayUtil;

@SuppressWarnings("unused")
public class ManufacturerDataFragment extends Fragment {
    public static final int SETTING  = 0;
    public static final int EDITCAR  = 1;
    public static final int PURCHASE = 2;
    /**
     * Static, so every instance shares it and the latest factory call decides the behaviour of
     * taps in any fragment already shown.
     */
    public static int FLAG;

    public static ManufacturerDataFragment getManufacturerDataFragment(int flag) {
        FLAG = flag;
        return new ManufacturerDataFragment();
    }

    /**
     * colorId is a resolved color value handed to setTextColor, not a resource id, so callers pass
     * getColor results. With addMargin the view also gets full-width, wrap-height params with 10dp
     * above and below, converted to pixels after DisplayUtil is given the context, and keeps its
     * typeface in bold. The params are set before the views are added to the LinearLayout, which
     * keeps them as given.
     */
    public final void styleTextViews(int colorId, boolean addMargin, TextView... views) {
        for (TextView view : views) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            view.setTextColor(colorId);
            if (addMargin) {
                DisplayUtil.init(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, Math.round(DisplayUtil.convertDpToPixel(10)), 0, Math.round(DisplayUtil.convertDpToPixel(10)));
                view.setLayoutParams(params);
                view.setTypeface(view.getTypeface(), Typeface.BOLD);
            }
        }
    }

    /**
     * Replaced each time onCreateView runs, so it always wraps a callback holding the most
     * recently created fragment.
     */
    public static Handler msgDialogHandler;

    public RecyclerView    recyclerView;
    public ImageView       registerButton;
    public ArrayList<CarModelInfo>   mfrDatas;
    public ScrollView descriptionScroll;

    /**
     * Index into mfrDatas of the checked row, or -1 when none is checked; the check icons are
     * drawn from this value.
     */
    public int selectedPosition;
    /**
     * Parallel to mfrDatas by index, with true marking the row whose next step is the stored
     * selection.
     */
    public ArrayList<Boolean> checkedStates;

    public final class MfrDataAdapter extends RecyclerView.Adapter<MfrDataAdapter.ItemViewHolder> {
        public final class ItemViewHolder extends RecyclerView.ViewHolder {
            public ImageView       stateIcon;
            public TextView        nameText;
            public ImageView       checkIcon;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);

                stateIcon   = (ImageView) itemView.findViewById(R.id.iv_mfrState);
                nameText    = (TextView) itemView.findViewById(R.id.tv_mfrData);
                checkIcon   = (ImageView) itemView.findViewById(R.id.iv_mfrCheck);
            }
        }

        public DialogManager.ConfirmDialog dialog;

        /**
         * Reads the outer mfrDatas, so it must be built after the list is loaded, as onCreateView
         * does. Example: stored selection "B" and next steps A, B, C give checkedStates [false,
         * true, false] and selectedPosition 1; with duplicate matches selectedPosition ends at the
         * last one.
         */
        public MfrDataAdapter() {
            selectedPosition = -1;
            checkedStates = new ArrayList<>();

            // Returns early only when the list is empty and nothing is stored; an empty list with
            // a stored selection reaches the loop, which then runs zero times.
            if(mfrDatas.size() == 0 && CarInfoManager.getCarSelectedMOBD() == null) return;

            for(int idx = 0; idx < mfrDatas.size(); idx++) {
                boolean isChecked = mfrDatas.get(idx).getEngineCode().getNext_step().equals(CarInfoManager.getCarSelectedMOBD());
                checkedStates.add(isChecked);

                if(isChecked) selectedPosition = idx;
            }
        }

        @Override
        @NonNull
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = CommonUtils.inflateLayout(parent, R.layout.manufacturer_data_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.nameText.setText(DataSetItemMapper.newStringBuilder("\u2981 ").append(mfrDatas.get(position).toString()).toString());

            String nextStep = mfrDatas.get(position).getEngineCode().getNext_step();
            String mobdPath = MobdService.getMobdPath(getContext(), nextStep);
            // The presence of MOBD.db under the path derived from the row's next step decides the
            // downloaded state; when it is missing the state icon shows and the bullet is stripped
            // from the label.
            if(!new File(DataSetItemMapper.concatStrings(mobdPath,  "/MOBD.db")).exists()) {
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.nameText.setText(holder.nameText.getText().toString().replace("\u2981", ""));
            } else {
                holder.stateIcon.setVisibility(View.INVISIBLE);
            }

            if(position == selectedPosition)    holder.checkIcon.setVisibility(View.VISIBLE);
            else                                holder.checkIcon.setVisibility(View.GONE);

            // A new listener is made on each bind so it captures this row's next step, position
            // and holder.
            holder.itemView.setOnClickListener(new ItemClickListener(this, nextStep, position, holder));
        }

        @Override
        public int getItemCount() { return mfrDatas.size(); }

        /**
         * Lombok generates a constructor taking the four final fields in declaration order,
         * matching the call in onBindViewHolder.
         */
        @RequiredArgsConstructor
        private final class ItemClickListener implements View.OnClickListener {
            private final MfrDataAdapter adapter;
            private final String nextStep;
            private final int position;
            private final ItemViewHolder holder;

            @Override
            public void onClick(View v) {
                String mobdPath = MobdService.getMobdPath(getContext(), nextStep);
                if(new File(DataSetItemMapper.concatStrings(mobdPath,  "/MOBD.db")).exists()) {
                    // Toggles the tapped row. Example: with [false, true, false], tapping row 1
                    // clears it and sets selectedPosition to -1 so null is stored; tapping row 2
                    // instead gives [false, false, true] with selectedPosition 2.
                    selectedPosition = position;

                    if (checkedStates.get(selectedPosition)) {
                        checkedStates.set(selectedPosition, false);
                        selectedPosition = -1;
                    } else    // 선택된 라디오버튼을 제외한 나머지 버튼 DeSelect
                        for (int idx = 0; idx < checkedStates.size(); idx++)
                            checkedStates.set(idx, idx == selectedPosition);

                    // A full refresh is needed because the previously checked row must also redraw
                    // its check icon from the new selectedPosition.
                    adapter.notifyDataSetChanged();

                    // Shadows the captured field; it stays null when the tap cleared the
                    // selection.
                    String nextStep = null;

                    if (selectedPosition != -1)
                        nextStep = mfrDatas.get(selectedPosition).getEngineCode().getNext_step();

                    // EDITCAR only holds the choice in CarInfoManager; SETTING, PURCHASE or any
                    // other flag passes it to updateCarSelectedMOBD with the user SN.
                    if (FLAG == EDITCAR)
                        CarInfoManager.setCarSelectedMOBD(nextStep);
                    else new CarInfoManager().updateCarSelectedMOBD(getContext(), CarInfoManager.getUserSN(), nextStep);
                } else {
                    // Kept on the adapter so DownloadConfirmListener can dismiss it; the field is
                    // shared by all rows, so each tap on a missing row replaces it.
                    dialog = new DialogManager.ConfirmDialog(
                            getContext(),
                            (getContext().getResources().getString(R.string.mobd_download)),
                            (getContext().getResources().getString(R.string.mobd_download_message)),
                            new DownloadConfirmListener(this), null
                    );

                    try {
                        // Assumes the context is an Activity; the dialog is skipped while it
                        // finishes, and any exception is only printed.
                        if(!((Activity) getContext()).isFinishing())
                            dialog.show();
                    } catch(Exception e) { e.printStackTrace(); }
                }
            }

            @RequiredArgsConstructor
            private final class DownloadConfirmListener implements View.OnClickListener {
                private final ItemClickListener itemListener;

                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    // Posts message 1 to MainActivity.loadingHandler before dismissing the dialog
                    // and starting the request.
                    MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
                    itemListener.adapter.dialog.dismiss();

                    try {
                        // If getEcuSystems throws, the two row updates below are skipped and the
                        // row keeps its state icon and bulletless label. Otherwise the row is
                        // redrawn in place the same way onBindViewHolder draws a downloaded row.
                        new EcuSystemService().getEcuSystems(getContext(), itemListener.nextStep);
                        itemListener.holder.stateIcon.setVisibility(View.INVISIBLE);
                        itemListener.holder.nameText.setText("\u2981 "+ mfrDatas.get(itemListener.position).toString());
                    }
                    catch(Exception e) { e.printStackTrace(); }
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_manufacturer_data, container, false);
        // Placeholder only; it is replaced by the loaded list before the adapter is created.
        mfrDatas = new ArrayList<>();

        //mfrDescription_01 - 1에서 5 까지
        //mfrDescription_02 - 1에서 2 까지
        descriptionScroll = (ScrollView) convertView.findViewById(R.id.sv_mfrDescription);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        
        TextView[] textView = new TextView[4];

        //textView[0] 제목(확장)
        textView[0] = new TextView(getContext());
        textView[0].setText(getContext().getResources().getString(R.string.mobd_info_title_01));

        //textView[1] 설명(확장)
        textView[1] = new TextView(getContext());
        textView[1].setText("1. 확장된 차량은 기존 OBD-II 표준 데이터 이외의 확장된 데이터 (DPF, 미션오일 온도) 등 제조사에서 관리하는 센서 데이터까지 모니터링 할 수 있습니다.\n" +
                "\n2. 정밀 진단을 통해 제조사에서 관리하는 고장코드 영역까지 정밀 진단을 할 수 있습니다.\n" +
                "\n3. 고장코드 정밀 삭제 기능을 사용할 수 있습니다.\n" +
                "\n4. 학습값 초기화 기능을 사용할 수 있습니다.\n" +
                "\n5. 차량 데이터 확장은 카노트 플러스 또는 카노트 스마트 스캐너를 사용을 해야 이용 가능합니다.");

        //textView[2] 제목(무료)
        textView[2] = new TextView(getContext());
        textView[2].setText(getContext().getResources().getString(R.string.mobd_info_title_02));

        //textView[3] 설명(무료)
        textView[3] = new TextView(getContext());
        textView[3].setText("1. 체험하기 후 3일간 무료로 기능을 사용하실 수 있습니다.\n" +
                "\n2. 무료 체험기간이 끝날 경우 월 구독을 통해 기능을 활성화 할 수 있습니다.");

        // Titles at indices 0 and 2 are white and bold with margins; bodies at 1 and 3 are gray
        // with default layout.
        styleTextViews(
        getContext().getResources().getColor(R.color.clr_ffffff),
        true,
        textView[0], textView[2]
        );

        styleTextViews(
        getContext().getResources().getColor(R.color.defaultGray),
        false,
        textView[1], textView[3]
        );

        for(int index = 0; index < 4; index++)
            layout.addView(textView[index]);

        descriptionScroll.addView(layout);
        // Must come before the adapter is constructed, because its constructor builds
        // checkedStates from this list.
        mfrDatas = CarModelInfo.getMfrDatas(getContext(), CarInfoManager.getUserId());

        recyclerView = (RecyclerView) convertView.findViewById(R.id.rv_mfrData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new MfrDataAdapter());

        registerButton = (ImageView) convertView.findViewById(R.id.iv_registerMfrData);
        registerButton.setOnTouchListener(new ButtonTouchListener2());
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                DebugLog.error(CarInfoManager.getUserKey());
                DebugLog.error(CarInfoManager.getCarKey());

                // A key counts as missing when it is null, empty, or the literal text "null"; in
                // that case only a toast is shown and no navigation happens.
                if (CarInfoManager.getUserKey() == null || CarInfoManager.getUserKey().equals("") || CarInfoManager.getUserKey().equals("null"))
                    ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                else ((MainActivity) getActivity()).mainChangeMenu(new RegisterMfrDataFragment());
            }
        });

        // The handler binds to the looper of the thread running onCreateView; if creation throws,
        // the previous static handler stays in place.
        try { msgDialogHandler = new Handler(new MessageHandlerCallback(this)); }
        catch (Exception e) { e.printStackTrace(); }

        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page is recorded only while AppConstants allows it.
        if(AppConstants.isOnResumeEnabled())
            MainPageHelper.setPageNum(FragmentPage.ManufacturerDataFragment.ordinal(), "ManufacturerDataFragment");
    }
}
