/*
 * Plain holder for one notice's display fields, filled by NoticeHandlerCallback and read by
 * NoticeAdapter; isExpanded keeps each notice's open or closed state across row recycling.
 */
package app.notice;

import app.text.CommonUtils;

public final class Notice {
    public String type, title, date, writer, content;
    public boolean isExpanded = false;

    public Notice(String type, String title, String date, String writer, String content) {
        // Passes the bare type between "[" and "]" to CommonUtils.concatThreeStrings, giving back
        // the brackets the callback stripped from the title.
        this.type = CommonUtils.concatThreeStrings("[", type, "]");
        this.title = title;
        this.date = date;
        this.writer = writer;
        this.content = content;
    }

    public String getNoticeContnet() {
        return content;
    }

    public String getNoticeDate() {
        return date;
    }

    public String getNoticeTitle() {
        return title;
    }

    public String getNoticeType() {
        return type;
    }

    public String getNoticeWritter() {
        return writer;
    }

}
