/*
 * Guides the user through picking a maker, model, optional model detail, year and engine. It then
 * downloads a data file for that choice and saves it against a car picked in a dialog. FLAG holds
 * the current step, and the Next button in onClick moves it forward; each move asks MfrItemAdapter
 * to fetch the next list from a service, which refills regMfrItems and rebinds the list. The
 * choice itself is written into the static mfrData when the highlighted row is bound, and each
 * confirmed list step's info_table is appended to the static userStep. These static fields are
 * shared by every instance and by the asynchronous callbacks: the ENGINETYPE step leads through a
 * car dialog to CHECKLIST, whose confirmation resets FLAG and starts the download into the app's
 * files directory.
 */
package app.manufacturer;

import app.text.CommonUtils;
import app.text.DataSetItemMapper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.MainPageHelper;
import app.api.ApiClient;
import app.config.CarModelInfo;
import app.config.ToastUtils;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.diagnostic.DiagnosisDataHelper;
import app.dialog.DialogManager;
import app.log.DebugLog;
import app.menu.model.EngineMenuItem;
import app.menu.model.ModelDetailMenuItem;
import app.menu.model.ModelMenuItem;
import app.menu.model.YearMenuItem;
import app.model.option.AddMyCarFragment;
import app.nav.FragmentPage;
import app.obd.user.UserInfo;
import app.vehicle.api.EngineCodeService;
import app.vehicle.api.ModelDetailService;
import app.vehicle.api.ModelService;
import app.vehicle.api.ModelYearService;
import app.vehicle.api.MobdService;

