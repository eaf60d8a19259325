/*
 * Shows a non-draggable bottom sheet where the user picks one of four check levels before a
 * vehicle diagnosis or a code removal, and keeps that choice as a step string. onCreateView looks
 * up the views, attaches handlers and calls applyMode with the step saved in CarPrefs. applyMode
 * rewrites the texts, row visibility and colors for that step, sets tabIndex and calls setTab,
 * which moves the indicator under the selected tab. A tab click runs applyMode with the new step
 * and saves it back to CarPrefs. The static mode field carries the last applied step to
 * queryStateResult.
 */
package diagnosis2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import nortatia.obdproject.R;

import app.config.ThemeUtils;

import app.core2.CarInfoManager;

import app.prefs.CarPrefs;

import app.profile.ProfileVehicle;
import app.profile.ProfileVehicleDao;

import diagnosis.DiagnosisFragment;

import app.diagnosis4.RemoveDtcFragment;

/**
 * The flag isDiagnosis picks which set of strings, colors and drawables every step uses, so one
 * layout serves both the diagnosis flow and the removal flow.
 */
public class DiagnosisControllerDialog extends BottomSheetDialogFragment implements View.OnClickListener{

    /**
     * Static, so it is shared by every instance and holds the step last applied by any of them; it
     * stays null until applyMode first runs.
     */
    public static String mode;

    public ImageView closeButton;
    public TextView titleView;
    public TextView explainView;
    public TextView checkTitle;
    public TextView checkMessage1;
    /**
     * The "Sub" text views always get the texts with the count 1 and are not changed per step,
     * unlike the checkMessage views.
     */
    public TextView checkMessage1Sub;
    public LinearLayout checkLayout1;
    public TextView checkMessage2;
    public TextView checkMessage2Sub;
    public LinearLayout checkLayout2;
    public TextView checkMessage3;
    public TextView checkMessage3Sub;
    public LinearLayout checkLayout3;
    public TextView checkMessage4;
    public TextView checkMessage4Sub;
    public LinearLayout checkLayout4;
    public LinearLayout checkLayout;
    public TextView profileTitleView;
    public TextView profileChoice;
    public TextView nextButton;

    public LinearLayout controllerLayout;
    public LinearLayout profileLayout;
    public LinearLayout selectLayout;
    public RelativeLayout selectSubLayout;
    public TextView tv_diagnosis_remove_controller_agree;

    /**
     * Read by applyMode and dismiss, and stored under the "isDiagnosis" key so it survives
     * recreation.
     */
    public boolean isDiagnosis;

    /**
     * Index into tabs, from 0 to 3: 0 is "SIAMPLE", 1 "STANDARD", 2 "DETAIL", 3 "PRECISION".
     * setTab reads it with tabs.get, so any other value throws there.
     */
    public int tabIndex;
    public TextView simpleTab;
    public TextView standardTab;
    public TextView detailTab;
    public TextView precisionTab;
    /**
     * Filled in the order simple, standard, detail, precision, so the position of each view equals
     * the tabIndex of its step.
     */
    public ArrayList<TextView> tabs;
    public ConstraintLayout layout;
    /**
     * Holds the indicator view under the tabs, not the inflated root; onCreateView's local
     * variable of the same name is the root.
     */
    public View view;

    /**
     * Created in onCreateView on the calling thread, and it passes this dialog to the message
     * callback.
     */
    public Handler handler;

    /**
     * Fragments recreated by the framework come through this constructor, so isDiagnosis is then
     * true until onCreate restores the saved value.
     */
    public DiagnosisControllerDialog() {
        isDiagnosis = true;
    }

    /**
     * Used when the dialog is opened from code; true selects the diagnosis texts and false the
     * removal texts.
     */
    public DiagnosisControllerDialog(boolean isDiagnosis) {
        this.isDiagnosis = isDiagnosis;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The stored flag wins over the constructor value, and the current value is kept as
            // the default if the key is absent.
            isDiagnosis = savedInstanceState.getBoolean("isDiagnosis", isDiagnosis);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putBoolean("isDiagnosis", isDiagnosis);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diagnosis_remove_controller_dialog, container, false);

