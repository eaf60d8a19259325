/*
 * Shows a full-screen picker that lists either vehicle makers or vehicle models and reports the
 * chosen row to MonitoringCustomDownloadFragment.vehicleHandler. onCreate binds the views, then
 * opens the maker picker when a maker list is given and the model picker otherwise. Each picker
 * tracks the row under the selection in the static currentItemId from scroll callbacks, and gives
 * its adapter a highlight index through a static field. On confirm it posts that row from the
 * adapter's filteredList, resets the indices and dismisses. A static isShowing flag stops a second
 * dialog from showing while one is open.
 */
package app.solnetia;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.model.option.CountryItem;
import app.model.option.CountryPickerAdapter;
import app.model.option.ModelItem;
import app.model.option.ModelPickerAdapter;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

public final class VehiclePickerDialog extends Dialog {
    /**
     * The constructor overwrites this with its argument, so a null argument leaves it null and
     * sends onCreate to the model picker.
     */
    public ArrayList<CountryItem> makerList = new ArrayList<>();
    /**
     * Model rows, built by VehicleListClickListener with blank padding rows at both ends.
     */
    public ArrayList<ModelItem> modelList;
    public CountryPickerAdapter makerAdapter;
    public ModelPickerAdapter modelAdapter;
    /**
     * Static, so it is shared by every instance. show sets it, and both dismiss and detach clear
     * it.
     */
    public static boolean isShowing = false;

    public TextView titleView;
    public ListView listView;
    public Button confirmButton;

    /**
     * Static index into the current adapter's filteredList of the row that confirm posts. Confirm
     * and close both set it back to 0.
     */
    public static int currentItemId = 0;
    /**
     * The index the adapter was last refreshed for, so notifyDataSetChanged runs only when the
     * current row actually changes.
     */
    public int lastItemId = 0;

    public VehiclePickerDialog(@NonNull Context context, ArrayList<CountryItem> makerList, ArrayList<ModelItem> modelList) {
        super(context);
        ArrayList<ModelItem> temp = new ArrayList<>();

        this.makerList = makerList;
        this.modelList = modelList;
    }

