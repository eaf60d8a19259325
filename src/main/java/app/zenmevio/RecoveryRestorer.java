/*
 * Restores local data from a server backup archive. When an access token is present,
 * getRecoveryData empties a recovery folder under the app's files directory, downloads the archive
 * for the given key, saves it as recovery.zip, unpacks it in place, and starts thread only when
 * all seven expected CSV files exist. failThread is started when the network call fails or an
 * exception occurs while saving or unpacking; an unsuccessful HTTP status, an empty body or a
 * missing CSV starts neither thread. Each thread passed in must be a fresh Thread, since start can
 * be called once per thread.
 */
package app.zenmevio;

import android.content.Context;
import android.os.Environment;

import app.api.ApiClient;
import app.api.ApiService;
import app.auth.TokenStore;
import app.log.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RecoveryRestorer {
    /**
     * Returns at once; download and extraction run later in the callback. Without a token nothing
     * happens and neither thread is started.
     */
    public void getRecoveryData(final Context context, String key, final Thread thread, final Thread failThread) {
        try {
            if (TokenStore.getAccessToken() != null) {
                final String recoveryPath = context.getFilesDir().getAbsolutePath() + "/recovery";
                File recoveryDir = new File(recoveryPath);
                try {
                    // Plain files are deleted one by one and subfolders are passed to setDirEmpty;
                    // any exception here is printed and the download still goes ahead.
                    File[] files = recoveryDir.listFiles();
                    if (recoveryDir.exists()) {
                        int length = files.length;

                        for (int i = 0; i < length; ++i) {
                            if (!files[i].isDirectory()) {
                                files[i].delete();
                            } else {
                                this.setDirEmpty(files[i].getAbsolutePath());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Creates the folder if it is missing; an existing one is kept.
                recoveryDir.mkdirs();
                // Uses the restore client from ApiClient; the key selects which backup is
                // downloaded.
                ApiClient.getRestoreInstance().create(ApiService.class).requestRestore(key).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.isSuccessful()) {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    InputStream inputStream = body.byteStream();
                                    // The download is copied to disk in 1024-byte chunks.
                                    byte[] buffer = new byte[1024];
                                    File dir = new File(recoveryPath);
                                    dir.mkdirs();
                                    File zipFile = new File(recoveryPath + "/recovery.zip");
                                    FileOutputStream outputStream = new FileOutputStream(zipFile);

                                    while (true) {
                                        // read returns -1 at the end of the stream, which ends the
                                        // copying; the extraction block below runs once and then
                                        // breaks out of the loop.
                                        int bytesRead = inputStream.read(buffer);
                                        if (bytesRead <= 0) {
                                            // Both streams are closed before the zip is reopened,
                                            // so the whole file is on disk before it is read.
                                            inputStream.close();
                                            outputStream.close();
                                            FileInputStream fileInputStream = new FileInputStream(recoveryPath + "/recovery.zip");
                                            ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);

                                            ZipEntry entry;
                                            byte[] zipBuffer;
                                            while ((entry = zipInputStream.getNextEntry()) != null) {
                                                File entryFile = new File(recoveryPath, entry.getName());
                                                // Reject entries that would extract outside the recovery directory
                                                try {
                                                    String canonicalPath = new File(recoveryPath).getCanonicalPath();
                                                    if (!entryFile.getCanonicalPath().startsWith(canonicalPath)) {
                                                        throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // Returning here ends the callback without
                                                    // extracting further entries and without starting
                                                    // either thread.
                                                    return;
                                                }

                                                if (entry.isDirectory()) {
                                                    // Directory entries only create folders; only file
                                                    // entries write data.
                                                    File zipDir = new File(recoveryPath + "/" + entry.getName());
                                                    if (!zipDir.isDirectory()) {
                                                        zipDir.mkdirs();
                                                    }
                                                } else {
                                                    FileOutputStream fileOutputStream = new FileOutputStream(recoveryPath + "/" + entry.getName());
                                                    zipBuffer = new byte[1024];

                                                    int entryBytesRead;
                                                    // Within an entry, read returns -1 at its end, so
                                                    // this loop copies exactly one entry's bytes.
                                                    while ((entryBytesRead = zipInputStream.read(zipBuffer, 0, zipBuffer.length)) >= 0) {
                                                        fileOutputStream.write(zipBuffer, 0, entryBytesRead);
                                                    }

                                                    zipInputStream.closeEntry();
                                                    fileOutputStream.close();
                                                }
                                            }

                                            zipInputStream.close();
                                            File carFile = new File(recoveryPath + "/car.csv");
                                            File recdrvFile = new File(recoveryPath + "/recdrv.csv");
                                            File diaFile = new File(recoveryPath + "/dia.csv");
                                            File cbookFile = new File(recoveryPath + "/cbook.csv");
                                            File eventFile = new File(recoveryPath + "/event.csv");
                                            new File(recoveryPath + "/dia_mobd.csv");
                                            File eventCountFile = new File(recoveryPath + "/eventCount.csv");
                                            File recdrvCustomFile = new File(recoveryPath + "/recdrv_custom.csv");
                                            // All seven files must be present; dia_mobd.csv is not
                                            // among them.
                                            if (carFile.exists() && recdrvFile.exists() && diaFile.exists()
                                                    && cbookFile.exists() && eventFile.exists()
                                                    && eventCountFile.exists() && recdrvCustomFile.exists()
                                                    && thread != null) {
                                                // The thread runs on its own; this callback does not
                                                // wait for it.
                                                thread.start();
                                            }
                                            // Leaves the copy loop after extraction; the write
                                            // below is reached only for chunks that hold data.
                                            break;
                                        }

                                        outputStream.write(buffer, 0, bytesRead);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while writing or unpacking, such as an entry file that
                            // cannot be opened, starts failThread.
                            if (failThread != null) {
                                failThread.start();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        DebugLog.error("test onFailure");
                        t.printStackTrace();
                        // Failures Retrofit reports without a response also start failThread.
                        if (failThread != null) {
                            failThread.start();
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Deletes the directory's contents recursively, then the directory itself; the path is relative to external storage
    public void setDirEmpty(String directoryPath) {
        String localStoragePath = Environment.getExternalStorageDirectory().toString() + directoryPath;
        File dir = new File(localStoragePath);
        File[] files = dir.listFiles();
        // A missing directory is left as it is; subfolders are emptied and removed before their
        // parent.
        if (dir.exists()) {
            int length = files.length;

            for (int i = 0; i < length; ++i) {
                if (!files[i].isDirectory()) {
                    files[i].delete();
                } else {
                    this.setDirEmpty(files[i].getAbsolutePath());
                }
            }

            // Removed last because File.delete does not remove a non-empty directory.
            dir.delete();
        }

    }
}
