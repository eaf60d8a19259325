/*
 * Shows one vehicle sensor value as an arc-shaped gauge, built from an inflated layout: a seek-bar
 * arc for the level, a number, a unit and a title. Construction finds the child views and picks
 * the title and unit from the gauge's DataType. It then holds back the user's style overrides
 * until the first layout pass. A host calls setAutoScaling with the slot size to place every child
 * and set base text sizes, and the size setters later scale against those. Readings arrive as
 * GaugeMessage objects through the static arcGaugeHandle, which routes each one to its target
 * gauge's setData. Style changes arrive through each gauge's own customizeHandler.
 */
package gauge;

import app.text.CommonUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.marcinmoskala.arcseekbar.ArcSeekBar;
import com.ssomai.android.scalablelayout.ScalableLayout;

import app.common.MessageCodes;

import app.analytics.MainPageHelper;
import app.customize.GaugeConfig;
import app.drive2.SensorReading;
import app.mivalin.UnitConverter;
import app.gauge.DataType;
import app.gauge.GaugeMessage;
import app.gauge.GaugeView;
import app.gauge.UnitHelper;
import app.gauge.ui.RealBoardHostFragment;
import app.core2.FontProvider;
import app.core2.AppContextHolder;
import app.nav.FragmentPage;
import app.prefs.AppSettings;

import display.DisplayUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import nortatia.obdproject.R;

/**
 * Fields are public because setData reaches the views through the gauge instance carried in a
 * GaugeMessage, as in ag.seekBar and ag.dataText.
 */
public final class ArcGauge extends GaugeView{
    public ScalableLayout scalableLayout;
    public ArcSeekBar seekBar;
    public TextView dataText;
    public ImageView image;
    public TextView unitText;
    public TextView titleText;
    /**
     * A tenth of the shorter slot edge, set by setAutoScaling. Every text size in this class is a
     * multiple of it, so it stays 0 until setAutoScaling has run.
     */
    public float scale;

