/*
 * Adds a new car-expense record or, when edit is set, edits or hides the record identified by
 * melvovexId. onCreate calls initView to bind views and set today's date, creates the memo
 * watcher, and then calls loadMelvoVexData for edits. onClick routes category taps through
 * selectCategory so that one category across the basic, repair and expendable groups is
 * highlighted, and it switches between three scroll panels tracked by categoryMode, which
 * onBackPressed steps back. Saving writes through MelvovexManager and updates expendable usage
 * through ExpendableRepository when an expendable category is involved. reloadMelvoVexList then
 * closes the dialog and rebuilds the list fragment. The date parts and the chosen category live in
 * static fields shared by all instances.
 */
package app.garbetro;

import app.config.StyledDialog;
import app.config.ToastUtils;
import app.calendar2.CalendarDialog;
import app.calendar2.CalendarFragment;
import app.calendar2.CalendarFragment2;
import app.melvovex.Melvovex;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.MelvovexManager;
import app.core2.DateUtil;
import app.core2.ExpendableRepository;
import app.mivalin.UnitConverter;
import app.prefs.AppSettings;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;
import expendable.Expendable;
import app.touch.ButtonTouchListener2;
import display.DisplayUtil;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

/**
 * 새로운 차계부 기록을 추가하기 위한 다이얼로그
 */
