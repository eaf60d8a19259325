/*
 * Turns a message holding a list of server notices into display Notices, then installs a new
 * NoticeAdapter, a linear layout manager and the default animator on the fragment's RecyclerView.
 */
package app.notice;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

public final class NoticeHandlerCallback implements Handler.Callback {
    public final NoticeFragment fragment;

    public NoticeHandlerCallback(NoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        try {
            ArrayList<Notice> arrayList = new ArrayList<>();
            ArrayList<app.server.Notice> list = (ArrayList<app.server.Notice>) msg.obj;
            for (int i = 0; i < list.size(); ++i) {
                app.server.Notice notice = list.get(i);
                // A title such as "[Event]Sale" splits on "]" into "[Event" and "Sale"; the type
                // loses its "[", and any text after a second "]" is dropped. A title with nothing
                // after the first "]" makes titleParts[1] throw, and the catch leaves the list
                // without an adapter.
                String[] titleParts = notice.noticeTitle.split("]");
                titleParts[0] = titleParts[0].replace("[", "");
                titleParts[0] = titleParts[0].replace("]", "");
                arrayList.add(new Notice(titleParts[0], titleParts[1], notice.noticeWriteTime, notice.noticeWriterName, notice.noticeMainText));
            }
            fragment.recyclerView.setAdapter(new NoticeAdapter(arrayList, fragment.getContext()));
            fragment.recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
            fragment.recyclerView.setItemAnimator(new DefaultItemAnimator());
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
