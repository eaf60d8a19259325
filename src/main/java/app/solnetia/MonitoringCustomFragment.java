/*
 * Fills the form from an existing ValdaRix, or leaves it blank for a new one. On save it checks
 * the fields in turn, merges the result into the list kept by ValdaRixManager and switches to
 * ValdaRixListFragment. The header is not typed: it is chosen from REQUEST_HEADERS through
 * ValdaRixMenuDialog, and the pick comes back as a message to the static valdaRixHandler.
 * isMonitoringView and isPreDownloadFramePage are static and set by the factory, so they belong to
 * whichever form was made last.
 */
package app.solnetia;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.analytics.MainPageHelper;
import app.config.ToastUtils;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.menu.MenuItem;
import app.menu.ValdaRixMenuDialog;
import app.nav.FragmentPage;
import app.touch.ButtonTouchListener2;
import app.valdarix.ValdaRix;
import expression.ExpressionCalculator;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

/**
 * Custom PID typed in or edited: name, request header (picked from a menu), request command, data
 * position, formula (using reply bytes A, B, C, D) and unit. Saving goes to the list screen.
 */
public class MonitoringCustomFragment extends Fragment implements View.OnClickListener {

    /**
     * Index 0 is the default header for a new PID, and the menu item ids are the indexes into this
     * array.
     */
    public static final String[] REQUEST_HEADERS = {"7DF", "7E0", "7E1", "7E2", "7E3", "7E4", "7E5", "7E6", "7E7"};

    /** Receives the text picked in the header menu (what 0, obj String) */
    public static Handler valdaRixHandler;
    public static ValdaRixMenuDialog menuDialog;
    public static boolean isMonitoringView = true;
    /** True on the add screen (next to the download side), false when edited from the list */
    public static boolean isPreDownloadFramePage = true;

    /** The PID being edited (null for a new one) */
    public ValdaRix data;

    public EditText nameEdit, cmdEdit, dataPosEdit, convRuleEdit, unitEdit;
    public TextView headerText;
    public Button saveButton;

    /**
     * Use this factory rather than the constructor. It sets data and the static flags, which
     * onCreateView and save read later.
     */
    public static MonitoringCustomFragment getMonitoringCustomFragment(ValdaRix data, boolean isMonitoringView, boolean isPreDownloadFramePage) {
        MonitoringCustomFragment fragment = new MonitoringCustomFragment();
        fragment.data = data;
        MonitoringCustomFragment.isMonitoringView = isMonitoringView;
        MonitoringCustomFragment.isPreDownloadFramePage = isPreDownloadFramePage;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_monitoring_custom, container, false);
        nameEdit = rootView.findViewById(R.id.et_monitoringCustom_name);
        headerText = rootView.findViewById(R.id.tv_monitoringCustom_header);
        cmdEdit = rootView.findViewById(R.id.et_monitoringCustom_cmd);
        dataPosEdit = rootView.findViewById(R.id.et_monitoringCustom_dataPos);
        convRuleEdit = rootView.findViewById(R.id.et_monitoringCustom_convRule);
        unitEdit = rootView.findViewById(R.id.et_monitoringCustom_unit);
        saveButton = rootView.findViewById(R.id.bt_monitoringCustom_save);
        saveButton.setOnTouchListener(new ButtonTouchListener2());
        saveButton.setOnClickListener(this);
        headerText.setOnClickListener(this);

        // The default is set first. An existing PID's header then overwrites it, and a new PID
        // keeps the first header.
        headerText.setText(REQUEST_HEADERS[0]);
        if (data != null) {
            nameEdit.setText(data.name);
            headerText.setText(data.request_header);
            cmdEdit.setText(data.request_cmd);
            dataPosEdit.setText(String.valueOf(data.data_pos));
            convRuleEdit.setText(data.conv_rule);
            unitEdit.setText(data.unit);
        }

        // A new handler replaces the static one on every view creation, so a header pick always
        // reaches the newest form. Messages with another what, or with a null obj, are consumed
        // with no effect.
        valdaRixHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 0 && msg.obj != null) headerText.setText(String.valueOf(msg.obj));
            return true;
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants.isOnResumeEnabled())
            MainPageHelper.setPageNum(FragmentPage.MonitoringCustomFragment.ordinal(), "MonitoringCustomFragment");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_monitoringCustom_header) {
            ArrayList<MenuItem> items = new ArrayList<>();
            for (int i = 0; i < REQUEST_HEADERS.length; i++) items.add(new MenuItem(null, i, REQUEST_HEADERS[i]));
            menuDialog = new ValdaRixMenuDialog(getContext(), items);
            if (!((Activity) getContext()).isFinishing()) menuDialog.show();
        } else if (v.getId() == R.id.bt_monitoringCustom_save) {
            // The save is handed to AppConstants.checkSkipUser as a callback rather than called
            // directly.
            AppConstants.checkSkipUser(this::save);
        }
    }

    /** Checks the input and saves it. A wrong field only gets a hint and nothing is saved. */
    public final void save() {
        String name = nameEdit.getText().toString().trim();
        // Command and formula are upper-cased before checking, so lowercase hex digits and
        // lowercase byte letters pass and are stored upper-case.
        String cmd = cmdEdit.getText().toString().trim().toUpperCase();
        String rule = convRuleEdit.getText().toString().trim().toUpperCase();
        if (name.isEmpty()) {
            ToastUtils.normal(getContext(), getString(R.string.custom_pid_error_msg_1));
            return;
        }
        // Spaces are dropped only for this check; the stored command keeps them. For example, "01
        // 0c" is checked as "010C", two hex pairs, and passes. "010" has an odd digit count and
        // fails, and so does an empty command.
        if (!cmd.replace(" ", "").matches("([0-9A-F]{2})+")) {
            ToastUtils.normal(getContext(), getString(R.string.custom_pid_error_msg_2));
            return;
        }
        int dataPos;
        try {
            // Any whole number passes, a negative one included. An empty field or text such as
            // "1.5" shows the hint.
            dataPos = Integer.parseInt(dataPosEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtils.normal(getContext(), getString(R.string.custom_pid_error_msg_4));
            return;
        }
        // 바이트 자리에 1 을 넣어 식이 계산되는지 본다
        try {
            // Only whether the expression evaluates is checked, not its result. For example,
            // "A*256+B" is tried as "1*256+1".
            new ExpressionCalculator(rule.replaceAll("[ABCD]", "1")).calculate();
        } catch (Exception e) {
            ToastUtils.normal(getContext(), getString(R.string.custom_pid_error_msg_3));
            return;
        }

        ValdaRixManager manager = new ValdaRixManager();
        ArrayList<ValdaRix> list = manager.getValdaRixArrayList(getContext());
        ValdaRix target = null;
        if (data != null)
            for (ValdaRix valdaRix : list) if (valdaRix._id == data._id) target = valdaRix;
        if (target == null) {
            target = new ValdaRix();
            // A new row gets the largest saved _id + 1. The id is read before the row is added to
            // the list.
            target._id = manager.nextId(getContext());
            list.add(target);
        }
        target.name = name;
        target.request_header = headerText.getText().toString();
        target.request_cmd = cmd;
        target.data_pos = dataPos;
        target.conv_rule = rule;
        target.calc_type = 1;
        target.unit = unitEdit.getText().toString().trim();
        // Saving also rebuilds ValdaRixManager's static map, so monitoring sees the change without
        // another call.
        manager.saveValdaRixArrayList(getContext(), list);

        ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(ValdaRixListFragment.getInstance(isMonitoringView));
    }
}
