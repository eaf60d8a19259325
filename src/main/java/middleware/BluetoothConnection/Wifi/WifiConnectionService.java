/*
 * Holds one TCP socket to a Wi-Fi OBD adapter and the thread that reads from it. runConnectTask
 * opens the socket and starts readLoop, runWriteTask writes to whichever link is current, and
 * close stops both. The static service marks the current link. readLoop, the write task and
 * WifiConnectionManager all check it, so a link that is no longer current neither delivers replies
 * nor takes writes. The running flag tells readLoop whether the stream ended through close or from
 * the adapter's side.
 */
package middleware.BluetoothConnection.Wifi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core2.AppConstants;
import comm.ObdLogger;
import comm.ObdResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One TCP link to a Wi-Fi OBD adapter. A reading thread gathers each reply up to the '>' prompt,
 * turns its '\r' into '/' and passes it on the main thread to ObdResponseHandler.responseData(text,
 * 4). The link in use is the static service.
 */
public final class WifiConnectionService {

    /** Time limit of a connect attempt (ms). */
    public static final int CONNECT_TIMEOUT = 5000;

    /** The link in use. wifiConnect changes it and wifiClose clears it. */
    public static WifiConnectionService service;

    public final Context context;
    public final String name;
    /** Wi-Fi saves the BSSID of the joined network as the OBD address. */
    public final String macAddress;
    public final String ip;
    public final String port;

    /**
     * Set by runConnectTask only after a successful connect; null before that.
     */
    public Socket socket;
    public InputStream inputStream;
    public OutputStream outputStream;
    public Thread readThread;
    /**
     * volatile because close sets it on a different thread from the one running readLoop.
     */
    public volatile boolean running = false;

    public WifiConnectionService(Context context, String name, String macAddress, String ip, String port) {
        this.context = context;
        this.name = name;
        this.macAddress = macAddress;
        this.ip = ip;
        this.port = port;
    }

    /**
     * Opens the socket in the background and starts the reading thread (app.tasks.BackgroundTask 7).
     * Throws on failure.
     */
    public static Boolean runConnectTask(WifiConnectionService connection) throws IOException {
        Socket socket = new Socket();
        try {
            // A port such as " 35000 " is trimmed before parsing. A port that is not a number
            // throws NumberFormatException, which the catch below handles like an IO failure.
            socket.connect(new InetSocketAddress(connection.ip, Integer.parseInt(connection.port.trim())), CONNECT_TIMEOUT);
            // Turns Nagle's algorithm off, so short commands go out at once instead of waiting to
            // be coalesced.
            socket.setTcpNoDelay(true);
            connection.socket = socket;
            connection.inputStream = socket.getInputStream();
            connection.outputStream = socket.getOutputStream();
        } catch (IOException | RuntimeException e) {
            // The socket is closed before the exception is rethrown, and the caller's error path
            // (connectFail) receives it.
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
        // The read thread is not started. The FALSE result still reaches connectSuccess, which
        // drops it by the same check.
        if (service != connection) {
            // 연결하는 동안 닫히거나 다른 연결로 바뀜
            socket.close();
            return Boolean.FALSE;
        }
        // running is set before start so the loop condition holds on the first pass.
        connection.running = true;
        connection.readThread = new Thread(connection::readLoop, "WifiConnectionService-read");
        connection.readThread.start();
        return Boolean.TRUE;
    }

    /**
     * Writes the byte arrays in turn to the link in use (app.tasks.BackgroundTask 8). FALSE when
     * there is no link.
     */
    public static Boolean runWriteTask(byte[][] data) throws IOException {
        WifiConnectionService connection = service;
        // A missing or stopped link is not an error; nothing is written.
        if (connection == null || !connection.running || connection.outputStream == null) {
            return Boolean.FALSE;
        }
        // Writers lock the connection, so the chunks of two writes never interleave.
        synchronized (connection) {
            for (byte[] chunk : data) {
                connection.outputStream.write(chunk);
            }
            connection.outputStream.flush();
        }
        return Boolean.TRUE;
    }

    /** Each time '>' comes, passes the reply gathered to the main thread. */
    public final void readLoop() {
        StringBuilder received = new StringBuilder();
        byte[] buffer = new byte[1024];
        Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            int length;
            // A read that returns -1 (the adapter closed the stream) or throws ends the loop.
            while (running && (length = inputStream.read(buffer)) != -1) {
                received.append(new String(buffer, 0, length, StandardCharsets.UTF_8));
                int prompt;
                // One read may hold several replies or only part of one. Each '>' yields one
                // reply, and the rest waits for the next read. Example: "41 0C 1A F8\r\r>" becomes
                // "41 0C 1A F8//>".
                while ((prompt = received.indexOf(">")) != -1) {
                    String text = received.substring(0, prompt + 1).replace("\n", "").replace("\r", "/");
                    received.delete(0, prompt + 1);
                    // A reply containing STOPPED is passed on without its '>'.
                    if (text.contains("STOPPED")) {
                        text = text.replace(">", "");
                    }
                    final String response = text;
                    mainHandler.post(() -> {
                        // Checked again on the main thread, because the link may have been closed
                        // after the post.
                        if (service == WifiConnectionService.this) {
                            new ObdResponseHandler().responseData(response, AppConstants.WIFI);
                        }
                    });
                }
            }
        } catch (IOException e) {
            // An exception that follows close is expected and is not printed.
            if (running) e.printStackTrace();
        }
        // 끊긴 쪽이 어댑터면 (close 로 닫은 것이 아니면) 연결 끊김을 알린다.
        if (running) {
            running = false;
            mainHandler.post(() -> new WifiConnectionManager().connectionLost(this));
        }
    }

    public void close() {
        // running is cleared before the socket closes, so the read thread's failed read is not
        // reported as a lost link.
        running = false;
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        new ObdLogger().saveLog("WifiConnectionService close " + ip + ":" + port);
    }
}
