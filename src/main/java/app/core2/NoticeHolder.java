/*
 * Holds one static Notice list shared process-wide. The setter stores the caller's list reference,
 * and the getter returns null until it has been set.
 */
package app.core2;

import java.util.ArrayList;

import app.server.Notice;

public final class NoticeHolder {

    public static ArrayList<Notice> noticeArrayList;

    public NoticeHolder() {

    }

    public static ArrayList<Notice> getNoticeArrayList() {
        return noticeArrayList;
    }

    public static void setNoticeArrayList(ArrayList<Notice> NoticeList) {
        NoticeHolder.noticeArrayList = NoticeList;
    }

}
