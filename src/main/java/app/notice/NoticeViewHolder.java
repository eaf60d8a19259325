/*
 * Looks up the views of one notice_item row once, so NoticeAdapter can fill and toggle them on
 * each bind without searching again.
 */
package app.notice;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class NoticeViewHolder extends RecyclerView.ViewHolder {
    /**
     * layout is the tappable header; childLayout holds the body that a header tap shows or hides,
     * with expandIcon rotated to match.
     */
    public LinearLayout layout, childLayout;
    public TextView typeView, titleView, dateView, writerView;
    public WebView contentView;
    public ImageView expandIcon;

    public NoticeViewHolder(View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.ll_noticeItem);
        typeView = itemView.findViewById(R.id.tv_notice_type);
        titleView = itemView.findViewById(R.id.tv_notice_title);
        dateView = itemView.findViewById(R.id.tv_notice_date);
        expandIcon = itemView.findViewById(R.id.iv_notice);
        childLayout = itemView.findViewById(R.id.ll_noticeChild);
        writerView = itemView.findViewById(R.id.tv_notice_writter);
        contentView = itemView.findViewById(R.id.wv_notice_content);
    }
}
