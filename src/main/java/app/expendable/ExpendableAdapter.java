/*
 * RecyclerView adapter listing one tab's Expendable records. The constructor loads every record
 * for the current user from ExpendableRepository and keeps those whose title code belongs to the
 * requested tab. Binding maps each code to a title and icon, draws a progress bar from distance
 * since change over cycle distance, shows the remaining distance and a date, and wires an info
 * dialog and a row click. The row click goes through AdapterClickListener with view type 0, which
 * builds a UiTask from this adapter and the row position.
 */
package app.expendable;

import app.text.CommonUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.common.MessageCodes;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.ExpendableRepository;
import app.dialog.DialogManager;
import app.mivalin.UnitConverter;
import app.config.StyledDialog;
import app.touch.ButtonTouchListener2;

import expendable.Expendable;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import nortatia.obdproject.R;

public final class ExpendableAdapter extends RecyclerView.Adapter<ExpendableViewHolder> {
    public Context context;
    /**
     * Each instance holds its own tab's list, which binding, counting and the row click read.
     */
    public ArrayList<Expendable> expendableList;

    /**
     * The tab is compared with MessageCodes.getCode(1) through getCode(4), each selecting a fixed
     * set of title codes; a tab matching none leaves the list empty.
     */
    public ExpendableAdapter(Context context, int tab) {
        this.context = context;
        expendableList = new ArrayList<Expendable>();
        ExpendableRepository expendableRepository = new ExpendableRepository();
        ArrayList<Expendable> list = expendableRepository.getExpendableList(context, CarInfoManager.getUserSN());
        for (Expendable expendable : list) {
            if (tab == MessageCodes.getCode(1)) {
                if (expendable.expendableTitle.equals("CD040010") || expendable.expendableTitle.equals("CD040011") || expendable.expendableTitle.equals("CD040012") || expendable.expendableTitle.equals("CD040013")) {
                    expendableList.add(expendable);
                }
            } else if (tab == MessageCodes.getCode(2)) {
                if (expendable.expendableTitle.equals("CD040018") || expendable.expendableTitle.equals("CD040017")) {
                    expendableList.add(expendable);
                }
            } else if (tab == MessageCodes.getCode(3)) {
                if (expendable.expendableTitle.equals("CD040019")) {
                    expendableList.add(expendable);
                }
            } else if (tab == MessageCodes.getCode(4)) {
                if (expendable.expendableTitle.equals("CD040014") || expendable.expendableTitle.equals("CD040015") || expendable.expendableTitle.equals("CD040016") || expendable.expendableTitle.equals("CD040020") || expendable.expendableTitle.equals("CD040021") || expendable.expendableTitle.equals("CD040022")) {
                    expendableList.add(expendable);
                }
            }
        }
        // When the fourth tab holds exactly two CD040022 entries, the last list element is
        // removed; one entry, or three or more, leave the list as it is.
        if (tab == MessageCodes.getCode(4)) {
            int count = 0;
            for (Expendable expendable : expendableList) {
                if (expendable.expendableTitle.equals("CD040022"))
                    count++;
            }

            if (count == 2) {
                expendableList.remove(expendableList.size() - 1);
            }
        }
    }