        // Sets the navigation bar color for the sheet; dismiss sets it back to a color chosen by
        // isDiagnosis.
        ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_20213e);

        try{
            closeButton = view.findViewById(R.id.iv_diagnosis_remove_controller_close);
            titleView = view.findViewById(R.id.tv_diagnosis_remove_controller_title);
            explainView = view.findViewById(R.id.tv_diagnosis_remove_controller_explain);
            checkTitle = view.findViewById(R.id.tv_diagnosis_remove_controller_check_title);
            checkMessage1 = view.findViewById(R.id.tv_diagnosis_remove_controller_check_message_1);
            checkMessage2 = view.findViewById(R.id.tv_diagnosis_remove_controller_check_message_2);
            checkMessage3 = view.findViewById(R.id.tv_diagnosis_remove_controller_check_message_3);
            checkMessage4 = view.findViewById(R.id.tv_diagnosis_remove_controller_check_message_4);

            checkMessage1Sub = view.findViewById(R.id.tv_diagnosis_remove_controller_check_message_1_sub);
            checkMessage2Sub = view.findViewById(R.id.tv_diagnosis_remove_controller_check_message_2_sub);
            checkMessage3Sub = view.findViewById(R.id.tv_diagnosis_remove_controller_check_message_3_sub);
            checkMessage4Sub = view.findViewById(R.id.tv_diagnosis_remove_controller_check_message_4_sub);

            checkLayout1 = view.findViewById(R.id.ll_diagnosis_remove_controller_check_massage_1);
            checkLayout2 = view.findViewById(R.id.ll_diagnosis_remove_controller_check_massage_2);
            checkLayout3 = view.findViewById(R.id.ll_diagnosis_remove_controller_check_massage_3);
            checkLayout4 = view.findViewById(R.id.ll_diagnosis_remove_controller_check_massage_4);
            checkLayout = view.findViewById(R.id.ll_diagnosis_remove_controller_check);
            profileTitleView = view.findViewById(R.id.tv_diagnosis_remove_controller_profile_title);
            profileChoice = view.findViewById(R.id.tv_diagnosis_remove_controller_choice_profile);

            nextButton = view.findViewById(R.id.tv_diagnosis_remove_controller_next);

            tv_diagnosis_remove_controller_agree = view.findViewById(R.id.tv_diagnosis_remove_controller_agree);

            profileLayout = view.findViewById(R.id.ll_diagnosis_remove_controller_profile);
            controllerLayout = view.findViewById(R.id.ll_diagnosis_remove_controller);
            selectLayout = view.findViewById(R.id.ll_diagnosis_remove_controller_select);
            selectSubLayout = view.findViewById(R.id.rl_diagnosis_remove_controller_select_sub);
            tabs = new ArrayList<>();

            layout = view.findViewById(R.id.cl_diagnosis_remove_controller_layout);
            this.view = view.findViewById(R.id.vw_diagnosis_remove_controller_view);

            simpleTab = view.findViewById(R.id.tv_diagnosis_remove_controller_simple);
            // All four tabs share this fragment as the listener, and onClick tells them apart by
            // view id.
            simpleTab.setOnClickListener(this);
            standardTab = view.findViewById(R.id.tv_diagnosis_remove_controller_standard);
            standardTab.setOnClickListener(this);
            detailTab = view.findViewById(R.id.tv_diagnosis_remove_controller_detail);
            detailTab.setOnClickListener(this);
            precisionTab = view.findViewById(R.id.tv_diagnosis_remove_controller_precision);
            precisionTab.setOnClickListener(this);
            tabs.add(simpleTab);
            tabs.add(standardTab);
            tabs.add(detailTab);
            tabs.add(precisionTab);

            ((BottomSheetDialog) getDialog()).getBehavior().setDraggable(false);
            // With dragging turned off above, the sheet cannot be closed by a swipe or a touch
            // outside, so it closes only through the buttons or other dismiss calls.
            getDialog().setCanceledOnTouchOutside(false);
            // A single shared listener instance is attached to the dialog's show event.
            getDialog().setOnShowListener(BottomSheetShowListener.instance);

            // 닫기
            closeButton.setOnClickListener(new CloseClickListener(this));

            // profile선택 클릭
            profileChoice.setOnClickListener(new ProfileMenuClickListener(this));

            // Each handler is given this dialog so it can reach the dialog's fields and methods.
            nextButton.setOnClickListener(new DismissClickListener(this));

            tv_diagnosis_remove_controller_agree.setOnClickListener(new DiagnosisStartClickListener(this));

            CarPrefs carPrefs = new CarPrefs();
            // A null saved step becomes "STANDARD" inside applyMode, so a first run shows the
            // second tab.
            applyMode(getContext(), isDiagnosis, carPrefs.getDiagnosisStep(getContext()));

            try {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();

                // getRealSize gives the full display size in pixels, including system bars, and
                // the layout listener below receives it.
                display.getRealSize(size);
                // The listener runs on every layout pass of controllerLayout, after the views have
                // their measured sizes.
                controllerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new BottomSheetLayoutListener(this, size));
            } catch (Exception e) {

                // A failure here only skips the layout listener; the rest of the setup is already
                // done.
                e.printStackTrace();
            }
        }catch (Exception e){
            // If any lookup or cast above throws, the remaining setup is skipped, but the view is
            // still returned.
            e.printStackTrace();
        }

        try {
            // Kept in its own try so the handler is still created when the view setup fails.
            handler = new Handler(new DialogMessageCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Sets the static mode, then the texts and visibility for the flow, then the profile label,
     * and it ends with setTab. Any exception is printed and the rest is skipped, so setTab may not
     * run.
     */
    public final void applyMode(Context context, boolean isDiagnosis, String step) {
        try {
            // A null step maps to "STANDARD". Any other string is stored unchanged, even if no
            // case below matches it.
            if(step == null) {
                mode = "STANDARD";
            } else {
                mode = step;
            }

            Resources resources = context.getResources();
            // In each branch the texts set before the switch are defaults. Each case overwrites
            // part of them, and a step that matches no case keeps these defaults and the previous
            // tabIndex.
            if(isDiagnosis) {
                titleView.setText(resources.getString(R.string.diagnosis_controller_title));
                checkTitle.setText(resources.getString(R.string.diagnosis_controller_notice_title));
                profileTitleView.setText(resources.getString(R.string.diagnosis_controller_profile_title));

                // The format fills the string's placeholder with a number that grows with the
                // level: 1 for "SIAMPLE", 3 for "STANDARD", 5 for "DETAIL" and 7 for "PRECISION",
                // as set in the cases below.
                checkMessage1.setText(String.format(resources.getString(R.string.help_controller_notice_msg_1_diag_and), 1));
                checkMessage2.setText(resources.getString(R.string.help_controller_notice_msg_2));
                checkMessage3.setText(resources.getString(R.string.help_controller_notice_msg_3));

                checkMessage1Sub.setText(String.format(resources.getString(R.string.help_controller_notice_msg_1_diag_and), 1));
                checkMessage2Sub.setText(resources.getString(R.string.help_controller_notice_msg_2));
                checkMessage3Sub.setText(resources.getString(R.string.help_controller_notice_msg_3));
                // In the diagnosis flow the fourth row is GONE, so it takes no space. The third
                // row is only made INVISIBLE, so it keeps its space except at "PRECISION".
                checkMessage4Sub.setVisibility(View.GONE);
                checkLayout4.setVisibility(View.GONE);

                switch (mode) {
                    case "STANDARD":
                        explainView.setText(resources.getString(R.string.help_diagnosis_controller_step_exp_2));
                        // For example, a saved step of "STANDARD" formats the first message with
                        // 3, shows rows 1 and 2, hides the profile choice and sets tabIndex to 1,
                        // the standard tab.
                        checkMessage1.setText(String.format(resources.getString(R.string.help_controller_notice_msg_1_diag_and), 3));
                        checkMessage2.setText(resources.getString(R.string.help_controller_notice_msg_2));
                        checkLayout1.setVisibility(View.VISIBLE);
                        checkLayout2.setVisibility(View.VISIBLE);
                        checkLayout3.setVisibility(View.INVISIBLE);
                        profileLayout.setVisibility(View.INVISIBLE);
                        tv_diagnosis_remove_controller_agree.setText(resources.getString(R.string.basic_diagnosis));
                        tabIndex = 1;
                        break;
                    case "SIAMPLE":
                        explainView.setText(resources.getString(R.string.help_diagnosis_controller_step_exp_1));
                        checkMessage1.setText(String.format(resources.getString(R.string.help_controller_notice_msg_1_diag_and), 1));
                        checkLayout1.setVisibility(View.VISIBLE);
                        checkLayout2.setVisibility(View.VISIBLE);
                        checkLayout3.setVisibility(View.INVISIBLE);
                        profileLayout.setVisibility(View.INVISIBLE);
                        tv_diagnosis_remove_controller_agree.setText(resources.getString(R.string.basic_diagnosis));
                        tabIndex = 0;
                        break;
                    case "DETAIL":
                        explainView.setText(resources.getString(R.string.help_diagnosis_controller_step_exp_3));
                        checkMessage1.setText(String.format(resources.getString(R.string.help_controller_notice_msg_1_diag_and), 5));
                        checkMessage2.setText(resources.getString(R.string.help_controller_notice_msg_2));
                        checkLayout1.setVisibility(View.VISIBLE);
                        checkLayout2.setVisibility(View.VISIBLE);
                        checkLayout3.setVisibility(View.INVISIBLE);
                        // Only "DETAIL" and "PRECISION" show the profile choice and use the agree
                        // variant of the start button text; the block after the switch fills the
                        // profile label for them.
                        profileLayout.setVisibility(View.VISIBLE);
                        tv_diagnosis_remove_controller_agree.setText(resources.getString(R.string.basic_diagnosis_with_agree));
                        tabIndex = 2;
                        break;
                    case "PRECISION":
                        explainView.setText(resources.getString(R.string.help_diagnosis_controller_step_exp_4));
                        checkMessage1.setText(String.format(resources.getString(R.string.help_controller_notice_msg_1_diag_and), 7));
                        checkMessage2.setText(resources.getString(R.string.help_controller_notice_msg_2));
                        checkMessage3.setText(resources.getString(R.string.help_controller_notice_msg_3));
                        checkLayout1.setVisibility(View.VISIBLE);
                        checkLayout2.setVisibility(View.VISIBLE);
                        checkLayout3.setVisibility(View.VISIBLE);
                        profileLayout.setVisibility(View.VISIBLE);
                        tv_diagnosis_remove_controller_agree.setText(resources.getString(R.string.basic_diagnosis_with_agree));
                        tabIndex = 3;
                        break;
                }

                // The next and start buttons take diagnosis colors here and removal colors in the
                // other branch, so both must be set on every call.
                nextButton.setTextColor(getContext().getResources().getColor(R.color.clr_009fe8_99FFFFFF, null));
                nextButton.setBackground(context.getResources().getDrawable(R.drawable.btn_diagnosis_controller_next, null));
                tv_diagnosis_remove_controller_agree.setBackground(context.getResources().getDrawable(R.drawable.btn_diagnosis_controller_agree, null));
            } else {
                titleView.setText(resources.getString(R.string.remove_controller_title));
                checkTitle.setText(resources.getString(R.string.remove_controller_notice_title));
                profileTitleView.setText(resources.getString(R.string.remove_controller_profile_title));

                // The removal flow uses a different first message and adds msg_4 as the third row,
                // shifting msg_3 to the fourth.
                checkMessage1.setText(String.format(resources.getString(R.string.help_controller_notice_msg_1_remove_and), 1));
                checkMessage2.setText(resources.getString(R.string.help_controller_notice_msg_2));
                checkMessage3.setText(resources.getString(R.string.help_controller_notice_msg_4));
                checkMessage4.setText(resources.getString(R.string.help_controller_notice_msg_3));


                checkMessage1Sub.setText(String.format(resources.getString(R.string.help_controller_notice_msg_1_remove_and), 1));
                checkMessage2Sub.setText(resources.getString(R.string.help_controller_notice_msg_2));
                checkMessage3Sub.setText(resources.getString(R.string.help_controller_notice_msg_4));
                checkMessage4Sub.setText(resources.getString(R.string.help_controller_notice_msg_3));

                // In removal, rows 1 to 3 are shown for every step, and row 4 becomes visible only
                // at "PRECISION".
                switch (mode) {
                    case "STANDARD":
                        explainView.setText(resources.getString(R.string.help_remove_controller_step_exp_2));
                        checkMessage1.setText(String.format(resources.getString(R.string.help_controller_notice_msg_1_remove_and), 3));
                        checkMessage2.setText(resources.getString(R.string.help_controller_notice_msg_2));
                        checkMessage3.setText(resources.getString(R.string.help_controller_notice_msg_4));
                        checkLayout1.setVisibility(View.VISIBLE);
                        checkLayout2.setVisibility(View.VISIBLE);
                        checkLayout3.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the fourth row's space, so the sheet height is the same
                        // for the first three steps.
                        checkLayout4.setVisibility(View.INVISIBLE);
                        profileLayout.setVisibility(View.INVISIBLE);
                        tv_diagnosis_remove_controller_agree.setText(resources.getString(R.string.basic_remove));
                        tabIndex = 1;
                        break;
                    case "SIAMPLE":
                        explainView.setText(resources.getString(R.string.help_remove_controller_step_exp_1));
                        checkMessage1.setText(String.format(resources.getString(R.string.help_controller_notice_msg_1_remove_and), 1));
                        checkMessage2.setText(resources.getString(R.string.help_controller_notice_msg_2));
                        checkMessage3.setText(resources.getString(R.string.help_controller_notice_msg_4));

                        checkLayout1.setVisibility(View.VISIBLE);
                        checkLayout2.setVisibility(View.VISIBLE);
                        checkLayout3.setVisibility(View.VISIBLE);
                        checkLayout4.setVisibility(View.INVISIBLE);
                        profileLayout.setVisibility(View.INVISIBLE);
                        tv_diagnosis_remove_controller_agree.setText(resources.getString(R.string.basic_remove));
                        tabIndex = 0;
                        break;
                    case "DETAIL":
                        explainView.setText(resources.getString(R.string.help_remove_controller_step_exp_3));
                        checkMessage1.setText(String.format(resources.getString(R.string.help_controller_notice_msg_1_remove_and), 5));
                        checkMessage2.setText(resources.getString(R.string.help_controller_notice_msg_2));
                        checkMessage3.setText(resources.getString(R.string.help_controller_notice_msg_4));
                        checkLayout1.setVisibility(View.VISIBLE);
                        checkLayout2.setVisibility(View.VISIBLE);
                        checkLayout3.setVisibility(View.VISIBLE);
                        checkLayout4.setVisibility(View.INVISIBLE);
                        profileLayout.setVisibility(View.VISIBLE);
                        tv_diagnosis_remove_controller_agree.setText(resources.getString(R.string.basic_remove_with_agree));
                        tabIndex = 2;
                        break;
                    case "PRECISION":
                        explainView.setText(resources.getString(R.string.help_remove_controller_step_exp_4));
                        checkMessage1.setText(String.format(resources.getString(R.string.help_controller_notice_msg_1_remove_and), 7));
                        checkMessage2.setText(resources.getString(R.string.help_controller_notice_msg_2));
                        checkMessage3.setText(resources.getString(R.string.help_controller_notice_msg_4));
                        checkMessage4.setText(resources.getString(R.string.help_controller_notice_msg_3));

                        checkLayout1.setVisibility(View.VISIBLE);
                        checkLayout2.setVisibility(View.VISIBLE);
                        checkLayout3.setVisibility(View.VISIBLE);
                        checkLayout4.setVisibility(View.VISIBLE);

                        profileLayout.setVisibility(View.VISIBLE);
                        tv_diagnosis_remove_controller_agree.setText(resources.getString(R.string.basic_remove_with_agree));
                        tabIndex = 3;
                        break;
                }
                // The removal colors and drawables mirror the diagnosis ones set in the other
                // branch.
                nextButton.setTextColor(getContext().getResources().getColor(R.color.clr_f75352_99FFFFFF, null));
                nextButton.setBackground(context.getResources().getDrawable(R.drawable.btn_remove_controller_next, null));
                tv_diagnosis_remove_controller_agree.setBackground(context.getResources().getDrawable(R.drawable.btn_remove_controller_agree, null));
            }

            // Chooses the profile label in order: a maker ID saved for the user, then "etc" as the
            // maker code, which shows "not selected", then a lookup by maker code.
            if(mode.equals("DETAIL") || mode.equals("PRECISION")) {
                CarPrefs carPref = new CarPrefs();
                // The lookup is keyed by the current user's serial number, so each user keeps
                // their own saved maker ID.
                String makerID = carPref.getDetailDiagnosisVehicleMakerID(getContext(), CarInfoManager.getUserSN());
                if(makerID != null) {
                    ProfileVehicle vehicle = ProfileVehicleDao.getInstance(getContext()).getProfileVehicleFromMakerID(makerID);
                    profileChoice.setText(vehicle.profileTitle);
                } else if(CarInfoManager.getCarMakerCode().equals("etc")) {
                    profileChoice.setText(resources.getString(R.string.basic_not_select));
                } else {
                    ProfileVehicle vehicle = ProfileVehicleDao.getInstance(getContext()).getProfileVehicleFromMakerCode(CarInfoManager.getCarMakerCode());
                    // A maker code with no matching profile vehicle also shows "not selected".
                    if(vehicle != null) {
                        profileChoice.setText(vehicle.profileTitle);
                    } else {
                        profileChoice.setText(resources.getString(R.string.basic_not_select));
                    }
                }

            }

            // Runs for every step, so the tab colors and the indicator always follow the tabIndex
            // set by the switch.
            setTab();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Highlights the selected tab and moves the indicator view under it
    public void setTab() {
        // Gives the selected tab the highlight color and every other tab the muted one, so only
        // one tab is highlighted.
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            if (i == tabIndex) {
                tab.setTextColor(getResources().getColor(R.color.clr_343434_ffffff, null));
            } else {
                tab.setTextColor(getResources().getColor(R.color.clr_7e7e7e_c3bfd0, null));
            }
        }

        // tabIndex must be between 0 and 3, because tabs holds four views.
        int id = tabs.get(tabIndex).getId();

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);
        // Pinning both the start and the end of the indicator to the selected tab's edges centers
        // it under that tab, and it takes the tab's width if its layout width is match-constraint.
        constraintSet.connect(view.getId(), ConstraintSet.START, id, ConstraintSet.START);
        constraintSet.connect(view.getId(), ConstraintSet.END, id, ConstraintSet.END);

        // AutoTransition fades and moves the changed views over 200 ms, with an
        // accelerate-decelerate curve.
        TransitionSet transitionSet = new AutoTransition();
        transitionSet.setDuration(200);
        transitionSet.setInterpolator(new AccelerateDecelerateInterpolator());

        // beginDelayedTransition must come before applyTo, so the transition records the old
        // positions and animates to the new constraints.
        TransitionManager.beginDelayedTransition(layout, transitionSet);
        constraintSet.applyTo(layout);
    }

    /**
     * A click on the tab that is already selected leaves isChange false, so nothing is redrawn or
     * saved.
     */
    @Override
    public void onClick(View view) {
        try {
            boolean isChange = false;
            // This local variable hides the static mode field; the field only changes inside
            // applyMode.
            String mode = "STANDARD";
            switch (view.getId()) {
                case R.id.tv_diagnosis_remove_controller_simple:
                    if (tabIndex != 0) {
                        tabIndex = 0;
                        isChange = true;
                        mode = "SIAMPLE";
                    }
                    break;
                case R.id.tv_diagnosis_remove_controller_standard:
                    if (tabIndex != 1) {
                        tabIndex = 1;
                        isChange = true;
                        mode = "STANDARD";
                    }
                    break;
                case R.id.tv_diagnosis_remove_controller_detail:
                    if (tabIndex != 2) {
                        tabIndex = 2;
                        isChange = true;
                        mode = "DETAIL";
                    }
                    break;
                case R.id.tv_diagnosis_remove_controller_precision:
                    if (tabIndex != 3) {
                        tabIndex = 3;
                        isChange = true;
                        mode = "PRECISION";
                    }
                    break;
            }



            if (isChange) {
                setTab();
                // applyMode sets tabIndex again from the same step and calls setTab once more, so
                // the texts and the indicator end up matching the clicked tab.
                applyMode(getContext(), isDiagnosis, mode);
                CarPrefs carPrefs = new CarPrefs();
                // Saves the step only after it has been applied, so the next onCreateView opens on
                // this tab.
                carPrefs.setDiagnosisStep(getContext(), mode);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the static mode, so the result is for the step last applied by any instance. It
     * returns false if the call throws.
     */
    public static boolean queryStateResult(DiagnosisControllerDialog dialog, boolean isDiagnosis) {
        boolean isSuccess = false;
        try {
            if(isDiagnosis) {
                // The diagnosis result comes from a static method that takes the step string.
                isSuccess = DiagnosisFragment.getDiagnosisStateResult(mode);
            } else {
                // A new fragment instance is created only to call the instance method for removal
                // results.
                RemoveDtcFragment fragment = new RemoveDtcFragment();
                isSuccess = fragment.getRemoveStateResult(mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The parent of the fragment's view is the sheet container that carries the
        // BottomSheetBehavior; STATE_EXPANDED opens the whole sheet instead of stopping at the
        // peek height.
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from((View) requireView().getParent());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the base dismiss and resets the navigation bar color that onCreateView
        // changed. Only closes that go through this method reset it.
        ThemeUtils.setNavigationBarColor(isDiagnosis? R.color.clr_009fe8: R.color.clr_f75353);
    }
}