    /**
     * Needs titleView, listView and confirmButton, which onCreate binds before calling this
     * method.
     */
    public final void showMakerList() {
        try {
            titleView.setText(getContext().getResources().getString(R.string.vehicle_manufacture));
            makerAdapter = new CountryPickerAdapter(getContext(), this.makerList);
            listView.setAdapter(makerAdapter);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) { }
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    try {
                        if (firstVisibleItem + visibleItemCount != totalItemCount + 1) {
                            // The current row is taken as 4 below the end of the visible range.
                            // With 20 rows, the first visible at 5 and 8 visible, itemNum is
                            // 5+8-4=9, and it is kept because 0 <= 9 <= 16.
                            int itemNum = firstVisibleItem + visibleItemCount - 4;
                            if (itemNum >= 0 && itemNum <= totalItemCount - 4) {
                                currentItemId = itemNum;
                            }
                        }
                        if (lastItemId != currentItemId) {
                            // The adapter's highlight index is two below the current row, so a
                            // current row of 9 gives 7.
                            CountryPickerAdapter.viewCount = currentItemId - 2;
                            VehiclePickerDialog.this.makerAdapter.notifyDataSetChanged();
                            lastItemId = currentItemId;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The index is read against the adapter's static filteredList, not against
                        // makerList.
                        CountryItem item = CountryPickerAdapter.filteredList.get(VehiclePickerDialog.currentItemId);
                        if (MonitoringCustomDownloadFragment.vehicleHandler != null) {
                            MonitoringCustomDownloadFragment.vehicleHandler.obtainMessage(MonitoringCustomDownloadFragment.VehicleMaker, item).sendToTarget();
                        }

                        // currentItemId is static, so clearing the adapter and zeroing both
                        // indices keeps the next dialog from starting on a stale row.
                        VehiclePickerDialog.this.makerAdapter.clear();
                        VehiclePickerDialog.currentItemId = 0;
                        lastItemId = 0;
                        VehiclePickerDialog.this.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Preselection searches indexes 2 through size-3 for the stored maker code. A match at
            // i sets the highlight to i-2 and the selection to i-1; for example, a match at 5
            // gives highlight 3 and selection 4. With no stored code or no match, the highlight is
            // -1 and the selection 0.
            int selectId = 0;
            int viewId = -1;
            if (MonitoringCustomDownloadFragment.currentMakerCode != null) {
                for(int i = 2; i <= this.makerList.size() - 3; ++i) {
                    if (this.makerList.get(i).countryCode != null && this.makerList.get(i).countryCode.equals(MonitoringCustomDownloadFragment.currentMakerCode)) {
                        viewId = i - 2;
                        selectId = i - 1;
                        break;
                    }
                }
            }
            CountryPickerAdapter.viewCount = viewId;
            this.listView.setSelection(selectId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showModelList() {
        try {
            this.titleView.setText(getContext().getResources().getString(R.string.vehicle_model));
            this.modelAdapter = new ModelPickerAdapter(getContext(), this.modelList);
            this.listView.setAdapter(this.modelAdapter);
            this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // This uses the same derivation as the maker picker, but the end check
                    // compares against totalItemCount and the upper bound is total-5. With 20
                    // rows, the first visible at 5 and 8 visible, the result is 9, accepted
                    // because 9 <= 15.
                    if (firstVisibleItem + visibleItemCount != totalItemCount) {
                        int itemNum = firstVisibleItem + visibleItemCount - 4;
                        if (itemNum >= 0 && itemNum <= totalItemCount - 5) {
                            VehiclePickerDialog.currentItemId = itemNum;
                        }
                    }
                    if (VehiclePickerDialog.this.lastItemId != VehiclePickerDialog.currentItemId) {
                        // As in the maker picker, the highlight sits two below the current row.
                        ModelPickerAdapter.stringViewCount = VehiclePickerDialog.currentItemId - 2;
                        VehiclePickerDialog.this.modelAdapter.notifyDataSetChanged();
                        VehiclePickerDialog.this.lastItemId = VehiclePickerDialog.currentItemId;
                    }
                }
            });
            int viewId;
            // viewId counts only the rows with a model code that come before the match, so padding
            // rows with a null code are skipped. A match on the third coded row (viewId 2) gives
            // highlight 3 and selection 2. Each coded row that does not match first resets the
            // highlight to 1 and the selection to 0, which is also the outcome when nothing
            // matches.
            if (MonitoringCustomDownloadFragment.currentModelCode != null) {
                viewId = 0;
                for(int i = 0; i < this.modelList.size(); ++i) {
                    try {
                        if (this.modelList.get(i).modelCode != null) {
                            if (this.modelList.get(i).modelCode.equals(MonitoringCustomDownloadFragment.currentModelCode)) {
                                ModelPickerAdapter.stringViewCount = viewId + 1;
                                this.listView.setSelection(viewId);
                                break;
                            }

                            ModelPickerAdapter.stringViewCount = 1;
                            this.listView.setSelection(0);
                            viewId++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With no model chosen yet, the highlight is 1 and the first row is selected.
                ModelPickerAdapter.stringViewCount = 1;
                this.listView.setSelection(0);
            }

            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // As on the maker side, the index is read against the adapter's static
                        // filteredList.
                        ModelItem item = ModelPickerAdapter.filteredList.get(VehiclePickerDialog.currentItemId);
                        if (MonitoringCustomDownloadFragment.vehicleHandler != null) {
                            MonitoringCustomDownloadFragment.vehicleHandler.obtainMessage(MonitoringCustomDownloadFragment.VehicleModel, item).sendToTarget();
                        }

                        VehiclePickerDialog.this.modelAdapter.clear();
                        VehiclePickerDialog.currentItemId = 0;
                        lastItemId = 0;
                        VehiclePickerDialog.this.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // A show call is ignored while any instance is marked as showing.
        if (!isShowing) {
            isShowing = true;
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShowing = false;
    }

    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Detach also clears the flag, so a dialog that leaves its window without dismiss does not
        // block later dialogs.
        isShowing = false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so this order matters.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            android.view.WindowManager.LayoutParams lpWindow = window.getAttributes();
            // The window is transparent and fills the screen, so the inflated layout alone draws
            // what the user sees.
            lpWindow.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lpWindow.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lpWindow.windowAnimations = R.style.DialogAnimation;
            window.setAttributes(lpWindow);
            window.setGravity(Gravity.CENTER);
        }

        int orientation = this.getContext().getResources().getConfiguration().orientation;
        MainActivity.setFullScreen(this.getWindow(), orientation);
        this.setContentView(R.layout.dialog_picker_custom_download);

        ((RelativeLayout)this.findViewById(R.id.rl_diag_cls)).setOnClickListener(new View.OnClickListener() {
            // Close resets the index and dismisses, but unlike confirm it posts nothing and does
            // not clear the adapter.
            public void onClick(View v) {
                VehiclePickerDialog.currentItemId = 0;
                VehiclePickerDialog.this.dismiss();
                VehiclePickerDialog.currentItemId = 0;
                lastItemId = 0;
            }
        });

        try {
            // The views are bound before either picker runs, because both pickers use them.
            this.titleView = this.findViewById(R.id.tv_picker_title);
            this.listView = this.findViewById(R.id.lv_picker_view);
            this.confirmButton = this.findViewById(R.id.btn_picker_custom_dialog_confirm);
            // A non-empty maker list takes priority over the model list. If both lists are empty,
            // the list view gets no adapter.
            if (this.makerList != null && !this.makerList.isEmpty()) {
                this.showMakerList();
            } else if (this.modelList != null && !this.modelList.isEmpty()) {
                this.showModelList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
