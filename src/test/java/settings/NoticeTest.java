/*
 * Checks that the notice page lists the notices the stub server returns from its seed folder, and
 * that tapping a row opens its text. The test starts a guest session, then the server, seeds it,
 * opens settings and taps the notice row. It waits for the list's adapter, lays the list out by
 * hand and reads the fields of the first row. The server is stopped in finally, even when an
 * assertion fails.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testutil.SettingsHarness.openSettings;
import static testutil.SettingsHarness.tap;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.notice.NoticeFragment;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import restserver.RestServer;
import testutil.AppHarness;
import testutil.SettingsHarness;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /** The notice page lists the server's notices (its seed); a tap on a row opens its text. */
    @Test
    public void noticesFromTheServerAreListed() throws Exception {
        MainActivity activity = SettingsHarness.startWithGuestCar();
        RestServer server = AppHarness.startServer();
        try {
            server.seed(new File("stubs/restserver/seed"));
            openSettings(activity);
            NoticeFragment page = (NoticeFragment) tap(activity, R.id.tv_basicSetting_notice);
            // The notices arrive asynchronously, and the adapter is set only once they are loaded.
            SettingsHarness.await(() -> page.recyclerView.getAdapter() != null);
            assertEquals(1, page.recyclerView.getAdapter().getItemCount());
            // Without an explicit measure and layout, the RecyclerView creates no child views
            // under Robolectric, and getChildAt(0) would be null.
            page.recyclerView.measure(0, 0);
            page.recyclerView.layout(0, 0, 1080, 1920);
            View row = page.recyclerView.getChildAt(0);
            assertEquals("[Notice]", text(row, R.id.tv_notice_type));
            assertEquals("Server sync", text(row, R.id.tv_notice_title));
            assertEquals("2024/03/05", text(row, R.id.tv_notice_date));
            assertEquals("Admin", text(row, R.id.tv_notice_writter));
            // The text part of a row stays hidden until the row is tapped.
            assertEquals(View.GONE, row.findViewById(R.id.ll_noticeChild).getVisibility());
            row.findViewById(R.id.ll_noticeItem).performClick();
            assertEquals(View.VISIBLE, row.findViewById(R.id.ll_noticeChild).getVisibility());
            // The notice text goes into a WebView through loadDataWithBaseURL, so it is read back
            // from that call.
            assertEquals("Your drives, car book and diagnoses are backed up to the server.",
                    shadowOf((android.webkit.WebView) row.findViewById(R.id.wv_notice_content)).getLastLoadDataWithBaseURL().data);
        } finally {
            server.stop();
        }
    }

    /**
     * Reads the shown text of a TextView inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
