/*
 * Binds a list of Notice objects to expandable RecyclerView rows: onCreateViewHolder inflates
 * notice_item into a NoticeViewHolder, and onBindViewHolder fills type, title, formatted date,
 * writer and an HTML body shown in a WebView. The expanded flag lives on each Notice rather than
 * on the view, so a recycled row is reset from the data on every bind. All binding runs inside one
 * catch-all, so a failure leaves the row partly filled with nothing reported.
 */
package app.notice;

import app.text.CommonUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import nortatia.obdproject.R;

public final class NoticeAdapter extends RecyclerView.Adapter<NoticeViewHolder> {
    public List<Notice> notices;
    public Context context;
    public Notice currentNotice;

    public NoticeAdapter(List<Notice> notices, Context context) {
        this.notices = notices;
        this.context = context;
    }

    /**
     * Leaves context null; onBindViewHolder reads context for the date pattern and the colour, so
     * rows bound through this adapter stop at the date step.
     */
    public NoticeAdapter(List<Notice> notices) {
        this.notices = notices;
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = CommonUtils.inflateLayout(viewGroup, R.layout.notice_item, viewGroup, false);
        NoticeViewHolder pvh = new NoticeViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder noticeViewHolder, int i) {
        try {
            // currentNotice is a shared field overwritten on every bind, so it only names the most
            // recently bound notice.
            currentNotice = notices.get(i);

            WebSettings settings;

            noticeViewHolder.typeView.setText(currentNotice.getNoticeType());
            noticeViewHolder.titleView.setText(currentNotice.getNoticeTitle());
            String date = currentNotice.getNoticeDate();
            Calendar calendar = Calendar.getInstance();
            // The date string is read as digits: characters 0-3 year, 4-5 month, 6-7 day. Calendar
            // months start at zero, so a month of "03" is set as 2; the time of day is left at the
            // current time.
            calendar.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
            calendar.set(Calendar.MONTH, (Integer.parseInt(date.substring(4, 6))) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(6, 8)));
            DateFormat dateFormat = new SimpleDateFormat(context.getResources().getString(R.string.date_all));
            noticeViewHolder.dateView.setText(dateFormat.format(calendar.getTime()));
            noticeViewHolder.writerView.setText(currentNotice.getNoticeWritter());
            settings = noticeViewHolder.contentView.getSettings();
            settings.setLoadWithOverviewMode(true);
            // A transparent background lets the row's own background show behind the HTML.
            noticeViewHolder.contentView.setBackgroundColor(0x00000000);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);

            // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six upper-case hex
            // digits, so a resolved colour 0xFF123456 becomes "#123456".
            String colorLight = "#" + String.format("%06X", (0xFFFFFF & context.getResources().getColor(R.color.clr_595a5a_ffffff, null)));
            // The result is written back into the Notice and only the lower-case "#ffffff"
            // matches, so later binds of the same notice find nothing left to replace.
            currentNotice.content = currentNotice.getNoticeContnet().replace("#ffffff", colorLight);
            noticeViewHolder.contentView.loadDataWithBaseURL(null, currentNotice.getNoticeContnet(), "text/html", "utf-8", null);

            // Tapping the header toggles the body of the notice bound here.
            final Notice boundNotice = currentNotice;
            noticeViewHolder.childLayout.setVisibility(boundNotice.isExpanded ? View.VISIBLE : View.GONE);
            noticeViewHolder.expandIcon.setRotation(boundNotice.isExpanded ? -90 : 90);
            noticeViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boundNotice.isExpanded = !boundNotice.isExpanded;
                    if (boundNotice.isExpanded) {
                        noticeViewHolder.childLayout.setVisibility(View.VISIBLE);
                        noticeViewHolder.expandIcon.setRotation(-90);
                    } else {
                        noticeViewHolder.childLayout.setVisibility(View.GONE);
                        noticeViewHolder.expandIcon.setRotation(90);
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