public final class AddMelvoVexDialog extends StyledDialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
	
	/**
	 * Shared by every instance: year, month and day hold the chosen date as digit strings. They
	 * are set to today by initView, to the record's date by loadMelvoVexData, and to the picked
	 * date by onDateSet. Saving joins them into yyyyMMdd.
	 */
	public static String year, month, day;
	/**
	 * Static date label. Its text is the month/day format of the chosen date, and its tag holds
	 * the first eight characters of the full-pattern format, set by initView and loadMelvoVexData.
	 */
	public static TextView tv_addMelvoVex_date;
	public Button btn_addMelvoVex_save_modify, btn_addMelvoVex_cancel_delete, btn_addMelvoVex_calendar, expendableButton, repairButton;
	/**
	 * selectedCategory holds the tag of the highlighted layout, or "" when none is highlighted.
	 * originalCategory holds the edited record's stored code, so saving can tell whether an
	 * expendable record changed category.
	 */
	public static String selectedCategory = "", originalCategory = "";
	public EditText et_addMelvoVex_price, et_addMelvoVex_memo;
	public RelativeLayout rl_diag_cls;
	public TextView titleText, memoHint;
	// 차계부 / 소모품 / 수리 3가지 ScrollView
	public ScrollView categoryScroll, expendableScroll, repairScroll;
	
	/**
	 * Key of the record to load, update or hide; it is read only when edit is true.
	 */
	public int melvovexId;
	/**
	 * 0 shows the basic panel, 1 the repair panel and 2 the expendable panel; onBackPressed
	 * returns from 1 or 2 to 0 and closes the dialog from 0.
	 */
	public int categoryMode = 0;
	/**
	 * Must be set before the dialog is shown, because onCreate reads it to load the record, and
	 * save and cancel read it to choose update or insert, and hide or plain close.
	 */
	public boolean edit = false;
	
	// 기본 카테고리 7개
	public LinearLayout[] basicCategoryLayouts = {null, null, null, null, null, null, null};
	/**
	 * Matched by index with basicCategoryLayouts and basicCategorySelected. The last two entries
	 * are skipped by the tag match in loadMelvoVexData, and onClick has no case for their ids.
	 */
	public int[] basicCategoryId = {R.id.ll_addMelvoVex_refuel, R.id.ll_addMelvoVex_parking, R.id.ll_addMelvoVex_toll,
									 R.id.ll_addMelvoVex_premium, R.id.ll_addMelvoVex_carWash, R.id.ll_addMelvoVex_expendable, R.id.ll_addMelvoVex_repair};
	/**
	 * Parallel to basicCategoryLayouts; selectCategory with a tapped view leaves at most one entry
	 * true.
	 */
	public boolean[] basicCategorySelected = new boolean[basicCategoryLayouts.length]; // 각각 클릭 여부
	
	// 수리.1 (등록을 위한) 카테고리 9개
	public LinearLayout[] repairLayouts = {null, null, null, null, null, null, null, null, null};
	/**
	 * Index order must match repairLayouts and repairCategorySelected, which are filled from this
	 * array by position.
	 */
	public int[] repairCategoryIds = {R.id.ll_addMelvoVex_bumper_fender, R.id.ll_addMelvoVex_changeComponent, R.id.ll_addMelvoVex_laborCosts, R.id.ll_addMelvoVex_diagnosis, R.id.ll_addMelvoVex_glass_painting,
											R.id.ll_addMelvoVex_gloss, R.id.ll_addMelvoVex_tow, R.id.ll_addMelvoVex_accident, R.id.ll_addMelvoVex_etc};
	public boolean[] repairCategorySelected = new boolean[repairLayouts.length];
	
	// 소모품.1 (등록을 위한) 카테고리 12개
	public LinearLayout[] expendableLayouts = {null, null, null, null, null, null, null, null, null, null, null, null};
	/**
	 * Index i also reads list.get(i) from the repository list when a category is selected, so this
	 * order must match the order of the list that ExpendableRepository returns.
	 */
	public int[] expendableCategoryIds = {R.id.ll_addMelvoVexEngineOil, R.id.ll_addMelvoVexMissionOil, R.id.ll_addMelvoVexBrakeOil,
												R.id.ll_addMelvoVexPowerOil, R.id.ll_addMelvoVexACFilter, R.id.ll_addMelvoVexCoolant,
												R.id.ll_addMelvoVexBrakePad, R.id.ll_addMelvoVexTire, R.id.ll_addMelvoVexBattery,
												R.id.ll_addMelvoVexACGas, R.id.ll_addMelvoVexLighting, R.id.ll_addMelvoVexAirFilter};
	/**
	 * Parallel to expendableLayouts. The watcher, save and the tap handler all scan it for the
	 * true entry to pick the matching repository item.
	 */
	public boolean[] expendableCategorySelected = new boolean[expendableLayouts.length];
	
	// 소모품.2 (실질적인 정보를 얻기 위한) 카테고리 12개
	public ArrayList<Expendable> expendableList;
	// 소모품.2-1 ProgressBar (12개)
	public int[] expendableBarIds = {R.id.pb_addMelvoVexEngineOil, R.id.pb_addMelvoVexMissionOil, R.id.pb_addMelvoVexBrakeOil,
										R.id.pb_addMelvoVexPowerOil, R.id.pb_addMelvoVexACFilter, R.id.pb_addMelvoVexCoolant,
										R.id.pb_addMelvoVexBrakePad, R.id.pb_addMelvoVexTire, R.id.pb_addMelvoVexBattery,
										R.id.pb_addMelvoVexACGas, R.id.pb_addMelvoVexLighting, R.id.pb_addMelvoVexAirFilter};
	/**
	 * Filled by refreshExpendableList with the percent of the cycle distance already used.
	 */
	public ProgressBar[] expendableProgressBars = {null, null, null, null, null, null, null, null, null, null, null, null};
	// 소모품.2-2 TextView (잔여 거리, 12개)
	public int[] expendableDistIds = {R.id.tv_addMelvoVexEngineOilDist, R.id.tv_addMelvoVexMissionOilDist, R.id.tv_addMelvoVexBrakeOilDist,
										R.id.tv_addMelvoVexPowerOilDist, R.id.tv_addMelvoVexACFilterDist, R.id.tv_addMelvoVexCoolantDist,
										R.id.tv_addMelvoVexBrakePadDist, R.id.tv_addMelvoVexTireDist, R.id.tv_addMelvoVexBatteryDist,
										R.id.tv_addMelvoVexACGasDist, R.id.tv_addMelvoVexLightingDist, R.id.tv_addMelvoVexAirFilterDist};
	/**
	 * Filled with the remaining distance before the next change, in the user's distance unit.
	 */
	public TextView[] expendableDistViews = {null, null, null, null, null, null, null, null, null, null, null, null};
	// 소모품.2-3 TextView (다음 교체일, 12개)
	public int[] expendableTermIds = {R.id.tv_addMelvoVexEngineOilTerm, R.id.tv_addMelvoVexMissionOilTerm, R.id.tv_addMelvoVexBrakeOilTerm,
										R.id.tv_addMelvoVexPowerOilTerm, R.id.tv_addMelvoVexACFilterTerm, R.id.tv_addMelvoVexCoolantTerm,
										R.id.tv_addMelvoVexBrakePadTerm, R.id.tv_addMelvoVexTireTerm, R.id.tv_addMelvoVexBatteryTerm,
										R.id.tv_addMelvoVexACGasTerm, R.id.tv_addMelvoVexLightingTerm, R.id.tv_addMelvoVexAirFilterTerm};
	/**
	 * Filled with the next change date, or left blank when the item has no time cycle.
	 */
	public TextView[] expendableTermViews = {null, null, null, null, null, null, null, null, null, null, null, null};
	
	// AmountWatcher for TextWatcher (소모품)
	public AmountWatcher memoWatcher;
	
	// DatePicker
	public static DatePickerDialog.OnDateSetListener onDateSetListener;
	/**
	 * The instance created by display; dismiss sets it back to null.
	 */
	public static AddMelvoVexDialog dialog;

    /**
     * Kept for resources, repositories and the MainActivity cast that opens the calendar.
     */
    public Context context;
	
	/** 메모 부분 TextWatcher */
	private final class AmountWatcher implements TextWatcher {
		
		/**
		 * Last accepted numeric value of the memo field. It is written back into the field when a
		 * new value reaches 1,000,000.
		 */
		public float beforeTextLength;
		
		// 후
		@Override
		public void afterTextChanged(Editable s) {
		
		}
		
		// 중
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A field that is empty or not numeric counts as 0.
			float afterTextLength = 0;
			try {
				afterTextLength = Float.parseFloat(et_addMelvoVex_memo.getText().toString()); // 사용자 입력값 넣어주기
			} catch (Exception e) {}
			
			// 사용자가 입력한 값이 1000000 이상일 때
			if (afterTextLength >= 1000000) {
				// Rewriting the text triggers this watcher again with the old value, which is
				// below the limit, so this branch does not repeat. For example, a previous value
				// of 5000 is written back as "5000.0".
				et_addMelvoVex_memo.setText(String.valueOf(beforeTextLength));
				et_addMelvoVex_memo.setSelection(et_addMelvoVex_memo.getText().length());
				
				afterTextLength = 0;
				try {
					afterTextLength = Float.parseFloat(et_addMelvoVex_memo.getText().toString()); // 사용자 입력값 넣어주기
				} catch (Exception e) {}
			}
			
			// 이전 입력값 저장
			beforeTextLength = afterTextLength;

			// Cycle distance of the selected expendable item, read from a freshly loaded list. It
			// stays 0 when no expendable flag is true.
			float contentsData = 0;
			for (int i = 0; i < expendableCategorySelected.length; i++) {
				if (expendableCategorySelected[i]) {
					ExpendableRepository repo = new ExpendableRepository();
					ArrayList<Expendable> list = repo.getExpendableList(context, CarInfoManager.getUserSN());
					if (et_addMelvoVex_memo == null) {
						continue;
					}
					contentsData = 0;
					try {
						contentsData = parseFloatOrZero(list.get(i).expendableCycleDist);
					} catch (Exception e) {}
				}
			}
			DisplayUtil.init(getContext());
			
			// A distance above the cycle distance turns the text red and disables save by graying
			// it and removing both listeners. With a cycle of 10000, typing 12000 disables save.
			// With contentsData at 0, any positive value disables it.
			if (afterTextLength > contentsData) {
				int warnningColor = getContext().getResources().getColor(R.color.defaultRed, null);
				et_addMelvoVex_memo.setTextColor(warnningColor);
				btn_addMelvoVex_save_modify.setBackground(getContext().getResources().getDrawable(R.drawable.btn_gray, null));
				btn_addMelvoVex_save_modify.setOnClickListener(null);
				btn_addMelvoVex_save_modify.setOnTouchListener(null);
			} else {
				int normalColor = getContext().getResources().getColor(R.color.melvovexDialog_contents, null);
				et_addMelvoVex_memo.setTextColor(normalColor);
				btn_addMelvoVex_save_modify.setBackground(getContext().getResources().getDrawable(R.drawable.btn_blue, null));
				// Both listeners are attached again because the other branch cleared them.
				btn_addMelvoVex_save_modify.setOnClickListener(AddMelvoVexDialog.this);
				CommonUtils.setTouchListenerButton(btn_addMelvoVex_save_modify);
			}
		}
		
		// 전
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		}
	}
	
	/** 생성자 */
	public AddMelvoVexDialog(@NonNull Context context) {
		super(context, R.layout.dialog_car_book__add_car_book);

		this.context = context;

        // Applies the app language setting to the context's Resources before any view is built, so
        // strings resolve in that language. The change is made on that shared Resources object, so
        // other users of the same context see it too.
        Locale locale = new Locale(AppSettings.getLanguage(context));
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
	}

	/** Shows the new car book entry dialog (the add button of the car book page) */
	public static void display(FragmentManager fragmentManager) {
		// Each call builds a new dialog on the main context and replaces the static reference.
		dialog = new AddMelvoVexDialog(AppContextHolder.getMainContext());
		try {
			// The dialog is shown only while the activity is still running. A main context that is
			// not an Activity fails the cast, and that error is only printed.
			if (!((Activity) AppContextHolder.getMainContext()).isFinishing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 기본 카테고리 데이터 로딩
	public final void loadMelvoVexData() {
		MelvovexManager manager = new MelvovexManager();
		// The stored expend time must start with yyyyMMdd, because the next lines cut year, month
		// and day from fixed positions.
		Melvovex melvovex = manager.getMelvovexItem(melvovexId);

		year = melvovex.getMelvovexExpendTime().substring(0, 4);
		month = melvovex.getMelvovexExpendTime().substring(4, 6);
		day = melvovex.getMelvovexExpendTime().substring(6, 8);
		
		// The day is set to 1 before the year and month so that a later setMonth cannot roll over.
		// For example, on a 31st, setting a 30-day month would otherwise move the date into the
		// following month.
		Date date = new Date();
		date.setDate(1);
		date.setYear(Integer.parseInt(year) - 1900);
		date.setMonth(Integer.parseInt(month) - 1);
		date.setDate(Integer.parseInt(day));
		SimpleDateFormat sdf = new SimpleDateFormat(context.getResources().getString(R.string.date_monthDay), new Locale(AppSettings.getLanguage(getContext())));
		tv_addMelvoVex_date.setText(sdf.format(date));
		SimpleDateFormat sdf2 = new SimpleDateFormat(context.getResources().getString(R.string.date_yyyyMMddHHmmss));
        tv_addMelvoVex_date.setTag(sdf2.format(date).substring(0, 8));
		
		// The Korean setting shows a whole amount, so 15000.7 becomes "15000". Other settings show
		// two decimals, so the same value becomes "15000.70".
		if (AppSettings.isKorean(context)) {
			et_addMelvoVex_price.setText(String.valueOf((int)(melvovex.melvovexRealExpendCost)));
		} else {
			et_addMelvoVex_price.setText(String.format("%.2f", melvovex.melvovexRealExpendCost));
		}
		// Places the cursor after the loaded amount.
		Editable etext = et_addMelvoVex_price.getText();
		Selection.setSelection(etext, etext.length());
		
		et_addMelvoVex_memo.setText(melvovex.getMelvovexExpenseText());
		// Filters and the watcher are cleared before any category is matched, so loaded free text
		// is not cut or checked. The expendable branch below adds them back.
		et_addMelvoVex_memo.setFilters(new InputFilter[] {});
		et_addMelvoVex_memo.removeTextChangedListener(memoWatcher);
		Editable ee = et_addMelvoVex_memo.getText();
		Selection.setSelection(ee, ee.length());
		
		// Both fields take the stored code: selectedCategory drives the highlight, and
		// originalCategory is compared again when saving.
		selectedCategory = originalCategory = melvovex.getMelvovexCategoryCode();
		
		// Only the first five basic layouts are compared with the stored code.
		for (int i = 0; i < basicCategoryLayouts.length - 2; i++) {
			if (basicCategoryLayouts[i].getTag().toString().equals(selectedCategory)) {
				basicCategoryLayouts[i].setBackgroundResource(R.drawable.layout_border_addcarbook_checked_category);
				basicCategorySelected[i] = true;
			}
		}
		
		// A repair match switches the dialog to the repair panel with that item highlighted.
		for (int i = 0; i < repairLayouts.length; i++) {
			if (repairLayouts[i].getTag().toString().equals(selectedCategory)) {
				categoryMode = 1;
				categoryScroll.setVisibility(View.INVISIBLE);
				repairScroll.setVisibility(View.VISIBLE);
				repairLayouts[i].setBackgroundResource(R.drawable.layout_border_addcarbook_checked_category);
				repairCategorySelected[i] = true;
			}
		}
		
		// An expendable match opens that panel and turns the memo into a right-aligned numeric
		// distance field of at most 8 characters. The watcher is attached after the text is set,
		// so the loaded value is checked only on the next edit.
		for (int i = 0; i < expendableLayouts.length; i++) {
			if (expendableLayouts[i].getTag().toString().equals(selectedCategory)) {
				categoryMode = 2;
				categoryScroll.setVisibility(View.INVISIBLE);
				expendableScroll.setVisibility(View.VISIBLE);
				expendableLayouts[i].setBackgroundResource(R.drawable.layout_border_addcarbook_checked_category);
				expendableCategorySelected[i] = true;
				refreshExpendableList();
				titleText.setText(R.string.popup_management_log_drivingDist);
				et_addMelvoVex_memo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				et_addMelvoVex_memo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
				et_addMelvoVex_memo.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				et_addMelvoVex_memo.addTextChangedListener(memoWatcher);
				((TextView) findViewById(R.id.tv_addMelvoVexMemoHint)).setText(R.string.unit_km);
			}
		}
		
		// Edit mode relabels the buttons as edit and delete, and colors the delete button red.
		btn_addMelvoVex_save_modify.setText(R.string.basic_edit);
		btn_addMelvoVex_cancel_delete.setText(R.string.basic_delete);
		btn_addMelvoVex_cancel_delete.setBackground(context.getResources().getDrawable(R.drawable.btn_red, null));
	}

	/**
	 * Stores today's date as a four-digit year and two-digit month and day, the same shape that
	 * save joins into yyyyMMdd.
	 */
	public final void initView() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		year = sdf.format(new Date());
		sdf = new SimpleDateFormat("MM");
		month = sdf.format(new Date());
		sdf = new SimpleDateFormat("dd");
		day = sdf.format(new Date());

        // Tapping the surrounding layout closes the dialog.
        rl_diag_cls = findViewById(R.id.rl_diag_cls);
        DataSetItemMapper.setTouchListenerLayout(rl_diag_cls);
        rl_diag_cls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddMelvoVexDialog.this.dismiss();
            }
        });
		titleText = findViewById(R.id.tv_addMelvoVex3);
		btn_addMelvoVex_save_modify = findViewById(R.id.btn_addMelvoVex_save_modify);
		// Save and cancel both route to onClick; ButtonTouchListener2 is attached for touch
		// handling.
		btn_addMelvoVex_save_modify.setOnClickListener(this);
		btn_addMelvoVex_save_modify.setOnTouchListener(new ButtonTouchListener2());
		btn_addMelvoVex_cancel_delete = findViewById(R.id.btn_addMelvoVex_cancel_delete);
		btn_addMelvoVex_cancel_delete.setOnClickListener(this);
		btn_addMelvoVex_cancel_delete.setOnTouchListener(new ButtonTouchListener2());
		tv_addMelvoVex_date = findViewById(R.id.tv_addMelvoVex_date);
		sdf = new SimpleDateFormat(getContext().getResources().getString(R.string.date_monthDay), new Locale(AppSettings.getLanguage(getContext())));
		tv_addMelvoVex_date.setText(sdf.format(new Date()));
		SimpleDateFormat sdf2 = new SimpleDateFormat(context.getResources().getString(R.string.date_yyyyMMddHHmmss));
        // The tag gets the first eight characters of today's date in the full pattern.
        tv_addMelvoVex_date.setTag(sdf2.format(new Date()).substring(0, 8));
		btn_addMelvoVex_calendar = findViewById(R.id.btn_addMelvoVex_calendar);
		btn_addMelvoVex_calendar.setOnClickListener(this);
		btn_addMelvoVex_calendar.setOnTouchListener(new ButtonTouchListener2());
		et_addMelvoVex_price = findViewById(R.id.et_addMelvoVex_price);

		int moneyInputType;
		// Won amounts accept digits only; other currencies also accept a decimal point.
		if (AppSettings.isWon(context)) {
		    moneyInputType = InputType.TYPE_CLASS_NUMBER;
        } else {
		    moneyInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        et_addMelvoVex_price.setInputType(moneyInputType); // 키보드 입력타입 (.) 추가
		et_addMelvoVex_memo = findViewById(R.id.et_addMelvoVex_memo);
		
		FrameLayout fl_addMelvoVex_category = findViewById(R.id.fl_addMelvoVex_category);
		categoryScroll = findViewById(R.id.sv_category);
		// Each id must exist in the layout, because the click listener is set on whatever
		// findViewById returns.
		for (int i = 0; i < basicCategoryLayouts.length; i++) {
			basicCategoryLayouts[i] = findViewById(basicCategoryId[i]);
			basicCategoryLayouts[i].setOnClickListener(this);
		}
		repairScroll = findViewById(R.id.sv_repairCategory);
		for (int i = 0; i < repairLayouts.length; i++) {
			repairLayouts[i] = findViewById(repairCategoryIds[i]);
			repairLayouts[i].setOnClickListener(this);
		}
		expendableScroll = findViewById(R.id.sv_expendableCategory);
		for (int i = 0; i < expendableLayouts.length; i++) {
			expendableLayouts[i] = findViewById(expendableCategoryIds[i]);
			expendableLayouts[i].setOnClickListener(this);
		}

		// These three loops bind views by index, so that refreshExpendableList writes item i into
		// row i.
		for (int i = 0; i < expendableProgressBars.length; i++) {
			expendableProgressBars[i] = findViewById(expendableBarIds[i]);
		}
		for (int i = 0; i < expendableDistViews.length; i++) {
            expendableDistViews[i] = findViewById(expendableDistIds[i]);
		}
		for (int i = 0; i < expendableTermViews.length; i++) {
            expendableTermViews[i] = findViewById(expendableTermIds[i]);
		}
		
		expendableButton = findViewById(R.id.btn_addMelvoVex_expendable);
		expendableButton.setOnClickListener(this);
		expendableButton.setOnTouchListener(new ButtonTouchListener2());

		repairButton = findViewById(R.id.btn_addMelvoVex_repair);
		repairButton.setOnClickListener(this);
		repairButton.setOnTouchListener(new ButtonTouchListener2());
		
		memoHint = findViewById(R.id.tv_addMelvoVexMemoHint);
		
		// The currency label comes from UnitConverter for the current settings.
		TextView currencyUnit = findViewById(R.id.tv_addMelvovex_currency);
		currencyUnit.setText(UnitConverter.getCurrencyUnit(getContext()));
	}
	
	/** 카테고리 선택 (1개만 가능) */
	public final void selectCategory(View v, LinearLayout[] layout, boolean[] select) {
		// With a tapped view, the tapped layout toggles: it is highlighted and stored, or, if it
		// was already selected, cleared along with selectedCategory. Every other layout in the
		// group is cleared. With null, only the backgrounds are cleared, and the select flags keep
		// their values.
		if (v != null) {
			for (int i = 0; i < layout.length; i++) {
				if (layout[i].getId() == v.getId()) { // 선택한 카테고리
					if (!select[i]) { // 새롭게 선택한 카테고리 -> 무조건 등록
						layout[i].setBackgroundResource(R.drawable.layout_border_addcarbook_checked_category);
						selectedCategory = layout[i].getTag().toString();
						select[i] = true;
					} else { // 해당 카테고리 선택 해제
						layout[i].setBackground(null);
						selectedCategory = "";
						select[i] = false;
					}
				} else { // 선택하지 않은 다른 카테고리 : 비활성화
					layout[i].setBackground(null);
					select[i] = false;
				}
			}
		} else {
			for (LinearLayout linearLayout : layout) {
				linearLayout.setBackground(null);
			}
		}
	}

	// 화면회전 시에도 데이터 유지 위함
	public void changedOrientation() {
		// Rebuilding the content view drops all bound views, so initView binds them again. An
		// edited record is then reloaded, and errors are ignored.
		setContentView(R.layout.dialog_car_book__add_car_book);
		initView();
		if (edit) {
			try {
				loadMelvoVexData();
			} catch (Exception e) {}
		}
	}
	
	/** 소모품 잔여량 등 계산 */
	public final void refreshExpendableList() {
		try {
			// 소모품 정보 불러오기
			ExpendableRepository repo = new ExpendableRepository();
			// Loads the expendable items for the current user. Bars, distances and dates are then
			// written by list index.
			expendableList = repo.getExpendableList(getContext(), CarInfoManager.getUserSN());
			
			float expendableMaxD, operationDist;
			int rate;
			// The percent used is the used distance divided by the cycle distance, times 100,
			// truncated. For example, 3000 used of 10000 gives 30.
			for (int i = 0; i < expendableProgressBars.length; i++) {
				try {
					expendableMaxD = parseFloatOrZero(expendableList.get(i).expendableCycleDist);
				} catch (Exception e) {
					expendableMaxD = 0;
				}
				try {
					operationDist = parseFloatOrZero(expendableList.get(i).expendableAfterDist);
				} catch (Exception e) {
					operationDist = 0;
				}
				// 사용률이 0 이면 최소 1 로 표시
				rate = (int) ((operationDist / expendableMaxD) * 100);
				if (rate == 0) {
					rate = 1;
				}
				expendableProgressBars[i].setProgress(rate);
			}

			for (int i = 0; i < expendableDistViews.length; i++) {
				NumberFormat numberFormat = new DecimalFormat("#,###");
				float cycleDist;
				try {
					// The remaining distance is the cycle minus the used distance, each converted
					// to the display unit. For example, 10000 and 3000 show "7,000" followed by
					// the unit, and a passed cycle shows a negative number.
					cycleDist = UnitConverter.getDistance(getContext(), parseFloatOrZero(expendableList.get(i).expendableCycleDist)) - UnitConverter.getDistance(getContext(), parseFloatOrZero(expendableList.get(i).expendableAfterDist));
				} catch (Exception e) {
					cycleDist = 0;
				}
				expendableDistViews[i].setText(numberFormat.format(Math.round(cycleDist)) + UnitConverter.getDistanceUnit(getContext()));
			}
			
			for (int i = 0; i < expendableTermViews.length; i++) {
				String term, interval;
				// Otherwise the next date is the stored yyyyMMdd change date plus cycleTerm
				// months. A change in month 03 with a term of 6 lands in month 09 on the same day,
				// and Calendar clamps days that month lacks.
				if (expendableList.get(i).expendableCycleTerm.equals("0")) { // 교체주기 0 인 경우 처리
					term = "";
				} else {
					interval = expendableList.get(i).expendableChangeDate;
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, Integer.parseInt(interval.substring(0, 4)));
					calendar.set(Calendar.MONTH, Integer.parseInt(interval.substring(4, 6)) - 1);
					calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(interval.substring(6)));
					calendar.add(Calendar.MONTH, Integer.parseInt(expendableList.get(i).expendableCycleTerm));
					// Formats with the locale taken from MainActivity.language.
					SimpleDateFormat sdf = new SimpleDateFormat(context.getResources().getString(R.string.date_all), new Locale(MainActivity.language));
					term = sdf.format(calendar.getTime());
				}
				expendableTermViews[i].setText(term);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/** 팝업창 닫을 때 작업 */
	@Override
	public void dismiss() {
		// Besides closing, this clears the static reference and toggles the soft keyboard.
		super.dismiss();
		dialog = null;
		InputMethodManager ipmm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		ipmm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	/**
	 * Closes the dialog, clears the category, resets the calendar range and rebuilds the list
	 * fragment's data, adapter and chart.
	 */
	public final void reloadMelvoVexList() {
		try {
			dismiss();
			selectedCategory = "";

			Calendar calendarNum = Calendar.getInstance();
			Calendar calendarFrom = Calendar.getInstance();
			Calendar calendarTo = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

			// 차계부 최신 기록의 날짜의 범위값으로 초기화
			MelvovexManager melvovexManager = new MelvovexManager();
			ArrayList<Melvovex> carbooks = melvovexManager.getMelvovexList();
			// Sorting newest first makes index 0 the latest record.
			Collections.sort(carbooks, new MelvoVexDateComparator());
			if (!carbooks.isEmpty()) {
				Melvovex melvovex = carbooks.get(0);
				String current = melvovex.melvovexExpendTime;
				calendarNum.set(Integer.parseInt(current.substring(0, 4)), Integer.parseInt(current.substring(4, 6)) - 1, Integer.parseInt(current.substring(6, 8)));
				// The calendar range becomes the first and last day of the latest record's month,
				// as yyyyMMdd integers. With no records, melvovexDays is left unchanged.
				calendarFrom.set(calendarNum.get(Calendar.YEAR), calendarNum.get(Calendar.MONTH), calendarNum.getActualMinimum(Calendar.DATE));
				calendarTo.set(calendarNum.get(Calendar.YEAR), calendarNum.get(Calendar.MONTH), calendarNum.getActualMaximum(Calendar.DATE));
				String dateFrom = sdf.format(calendarFrom.getTime()), dateTo = sdf.format(calendarTo.getTime());

				// The set is cleared first so that it holds only the two bounds of that month.
				CalendarFragment2.melvovexDays.clear();
				CalendarFragment2.melvovexDays.add(Integer.parseInt(dateFrom));
				CalendarFragment2.melvovexDays.add(Integer.parseInt(dateTo));
			}

			// The fragment refills the new list before the adapter is built on it. The chart is
			// redrawn next, and then the handler gets a message.
			MelvoVexFragment.carbooks = new ArrayList<>();
			MelvoVexFragment.setMelvoVexList();
			MelvoVexFragment.rv_melvoVex.setAdapter(new MelvoVexAdapter(MelvoVexFragment.carbooks, context));
			MelvoVexFragment.setPieGraph(getContext());
			MelvoVexFragment.reloadHandler.obtainMessage().sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving the expendable panel restores the memo as plain empty text and removes the
		// watcher. It also re-enables save, because the watcher may have disabled it.
		if (categoryMode == 1) { // 수리.2 모드일 때 : 수리.1 카테고리로 복귀
			repairScroll.setVisibility(View.INVISIBLE);
			categoryScroll.setVisibility(View.VISIBLE);
			categoryMode = 0;
		} else if (categoryMode == 2) {
			expendableScroll.setVisibility(View.INVISIBLE);
			categoryScroll.setVisibility(View.VISIBLE);
			categoryMode = 0;
			titleText.setText(R.string.popup_management_log_note);
			et_addMelvoVex_memo.setTextColor(getContext().getResources().getColor(R.color.melvovexDialog_contents, null));
			et_addMelvoVex_memo.removeTextChangedListener(memoWatcher);
			et_addMelvoVex_memo.setInputType(InputType.TYPE_CLASS_TEXT);
			et_addMelvoVex_memo.setFilters(new InputFilter[] {});
			et_addMelvoVex_memo.setHint("");
			et_addMelvoVex_memo.setText("");
			((TextView) findViewById(R.id.tv_addMelvoVexMemoHint)).setText("");
			btn_addMelvoVex_save_modify.setBackground(getContext().getResources().getDrawable(R.drawable.btn_blue, null));
			btn_addMelvoVex_save_modify.setOnClickListener(this);
			CommonUtils.setTouchListenerButton(btn_addMelvoVex_save_modify);
		} else {
			this.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The null checks let this run even when a panel view is not bound; errors are only
			// printed.
			case R.id.btn_addMelvoVex_repair:
				try {
					categoryMode = 1;
					if (categoryScroll != null) {
						categoryScroll.setVisibility(View.INVISIBLE);
					}
					if (repairScroll != null) {
						repairScroll.setVisibility(View.VISIBLE);
					}
					if (expendableScroll != null) {
						expendableScroll.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btn_addMelvoVex_expendable:
				// The memo is cleared before the watcher is attached, so clearing it does not
				// trigger the distance check.
				categoryMode = 2;
				categoryScroll.setVisibility(View.INVISIBLE);
				repairScroll.setVisibility(View.INVISIBLE);
				expendableScroll.setVisibility(View.VISIBLE);
				refreshExpendableList();
				if (titleText != null) {
					titleText.setText(R.string.popup_management_log_drivingDist);
				}
				if (et_addMelvoVex_memo != null) {
					et_addMelvoVex_memo.setText("");
					et_addMelvoVex_memo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
					et_addMelvoVex_memo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					et_addMelvoVex_memo.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					et_addMelvoVex_memo.addTextChangedListener(memoWatcher);
				}
				if (memoHint != null) {
					memoHint.setText(UnitConverter.getDistanceUnit(getContext()));
				}
				break;
			case R.id.btn_addMelvoVex_calendar:

				// Opens the calendar only when none is open, setting CalendarFragment.flag to 5
				// before creating it.
				if (CalendarFragment.calendarDialog == null) {
					CalendarFragment.flag = 5;
					CalendarFragment.calendarDialog = new CalendarDialog();
					CalendarFragment.calendarDialog.show(((MainActivity)context).getSupportFragmentManager(), "MelvoVex_calendarDialog");
				}
				break;
			case R.id.btn_addMelvoVex_save_modify: {
				// With an empty amount, a toast is shown and nothing is written.
				if (et_addMelvoVex_price.getText().toString().equals("")) {
					ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.popup_message_enter_amount));
					break;
				}

				float realExpendCost;
				try {
					// A comma is read as a decimal point and spaces are dropped, so "1 234,5"
					// becomes 1234.5. Unparseable text gives 0.
					realExpendCost = parseFloatOrZero(et_addMelvoVex_price.getText().toString()
							.replace(",", ".")
							.replace(" ", ""));
				} catch (Exception e) {
					realExpendCost = 0;
					if (et_addMelvoVex_price.getText().toString().equals(""))
						;
				}

				// 내용(분류) 선택 확인
				if (selectedCategory == "") {
					// With no category selected, a toast is shown and nothing is written.
					ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.popup_carManagement_emptyCategory));
					break;
				}
				// Pads the month and day to two digits, so month "3" becomes "03", giving a
				// yyyyMMdd string.
				String date = year + String.format("%02d", Integer.parseInt(month)) + String.format("%02d", Integer.parseInt(day));

				// 차계부 수정
				if (edit) {

					// 카테고리가 변경되었고, 기존 카테고리가 소모품이라면? > 소모품의 사용기록(dates, km)을 삭제해야 하므로
					// 카테고리가 동일하다면? > 사용기록()
					for (int i = 0; i < expendableLayouts.length; i++) {
						// The expendable update runs only when the record's original category is
						// an expendable tag.
						if (expendableLayouts[i].getTag().equals(originalCategory)) {

							// Thousands commas are removed, and an empty field counts as 0 km.
							String km = et_addMelvoVex_memo.getText().toString().replace(",", "");
							if (km.equals("")) {
								km = "0";
							}
							String originalCategory2 = originalCategory; // 기존 카테고리명
							String selectedCategory2 = selectedCategory; // 변경된 카테고리명

							ExpendableRepository repo = new ExpendableRepository();
							ArrayList<Expendable> list = repo.getExpendableList(context, CarInfoManager.getUserSN());
							Expendable originalExpendable = null;
							// When several items share a title, the last one wins.
							for (Expendable item : list) {
								if (item.expendableTitle.equals(originalCategory2)) {
									originalExpendable = item;
								}
							}
							Expendable selectedExpendable = null;
							for (Expendable item : list) {
								if (item.expendableTitle.equals(selectedCategory2)) {
									selectedExpendable = item;
								}
							}

							// With an unchanged category, the original item gets the new distance,
							// converted from miles to km, and the new date, with its stored
							// previous values passed along.
							if (originalCategory2.equals(selectedCategory2)) { // 기존 카테고리와 현재 카테고리가 일치 > 따라서 기존의 소모품 정보만(KM) 수정해주면 됨

								ExpendableRepository repo2 = new ExpendableRepository();
								repo2.expendableUpdateData(context, originalCategory2, String.valueOf(UnitConverter.convertMileToKm(getContext(), parseFloatOrZero(km))), date, originalExpendable.expendablePreAfterDist, originalExpendable.expendablePreChangeDate);

							} else { // 기존 카테고리와 다른 카테고리로 덮어 씌워져 있으므로 추가해야 함

								// Moving to a non-expendable category writes the original item's
								// stored previous distance and date in place of the new ones.
								if (selectedExpendable == null) { // 해당 카테고리가 소모품에 없음 > 따라서 기록 삭제가 옳음
									ExpendableRepository repo2 = new ExpendableRepository();
									repo2.expendableUpdateData(context, originalCategory2, originalExpendable.expendablePreAfterDist, originalExpendable.expendablePreChangeDate, originalExpendable.expendablePreAfterDist, originalExpendable.expendablePreChangeDate);

								} else {
									// Moving to another expendable does the same for the original
									// item, then records the distance and date on the newly
									// selected item, with that item's current values passed along.
									ExpendableRepository repo2 = new ExpendableRepository();
									repo2.expendableUpdateData(context, originalCategory2, originalExpendable.expendablePreAfterDist, originalExpendable.expendablePreChangeDate, originalExpendable.expendablePreAfterDist, originalExpendable.expendablePreChangeDate);
									ExpendableRepository repo3 = new ExpendableRepository();
									repo3.expendableUpdateData(context, selectedCategory2, String.valueOf(
											UnitConverter.convertMileToKm(getContext(),parseFloatOrZero(km))), date, selectedExpendable.expendableAfterDist, selectedExpendable.expendableChangeDate);
								}
							}
						}
					}

					DateUtil dateUtil = new DateUtil();
					dateUtil.getRealTime();
					// Reusing melvovexId makes this update the existing record.
					Melvovex item = new Melvovex(melvovexId, CarInfoManager.getUserSN(), "", false,
							selectedCategory, et_addMelvoVex_memo.getText().toString(),
							realExpendCost, date, null, null, null, null, null);
					MelvovexManager manager = new MelvovexManager();
					manager.melvovexUpdate(item);

					reloadMelvoVexList();

				} else {

					// 소모품 사용기록 추가하기
					for (int i = 0; i < expendableCategorySelected.length; i++) {
						if (expendableCategorySelected[i]) {
							String km = et_addMelvoVex_memo.getText().toString().replace(",", "");
							if (km.equals("")) {
								km = "0";
							}

							String category = selectedCategory;
							ExpendableRepository repo = new ExpendableRepository();
							ArrayList<Expendable> list = repo.getExpendableList(context, CarInfoManager.getUserSN());
							Expendable expendable = null;
							for (Expendable item : list) {
								if (item.expendableTitle.equals(category)) {
									expendable = item;
								}
							}
							km = String.valueOf(UnitConverter.convertMileToKm(getContext(),parseFloatOrZero(km)));

							try {
								ExpendableRepository repo2 = new ExpendableRepository();
								repo2.expendableUpdateData(context, category, km, date, expendable.expendableAfterDist, expendable.expendableChangeDate);
							} catch (Exception e) {
								ToastUtils.normal(context, R.string.msg_chart_error);
							}
						}
					}

					String melvovexExpendText = et_addMelvoVex_memo.getText().toString();
					// Memo text containing a single quote is refused with a toast, and no record
					// is inserted.
					if (melvovexExpendText.contains("'")) {
						ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.popup_error_singleQuotation));
						break;
					}

					// Key 0 is passed for a record that does not exist yet.
					Melvovex melvovex = new Melvovex(0, CarInfoManager.getUserSN(), "", false, selectedCategory, melvovexExpendText, realExpendCost, date, null,
							null, null, null, null);
					MelvovexManager melvovexManager = new MelvovexManager();
					melvovexManager.melvovexInsert(melvovex);

					reloadMelvoVexList();
				}
				break;
			}
			case R.id.btn_addMelvoVex_cancel_delete:
				// In edit mode the record is hidden through melvovexHidden and the list reloads,
				// with failures ignored. The dialog closes in both modes.
				if (edit) {
					try {
						MelvovexManager manager = new MelvovexManager();
						manager.melvovexHidden(new MelvovexManager().getMelvovexItem(melvovexId));
						reloadMelvoVexList();
					} catch (Exception e) {

					}
				}
				this.dismiss();
				break;
			case R.id.ll_addMelvoVex_refuel:
			case R.id.ll_addMelvoVex_parking:
			case R.id.ll_addMelvoVex_toll:
			case R.id.ll_addMelvoVex_premium:
			case R.id.ll_addMelvoVex_carWash:
				// A basic tap toggles within its group and only clears the highlights of the other
				// two groups.
				selectCategory(v, basicCategoryLayouts, basicCategorySelected);
				selectCategory(null, repairLayouts, repairCategorySelected);
				selectCategory(null, expendableLayouts, expendableCategorySelected);
				break;
			case R.id.ll_addMelvoVex_bumper_fender:
			case R.id.ll_addMelvoVex_changeComponent:
			case R.id.ll_addMelvoVex_laborCosts:
			case R.id.ll_addMelvoVex_diagnosis:
			case R.id.ll_addMelvoVex_glass_painting:
			case R.id.ll_addMelvoVex_gloss:
			case R.id.ll_addMelvoVex_tow:
			case R.id.ll_addMelvoVex_accident:
			case R.id.ll_addMelvoVex_etc:
				try {
					selectCategory(null, basicCategoryLayouts, basicCategorySelected);
					selectCategory(v, repairLayouts, repairCategorySelected);
					selectCategory(null, expendableLayouts, expendableCategorySelected);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.ll_addMelvoVexEngineOil:
			case R.id.ll_addMelvoVexMissionOil:
			case R.id.ll_addMelvoVexBrakeOil:
			case R.id.ll_addMelvoVexPowerOil:
			case R.id.ll_addMelvoVexACFilter:
			case R.id.ll_addMelvoVexCoolant:
			case R.id.ll_addMelvoVexBrakePad:
			case R.id.ll_addMelvoVexTire:
			case R.id.ll_addMelvoVexBattery:
			case R.id.ll_addMelvoVexACGas:
			case R.id.ll_addMelvoVexLighting:
			case R.id.ll_addMelvoVexAirFilter:
				selectCategory(null, basicCategoryLayouts, basicCategorySelected);
				selectCategory(null, repairLayouts, repairCategorySelected);
				selectCategory(v, expendableLayouts, expendableCategorySelected);
				// The memo is prefilled with the selected item's used distance as a whole number,
				// so "3000.5" shows "3000". A tap that deselects leaves no true flag, so the memo
				// is left as it was.
				for (int i = 0; i < expendableCategorySelected.length; i++) {
					if (expendableCategorySelected[i]) {
						ExpendableRepository repo = new ExpendableRepository();
						ArrayList<Expendable> list = repo.getExpendableList(context, CarInfoManager.getUserSN());
						if (et_addMelvoVex_memo != null) {
							try {
								et_addMelvoVex_memo.setText(String.valueOf((int) parseFloatOrZero(list.get(i).expendableAfterDist)));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
		}
	}

	// 초기 접근
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The views must exist before the watcher and the record load use them.
		super.onCreate(savedInstanceState);

		initView();
		// A new dialog starts with no category; a dialog closed without saving leaves none behind.
		selectedCategory = "";
		// 메모 부분 TextWatcher
		memoWatcher = new AmountWatcher();
		// The watcher must exist before loadMelvoVexData, which removes it and may attach it again.
		if (edit) {
			try {
				loadMelvoVexData();
			} catch (Exception e) {}
		}
	}
	
	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		// The month argument is 0-based and goes straight into setMonth. The day is set to 1 first
		// to avoid a rollover, and the parts are then stored as padded digit strings.
		onDateSetListener = this;
		Date date = new Date();
		date.setDate(1);
		date.setYear(year - 1900);
		date.setMonth(month);
		date.setDate(day);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		AddMelvoVexDialog.year = sdf.format(date);
		sdf = new SimpleDateFormat("MM");
		AddMelvoVexDialog.month = sdf.format(date);
		sdf = new SimpleDateFormat("dd");
		AddMelvoVexDialog.day = sdf.format(date);
		sdf = new SimpleDateFormat(this.getContext().getResources().getString(R.string.date_monthDay), new Locale(AppSettings.getLanguage(getContext())));
		tv_addMelvoVex_date.setText(sdf.format(date));
	}

	/**
	 * Returns 0 when the text does not parse as a float, so "12.5" gives 12.5 and "abc" gives 0.
	 */
	public final float parseFloatOrZero(String original) {
		float result = 0;
		try {
			result = Float.parseFloat(original);
		} catch (Exception e) {}
		return result;
	}
}