    /**
     * Every row inflates the same expendable_item layout, whatever view type is passed.
     */
    @Override
    public ExpendableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = CommonUtils.inflateLayout(parent, R.layout.expendable_item, parent, false);
        return new ExpendableViewHolder(view);
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onBindViewHolder(ExpendableViewHolder holder, int position) {

        Expendable expendable = expendableList.get(position);

        String titleResult = "";
        // A code with no case, such as CD040015, which the fourth tab admits, gets an empty title
        // and no setImageResource call in this bind.
        switch (expendable.expendableTitle) {
            case "CD040010":
                titleResult = (context.getResources().getString(R.string.carManagement_engineOil));
                holder.logoImage.setImageResource(R.drawable.ic_expendable_oil);
                break;
            case "CD040011":
                titleResult = (context.getResources().getString(R.string.carManagement_missionOil));
                holder.logoImage.setImageResource(R.drawable.ic_expendable_oil);
                break;
            case "CD040012":
                titleResult = (context.getResources().getString(R.string.carManagement_brake));
                holder.logoImage.setImageResource(R.drawable.ic_expendable_oil);
                break;
            case "CD040013":
                titleResult = (context.getResources().getString(R.string.carManagement_powerOil));
                holder.logoImage.setImageResource(R.drawable.ic_expendable_oil);
                break;
            case "CD040014":
                titleResult = (context.getResources().getString(R.string.carManagement_acFilter));
                holder.logoImage.setImageResource(R.drawable.ic_expendable_ac_filter);
                break;
            case "CD040016":
                titleResult = (context.getResources().getString(R.string.carManagement_coolant));
                holder.logoImage.setImageResource(R.drawable.ic_expendable_coolant);
                break;
            case "CD040017":
                titleResult = (context.getResources().getString(R.string.carManagement_brakeLining));
                holder.logoImage.setImageResource(R.drawable.ic_expendable_brake);
                break;
            case "CD040018":
                titleResult = (context.getResources().getString(R.string.carManagement_tire));
                holder.logoImage.setImageResource(R.drawable.ic_expendable_tire);
                break;
            case "CD040019":
                titleResult = (context.getResources().getString(R.string.carManagement_battery));
                holder.logoImage.setImageResource(R.drawable.ic_expendable_battery);
                break;
            case "CD040020":
                titleResult = (context.getResources().getString(R.string.carManagement_acGas));
                holder.logoImage.setImageResource(R.drawable.ic_expendable_ac_gas);
                break;
            case "CD040021":
                titleResult = (context.getResources().getString(R.string.carManagement_lighting));
                holder.logoImage.setImageResource(R.drawable.ic_expendable_lighting);
                break;
            case "CD040022":
                titleResult = (context.getResources().getString(R.string.carManagement_airFilter));
                holder.logoImage.setImageResource(R.drawable.ic_expendable_ac_filter);
                break;
        }
        holder.titleText.setText(titleResult);

        // With isChange 1, a cycle of 0 makes the float ratio infinite, and the int cast turns
        // that into Integer.MAX_VALUE, which falls in the done band.
        float cycleDist = Float.parseFloat(expendable.expendableCycleDist);
        float afterDist = Float.parseFloat(expendable.expendableAfterDist);
        int progress = 0;

        // Progress is the truncated percentage of the cycle already driven when expendableIsChange
        // is 1, and 0 otherwise: an after-distance of 3000 on a 5000 cycle gives 60, in the
        // almost-done band. It exceeds 100 once the after-distance passes the cycle.
        if (expendable.expendableIsChange == 1) {
            progress = (int) ((afterDist / cycleDist) * 100);
        } else {
            progress = 0;
        }

        // From 0 to 50 the normal drawable is used, from 51 to 80 the almost-done one, and
        // anything else, including values above 80 and negative ones, gets the done one.
        if (progress >= 0 && progress <= 50)
            holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.expendable_progress, null));
        else if (progress >= 51 && progress <= 80)
            holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.expendable_progress_almost_done, null));
        else
            holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.expendable_progress_done, null));

        holder.progressBar.setScaleY(0.6f);
        // Raised to 1 only after the drawable is chosen, so a zero still picks the normal band.
        if(progress == 0){
            progress = 1;
        }
        holder.progressBar.setProgress(progress);
        NumberFormat numberFormat = new DecimalFormat("#,###");
        // Both distances are truncated to int before subtracting, so 5000.7 and 3000.2 give 2000,
        // and the result goes negative once the after-distance passes the cycle. It is converted
        // to the user's unit and formatted with the #,### grouping pattern, and the text is the
        // same whichever value expendableIsChange holds.
        int calDist = (int) Float.parseFloat(expendable.expendableCycleDist) - (int) Float.parseFloat(expendable.expendableAfterDist);
        if (expendable.expendableIsChange == 1) {
            holder.distanceText.setText(numberFormat.format(UnitConverter.getDistance(context,calDist)) + UnitConverter.getDistanceUnit(context));
        }
        else {
            holder.distanceText.setText(numberFormat.format(UnitConverter.getDistance(context,calDist)) + UnitConverter.getDistanceUnit(context));
        }

        String dateText = "";
        // A cycle term of "0" leaves the date text empty; otherwise DateUtil.getDate formats the
        // change date with argument 1.
        if (!expendable.expendableCycleTerm.equals("0")) {
            String changeDateString = expendable.expendableChangeDate;
            DateUtil dateUtil = new DateUtil();
            dateText = dateUtil.getDate(changeDateString, 1);
        }
        holder.dateText.setText(dateText);

        holder.infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help dialog is keyed by the title code and shown only while the hosting
                // activity is not finishing; a context that is not an Activity throws on the cast,
                // which is caught and printed.
                StyledDialog dialog = new DialogManager.DiagnosisHelpDialog(context, expendable.expendableTitle);
                try {
                    if (!((Activity) context).isFinishing()) {
                        dialog.show();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.infoIcon.setOnTouchListener(new ButtonTouchListener2());

        holder.parentLayout.setOnTouchListener(new ButtonTouchListener2());
        // The listener captures the bind-time position and view type 0, which selects the
        // ExpendableAdapter branch in AdapterClickListener.
        holder.parentLayout.setOnClickListener(new AdapterClickListener(this, position, 0));
    }

    @Override
    public int getItemCount() {
        return expendableList.size();
    }
}
