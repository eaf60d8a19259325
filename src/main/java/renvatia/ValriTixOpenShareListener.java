/*
 * Handles the two ways a listed file leaves the app: viewing it in another app or sending it
 * through a share chooser. Both take the file from the adapter's list at the captured position.
 * Both build a content URI through the app's FileProvider, whose authority is the package name
 * plus .fileprovider. Viewing falls back to an app store page when opening fails, and sharing
 * always closes the row menu afterwards.
 */
package renvatia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Objects;

public final class ValriTixOpenShareListener implements View.OnClickListener {
    // 0 opens the file, any other value shares it
    public final int action;
    public final RenvaTiaAdapter historyAdapter;
    public final int position;

    public ValriTixOpenShareListener(RenvaTiaAdapter renvaTiaAdapter, int position, int action) {
        this.action = action;
        this.historyAdapter = renvaTiaAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        Uri fromFile;
        switch (this.action) {
            case 0:
                // With no context, no intent can be started, so the click does nothing.
                if (historyAdapter.context != null) {
                    try {
                        File file = historyAdapter.files.get(position);
                        Intent viewIntent = new Intent();
                        viewIntent.setAction(Intent.ACTION_VIEW);
                        // From Android 7.0, a file URI passed to another app throws
                        // FileUriExposedException, so a FileProvider content URI is used there.
                        // Older versions keep the plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri uriForFile = FileProvider.getUriForFile(historyAdapter.context, new StringBuilder().append(historyAdapter.context.getPackageName()).append(".fileprovider").toString(), file);
                            viewIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                            // The spreadsheet MIME type picks the handling apps whatever the file
                            // extension is.
                            viewIntent.setDataAndType(uriForFile, "application/vnd.ms-excel");
                        } else {
                            viewIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            viewIntent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
                        }
                        // Lets the viewing app read the content URI.
                        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // No matching app throws ActivityNotFoundException. getUriForFile throws
                        // IllegalArgumentException for a file outside the provider's configured
                        // paths. Either one leads to the store fallback.
                        historyAdapter.context.startActivity(viewIntent);
                    } catch (Exception e) {
                        // No app could open the file: send the user to the Excel store page
                        try {
                            // The store app's link is tried first. If no store app can handle it,
                            // the same listing is opened as a web page.
                            historyAdapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.microsoft.office.excel")));
                        } catch (ActivityNotFoundException notFound) {
                            historyAdapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.microsoft.office.excel")));
                        }
                    }
                    return;
                }
                return;
            default:
                Objects.requireNonNull(historyAdapter);
                try {
                    File file = historyAdapter.files.get(position);
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/excel");
                    // Uses the same provider authority as the view action. getUriForFile throwing
                    // here is caught below, and then no chooser appears.
                    fromFile = FileProvider.getUriForFile(historyAdapter.context, new StringBuilder().append(historyAdapter.context.getPackageName()).append(".fileprovider").toString(), file);
                    intent.putExtra(Intent.EXTRA_STREAM, fromFile);
                    // createChooser shows the picker every time instead of a remembered default
                    // app, titled with the file name.
                    historyAdapter.context.startActivity(Intent.createChooser(intent, file.getName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when sharing failed. menuDialog was set by ValriTixItemMenuListener
                // before this menu item could be clicked.
                historyAdapter.menuDialog.dismiss();
                return;
        }
    }
}
