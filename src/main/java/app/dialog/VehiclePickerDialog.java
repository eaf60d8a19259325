/*
 * Full-screen picker dialog for the vehicle maker, model, year, engine size and fuel type. Most of
 * its state lives in static fields shared with the click and scroll listeners. Each static push
 * method builds a list padded with null rows, creates the dialog with exactly one non-null list,
 * shows it, and uses showDelayed to scroll to the current choice once the dialog is showing.
 * onCreate picks the layout, adapter and listeners based on which list was given and on
 * pickerType. The confirm listeners fill the static choice fields and copy them into
 * AddMyCarFragment, and the static showing flag allows only one picker on screen at a time.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import app.config.ToastUtils;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.WmiMakerRepository;
import app.core2.WmiModelRepository;
import app.maker.Maker;
import app.model.option.AddMyCarFragment;
import app.model.option.CountryItem;
import app.model.option.CountryPickerAdapter;
import app.model.option.ModelItem;
import app.model.option.ModelPickerAdapter;
import app.model.option.StringPickerAdapter;
import app.prefs.AppSettings;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;
import app.touch.ButtonTouchListener2;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

public final class VehiclePickerDialog extends Dialog {

    /**
     * Set by show and cleared by dismiss and onDetachedFromWindow. While it is true, show on any
     * instance does nothing.
     */
    public static boolean showing = false;
    /**
     * Current selections, shared by every picker and its listeners. setCarData fills them from the
     * saved car, and initChoice clears all of them except choiceFuelType.
     */
    public static String choiceMaker;
    public static String choiceMakerCode;
    public static String choiceModel;
    public static String choiceModelCode;
    public static String choiceYear;
    public static String choiceYearCode;
    public static String choiceCC;
    public static String choiceFuelType;
    /**
     * onCreate builds a layout only when exactly one of these three lists is non-null, and the
     * layout it builds depends on which one that is.
     */
    public ArrayList<CountryItem> makerList;
    public ArrayList<ModelItem> modelList;
    public ArrayList<String> optionList;
    /**
     * Holds one of the Maker, Model, Year, CC or FuelType constants below. It gates the maker
     * layout and chooses the title for the option lists.
     */
    public String pickerType;
    public CountryPickerAdapter makerAdapter;    //국가 선택 dialog 컨트롤러
    public ModelPickerAdapter modelAdapter;      //모델 선택 dialog 컨트롤러
    public StringPickerAdapter optionAdapter;    //차량연식, 차량배기량, 차량타입 선택 dialog 컨트롤러

    /**
     * Static so that listeners and scrollToOption can reach the list without the dialog. Each
     * onCreate using that layout overwrites it, so it refers to the list of the most recently
     * created picker of that kind.
     */
    public static ListView dataSelectorList;
    public static ListView dataStringSelectList;

    public Button confirmButton;
    public Button optionConfirmButton;

    /**
     * Position of the selected row in the adapter's current, possibly filtered, list. onCreate
     * resets it to 0, and it is updated as the list scrolls, as PickerScrollListener does.
     */
    public static int currentItemId;
    /**
     * The index the maker adapter was last redrawn for. PickerScrollListener compares against it
     * so that it redraws only when currentItemId has moved.
     */
    public int scrollIndex = 0;

    public EditText searchInput;             //검색 input 방식
    public ImageView searchIcon;             //검색input 아이콘

    public Context context;

    public static final String Maker = "Maker";
    public static final String Model = "Model";
    public static final String Year = "Year";
    public static final String CC = "CC";
    public static final String FuelType = "FuelType";

    public static int pickerRequest = 0;
    /**
     * How many times showDelayed has waited in a row for a dialog that is not showing yet. At 5 it
     * resets and the task is dropped.
     */
    public static int btnStandBy = 0;
    public static final int overScrollNever = View.OVER_SCROLL_NEVER;   //오버 스크롤 금지

    /**
     * Only stores the arguments. The views are built later in onCreate, when the dialog is first
     * shown.
     */
    public VehiclePickerDialog(@NonNull Context context, ArrayList<CountryItem> makerList, ArrayList<ModelItem> modelList, ArrayList<String> optionList, String pickerType) {
        super(context);
        this.context = context;
        this.makerList = makerList;
        this.modelList = modelList;
        this.optionList = optionList;
        this.pickerType = pickerType;
    }

    /**
     * Checks in 100 ms steps until the dialog is showing, then posts runnable to this thread's
     * Handler. The scroll tasks need this wait because the list fields they use are only set in
     * onCreate. The counter btnStandBy is static and shared by all pending calls. Tracing from 0:
     * the checks at about 100 to 500 ms find the dialog hidden and count 1 to 5, and the check at
     * about 600 ms sees 5, resets the counter and drops the task. new Handler() needs a calling
     * thread with a Looper, such as the main thread.
     */
    public static void showDelayed(Dialog dialog, Runnable runnable) {
        try {
            Handler mHandler = new Handler();
            mHandler.postDelayed(() -> {
                // While the dialog is showing, the task runs; otherwise it waits again, at most
                // five times in a row.
                if (dialog.isShowing()) {
                    // The task runs on a later pass of the message queue instead of inside this
                    // callback.
                    new Handler().post(runnable);
                } else if (btnStandBy == 5) {
                    btnStandBy = 0;
                } else {
                    showDelayed(dialog, runnable);
                    btnStandBy += 1;
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the drawable named "img_" plus makerLogoName. One logo name is drawn onto an
     * ARGB_8888 canvas at its intrinsic size rather than decoded, which also works for drawables
     * that are not bitmap files. An unknown name (identifier 0) falls back to img_etc, a null
     * context returns null, and makerLogoName must not be null.
     */
    public static Bitmap getMakerLogo(Context context, String makerLogoName) {
        if (context != null) {
            int resID = context.getResources().getIdentifier(DataSetItemMapper.concatStrings("img_", makerLogoName), "drawable", context.getPackageName());
            if (makerLogoName.equals("kia")) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.img_kia);
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } else if (resID == 0) {
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_etc);
            } else {
                return BitmapFactory.decodeResource(context.getResources(), resID);
            }
        }
        return null;
    }

    /**
     * choiceFuelType is not cleared and keeps its value.
     */
    public static void initChoice() {
        choiceMaker = null;
        choiceMakerCode = null;
        choiceModel = null;
        choiceModelCode = null;
        choiceYear = null;
        choiceYearCode = null;
        choiceCC = null;
    }

    /**
     * Builds 60 rows: three null pads, the direct-input row at index 3, 52 ranges of 100 cc and
     * four null pads. Range i starts at 451 + 100·i and ends 99 higher, so i = 0 gives "451 - 550"
     * and i = 51 gives "5551 - 5650".
     */
    public static void pushCCPicker(Context context) {
        ArrayList<String> ccList;

        try {
            ccList = new ArrayList<>();
            int cc;

            ccList.add(null);
            ccList.add(null);
            ccList.add(null);
            ccList.add(context.getResources().getString(R.string.popup_directInput));
            for (int i = 0; i < 52; i++) {
                cc = 451 + i * 100;
                // The parentheses keep cc + 1 + 98 as integer addition; without them each number
                // would be appended as separate digits.
                ccList.add(cc + "" + " - " + (cc + 1 + 98));
            }
            ccList.add(null);
            ccList.add(null);
            ccList.add(null);
            ccList.add(null);

            VehiclePickerDialog CCPickerDialog = new VehiclePickerDialog(context, null, null, ccList, CC);
            try {
                if (!((Activity) context).isFinishing())
                    CCPickerDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // scrollToOption uses dataStringSelectList, which is only set once onCreate has run,
            // so the call waits until the dialog is showing.
            showDelayed(CCPickerDialog, () -> scrollToOption(ccList, choiceCC));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same padding shape as the other option lists: three null rows, the fuel type names
     * from the string array, then four null rows. There is no direct-input row.
     */
    public static void pushFuelTypePicker(Context context) {
        ArrayList<String> fuelList = new ArrayList<>();

        fuelList.add(null);
        fuelList.add(null);
        fuelList.add(null);
        for (String name : context.getResources().getStringArray(R.array.vehicle_fuelType)) {
            fuelList.add(name);
        }
        fuelList.add(null);
        fuelList.add(null);
        fuelList.add(null);
        fuelList.add(null);

        VehiclePickerDialog fuelTypePickerDialog = new VehiclePickerDialog(context, null, null, fuelList, FuelType);
        try {
            if (!((Activity) context).isFinishing())
                fuelTypePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDelayed(fuelTypePickerDialog, () -> scrollToOption(fuelList, choiceFuelType));
    }

    /**
     * Turns each stored maker into an item with its logo, its code and its name in the app
     * language. Korean names are used when the language is "ko" and English names otherwise. A
     * null context falls back to the main context.
     */
    public static void pushMakerPicker(Context context) {
        try {
            if (context == null) {
                context = AppContextHolder.getMainContext();
            }
            ArrayList<CountryItem> makerList = new ArrayList<>();
            ArrayList<String> makerNames = new ArrayList<>();
            WmiMakerRepository WmiMakerRepo = new WmiMakerRepository();

            ArrayList<Maker> makers = WmiMakerRepo.getMakerAllData(context);

            String currentLanguage = AppSettings.getLanguage(context);

            for (int i = 0; i < makers.size(); i++) {
                Maker maker = makers.get(i);

                if(currentLanguage.equals("ko")){
                    makerList.add(new CountryItem(getMakerLogo(context, maker.makerCode), maker.makerCode, maker.makerNameKo));
                }else{
                    makerList.add(new CountryItem(getMakerLogo(context, maker.makerCode), maker.makerCode, maker.makerNameEn));
                }
            }

            // String.compareTo orders the names by UTF-16 code unit, not by locale collation.
            Collections.sort(makerList, new Comparator<CountryItem>() {
                @Override
                public int compare(CountryItem a, CountryItem b) {
                    return a.countryName.compareTo(b.countryName);
                }
            });

            // Empty placeholders for the six pinned makers. If one of them is not found, its
            // placeholder is what gets inserted into its slot.
            CountryItem kiaItem = new CountryItem(null, null, null);
            CountryItem renaultSamsungItem = new CountryItem(null, null, null);
            CountryItem chevroletItem = new CountryItem(null, null, null);
            CountryItem ssangyongItem = new CountryItem(null, null, null);
            CountryItem hyundaiItem = new CountryItem(null, null, null);
            CountryItem genesisItem = new CountryItem(null, null, null);

            // The six pinned makers are matched by their Korean names, so they are only found when
            // the Korean names were loaded.
            for (CountryItem maker : makerList) {
                if (maker.countryName.equals("기아")) {
                    kiaItem = maker;
                } else if (maker.countryName.equals("르노삼성")) {
                    renaultSamsungItem = maker;
                } else if (maker.countryName.equals("쉐보레")) {
                    chevroletItem = maker;
                } else if (maker.countryName.equals("쌍용")) {
                    ssangyongItem = maker;
                } else if (maker.countryName.equals("현대")) {
                    hyundaiItem = maker;
                } else if (maker.countryName.equals("제네시스")) {
                    genesisItem = maker;
                }
            }
            // In Korean, the six are taken out of the sorted order and placed right after the
            // direct-input row.
            if(currentLanguage.equals("ko")){
                makerList.remove(kiaItem);
                makerList.remove(renaultSamsungItem);
                makerList.remove(chevroletItem);
                makerList.remove(ssangyongItem);
                makerList.remove(hyundaiItem);
                makerList.remove(genesisItem);
            }

            // The direct-input row goes first, with the "etc" code and logo. In Korean the pinned
            // six then fill positions 1 to 6.
            makerList.add(0, new CountryItem(getMakerLogo(context, "etc"), "etc", context.getResources().getString(R.string.popup_directInput)));

            if(currentLanguage.equals("ko")){
                makerList.add(1, kiaItem);
                makerList.add(2, renaultSamsungItem);
                makerList.add(3, chevroletItem);
                makerList.add(4, ssangyongItem);
                makerList.add(5, hyundaiItem);
                makerList.add(6, genesisItem);
            }

            // Final layout: one null pad, the direct-input row, in Korean the six pinned makers,
            // the rest in sorted order, then three null pads. This list has one leading pad where
            // the option lists have three.
            makerList.add(new CountryItem(null, null, null));
            makerList.add(new CountryItem(null, null, null));
            makerList.add(new CountryItem(null, null, null));

            makerList.add(0, new CountryItem(null, null, null));
            VehiclePickerDialog makerPickerDialog = new VehiclePickerDialog(context, makerList, null, null, Maker);
            // The window exists from construction onward, so the animation can be set before show.
            makerPickerDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            try {
                if (!((Activity) context).isFinishing())
                    makerPickerDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            showDelayed(makerPickerDialog, new SelectionScrollTask(makerList, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the code of choiceMaker by its name in the current language, then loads that
     * maker's models using the lowercased code. If the maker is unknown, the list stays empty and
     * a free-text model dialog opens instead of a picker. If the repository returns null, nothing
     * is shown at all.
     */
    public static void pushModelPicker(Context context) {
        try {
            ArrayList<ModelItem> rawModelList = new ArrayList<>();
            ArrayList<ModelItem> modelList = new ArrayList<>();

            String currentLanguage = AppSettings.getLanguage(context);
            if(currentLanguage.equals("ko")){
                WmiMakerRepository WmiMakerRepo = new WmiMakerRepository();

                String makerCode = WmiMakerRepo.getMakerCodeKo(context, choiceMaker);

                if(makerCode != null) {
                    WmiModelRepository WmiModelRepo = new WmiModelRepository();
                    rawModelList = WmiModelRepo.getModelListKo(context, makerCode.toLowerCase());
                }
            }else{
                WmiMakerRepository WmiMakerRepo = new WmiMakerRepository();

                String makerCode = WmiMakerRepo.getMakerCodeEn(context, choiceMaker);

                if(makerCode != null) {
                    WmiModelRepository WmiModelRepo = new WmiModelRepository();
                    rawModelList = WmiModelRepo.getModelListEn(context, makerCode.toLowerCase());
                }
            }

            if (rawModelList != null) {
                Dialog dialog;
                if (!rawModelList.isEmpty()) {

                    // Drops the first model that has the excluded code. The break is required,
                    // because removing from the list inside a for-each would make the next
                    // iteration throw ConcurrentModificationException.
                    for (ModelItem model : rawModelList) {
                        if (model.modelCode.equals("chvtbz")) {
                            rawModelList.remove(model);
                            break;
                        }
                    }
                    Collections.sort(rawModelList, new Comparator<ModelItem>() {
                        @Override
                        public int compare(ModelItem a, ModelItem b) {
                            return a.modelName.compareTo(b.modelName);
                        }
                    });

                    // Final layout: three null pads, the direct-input row (code "etc") at index 3,
                    // the sorted models, then four null pads. This is the same shape as the option
                    // lists.
                    modelList.addAll(rawModelList);

                    modelList.add(new ModelItem(null, null));
                    modelList.add(new ModelItem(null, null));
                    modelList.add(new ModelItem(null, null));
                    modelList.add(new ModelItem(null, null));

                    modelList.add(0, new ModelItem(null, null));
                    modelList.add(1, new ModelItem(null, null));
                    modelList.add(2, new ModelItem(null, null));
                    modelList.add(3, new ModelItem("etc", context.getResources().getString(R.string.popup_directInput)));

                    VehiclePickerDialog modelPickerDialog = new VehiclePickerDialog(context, null, modelList, null, Model);
                    modelPickerDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog = modelPickerDialog;
                    try {
                        if (!((Activity) context).isFinishing())
                            modelPickerDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no models to choose from, the model is entered as free text and gets
                    // the code "etc00", just as the direct-input row does in ModelClickListener.
                    // The text field starts from the current choiceModel.
                    choiceModelCode = "etc00";
                    DialogManager.DirectInputDialog directInputDialog = new DialogManager.DirectInputDialog(
                            context,
                            1,
                            context.getResources().getString(R.string.vehicle_model),
                            choiceModel,
                            null,
                            new Handler(new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message msg) {
                                    try {
                                        EditText editText = (EditText) msg.obj;
                                        choiceModel = editText.getText().toString();
                                        if (choiceModel.contains("'")) {
                                            ToastUtils.normal(context, context.getString(R.string.popup_error_singleQuotation));
                                            return false;
                                        } else {
                                            if (choiceModel.equals("")) {
                                                // An empty entry falls back to the field's hint
                                                // text. Only when that is empty too does it show a
                                                // toast and reset field 2 to the select label.
                                                choiceModel = editText.getHint().toString();
                                                if (choiceModel.equals("")) {
                                                    ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.popup_content_empty_message));
                                                    AddMyCarFragment.setText(2, context.getResources().getString(R.string.basic_select));
                                                } else {
                                                    AddMyCarFragment.setText(2, choiceModel);
                                                }
                                            } else {
                                                AddMyCarFragment.setText(2, choiceModel);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return false;
                                }
                            }
                            ),
                            false,
                            null,
                            false
                    );
                    try {
                        if (!((Activity) context).isFinishing())
                            directInputDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dialog = directInputDialog;
                }
                // Whichever dialog was shown, the scroll task receives the unpadded model list.
                showDelayed(dialog, new SelectionScrollTask(rawModelList, 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls an option list (3 padding rows first) to the row of choice, like YearSelectionScrollTask.
     * A CC range row "a - b" matches a CC inside it. With no match the first option is selected.
     */
    public static void scrollToOption(ArrayList<String> list, String choice) {
        // The default of 3 is the first row after the three null pads. Each non-null row is first
        // checked for an exact match, then for a range match, with the part of choice before " - "
        // parsed as a number. For example, choiceCC "1998" matches no row exactly and falls in
        // "1951 - 2050", the 16th range, at index 19. Non-numeric values throw and are skipped,
        // and single-value rows split to length 1, so they only match exactly.
        int index = 3;
        if (choice != null) {
            for (int i = 3; i < list.size(); i++) {
                String item = list.get(i);
                if (item == null) continue;
                if (item.equals(choice)) {
                    index = i;
                    break;
                }
                String[] range = item.split(" - ");
                try {
                    int cc = Integer.parseInt(choice.split(" - ")[0]);
                    if (range.length == 2 && cc >= Integer.parseInt(range[0]) && cc <= Integer.parseInt(range[1])) {
                        index = i;
                        break;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        // For index 19 this sets stringViewCount to 17 and makes row 16 the first visible row, so
        // the chosen row appears fourth from the top.
        StringPickerAdapter.stringViewCount = index - 2;
        dataStringSelectList.setSelection(index - 3);
    }

    public static void pushToastMessage(Context context, String msg) {
        try {
            // Any failure while showing the toast is only logged.
            ToastUtils.normal(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the years from 1990 through the year after the current one, with three null rows
     * before them and four after.
     */
    public static void pushYearPicker(Context context) {
        ArrayList<String> optionList = new ArrayList<>();

        optionList.add(null);
        optionList.add(null);
        optionList.add(null);

        Date today = new Date();
        SimpleDateFormat yearForm = new SimpleDateFormat("yyyy");
        int currentYear = Integer.parseInt(yearForm.format(today));
        for (int i = 1990; i <= currentYear + 1; i++) {
            optionList.add(String.valueOf(i));
        }

        optionList.add(null);
        optionList.add(null);
        optionList.add(null);
        optionList.add(null);

        VehiclePickerDialog yearPickerDialog = new VehiclePickerDialog(context, null, null, optionList, Year);
        try {
            if (!((Activity) context).isFinishing())
                yearPickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The scroll task is given the last listed year.
        showDelayed(yearPickerDialog, new YearSelectionScrollTask(currentYear + 1));
    }

    /**
     * Copies the saved car into the choices, but only the maker and model codes, not their names.
     * CC is copied only when it is nonzero, and the fuel type only when it is neither null nor the
     * text "null"; otherwise the previous choice stays.
     */
    public static void setCarData() {
        choiceMakerCode = CarInfoManager.getCarMakerCode();
        choiceModelCode = CarInfoManager.getCarModelCode();
        choiceYear = String.valueOf(CarInfoManager.getCarYear());

        if (CarInfoManager.getCarCC() != 0)
            choiceCC = String.valueOf(CarInfoManager.getCarCC());
        if (CarInfoManager.getCarFuelType() != null && !CarInfoManager.getCarFuelType().equals("null"))
            choiceFuelType = String.valueOf(CarInfoManager.getCarFuelType());
    }

    @Override
    public void dismiss() {
        // Clearing showing lets the next picker show; without this, every later show call would be
        // ignored.
        super.dismiss();
        showing = false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The transparent background and MATCH_PARENT size let the layout itself draw the
            // whole screen.
            WindowManager.LayoutParams lpWindow = window.getAttributes();
            lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
            lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
            lpWindow.windowAnimations = R.style.DialogAnimation;
            window.setAttributes(lpWindow);
            window.setGravity(Gravity.CENTER);
        }
        MainActivity.setFullScreen(getWindow(), getContext().getResources().getConfiguration().orientation);
        // currentItemId is static and would otherwise still hold the row index from a previously
        // shown picker.
        scrollIndex = 0;
        currentItemId = 0;
        // The branch follows from which single list is non-null. The maker layout also requires
        // pickerType to be Maker.
        if (makerList != null && modelList == null && optionList == null) {
            if (pickerType.equals(Maker)) {
                setContentView(R.layout.dialog_picker_country);

                ((TextView) findViewById(R.id.dialogTitle)).setText(R.string.vehicle_manufacture);

                dataSelectorList = findViewById(R.id.dataSelectorList);

                //확인 버튼 초기화
                confirmButton = findViewById(R.id.dialogViewBtn);
                confirmButton.setText(getContext().getString(R.string.basic_confirm));

                // The confirm reads currentItemId, which PickerScrollListener keeps up to date as
                // the list scrolls.
                confirmButton.setOnClickListener(new MakerClickListener(this));
                CommonUtils.setTouchListenerButton(confirmButton);

                dataSelectorList.setDivider(null);
                //제조사 리스트 dialog 컨트롤러 초기화
                makerAdapter = new CountryPickerAdapter(getContext(), makerList);
                dataSelectorList.setAdapter(makerAdapter);
                dataSelectorList.setOverScrollMode(overScrollNever);
                // The scroll listener also redraws makerAdapter, so the adapter must be set before
                // scrolling starts.
                dataSelectorList.setOnScrollListener(new PickerScrollListener(this));

                //검색창 초기화
                searchInput = findViewById(R.id.et_searchBar);
                searchIcon = findViewById(R.id.iv_searchBar);
                searchIcon.setOnTouchListener(new ButtonTouchListener2());
                // The search filters the adapter of dataSelectorList, which is set a few lines
                // above.
                searchIcon.setOnClickListener(new SearchClickListener(this));
            }
        } else if (makerList == null && modelList != null && optionList == null) {
            try {
                setContentView(R.layout.dialog_picker_string);

                //대화상자 제목 설정
                ((TextView) findViewById(R.id.dialogStringTitle)).setText(R.string.vehicle_model);
                // Assigning the static field lets the model scroll task and listeners reach this
                // list.
                dataStringSelectList = findViewById(R.id.dataStringSelectList);

                //확인 버튼 초기화
                optionConfirmButton = findViewById(R.id.dialogStringViewBtn);
                optionConfirmButton.setText(getContext().getString(R.string.basic_confirm));
                optionConfirmButton.setOnClickListener(new ModelClickListener(this));
                optionConfirmButton.setOnTouchListener(new ButtonTouchListener2());

                dataStringSelectList.setDivider(null);
                //모델 리스트 dialog 컨트롤러 초기화
                modelAdapter = new ModelPickerAdapter(getContext(), modelList);
                dataStringSelectList.setAdapter(modelAdapter);
                dataStringSelectList.setOverScrollMode(overScrollNever);
                dataStringSelectList.setOnScrollListener(new ModelPickerScrollListener(this));

                //검색창 초기화
                searchInput = findViewById(R.id.et_searchBar);
                searchIcon = findViewById(R.id.iv_searchBar);
                searchIcon.setOnTouchListener(new ButtonTouchListener2());
                searchIcon.setOnClickListener(new ModelSearchClickListener(this));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (makerList == null && modelList == null && optionList != null) {
            // Year, fuel type and engine size share this layout; only the title changes with
            // pickerType.
            setContentView(R.layout.dialog_picker_string);

            TextView titleTextView = findViewById(R.id.dialogStringTitle);

            if (pickerType.equals(Year)) {
                //대화상자 제목 설정
                titleTextView.setText(R.string.vehicle_year);
            } else if (pickerType.equals(FuelType)) {
                titleTextView.setText(R.string.vehicle_type);
            } else if (pickerType.equals(CC)) {
                titleTextView.setText(R.string.vehicle_cc);
            }

            // scrollToOption needs this field, which is why the option scroll tasks wait for the
            // dialog to be showing.
            dataStringSelectList = findViewById(R.id.dataStringSelectList);

            //확인 버튼 초기화
            optionConfirmButton = findViewById(R.id.dialogStringViewBtn);
            optionConfirmButton.setText(getContext().getString(R.string.basic_confirm));

            optionConfirmButton.setOnClickListener(new OptionConfirmClickListener(this));
            CommonUtils.setTouchListenerButton(optionConfirmButton);

            dataStringSelectList.setDivider(null);
            //옵션 리스트 dialog 컨트롤러 초기화
            optionAdapter = new StringPickerAdapter(getContext(), optionList);
            dataStringSelectList.setAdapter(optionAdapter);
            dataStringSelectList.setOverScrollMode(overScrollNever);
            dataStringSelectList.setOnScrollListener(new OptionPickerScrollListener(this));
        }
        ((RelativeLayout) findViewById(R.id.rl_diag_cls)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the close area dismisses the picker without changing any choice, and
                // also clears showing.
                dismiss();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // showing is cleared here as well, so the flag does not stay set once this picker's window
        // is gone.
        showing = false;
    }

    @Override
    public void show() {
        // Only one picker shows at a time across all instances. A call made while another picker
        // is showing returns without showing, and showDelayed then drops that picker's task after
        // its retries.
        if (!showing) {
            showing = true;
            super.show();
        }
    }
}