import app.touch.ButtonTouchListener2;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterMfrDataFragment extends Fragment implements View.OnClickListener
{
    /**
     * Current step of the flow, one of the constants below. It is static and starts at 0
     * (MANUFACTURER). The only place that sets it back is the CHECKLIST confirmation, so a new
     * instance takes over whatever step the last one reached.
     */
    public static int FLAG;
    /**
     * Selection gathered so far. The list steps write into it from onBindViewHolder, and the
     * title, the checklist text, the duplicate check and the download all read from it.
     */
    public static CarModelInfo mfrData;
    /**
     * Car picked in the car-selection dialog at the engine step; it is passed to
     * saveSharedMOBDInfo after the file has been written.
     */
    public static UserInfo selectedCar;
    /**
     * Position of the highlighted row in the current list. Every step change resets it to 0, so
     * the first row is preselected and is what gets stored when the user taps nothing.
     */
    public static int selectedIdx = 0;
    /**
     * Step codes in the order the flow visits them. FLAG normally moves forward one at a time, but
     * setModelDetailMode can jump from MODEL_DETAIL to YEAR, and setYearMode can set it back to
     * MODEL_DETAIL.
     */
    public static final int MANUFACTURER = 0;
    public static final int MODEL = 1;
    public static final int MODEL_DETAIL = 2;
    public static final int YEAR = 3;
    public static final int ENGINETYPE = 4;
    public static final int CHECKLIST = 5;

    public TextView titleText;
    public TextView subTitleText;
    /**
     * These views are static, so each onCreateView overwrites them, and the network callbacks
     * always act on the most recently created layout.
     */
    public static LinearLayout ll_regMfr_manufacturer;
    public static RelativeLayout rl_regMfr_hyd;
    public static RelativeLayout rl_regMfr_kia;
    public static RecyclerView rv_regMfr;
    public static TextView tv_regMfr_checkList;
    public Button nextButton;
    
    /**
     * Created fresh in onCreateView, so its row list starts empty for every new view, whatever
     * step FLAG holds.
     */
    public MfrItemAdapter itemAdapter;

    /**
     * info_table values of the rows confirmed at each list step, appended in step order; the
     * factory below removes the last one.
     */
    public static ArrayList<String> userStep;
    /**
     * Held in fields so that their own listeners can dismiss them and read the dialog's
     * selectedItem.
     */
    public DialogManager.ConfirmDialog confirmDialog;
    public DialogManager.MessageDialog noticeDialog;
    public DialogManager.AddMafDataDialog carSelectDialog;

    /**
     * Builds a fragment that keeps the current static selection and step list but drops the last
     * entry of userStep. The list must hold at least one entry, because on an empty list
     * remove(-1) throws IndexOutOfBoundsException.
     */
    public static RegisterMfrDataFragment getRegisterMfrDataFragment()
    {
        return new RegisterMfrDataFragment(mfrData, userStep);
    }

    /**
     * Starts a fresh selection with maker code "1", which the first maker tile also sets, and an
     * empty step list. FLAG and selectedIdx are left as they were.
     */
    public RegisterMfrDataFragment()
    {
        mfrData = new CarModelInfo("1", null, null, null, null);
        userStep = new ArrayList<>();
    }

    /**
     * Reassigns the shared static state to the given objects after removing the last step. The
     * removal acts on the passed list itself, so the caller's list is shortened as well.
     */
    public RegisterMfrDataFragment(CarModelInfo mfrData, ArrayList<String> userStep) {
        RegisterMfrDataFragment.mfrData = mfrData;
        userStep.remove(userStep.size() - 1);
        RegisterMfrDataFragment.userStep = userStep;
    }

    /**
     * Rebuilds the header texts and the button label from mfrData and FLAG. onCreateView calls it
     * last, the maker tiles call it on tap, and onBindViewHolder calls it each time the
     * highlighted row is bound, so the title follows every change of selection.
     */
    @SuppressLint("StringFormatInvalid")
    public final void updateView()
    {
        // The title path starts with the maker text; each chosen part that is present follows,
        // with a trailing slash after every part except the engine. For example, maker M, model X
        // and year Y with no detail or engine give "M/X/Y/".
        String title = mfrData.getMakerString() + "/";
        if(mfrData.getModel() != null)
        {
            title = DataSetItemMapper.newStringBuilder(title).append(mfrData.getModel().toString()).append("/").toString();
        }
        if(mfrData.getModelDetail() != null)
        {
            title = DataSetItemMapper.newStringBuilder(title).append(mfrData.getModelDetail().toString()).append("/").toString();
        }
        if(mfrData.getModelYear() != null)
        {
            title = DataSetItemMapper.newStringBuilder(title).append(mfrData.getModelYear()).append("/").toString();
        }
        if(mfrData.getEngineCode() != null)
        {
            title = DataSetItemMapper.newStringBuilder(title).append(mfrData.getEngineCode().toString()).toString();
        }
        titleText.setText(title);

        // The subtitle puts the current step's word, with its particle added by getComleteWord,
        // into the select-title format. Only the ENGINETYPE and CHECKLIST branches change
        // visibility; the earlier list steps rely on setModelMode having already hidden the maker
        // tiles and shown the list.
        if(FLAG == MANUFACTURER)
        {
            subTitleText.setText(String.format(getContext().getResources().getString(R.string.mobd_select_title), getComleteWord(getContext().getResources().getString(R.string.mobd_manufacturer))));
        }
        else if(FLAG == MODEL)
        {
            subTitleText.setText(String.format(getContext().getResources().getString(R.string.mobd_select_title), getComleteWord(getContext().getResources().getString(R.string.mobd_model))));
        }
        else if(FLAG == MODEL_DETAIL)
        {
            subTitleText.setText(String.format(getContext().getResources().getString(R.string.mobd_select_title), getComleteWord(getContext().getResources().getString(R.string.mobd_detail_model))));
        }
        else if(FLAG == YEAR)
        {
            subTitleText.setText(String.format(getContext().getResources().getString(R.string.mobd_select_title), getComleteWord(getContext().getResources().getString(R.string.mobd_year))));
        }
        else if(FLAG == ENGINETYPE)
        {
            subTitleText.setText(String.format(getContext().getResources().getString(R.string.mobd_select_title), getComleteWord(getContext().getResources().getString(R.string.mobd_engine))));
            // Hidden here as well as in setModelMode, so a view rebuilt at the engine step shows
            // the list and not the maker tiles.
            ll_regMfr_manufacturer.setVisibility(View.GONE);
            rv_regMfr.setVisibility(View.VISIBLE);
        }
        else if(FLAG == CHECKLIST)
        {
            subTitleText.setText(getContext().getResources().getString(R.string.mobd_checklist_title));
            ll_regMfr_manufacturer.setVisibility(View.GONE);
            // INVISIBLE keeps the list's space in the layout while the checklist text is visible.
            rv_regMfr.setVisibility(View.INVISIBLE);
            // The checklist text inserts the current title into its first point, so it lists every
            // part chosen so far, the engine included.
            tv_regMfr_checkList.setText(String.format("1.%s의 제조사 데이터를 추가합니다.\n\n2. 추가된 제조사 데이터는 수정이 불가능 하오니 정확한 확인 부탁드립니다.\n\n3. \"설정\" -> \"제조사 데이터\"에서 추가한 제조사 데이터 목록을 확인할 수 있습니다.\n\n4. 내 차 목록을 통해 차량에서 제조사 데이터를 연동 및 변경할 수 있습니다.\n\n5. 체험하기를 통해 3일간 무료로 기능을 사용하실 수 있습니다.\n\n6. 무료 체험기간이 끝날 경우 월 구독을 통해 기능을 활성화 할 수 있습니다.", titleText.getText().toString()));
            tv_regMfr_checkList.setVisibility(View.VISIBLE);
        }

        // Only the final step turns the button into the download action; every other step shows
        // the regular next label.
        if(FLAG == CHECKLIST)
        {
            nextButton.setText(getContext().getResources().getString(R.string.mobd_download));
        }
        else
        {
            nextButton.setText(getContext().getResources().getString(R.string.basic_next));
        }
    }

    /**
     * Returns the word with a Korean object particle appended when its last character is a
     * precomposed Hangul syllable, and returns it unchanged otherwise. The word must not be empty,
     * because charAt(-1) throws StringIndexOutOfBoundsException.
     */
    public String getComleteWord(String word)
    {
        String result = word;

        char getFinalChar = word.charAt(word.length() - 1);

        // Hangul syllable: choose the object particle by whether it ends in a final consonant
        if(getFinalChar >= 0xAC00 && getFinalChar <= 0xD7A3)
        {
            // Syllables in this block are ordered so that the offset mod 28 is the final-consonant
            // index, and 0 means no final consonant. For example, 0xAC00 gives 0 and takes "를",
            // while 0xAC01 gives 1 and takes "을".
            int finalConsonantValue = (getFinalChar - 0xAC00) % 28;
            result = DataSetItemMapper.concatStrings(result, finalConsonantValue > 0 ? "을" : "를");
        }

        return result;
    }

    /**
     * Common failure exit of the download. It goes back to ManufacturerDataFragment, sends loading
     * message 2 to pair with message 1 sent before the request, and shows error 01 through the
     * app-wide main context instead of this fragment's.
     */
    public void getMOBDFail()
    {
        ((MainActivity)getActivity()).mainChangeMenu(new ManufacturerDataFragment());
        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
        ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.mobd_error_message_01));
    }

    /**
     * Handles the two maker tiles and the Next button. Next acts differently for each FLAG value,
     * and a list step only moves on when its current list has rows.
     */
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.rl_regMfr_hyd:
                // Highlights the tapped tile and clears the other one. The maker code set below is
                // what setModelMode later sends to ModelService.
                rl_regMfr_hyd.setBackground(getContext().getResources().getDrawable(R.drawable.mycar_listview_background2, null));
                rl_regMfr_kia.setBackground(null);

                mfrData.setMaker("1");

                updateView();
                break;
            case R.id.rl_regMfr_kia:
                rl_regMfr_hyd.setBackground(null);
                rl_regMfr_kia.setBackground(getContext().getResources().getDrawable(R.drawable.mycar_listview_background2, null));

                mfrData.setMaker("2");

                updateView();
                break;
            case R.id.btn_regMfr_next:
                // From the maker step, the adapter fetches models. FLAG only becomes MODEL inside
                // that callback, once a non-empty list arrives, so a failed or empty fetch leaves
                // the user on the maker tiles.
                if(FLAG == MANUFACTURER)
                {
                    try
                    {
                        ((MfrItemAdapter)rv_regMfr.getAdapter()).setModelMode();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if(FLAG == MODEL)
                {
                    // The size check guards the get and cast below: with no rows there is nothing
                    // to record, so a toast is shown and the step stays. The row read at
                    // selectedIdx is the same one onBindViewHolder has already stored into
                    // mfrData.
                    if(itemAdapter.regMfrItems.size() != 0)
                    {
                        userStep.add(((ModelMenuItem) itemAdapter.regMfrItems.get(selectedIdx)).getInfo_table());
                        // FLAG is set before loading so that rows bound later are stored into the
                        // detail slot. setModelDetailMode may move it straight on to YEAR.
                        FLAG = MODEL_DETAIL;
                        selectedIdx = 0;
                        ((MfrItemAdapter)rv_regMfr.getAdapter()).setModelDetailMode();
                    }
                    else
                    {
                        ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                    }
                }
                else if(FLAG == MODEL_DETAIL)
                {
                    if(itemAdapter.regMfrItems.size() != 0)
                    {
                        userStep.add(((ModelDetailMenuItem) itemAdapter.regMfrItems.get(selectedIdx)).getInfo_table());
                        // setYearMode may set FLAG back to MODEL_DETAIL, when the detail's
                        // next_step has two parts, which gives a further detail list.
                        FLAG = YEAR;
                        selectedIdx = 0;
                        ((MfrItemAdapter)rv_regMfr.getAdapter()).setYearMode();
                        // setYearMode clears the rows synchronously before its request, so this
                        // immediate rebind shows an empty list until the callback fills it.
                        rv_regMfr.getAdapter().notifyDataSetChanged();
                    }
                    else
                    {
                        ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                    }
                }
                else if(FLAG == YEAR)
                {
                    if(itemAdapter.regMfrItems.size() != 0)
                    {
                        userStep.add(((YearMenuItem) itemAdapter.regMfrItems.get(selectedIdx)).getInfo_table());
                        // The engine step fetches codes using the year row's next_step, which
                        // onBindViewHolder stored in mfrData.
                        FLAG = ENGINETYPE;
                        selectedIdx = 0;
                        ((MfrItemAdapter)rv_regMfr.getAdapter()).setEngineTypeMode();
                        rv_regMfr.getAdapter().notifyDataSetChanged();
                    }
                    else
                    {
                        ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                    }
                }
                else if(FLAG == ENGINETYPE)
                {
                    // 이미 다운 받았는지 체크
                    ArrayList<CarModelInfo> carData = CarModelInfo.getMfrDatas(getContext(), CarInfoManager.getUserId());
                    // The engine's next_step is both the key compared against every saved data set
                    // of the user and the name of the download folder. Without an engine choice,
                    // error 02 is shown instead.
                    String nextStep = mfrData.getEngineCode() != null ? mfrData.getEngineCode().getNext_step() : null;
                    if(nextStep != null)
                    {
                        boolean isMatch = false;
                        for (int i = 0; i < carData.size(); i++) {
                            // A match with any saved entry stops the flow with the
                            // already-downloaded message. With no saved entries the loop does
                            // nothing and the dialog opens.
                            if (carData.get(i).getEngineCode().getNext_step().equals(nextStep))
                            {
                                isMatch = true;
                                break;
                            }
                        }
                        if (isMatch) {
                            ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_download_already_message));
                        } else {

                            // The dialog gets two listeners. The first one records the engine step
                            // and the picked car, then moves to CHECKLIST and refreshes the
                            // header; when no car is picked it only shows a toast and leaves the
                            // dialog open.
                            carSelectDialog = new DialogManager.AddMafDataDialog(getContext(), new View.OnClickListener() {
                                @Override
                                public void onClick(View view)
                                {
                                    if(carSelectDialog.selectedItem == null)
                                    {
                                        ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.popup_message_selected_item));
                                    }
                                    else
                                    {
                                        // Records the engine row at selectedIdx, the same row
                                        // onBindViewHolder stored as mfrData's engine.
                                        userStep.add(((EngineMenuItem) itemAdapter.regMfrItems.get(selectedIdx)).getInfo_table());
                                        selectedCar = carSelectDialog.selectedItem;
                                        FLAG = CHECKLIST;
                                        updateView();
                                        carSelectDialog.dismiss();
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view)
                                {
                                    // The second listener refuses to continue while the dialog's
                                    // car list holds any entry whose carVIN is "init", and shows
                                    // the not-connected message instead. Otherwise it records the
                                    // engine step and opens AddMyCarFragment with MOBD_FLAG.
                                    // Unlike the first listener, it changes neither FLAG nor
                                    // selectedCar.
                                    boolean remove = false;
                                    for(UserInfo ui : ((DialogManager.AddMafDataDialog.CarListAdapter)carSelectDialog.rv_addMafData_carList.getAdapter()).items)
                                    {
                                        if(ui.carVIN.equals("init"))
                                        {
                                            remove = true;
                                            break;
                                        }
                                    }
                                    if(remove)
                                    {
                                        ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_not_connected_vehicle_message));
                                    }
                                    else
                                    {
                                        carSelectDialog.dismiss();
                                        userStep.add(((EngineMenuItem) itemAdapter.regMfrItems.get(selectedIdx)).getInfo_table());
                                        ((MainActivity)getContext()).mainChangeMenu(AddMyCarFragment.getAddMyCarFragment("init", null, null, AddMyCarFragment.MOBD_FLAG));
                                    }
                                }
                            });
                            carSelectDialog.show();
                        }
                    }
                    else
                    {
                        ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                    }
                }
                else if(FLAG == CHECKLIST)
                {
                    // Shows a summary to confirm: maker, then the model detail if one is set or
                    // else the model, then the year and the engine, followed by the download
                    // message. The last listener argument is null.
                    confirmDialog = new DialogManager.ConfirmDialog(getContext(), getContext().getResources().getString(R.string.mobd_download), String.format(getContext().getResources().getString(R.string.mobd_manufacturer) + " : %s\n" + getContext().getResources().getString(R.string.mobd_model) + " : %s\n" + getContext().getResources().getString(R.string.mobd_year) + " : %s\n" + getContext().getResources().getString(R.string.mobd_engine) + " : %s\n" + getContext().getResources().getString(R.string.mobd_download_message), mfrData.getMakerString(), mfrData.getModelDetail() != null ? mfrData.getModelDetail().toString() : mfrData.getModel().toString(), mfrData.getModelYear().getYear(), mfrData.getEngineCode().toString()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            // Confirming resets FLAG to MANUFACTURER before the download starts,
                            // so a later instance begins at the maker step whatever the outcome.
                            // mfrData and userStep stay as they are, because the download and its
                            // messages still read them.
                            confirmDialog.dismiss();
                            FLAG = MANUFACTURER;
                            MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
                            // The Handler is created on the thread running onClick and starts the
                            // request 100 ms after loading message 1 has been sent.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run()
                                {
                                    // Read inside the delayed run, so it uses the engine as it
                                    // stands when the request starts.
                                    String nextStep = mfrData.getEngineCode().getNext_step();
                                    new MobdService().getMOBD(nextStep, mfrData, new Callback<ResponseBody>() {
                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t)
                                        {
                                            t.printStackTrace();
                                            getMOBDFail();
                                        }
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                                        {
                                            try
                                            {
                                                DebugLog.error(call.request());
                                                DebugLog.error(response.isSuccessful());
                                                // An unsuccessful status, a zero length and any
                                                // exception thrown while saving all end in
                                                // getMOBDFail.
                                                if(response.isSuccessful())
                                                {
                                                    ResponseBody body = response.body();
                                                    if(body != null)
                                                    {
                                                        InputStream is = body.byteStream();
                                                        // contentLength() is -1 when the server sends no
                                                        // length, and the download then goes on. A length
                                                        // of 0 is treated as a failed download.
                                                        int contentLen = (int) body.contentLength();

                                                        if(contentLen != 0)
                                                        {
                                                            // The file goes to <files dir>/<user id>/<engine
                                                            // next_step>/MOBD.db, so each engine choice gets its
                                                            // own folder for each user. mkdirs returns false
                                                            // when the folder already exists; that result is
                                                            // only logged and the write goes ahead, and
                                                            // FileOutputStream overwrites any earlier file at
                                                            // that path.
                                                            String dirPath = getContext().getFilesDir().getAbsolutePath() + "/" + CarInfoManager.getUserId() + "/" + nextStep;
                                                            File dir = new File(dirPath);
                                                            DebugLog.error(dir.mkdirs());
                                                            // The body is copied in 1024-byte reads until end of
                                                            // stream. The buffer is never empty, so read returns
                                                            // 0 only at end of stream, and the <= 0 test ends the
                                                            // loop only there.
                                                            byte[] readData = new byte[1024];

                                                            int readCount = 0;

                                                            File dataCache = new File(dirPath +"/MOBD.db");
                                                            FileOutputStream fos = new FileOutputStream(dataCache);

                                                            while(true)
                                                            {
                                                                readCount = is.read(readData);
                                                                if(readCount <= 0)
                                                                {
                                                                    break;
                                                                }
                                                                fos.write(readData, 0, readCount);
                                                            }

                                                            // Both streams are closed before the helper is
                                                            // called, so the whole body has been written to the
                                                            // file by then.
                                                            is.close();
                                                            fos.close();

                                                            // saveSharedMOBDInfo receives two Threads: the first
                                                            // shows the completion dialog on the UI thread, the
                                                            // second sends the user back with error 01. The
                                                            // helper decides which one runs and when.
                                                            new DiagnosisDataHelper().saveSharedMOBDInfo(getContext(), nextStep, selectedCar, mfrData, new Thread(new Runnable() {
                                                                @Override
                                                                public void run()
                                                                {
                                                                    try
                                                                    {
                                                                        ((MainActivity)getContext()).runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run()
                                                                            {
                                                                                // The dialog repeats the confirmation summary with
                                                                                // the done message. Because it is not cancelable, it
                                                                                // is closed through its positive button, which
                                                                                // returns to ManufacturerDataFragment and sends
                                                                                // message 2.
                                                                                noticeDialog = new DialogManager.MessageDialog(getContext(), getContext().getResources().getString(R.string.basic_notice), String.format(getContext().getResources().getString(R.string.mobd_manufacturer) + " : %s\n" + getContext().getResources().getString(R.string.mobd_model) + " : %s\n" + getContext().getResources().getString(R.string.mobd_year) + " : %s\n" + getContext().getResources().getString(R.string.mobd_engine) + " : %s\n" + getContext().getResources().getString(R.string.mobd_download_done_message), mfrData.getMakerString(), (mfrData.getModelDetail() != null ? mfrData.getModelDetail().toString() : mfrData.getModel().toString()), (mfrData.getModelYear().getYear()), (mfrData.getEngineCode().toString())));
                                                                                noticeDialog.setPositiveListener(new View.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(View v)
                                                                                    {
                                                                                        ((MainActivity)getActivity()).mainChangeMenu(new ManufacturerDataFragment());
                                                                                        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                                                                                        noticeDialog.dismiss();
                                                                                    }
                                                                                });
                                                                                noticeDialog.setCancelable(false);
                                                                                try
                                                                                {
                                                                                    // The dialog is not shown while the activity is
                                                                                    // finishing, and any exception from show is caught
                                                                                    // and printed.
                                                                                    if(!((Activity) getContext()).isFinishing())
                                                                                    {
                                                                                        noticeDialog.show();
                                                                                    }
                                                                                }
                                                                                catch(Exception e)
                                                                                {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                    catch(Exception e)
                                                                    {
                                                                        ((MainActivity)getActivity()).mainChangeMenu(new ManufacturerDataFragment());
                                                                        // Together with the navigation above, this matches
                                                                        // getMOBDFail, except that the toast is shown only
                                                                        // while the fragment still has a context.
                                                                        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                                                                        if(getContext() != null)
                                                                        {
                                                                            ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.mobd_error_message_01));
                                                                        }
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }), new Thread(new Runnable() {
                                                                @Override
                                                                public void run()
                                                                {
                                                                    // Same exit as the catch above, wrapped so that an
                                                                    // exception here is only printed.
                                                                    try
                                                                    {
                                                                        ((MainActivity)getActivity()).mainChangeMenu(new ManufacturerDataFragment());
                                                                        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                                                                        if(getContext() != null)
                                                                        {
                                                                            ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.mobd_error_message_01));
                                                                        }
                                                                    }
                                                                    catch(Exception e)
                                                                    {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }));
                                                        }
                                                        else
                                                        {
                                                            getMOBDFail();
                                                        }
                                                    }
                                                }
                                                else
                                                {
                                                    getMOBDFail();
                                                }
                                            }
                                            catch(Exception e) {
                                                e.printStackTrace();
                                                getMOBDFail();
                                            }
                                        }
                                    });
                                }
                            }, 100);
                        }
                    }, null);
                    confirmDialog.show();
                }
                break;
            default:break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Registers the page with MainPageHelper under this fragment's FragmentPage ordinal before
        // inflating.
        MainPageHelper.setPageNum(FragmentPage.RegisterMfrDataFragment.ordinal(), "RegisterMfrDataFragment");
        View rootView = inflater.inflate(R.layout.fragment_register_mfr_data, container, false);

        titleText = rootView.findViewById(R.id.tv_regMfr_title);
        subTitleText = rootView.findViewById(R.id.tv_regMfr_subTitle);
        ll_regMfr_manufacturer = rootView.findViewById(R.id.ll_regMfr_manufacturer);
        rl_regMfr_hyd = rootView.findViewById(R.id.rl_regMfr_hyd);
        rl_regMfr_kia = rootView.findViewById(R.id.rl_regMfr_kia);
        rv_regMfr = rootView.findViewById(R.id.rv_regMfr);
        // LinearLayoutManager lays the rows out vertically by default; a new adapter replaces any
        // earlier one on the shared static list view.
        rv_regMfr.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_regMfr.setItemAnimator(new DefaultItemAnimator());
        itemAdapter = new MfrItemAdapter();
        rv_regMfr.setAdapter(itemAdapter);
        tv_regMfr_checkList = rootView.findViewById(R.id.tv_regMfr_checkList);
        nextButton = rootView.findViewById(R.id.btn_regMfr_next);

        rl_regMfr_hyd.setOnClickListener(this);
        rl_regMfr_kia.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The maker tiles get their touch listener through DataSetItemMapper, and the Next button
        // gets ButtonTouchListener2.
        DataSetItemMapper.setTouchListenerLayout(rl_regMfr_hyd);
        DataSetItemMapper.setTouchListenerLayout(rl_regMfr_kia);
        nextButton.setOnTouchListener(new ButtonTouchListener2());

        // Draws the header from the current static state; the list itself stays empty until a step
        // fetch fills it.
        updateView();

        return rootView;
    }

    /**
     * Adapter for every list step. It holds the rows of one step at a time, replaces them from the
     * services in its set*Mode methods, and uses each row's toString as the label. It reads and
     * writes the fragment's static FLAG, selectedIdx and mfrData.
     */
    public final class MfrItemAdapter extends RecyclerView.Adapter<MfrItemAdapter.ItemViewHolder>
    {
        /**
         * Typed as Object because it holds ModelMenuItem, ModelDetailMenuItem, YearMenuItem or
         * EngineMenuItem objects depending on FLAG; readers cast according to FLAG.
         */
        public ArrayList<Object> regMfrItems;

        public MfrItemAdapter()
        {
            regMfrItems = new ArrayList<>();
        }
        @NonNull
        @Override
        public MfrItemAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Inflates reg_mfr_item for each row through CommonUtils.inflateLayout.
            View view = CommonUtils.inflateLayout(parent, R.layout.reg_mfr_item, parent, false);

            return new MfrItemAdapter.ItemViewHolder(view);
        }

        /**
         * Fetches the models for the chosen maker code. It clears the rows first, then in the
         * callback turns each JSON object into a ModelMenuItem, and optString turns a missing key
         * into an empty string. Unlike the later steps, this one switches FLAG to MODEL and swaps
         * the maker tiles for the list only when at least one model arrives.
         */
        public void setModelMode()
        {
            MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
            regMfrItems.clear();
            new ModelService().getModels(mfrData.getMaker(), new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t)
                {
                    t.printStackTrace();
                    ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                    MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                }
                @Override
                public void onResponse(Call<String> call, Response<String> response)
                {
                    try
                    {
                        DebugLog.error(call.request().toString());
                        DebugLog.error(response.isSuccessful());
                        if(response.isSuccessful())
                        {
                            ArrayList<Object> temp = new ArrayList<>();
                            JSONArray ja = ApiClient.parseResponseArray(response.body());
                            for(int i=0; i<ja.length(); i++)
                            {
                                JSONObject jo = ja.getJSONObject(i);
                                String _id = jo.optString("_id");
                                String info_table = jo.optString("info_table");
                                String model_code = jo.optString("model_code");
                                String name_ko = jo.optString("name_ko");
                                String name_en = jo.optString("name_en");
                                String next_step = jo.optString("next_step");
                                ModelMenuItem item = new ModelMenuItem(_id, info_table, model_code, name_ko, name_en, next_step);
                                temp.add(item);
                            }
                            // Rows are gathered in temp and added in one call, so the list changes
                            // only after the whole array has been parsed; an exception partway
                            // through leaves it empty.
                            MfrItemAdapter.this.regMfrItems.addAll(temp);
                            if(((MfrItemAdapter) rv_regMfr.getAdapter()).regMfrItems.size() != 0)
                            {
                                FLAG = MODEL;
                                selectedIdx = 0;
                                ll_regMfr_manufacturer.setVisibility(View.GONE);
                                rv_regMfr.setVisibility(View.VISIBLE);
                                rv_regMfr.getAdapter().notifyDataSetChanged();
                            }
                            else
                            {
                                ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                            }
                        }
                        else
                        {
                            ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                        }

                        // Message 2 is sent on both the success and the error branch, pairing with
                        // message 1 sent at the start of the method.
                        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Loads the model-detail list for the chosen model, or skips this level when the model's
         * next_step already has three underscore-separated parts, e.g. "a_b_c"; in that case FLAG
         * becomes YEAR and setYearMode runs at once.
         */
        public void setModelDetailMode()
        {
            MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
            regMfrItems.clear();
            if(mfrData.getModel().getNext_step().split("_").length == 3)
            {
                FLAG = YEAR;
                // mfrData's detail is not touched on this path, so setYearMode decides its key
                // from whatever detail mfrData already holds.
                selectedIdx = 0;
                setYearMode();
                rv_regMfr.getAdapter().notifyDataSetChanged();
            }
            else
            {
                // Otherwise the model's next_step is sent to ModelDetailService, and the rows
                // become ModelDetailMenuItem objects; FLAG stays MODEL_DETAIL as onClick set it.
                new ModelDetailService().getModels(mfrData.getModel().getNext_step(), new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t)
                    {
                        t.printStackTrace();
                        ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                    }
                    @Override
                    public void onResponse(Call<String> call, Response<String> response)
                    {
                        try
                        {
                            DebugLog.error(call.request().toString());
                            DebugLog.error(response.isSuccessful());
                            if(response.isSuccessful())
                            {
                                ArrayList<Object> temp = new ArrayList<>();
                                JSONArray ja = ApiClient.parseResponseArray(response.body());
                                for(int i=0; i<ja.length(); i++)
                                {
                                    JSONObject jo = ja.getJSONObject(i);
                                    String _id = jo.optString("_id");
                                    String info_table = jo.optString("info_table");
                                    String model_detail_code = jo.optString("model_detail_code");
                                    String name_ko = jo.optString("name_ko");
                                    String name_en = jo.optString("name_en");
                                    String next_step = jo.optString("next_step");
                                    ModelDetailMenuItem item = new ModelDetailMenuItem(_id, info_table, model_detail_code, name_ko, name_en, next_step);
                                    temp.add(item);
                                }
                                MfrItemAdapter.this.regMfrItems.addAll(temp);
                                rv_regMfr.getAdapter().notifyDataSetChanged();
                            }
                            else
                            {
                                ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                            }

                            MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        /**
         * Loads the years, choosing the key by what has been picked. With no model detail it uses
         * the model's next_step. With a detail whose next_step has two parts, e.g. "a_b", it loads
         * another detail list and sets FLAG back to MODEL_DETAIL. Otherwise it uses the detail's
         * next_step.
         */
        public void setYearMode()
        {
            MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
            regMfrItems.clear();
            // The test reads whatever detail mfrData holds; nothing in this file sets that detail
            // back to null once it has been set.
            if(mfrData.getModelDetail() == null)
            {
                new ModelYearService().getModelYears(mfrData.getModel().getNext_step(), new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t)
                    {
                        t.printStackTrace();
                        ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                    }
                    @Override
                    public void onResponse(Call<String> call, Response<String> response)
                    {
                        try
                        {
                            DebugLog.error(call.request().toString());
                            DebugLog.error(response.isSuccessful());
                            if(response.isSuccessful())
                            {
                                ArrayList<Object> temp = new ArrayList<>();
                                JSONArray ja = ApiClient.parseResponseArray(response.body());
                                for(int i=0; i<ja.length(); i++)
                                {
                                    JSONObject jo = ja.getJSONObject(i);
                                    String _id = jo.optString("_id");
                                    String info_table = jo.optString("info_table");
                                    String year_code = jo.optString("year_code");
                                    String year = jo.optString("year");
                                    String next_step = jo.optString("next_step");
                                    YearMenuItem item = new YearMenuItem(_id, info_table, year_code, year, next_step);
                                    temp.add(item);
                                }
                                MfrItemAdapter.this.regMfrItems.addAll(temp);
                                rv_regMfr.getAdapter().notifyDataSetChanged();
                            }
                            else
                            {
                                ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                            }

                            MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else
            {
                if(mfrData.getModelDetail().getNext_step().split("_").length == 2)
                {
                    // FLAG and selectedIdx change before the request, so rows bound after the
                    // callback are stored into the detail slot, and the next press of Next runs
                    // the MODEL_DETAIL branch again.
                    FLAG = MODEL_DETAIL;
                    selectedIdx = 0;
                    new ModelDetailService().getModels(mfrData.getModelDetail().getNext_step(), new Callback<String>() {
                        @Override
                        public void onFailure(Call<String> call, Throwable t)
                        {
                            t.printStackTrace();
                            ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                            MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                        }
                        @Override
                        public void onResponse(Call<String> call, Response<String> response)
                        {
                            try
                            {
                                DebugLog.error(call.request().toString());
                                DebugLog.error(response.isSuccessful());
                                if(response.isSuccessful())
                                {
                                    ArrayList<Object> temp = new ArrayList<>();
                                    JSONArray ja = ApiClient.parseResponseArray(response.body());
                                    for(int i=0; i<ja.length(); i++)
                                    {
                                        JSONObject jo = ja.getJSONObject(i);
                                        String _id = jo.optString("_id");
                                        String info_table = jo.optString("info_table");
                                        String model_detail_code = jo.optString("model_detail_code");
                                        String name_ko = jo.optString("name_ko");
                                        String name_en = jo.optString("name_en");
                                        String next_step = jo.optString("next_step");
                                        ModelDetailMenuItem item = new ModelDetailMenuItem(_id, info_table, model_detail_code, name_ko, name_en, next_step);
                                        temp.add(item);
                                    }
                                    MfrItemAdapter.this.regMfrItems.addAll(temp);
                                    rv_regMfr.getAdapter().notifyDataSetChanged();
                                }
                                else
                                {
                                    ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                                }

                                MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else
                {
                    // A detail whose next_step does not have two parts leads to the year list,
                    // keyed by that next_step.
                    new ModelYearService().getModelYears(mfrData.getModelDetail().getNext_step(), new Callback<String>() {
                        @Override
                        public void onFailure(Call<String> call, Throwable t)
                        {
                            t.printStackTrace();
                            ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                            MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                        }
                        @Override
                        public void onResponse(Call<String> call, Response<String> response)
                        {
                            try
                            {
                                DebugLog.error(call.request().toString());
                                DebugLog.error(response.isSuccessful());
                                if(response.isSuccessful())
                                {
                                    ArrayList<Object> temp = new ArrayList<>();
                                    JSONArray ja = ApiClient.parseResponseArray(response.body());
                                    for(int i=0; i<ja.length(); i++)
                                    {
                                        JSONObject jo = ja.getJSONObject(i);
                                        String _id = jo.optString("_id");
                                        String info_table = jo.optString("info_table");
                                        String year_code = jo.optString("year_code");
                                        String year = jo.optString("year");
                                        String next_step = jo.optString("next_step");
                                        YearMenuItem item = new YearMenuItem(_id, info_table, year_code, year, next_step);
                                        temp.add(item);
                                    }
                                    MfrItemAdapter.this.regMfrItems.addAll(temp);
                                    rv_regMfr.getAdapter().notifyDataSetChanged();
                                }
                                else
                                {
                                    ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                                }

                                MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }

        /**
         * Loads the engine codes for the chosen year's next_step. The rows become EngineMenuItem
         * objects and the list is rebound when they arrive.
         */
        public void setEngineTypeMode()
        {
            MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
            regMfrItems.clear();
            new EngineCodeService().getEngineCodes(mfrData.getModelYear().getNext_step(), new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t)
                {
                    t.printStackTrace();
                    ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                    MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                }
                @Override
                public void onResponse(Call<String> call, Response<String> response)
                {
                    try
                    {
                        DebugLog.error(call.request().toString());
                        DebugLog.error(response.isSuccessful());
                        if(response.isSuccessful())
                        {
                            ArrayList<Object> temp = new ArrayList<>();
                            JSONArray ja = ApiClient.parseResponseArray(response.body());
                            for(int i=0; i<ja.length(); i++)
                            {
                                JSONObject jo = ja.getJSONObject(i);
                                String _id = jo.optString("_id");
                                String info_table = jo.optString("info_table");
                                String engine_code = jo.optString("engine_code");
                                String name_ko = jo.optString("name_ko");
                                String name_en = jo.optString("name_en");
                                String next_step = jo.optString("next_step");
                                EngineMenuItem item = new EngineMenuItem(_id, info_table, engine_code, name_ko, name_en, next_step);
                                temp.add(item);
                            }
                            MfrItemAdapter.this.regMfrItems.addAll(temp);
                            rv_regMfr.getAdapter().notifyDataSetChanged();
                        }
                        else
                        {
                            ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                        }

                        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Sets a row's label and, for the highlighted row, writes that row into mfrData's slot for
         * the current FLAG and refreshes the header. The selection is therefore recorded when rows
         * are bound, not when they are tapped.
         */
        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position)
        {
            // Any exception while binding, such as a cast that does not match FLAG, is caught and
            // dropped, and the row stays as far as it was bound.
            try
            {
                holder.label.setText(regMfrItems.get(position).toString());

                if(position == selectedIdx)
                {
                    holder.label.setBackground(getContext().getResources().getDrawable(R.drawable.mycar_listview_background2, null));
                    if(FLAG == MODEL)
                    {
                        mfrData.setModel(((ModelMenuItem)regMfrItems.get(selectedIdx)));
                    }
                    else if(FLAG == MODEL_DETAIL)
                    {
                        mfrData.setModelDetail(((ModelDetailMenuItem)regMfrItems.get(selectedIdx)));
                    }
                    else if(FLAG == YEAR)
                    {
                        mfrData.setModelYear(((YearMenuItem)regMfrItems.get(selectedIdx)));
                    }
                    else if(FLAG == ENGINETYPE)
                    {
                        mfrData.setEngineCode(((EngineMenuItem)regMfrItems.get(selectedIdx)));
                    }
                    updateView();
                }
                else
                {
                    holder.label.setBackground(null);
                }

                // A tap only moves selectedIdx and rebinds all rows; the rebind of the tapped row
                // then stores it and updates the title.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        selectedIdx = position;
                        notifyDataSetChanged();
                    }
                });
            }
            catch(Exception e){}
        }

        @Override
        public int getItemCount()
        {
            return regMfrItems.size();
        }

        /**
         * Holds the single label view of a reg_mfr_item row.
         */
        public final class ItemViewHolder extends RecyclerView.ViewHolder
        {
            public TextView label;

            public ItemViewHolder(@NonNull View itemView)
            {
                super(itemView);

                label = itemView.findViewById(R.id.tv_regMfrData);
            }
        }
    }
}
