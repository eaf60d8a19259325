package app.server;

/**
 * 서버 공지 한 건 (api/noti/v1/notiList). NoticeLoader 가 만들고 NoticeFragment 가 화면용
 * app.notice.Notice 로 옮긴다. noticeTitle 은 "[종류]제목" 형식이다.
 */
public final class Notice {
    public int _id;
    public int noticeNum;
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