    public ArcGauge(Context context, DataType dataType) {
        super(context);
        this.dataType = dataType;
        initView();
    }
    /**
     * Same as the two-argument constructor, but customizeOption is assigned before initView so the
     * range and style overrides can read it.
     */
    public ArcGauge(Context context, DataType dataType, GaugeConfig customizeOption) {
        super(context);
        this.dataType = dataType;
        this.customizeOption = customizeOption;
        initView();
    }
    /**
     * Layout-inflation constructor. dataType is not assigned here, so initView skips the title and
     * unit text unless dataType already holds a value.
     */
    public ArcGauge(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The steps run in order: the views are found first because the touch listener, title switch
     * and setMaxProgress use them. addView comes last, so the inflated tree is attached only after
     * it is configured.
     */
    public final void initView() {
        gaugeType = "ArcGauge";
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.arc_gauge, null);
        scalableLayout = (ScalableLayout)view.findViewById(R.id.sl_arcGauge);
        image = (ImageView)view.findViewById(R.id.iv_arcGauge);
        seekBar = (ArcSeekBar)view.findViewById(R.id.asb_arcGauge);
        dataText = (TextView)view.findViewById(R.id.tv_arcGauge_data);
        // Keeps the value on one line inside the box that setAutoScaling gives it, rather than
        // wrapping into the unit or title area.
        dataText.setMaxLines(1);

        unitText = (TextView)view.findViewById(R.id.tv_arcGauge_unit);
        unitText.setMaxLines(1);

        titleText = (TextView)view.findViewById(R.id.tv_arcGauge_title);
        titleText.setMaxLines(1);

        // The listener only adds a press effect and the open action. It returns false, so the seek
        // bar still receives every event.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On the customize page this listener does nothing, so touching a gauge there
                // neither scales its slot nor opens it.
                if (MainPageHelper.getPageNum() != FragmentPage.GaugeCustomizeFragment.ordinal ()) {
                    // Walks three parents up from the scalable layout and expects a RelativeLayout
                    // there, or the cast throws. That slot item shrinks to 95% while pressed and
                    // returns to full size on lift or cancel.
                    RelativeLayout dashboard_slotItem = (RelativeLayout) scalableLayout.getParent().getParent().getParent();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dashboard_slotItem.setScaleX(0.95f);
                        dashboard_slotItem.setScaleY(0.95f);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        dashboard_slotItem.setScaleX(1.0f);
                        dashboard_slotItem.setScaleY(1.0f);
                        try {
                            // Opens the gauge item only on a lift whose point lies within this
                            // gauge's width and height. The coordinates are those of the seek bar's event.
                            if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getY() >= 0
                                    && event.getX() < getWidth() && event.getY() < getHeight()) {
                                // On a 200 by 100 gauge, a lift at x 50, y 30 opens the item,
                                // while a lift at x 250 or any cancel only restores the scale.
                                RealBoardHostFragment.onGaugeItemLongClick(getContext(), ArcGauge.this);
                            }
                        } catch(Exception e) {
                            // A failure while opening is printed and swallowed, so the touch still
                            // ends by returning false.
                            e.printStackTrace();
                        }
                    }

                }
                return false;
            }
        });


        // 타이틀
        if(titleText != null && dataType != null && getContext()!=null) {
            // Each listed DataType sets the title from a string resource. A type not listed leaves
            // titleText unchanged.
            switch (dataType) {
                case EngineLoad:
                    CommonUtils.setTextFromResource(this, R.string.data_engineLoad, titleText);
                    break;
                case Maf:
                    CommonUtils.setTextFromResource(this, R.string.data_maf,titleText);
                    break;
                case IdleFuelConsumed:
                    CommonUtils.setTextFromResource(this, R.string.data_idlingFuelConsumed, titleText);
                    break;
                case AmbientAirTemp:
                    CommonUtils.setTextFromResource(this, R.string.data_barometricTemp,titleText);
                    break;
                case Rps:
                    CommonUtils.setTextFromResource(this, R.string.data_rps,titleText);
                    break;
                case Egt1:
                    CommonUtils.setTextFromResource(this, R.string.data_egt1Temp, titleText);
                    break;
                case Egt2:
                    CommonUtils.setTextFromResource(this, R.string.data_egt2Temp, titleText);
                    break;
                case Rpm:
                    CommonUtils.setTextFromResource(this, R.string.data_rpm,titleText);
                    break;
                case Speed:
                    CommonUtils.setTextFromResource(this, R.string.data_speed,titleText);
                    break;
                case MomentEconomy:
                    CommonUtils.setTextFromResource(this, R.string.data_momentFuelEffciency,titleText);
                    break;
                case FuelFuelRate:
                    CommonUtils.setTextFromResource(this, R.string.data_momentFuelConsumed,titleText);
                    break;
                case StartingEconomy:
                    CommonUtils.setTextFromResource(this, R.string.data_fuelEffciency,titleText);
                    break;
                case Torque:
                    CommonUtils.setTextFromResource(this, R.string.data_engineTorque, titleText);
                    break;
                case CoolantTemp:
                    CommonUtils.setTextFromResource(this, R.string.data_engineCoolantTemp,titleText);
                    break;
                case EngineOilTemp:
                    CommonUtils.setTextFromResource(this, R.string.data_engineOilTemp,titleText);
                    break;
                case FuelConsumed:
                    CommonUtils.setTextFromResource(this, R.string.data_fuelConsumed,titleText);
                    break;
                case Tps:
                    CommonUtils.setTextFromResource(this, R.string.data_tps,titleText);
                    break;
                case Aps:
                    CommonUtils.setTextFromResource(this, R.string.data_aps,titleText);
                    break;
                case FuelLevel:
                    CommonUtils.setTextFromResource(this, R.string.data_fuelLevel,titleText);
                    break;
                case DrvDist:
                    CommonUtils.setTextFromResource(this, R.string.data_distance,titleText);
                    break;
                case AvgSpeed:
                    CommonUtils.setTextFromResource(this, R.string.data_avgSpeed,titleText);
                    break;
                case IntakePress:
                    CommonUtils.setTextFromResource(this, R.string.data_intakePress,titleText);
                    break;
                case IntakeTemp:
                    CommonUtils.setTextFromResource(this, R.string.data_intakeTemp, titleText);
                    break;
                case DpfTemp:
                    CommonUtils.setTextFromResource(this,R.string.data_dpfTemp, titleText);
                    break;
                case Dpf:
                    CommonUtils.setTextFromResource(this,R.string.data_dpf, titleText);
                    break;
                case Hybrid:
                    CommonUtils.setTextFromResource(this,R.string.data_batteryVoltage, titleText);
                    break;
                case AbsolutePress:
                    CommonUtils.setTextFromResource(this,R.string.data_barometricPress, titleText);
                    break;
                case RealHybrid:
                    CommonUtils.setTextFromResource(this,R.string.data_hybrid, titleText);
                    break;
            }
            try {
                // The arc runs from 0 to maxRange minus minRange, so setData subtracts minRange
                // from each value. For a range of 20 to 120 the maximum progress is 100. This runs
                // only inside the dataType check above. If customizeOption is missing, the
                // exception is printed and the arc keeps its existing maximum.
                seekBar.setMaxProgress(customizeOption.maxRange - customizeOption.minRange);
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        try {
            //단위
            if(unitText != null && dataType != null && getContext()!=null) {
                // The unit label depends only on dataType and is set once here.
                unitText.setText(UnitHelper.getUnit(dataType));
            }
            //변동값이 있는 옵션 customizeOption - 배경, 테두리, 타이틀 색, 크기, 값 속성(색,크기), 단위, 그래프
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the overrides are applied once and not
                    // on every later layout pass.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if(customizeOption!=null) {
                        if (!customizeOption.defBackground) {
                            setBgColor(customizeOption.bgColor);
                            setBdrColor(customizeOption.bdrColor);
                            setBdrSize(customizeOption.bdrSize);
                        }

                        if (!customizeOption.defTitle) {
                            // setTitle runs before setTitleSize because the size factor is looked
                            // up from the title's current length.
                            setTitle(customizeOption.title);
                            setTitleSize(customizeOption.titleSize);
                            setTitleColor(customizeOption.titleColor);
                        }

                        if (!customizeOption.defValue) {
                            // The stored format matters before any reading arrives, since setData
                            // builds its DecimalFormat from customizeOption.valueFormat on each
                            // update.
                            setFont(customizeOption.isDigitFont);
                            setValueFormat(customizeOption.valueFormat);
                            setValueColor(customizeOption.valueColor);         // 값
                            setValueSize(customizeOption.valueSize);
                        }

                        if (!customizeOption.defUnit) {
                            setUnitColor(customizeOption.unitColor);          // 단위
                            setUnitSize(customizeOption.unitSize);
                        }
                        if (!customizeOption.defGraph) {
                            setGraphLnColor(customizeOption.graphLnColor);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        addView(view);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public void setAutoScaling(int width, int height) {
        // The scale size is set before the children are moved, so every position below is in the
        // same width-by-height coordinate space.
        scalableLayout.setScaleSize(width, height);
        // The image and arc are sized from the shorter edge so they keep their shape in a wide or
        // tall slot. For a 400 by 200 slot, shorEdge is 200. The image box is then 160 by 80 at
        // (120, 60), centered, and the seek bar box is about 157 by 85 starting near (122, 62).
        final int shorEdge = (width > height) ? height : width;

        // 보드내 모든 아이템 사이즈 설정 width, height, shorEdge
        scalableLayout.moveChildView(image, (width*0.5f) - (shorEdge*0.4f),(height*0.5f) - (shorEdge*0.2f), (shorEdge*0.8f), (shorEdge*0.4f));
        scalableLayout.moveChildView(seekBar, (width*0.5f) - (shorEdge*0.435f*0.90f),(height*0.5f) - (shorEdge*0.24f*0.80f), (shorEdge*0.87f*0.90f), (shorEdge*0.475f*0.89f));
        // The title takes a band starting at 3% of the height and 15% of it tall; setTitleSize
        // later resizes this same band. The value box spans the whole slot shifted down 5%, and
        // the unit box spans the whole slot.
        scalableLayout.moveChildView(titleText, 0, (height*0.03f), width,(height*0.15f));
        scalableLayout.moveChildView(dataText, 0, (height*0.05f), width, height);
        scalableLayout.moveChildView(unitText, 0,0, width, height);

        // For a 400 by 200 slot, scale is 20. That gives default text sizes of 30 for the value
        // and 24 for the unit. The title size is 22 times a factor that AppContextHolder picks
        // from the title length.
        scale = (width > height) ? height * 0.1f : width * 0.1f;

        // 타이틀 사이즈 (Default)
        int titleLen = 0;
        // A failure while reading the title is printed and leaves titleLen at 0 for the size
        // lookup.
        try{
            if(titleText != null && titleText.getText() !=null){
                titleLen = titleText.getText().length();
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        scalableLayout.setScale_TextSize(titleText, scale*1.1f * AppContextHolder.getTitleTextSize(titleLen));
        scalableLayout.setScale_TextSize(dataText, scale * 1.5f);
        scalableLayout.setScale_TextSize(unitText, scale * 1.2f);

    }

    public void setTitle(String text) {
        titleText.setText(text);
    }

    /**
     * Size 22 reproduces the defaults of setAutoScaling, because both the band height and the text
     * size are multiplied by size/22; size 11 halves them. Position comes from the layout's
     * current scale width and height and the text from scale, so setAutoScaling must have run
     * first.
     */
    public void setTitleSize(int size) {
        scalableLayout.moveChildView(titleText, 0, (scalableLayout.getScaleHeight()*0.03f), scalableLayout.getScaleWidth(),(scalableLayout.getScaleHeight()*0.15f)*(float)size/22);
        scalableLayout.setScale_TextSize(titleText, scale * 1.1f * (size) *AppContextHolder.getTitleTextSize(titleText.getText().length())/22);
        scalableLayout.requestLayout();

    }

    public void setTitleColor(String hexColor) {
        titleText.setTextColor(Color.parseColor(hexColor));
    }


    public void setValueColor(String hexColor) {
        dataText.setTextColor(Color.parseColor(hexColor));
    }

    /**
     * Changes only the stored pattern, which needs a non-null customizeOption. The shown text
     * keeps its old format until the next reading reaches setData.
     */
    public void setValueFormat(String text) {
        customizeOption.valueFormat = text;
    }

    /**
     * 27 is the size that gives the setAutoScaling default of scale times 1.5. With scale 20, size
     * 27 gives 30 and size 54 gives 60.
     */
    public void setValueSize(int size) {
        scalableLayout.setScale_TextSize(dataText, scale * 1.5f * (size) /27);
        scalableLayout.requestLayout();
    }

    public void setUnitColor(String val) {
        unitText.setTextColor(Color.parseColor(val));
    }

    /**
     * 15 is the size that matches the default of scale times 1.2. With scale 20, size 15 gives 24
     * and size 30 gives 48.
     */
    public void setUnitSize(int size) {
        scalableLayout.setScale_TextSize(unitText, scale * 1.2f * (size) /15);
        scalableLayout.requestLayout();
    }

    public void setBgColor(String hexColor) {
        // The background must be a StateListDrawable whose first state child is a
        // GradientDrawable, or the casts throw. Both mutate calls give this gauge its own drawable
        // state, so the new fill does not spread to other views loaded from the same resource.
        GradientDrawable shape = (GradientDrawable)((DrawableContainer.DrawableContainerState)((StateListDrawable)scalableLayout.getBackground().mutate()).getConstantState()).getChildren()[0].mutate();
        shape.setColor(Color.parseColor(hexColor));
    }

    public void setBdrColor(String hexColor) {
        // The border color is the fill of one layer, found by id, in the parent FrameLayout's
        // LayerDrawable background. It shows in the margin that setBdrSize leaves around the
        // scalable layout.
        LayerDrawable fsa = (LayerDrawable) ((FrameLayout) scalableLayout.getParent()).getBackground();
        GradientDrawable gd = (GradientDrawable) fsa.findDrawableByLayerId(R.id.drawable_dashboard_background);
        gd.setColor(Color.parseColor(hexColor));
    }

    @SuppressLint("NewApi")
    public void setBdrSize(int size) {
        // The border width is a margin in dp on all four sides of the scalable layout inside its
        // FrameLayout. The inner corner radius below is 20 minus that width, so size 4 gives 4 dp
        // margins and a 16 dp radius.
        int pixel = (int) DisplayUtil.convertDpToPixel(size);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scalableLayout.getLayoutParams();
        params.setMargins(pixel, pixel, pixel, pixel);
        scalableLayout.setLayoutParams(params);

        GradientDrawable bgShape = (GradientDrawable)((DrawableContainer.DrawableContainerState)((StateListDrawable)scalableLayout.getBackground().mutate()).getConstantState()).getChildren()[0].mutate();
        bgShape.setCornerRadius(DisplayUtil.convertDpToPixel(20 - size));
    }

    public void setFont(boolean isDigitFont) {
        // Both branches keep bold. With a null typeface, Android uses the default family in that
        // style.
        if (isDigitFont) {
            dataText.setTypeface(FontProvider.getDjbgetdigitalTypeFace(getContext()), Typeface.BOLD);
        } else {
            dataText.setTypeface(null, Typeface.BOLD);
        }
    }

    public void setGraphLnColor(String hexColor) {
        // Colors the seek bar's progress arc from customizeOption.graphLnColor.
        seekBar.setProgressColor(Color.parseColor(customizeOption.graphLnColor));
    }

    /**
     * Created once when the class loads. Handler(Callback) binds to the looper of the thread that
     * loads the class. Each message's obj must be a GaugeMessage whose gague is an ArcGauge, or
     * the casts throw. Returning false lets the base Handler.handleMessage run as well.
     */
    public static Handler arcGaugeHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            GaugeMessage m = (GaugeMessage) msg.obj;
            pushData((ArcGauge) m.gague, m);
            return false;
        }
    });

    /**
     * Delegates to the target gauge, so setData runs with that gauge's customizeOption and
     * context.
     */
    public static void pushData(ArcGauge ag, GaugeMessage m) {
        ag.setData(m);
    }

    /**
     * Called through pushData, this and m.gague are the same gauge. The steps are: check the
     * message's data type, clamp the reading, convert it per type, then update arc and text.
     * customizeOption must be set, since its range and format are read on every reading.
     */
    private void setData(GaugeMessage m) {
        ArcGauge ag = (ArcGauge) m.gague;
        SensorReading data = m.srcData;
        DataType srcType = m.dataType;

        // A message whose type differs from this gauge's is ignored, and the last shown value
        // stays.
        if(ag.dataType.equals(srcType)) {
            if(data.find_flag) {
                //값을 상한값과 하한값에 제한한다.
                float dataVal = (data.data < customizeOption.minRange) ? customizeOption.minRange : (data.data > customizeOption.maxRange ?  customizeOption.maxRange : data.data);
                // A new formatter is built per reading from the current pattern, so a
                // setValueFormat change shows on the next update. A pattern that DecimalFormat
                // rejects throws here.
                NumberFormat formatter = new DecimalFormat(customizeOption.valueFormat);

                // Clamping uses the source unit, but for converted types minRange is subtracted
                // after conversion. If the converter turns a clamped 100 into 150 and minRange is
                // 20, progress is 130. Types without conversion subtract minRange directly.
                switch (srcType){
                    case EngineLoad:    //엔진부하
                        ag.seekBar.setProgress((int)dataVal - customizeOption.minRange);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case Maf:   //공기유량
                        ag.seekBar.setProgress((int)dataVal - customizeOption.minRange);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case IdleFuelConsumed:  //공회전 연료량
                        ag.seekBar.setProgress((int)UnitConverter.getLiquid(getContext(), dataVal) - customizeOption.minRange);
                        // The converted value is written back into data.data, so the SensorReading
                        // in the message holds the converted unit after this call.
                        data.data = UnitConverter.getLiquid(getContext(), data.data);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case AmbientAirTemp: //공기온도
                        ag.seekBar.setProgress((int)UnitConverter.getTemp(getContext(), dataVal) - customizeOption.minRange);
                        data.data = UnitConverter.getTemp(getContext(), data.data);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case Rps: //터보
                        // A press setting of "0" shows the reading as it is. Any other setting
                        // multiplies by 1000 before getPress, and the arc subtracts minRange
                        // before that scaling rather than after.
                        if (AppSettings.getPress(getContext()).equals("0")) {
                            ag.seekBar.setProgress((int)dataVal - customizeOption.minRange);
                            ag.dataText.setText(formatter.format(data.data));
                        } else {
                            ag.seekBar.setProgress((int)UnitConverter.getPress(getContext(), (dataVal - customizeOption.minRange)*1000));
                            ag.dataText.setText(formatter.format(UnitConverter.getPress(getContext(), data.data*1000)));
                        }
                        break;
                    case Egt1: // 배기온도1
                    case Egt2:  //배기온도2
                        ag.seekBar.setProgress((int)UnitConverter.getTemp(getContext(),dataVal) - customizeOption.minRange);
                        data.data = UnitConverter.getTemp(getContext(), data.data);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case Rpm: //엔진 회전수
                        ag.seekBar.setProgress((int)dataVal - customizeOption.minRange);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case Speed: //차량속도
                        ag.seekBar.setProgress((int)UnitConverter.getSpeed(getContext(), dataVal) - customizeOption.minRange);
                        data.data = UnitConverter.getSpeed(getContext(), data.data);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case MomentEconomy: //순간연비
                        ag.seekBar.setProgress((int)UnitConverter.getLiquidAndDistance(getContext(), dataVal)- customizeOption.minRange);
                        data.data = UnitConverter.getLiquidAndDistance(getContext(), data.data);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case FuelFuelRate: //시간대비 연료분사량
                        ag.seekBar.setProgress((int)UnitConverter.getLiquid(getContext(), dataVal) - customizeOption.minRange);
                        data.data = UnitConverter.getLiquid(getContext(), data.data);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case StartingEconomy: //출발연비
                        ag.seekBar.setProgress((int)UnitConverter.getLiquidAndDistance(getContext(), dataVal) - customizeOption.minRange);
                        data.data = UnitConverter.getLiquidAndDistance(getContext(), data.data);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case Torque:    //엔진토크
                        // Like the converted pressure branch of Rps, torque removes minRange
                        // before conversion, and its text converts data.data without writing it
                        // back.
                        ag.seekBar.setProgress((int)UnitConverter.getTorque(getContext(),dataVal - customizeOption.minRange));
                        ag.dataText.setText(formatter.format(UnitConverter.getTorque(getContext(),data.data)));
                        break;
                    case CoolantTemp:   //엔진냉각수온도
                        ag.seekBar.setProgress((int)UnitConverter.getTemp(getContext(), dataVal) - customizeOption.minRange);
                        data.data = UnitConverter.getTemp(getContext(), data.data);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case EngineOilTemp:    //엔진오일온도
                        ag.seekBar.setProgress((int)UnitConverter.getTemp(getContext(), dataVal) - customizeOption.minRange);
                        data.data = UnitConverter.getTemp(getContext(), data.data);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case FuelConsumed:  //연료누적소모량
                        ag.seekBar.setProgress((int)UnitConverter.getLiquid(getContext(),dataVal) - customizeOption.minRange);
                        data.data = UnitConverter.getLiquid(getContext(),data.data);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case Tps:   //TPS
                        ag.seekBar.setProgress((int)dataVal - customizeOption.minRange);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case Aps:   //APS
                        ag.seekBar.setProgress((int)dataVal - customizeOption.minRange);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case FuelLevel: //연료량
                        ag.seekBar.setProgress((int)dataVal - customizeOption.minRange);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case DrvDist:   //주행거리
                        ag.seekBar.setProgress((int)dataVal - customizeOption.minRange);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case AvgSpeed:  //평균속도
                        ag.seekBar.setProgress((int)UnitConverter.getSpeed(getContext(),dataVal) - customizeOption.minRange);
                        data.data = UnitConverter.getSpeed(getContext(),data.data);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case IntakePress: {//매니폴드압력
                        // Intake pressure, and absolute pressure below, skip the clamp. Both the
                        // arc and the text use the converted raw reading, so a value past maxRange
                        // reaches setProgress unclamped.
                        float press = UnitConverter.getPress(getContext(), data.data);
                        ag.seekBar.setProgress((int)press - customizeOption.minRange);
                        ag.dataText.setText(formatter.format(press));
                        break;
                    }
                    case IntakeTemp:   //매니폴드온도
                        ag.seekBar.setProgress((int)UnitConverter.getTemp(getContext(), dataVal) - customizeOption.minRange);
                        data.data = UnitConverter.getTemp(getContext(), data.data);
                        ag.dataText.setText(formatter.format(data.data));
                        break;

                    case DpfTemp:   //DPF온도
                        ag.seekBar.setProgress((int)UnitConverter.getTemp(getContext(), dataVal) - customizeOption.minRange);
                        data.data = UnitConverter.getTemp(getContext(), data.data);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case Dpf:   //DPF
                        ag.seekBar.setProgress((int)dataVal - customizeOption.minRange);
                        ag.dataText.setText(formatter.format(data.data));
                        break;

                    case Hybrid:   //하이브리드 배터리 전압
                        ag.seekBar.setProgress((int)dataVal - customizeOption.minRange);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                    case AbsolutePress: {//대기압
                        float press = UnitConverter.getPress(getContext(), data.data);
                        ag.seekBar.setProgress((int)press - customizeOption.minRange);
                        ag.dataText.setText(formatter.format(press));
                        break;
                    }

                    case RealHybrid:   //하이브리드
                        ag.seekBar.setProgress((int)dataVal - customizeOption.minRange);
                        ag.dataText.setText(formatter.format(data.data));
                        break;
                }
            }else{
                // A reading not found shows a dash and empties the arc, whatever minRange is.
                ag.dataText.setText("-");
                ag.seekBar.setProgress(0);
            }
        }
    }

    /**
     * Per-gauge handler, created while the instance is constructed, on that thread's looper.
     * msg.what selects a setter through MessageCodes.codeOf(3) to codeOf(14), and any other code
     * is ignored. msg.obj must carry the type that setter takes: a String for colors, title and
     * format, an Integer for sizes, a Boolean for the font. Otherwise the cast throws.
     */
    public Handler customizeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MessageCodes.codeOf(3)) setBgColor((String) msg.obj);        // 배경색
            else if (msg.what == MessageCodes.codeOf(4)) setBdrColor((String) msg.obj);       // 테두리색
            else if (msg.what == MessageCodes.codeOf(5)) setBdrSize((Integer) msg.obj);       // 테두리크기

            else if (msg.what == MessageCodes.codeOf(6)) setTitle((String) msg.obj);          // 타이틀
            else if (msg.what == MessageCodes.codeOf(7)) setTitleColor((String) msg.obj);     // 타이틀색
            else if (msg.what == MessageCodes.codeOf(8)) setTitleSize((Integer) msg.obj);     // 타이틀크기

            else if (msg.what == MessageCodes.codeOf(9)) setFont((Boolean) msg.obj);           // 폰트
            else if (msg.what == MessageCodes.codeOf(10)) setValueFormat((String) msg.obj);      // 값출력 포맷
            else if (msg.what == MessageCodes.codeOf(11)) setValueColor((String) msg.obj);       // 값색
            else if (msg.what == MessageCodes.codeOf(12)) setValueSize((Integer) msg.obj);       // 값크기

            else if (msg.what == MessageCodes.codeOf(13)) setUnitColor((String) msg.obj);        // 단위색
            else if (msg.what == MessageCodes.codeOf(14)) setUnitSize((Integer) msg.obj);        // 단위크기

            // Returning false lets the base Handler.handleMessage run after the setter.
            return false;
        }
    });
}
