/*
 * Runs Bluetooth Classic device discovery through a broadcast receiver, and runs an RFCOMM link on
 * a background thread. It reports everything through the updateStatus and dispatch methods of
 * BluetoothService. startScan registers the receiver once and starts discovery; finishScan,
 * reached from stopScan or from the finished broadcast, unregisters it and reports the stop once.
 * connect closes any old socket, then starts a thread that opens the new socket, stores its
 * streams and reads until the stream ends. The attempt counter is shared under the object lock by
 * connect, disconnect and that thread, and it decides which thread still owns the link; a thread
 * whose number is outdated ends without touching shared state.
 */
package middleware.BluetoothConnection.BluetoothClassic;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bluetooth Classic (SPP, RFCOMM socket) connect and device discovery.
 */
@SuppressLint("MissingPermission")
public class BluetoothClassicService extends BluetoothService {

    /** The standard SPP UUID. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** True while devices are being discovered. */
    public static boolean runningScan = false;
    /** Address of the device being connected (for the connect list). Null once the connect ends or fails. */
    public static String connectDeviceAddress;

    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private Thread connectThread;
    /** Connect attempt number. When a new connect or a disconnect raises it, the thread of the earlier attempt ends quietly. */
    private volatile int attempt = 0;
    private boolean receiverRegistered = false;

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // When the extra is absent, Short.MIN_VALUE (-32768) is passed on as the rssi.
                int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                if (device != null) dispatchDeviceDiscovered(device, rssi);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // A finished broadcast that arrives while discovery is running again, as after
                // startScan cancels and restarts it, does not end the scan.
                if (adapter == null || !adapter.isDiscovering()) finishScan();
            }
        }
    };

    protected BluetoothClassicService(BluetoothConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void startScan() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) return;
            // The receiver is registered only once until finishScan unregisters it, so repeated
            // startScan calls do not add more receivers.
            if (!receiverRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothDevice.ACTION_FOUND);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                configuration.context.registerReceiver(scanReceiver, filter);
                receiverRegistered = true;
            }
            // A running discovery is cancelled first, so startDiscovery begins a fresh run.
            if (adapter.isDiscovering()) adapter.cancelDiscovery();
            // runningScan holds whether discovery started, and onStartScan is reported only in
            // that case; the receiver stays registered either way until finishScan.
            runningScan = adapter.startDiscovery();
            if (runningScan) dispatchStartScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopScan() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isDiscovering()) adapter.cancelDiscovery();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the cancel throws, so the receiver is always released and onStopScan is
        // reported when a scan was running.
        finishScan();
    }

    /** When discovery ends (stopped, or run to its end) onStopScan is called once. */
    private void finishScan() {
        try {
            if (receiverRegistered) {
                configuration.context.unregisterReceiver(scanReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The runningScan check keeps onStopScan from being reported twice, for example when
        // stopScan runs and the finished broadcast arrives afterwards.
        if (runningScan) {
            runningScan = false;
            dispatchStopScan();
        }
    }

    @Override
    public synchronized void connect(final BluetoothDevice device, final boolean secure) {
        // Closing the old socket makes a blocked read in the earlier thread fail; because attempt
        // is raised next, that thread sees an outdated number and neither logs nor resets the
        // status.
        closeSocket();
        // Example: attempt 2 is reading and this call makes it 3, so thread 2 leaves its read loop
        // and skips its end block.
        final int myAttempt = ++attempt;
        connectDeviceAddress = device.getAddress();
        updateStatus(BluetoothStatus.CONNECTING);
        // configuration.uuid is used when set, with SPP_UUID as the fallback.
        final UUID uuid = configuration.uuid != null ? configuration.uuid : SPP_UUID;
        connectThread = new Thread(() -> {
            BluetoothSocket newSocket = null;
            InputStream input = null;
            try {
                newSocket = secure ? device.createRfcommSocketToServiceRecord(uuid)
                        : device.createInsecureRfcommSocketToServiceRecord(uuid);
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // Discovery is cancelled before connect() because a running discovery slows down
                // an RFCOMM connect.
                if (adapter != null && adapter.isDiscovering()) adapter.cancelDiscovery();
                // Blocks this thread until the link is up, or throws IOException.
                newSocket.connect();
                synchronized (BluetoothClassicService.this) {
                    // A disconnect or a newer connect raised attempt while connect() was blocking,
                    // so the new socket is closed and the thread returns without reporting any
                    // status.
                    if (myAttempt != attempt) {
                        newSocket.close();
                        return;
                    }
                    socket = newSocket;
                    input = inputStream = newSocket.getInputStream();
                    outputStream = newSocket.getOutputStream();
                }
                connectDeviceAddress = null;
                updateStatus(BluetoothStatus.CONNECTED);
                // Blocks here until the stream ends, a read fails or attempt changes.
                readLoop(input, myAttempt);
            } catch (IOException e) {
                // Errors are logged only for the current attempt; an outdated attempt fails
                // because connect or disconnect closed its socket.
                if (myAttempt == attempt) e.printStackTrace();
                try {
                    if (newSocket != null) newSocket.close();
                } catch (IOException ignored) {
                }
            }
            // 연결 실패 또는 연결 끊김 (직접 끊거나 새로 연결한 경우는 제외)
            synchronized (BluetoothClassicService.this) {
                // Only the thread that still owns its attempt resets the link. Raising attempt
                // makes the number outdated, and the NONE status then reports the failed or lost
                // link to the callback.
                if (myAttempt == attempt) {
                    attempt++;
                    closeSocket();
                    connectDeviceAddress = null;
                    updateStatus(BluetoothStatus.NONE);
                }
            }
        }, "BluetoothClassicService-connect");
        connectThread.start();
    }

    private void readLoop(InputStream input, int myAttempt) throws IOException {
        // A bufferSize of zero or less falls back to 1024 bytes.
        byte[] buffer = new byte[configuration.bufferSize > 0 ? configuration.bufferSize : 1024];
        int length;
        // attempt is checked before each read, but a read that is already blocking returns only
        // when data comes or the socket is closed. A result of -1 ends the loop normally, which
        // still leads to the NONE reset in the caller.
        while (myAttempt == attempt && (length = input.read(buffer)) != -1) {
            // Zero-length reads are skipped, and a copy is passed because the same buffer is
            // reused for the next read.
            if (length > 0) dispatchDataRead(buffer.clone(), length);
        }
    }

    /**
     * Synchronized on the service, so it cannot run while the connect thread is storing a new
     * socket and its streams.
     */
    private synchronized void closeSocket() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        socket = null;
        inputStream = null;
        outputStream = null;
    }

    @Override
    public synchronized void disconnect() {
        // 진행 중인 연결 시도와 읽기는 attempt 가 바뀌어 조용히 끝난다.
        attempt++;
        connectDeviceAddress = null;
        closeSocket();
        // The check avoids a second NONE report when the link was already down.
        if (status != BluetoothStatus.NONE) updateStatus(BluetoothStatus.NONE);
    }

    @Override
    public void stopService() {
        stopScan();
        disconnect();
    }

    @Override
    public synchronized void write(byte[] bytes) {
        try {
            // The stream is null when no link is up; the bytes are then dropped without error and
            // onDataWrite is not reported.
            if (outputStream != null) {
                outputStream.write(bytes);
                outputStream.flush();
                dispatchDataWrite(bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
