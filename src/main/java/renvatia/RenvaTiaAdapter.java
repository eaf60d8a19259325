/*
 * Backs a list of the files in a fixed folder under the shared Documents directory, newest first,
 * with each row showing the name, an icon and the modified day. Tapping a row opens the file
 * through ValriTixOpenShareListener. The three-dots button opens a bottom-sheet menu through
 * ValriTixItemMenuListener. Those listeners and ValriTixDeleteListener read and change the public
 * files list and menuDialog field directly, so adapter positions index straight into the sorted
 * list.
 */
package renvatia;

import app.text.CommonUtils;

import android.content.Context;
import android.os.Environment;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.ReplayBottomSheet;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;


import nortatia.obdproject.R;

import app.core2.DateUtil;
import app.prefs.AppSettings;

/**
 * Lists the log files in Documents/Infocar/ValriTix. The directory is read once in the constructor;
 * later changes on disk show only when a new adapter is built.
 */
public final class RenvaTiaAdapter extends RecyclerView.Adapter<RenvaTiaViewHolder> {
    public Context context;
    public SimpleDateFormat dateFormat;
    public Fragment fragment;
    public String filter;
    /**
     * Indexed by adapter position. ValriTixDeleteListener removes entries in place, so its size is
     * always the item count.
     */
    public ArrayList<File> files;
    /**
     * Replaced each time a row's menu opens, and dismissed by the share and delete actions. It is
     * null until the first menu is opened.
     */
    public ReplayBottomSheet menuDialog;

    public RenvaTiaAdapter(Context context, Fragment fragment, String filter) {
        this.context = context;
        this.fragment = fragment;
        this.filter = filter;
        // Gives an 8-digit year-month-day string with no separators, which convertValriTixDateFormat
        // turns into display text.
        this.dateFormat = new SimpleDateFormat("yyyyMMdd");
        // listFiles returns null when the folder is missing or unreadable, which gives an empty
        // list. No name or type filter is applied, so every entry in the folder is listed.
        File[] listFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/Infocar//ValriTix/").listFiles();
        if (listFiles != null) {
            this.files = new ArrayList(Arrays.asList(listFiles));
            // 최근 파일이 위로
            Collections.sort(this.files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        } else {
            this.files = new ArrayList();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RenvaTiaViewHolder renvaTiaViewHolder, int position) {
        File file = this.files.get(position);
        // Listeners capture the position at bind time and rely on a rebind after the list changes.
        renvaTiaViewHolder.itemView.setOnClickListener(new ValriTixOpenShareListener(this, position, 0));
        String name = file.getName();
        renvaTiaViewHolder.title.setText(name);
        if (this.filter != null) {
            // With a non-null filter, rows whose name contains it are drawn pressed to stand out.
            // With a null filter the pressed state is not touched.
            renvaTiaViewHolder.itemView.setPressed(name.contains(this.filter));
        }
        // The tax icon needs both a name containing TAX and the Korean app setting. A TAX file
        // under any other language still gets the generic icon.
        if (name.contains("TAX") && AppSettings.isKorean(this.context)) {
            renvaTiaViewHolder.thumbnail.setImageResource(R.drawable.ic_valritix_nts);
        } else {
            renvaTiaViewHolder.thumbnail.setImageResource(R.drawable.ic_valritix_all);
        }
        // The modified time goes through the yyyyMMdd form first, so only the calendar day reaches
        // the subtitle and the time of day is dropped.
        renvaTiaViewHolder.subtitle.setText(new DateUtil().convertValriTixDateFormat(this.context, this.dateFormat.format(new Date(file.lastModified()))));
        renvaTiaViewHolder.threeDots.setOnClickListener(new ValriTixItemMenuListener(this, renvaTiaViewHolder.itemView, position));
    }

    @Override
    @NonNull
    public RenvaTiaViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches row views
        // itself.
        return new RenvaTiaViewHolder(CommonUtils.inflateLayout(viewGroup, R.layout.drv_log_history_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }
}
