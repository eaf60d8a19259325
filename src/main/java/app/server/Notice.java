/*
 * Plain holder for one server notice, filled once through the constructor and read field by field
 * elsewhere; it has no behavior of its own.
 */
package app.server;

/**
 * One server notice (api/noti/v1/notiList). NoticeLoader makes it and NoticeFragment copies it into
 * an app.notice.Notice for the screen. noticeTitle has the form "[kind]title".
 */
public final class Notice {
    public int _id;
    public int noticeNum;
    /**
     * Kept as received, with the bracketed kind prefix still in place.
     */
    public String noticeTitle;
    public String noticeMainText;
    public String noticeWriterName;
    public int noticeReadCheck;
    public String noticeWriteTime;
    public String noticeUpdateTime;

    public Notice(int _id, int noticeNum, String noticeTitle, String noticeMainText, String noticeWriterName,
                  int noticeReadCheck, String noticeWriteTime, String noticeUpdateTime) {
        this._id = _id;
        this.noticeNum = noticeNum;
        this.noticeTitle = noticeTitle;
        this.noticeMainText = noticeMainText;
        this.noticeWriterName = noticeWriterName;
        this.noticeReadCheck = noticeReadCheck;
        this.noticeWriteTime = noticeWriteTime;
        this.noticeUpdateTime = noticeUpdateTime;
    }
}
