/*
 * Stand-in for an ELM327 Wi-Fi OBD-II adapter: a TCP server on this machine (127.0.0.1, port given
 * by the caller) that speaks the ELM327 command set and answers OBD requests from a SimulatedCar.
 * The app reaches it through its own Wi-Fi transport when the saved Wi-Fi IP/port point here.
 *
 * Protocol: commands are ASCII lines ending in '\r' ('\n' and spaces are ignored, an empty line
 * repeats the last command). Each answer is the reply lines, each ending in '\r', then '\r' and the
 * prompt '>'. AT commands: Z, WS, D, I, @1, E0/1, L0/1, S0/1, H0/1, M0/1, AT0/1/2, STxx, SPx, TPx,
 * DP, DPN, RV, SHxxx, CAF0/1, FCSH/FCSD/FCSM, CRA, PC, ... (unknown ones answer '?'). OBD requests
 * are hex: 01 (up to six PIDs), 03, 07, 0A, 04, 09 02 (VIN, multi-frame), 19 02 (UDS DTCs), 14
 * (UDS clear); other services answer 7F xx 11. The car speaks one protocol (6 = ISO 15765-4 CAN
 * 11 bit 500k by default; 7 = CAN 29 bit; 3 = ISO 9141-2); with ATSP0 the first request prints
 * SEARCHING... and picks it (UNABLE TO CONNECT while the car's ignition is off). With headers
 * on (ATH1) and spaces off (ATS0) a CAN reply reads "7E8064100BE3FA813"; longer answers use
 * ISO-TP first/consecutive frames (10 ../21 ../22 ..).
 */
package elm327;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Elm327Emulator {

    /** What ATI and ATZ print. */
    public static final String VERSION = "ELM327 v1.5";
    /** What AT@1 prints: the adapter's description. */
    public static final String DEVICE_NAME = "OBDII Emulator";
    /** How long a protocol search with no ECU answering takes before UNABLE TO CONNECT. */
    private static final long SEARCH_MILLIS = 500;

    private final int requestedPort;
    private final SimulatedCar car;
    private final int carProtocol;
    private ServerSocket serverSocket;
    private Thread acceptThread;
    private volatile boolean running;
    private final List<String> commandLog = new ArrayList<>();

    // Adapter settings (ATZ / ATD restore the defaults).
    private boolean echo;
    private boolean linefeeds;
    private boolean spaces;
    private boolean headers;
    private int protocol = 0;           // 0 = automatic
    private boolean protocolFound;
    private String header;              // null = default functional header
    private String lastCommand = "";

    public Elm327Emulator(int port) {
        this(port, new SimulatedCar(), 6);
    }

    /** carProtocol: 6 (CAN 11/500), 7 (CAN 29/500), 8 (CAN 11/250), 9 (CAN 29/250) or 3 (ISO 9141-2). */
    public Elm327Emulator(int port, SimulatedCar car, int carProtocol) {
        this.requestedPort = port;
        this.car = car;
        this.carProtocol = carProtocol;
        resetSettings();
    }

    public SimulatedCar getCar() {
        return car;
    }

    /** The port actually bound (useful when 0 was given). */
    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Every command received, in order, without spaces. */
    public synchronized List<String> getCommandLog() {
        return new ArrayList<>(commandLog);
    }

    public synchronized void start() throws IOException {
        serverSocket = new ServerSocket(requestedPort, 1, InetAddress.getLoopbackAddress());
        running = true;
        acceptThread = new Thread(this::acceptLoop, "Elm327Emulator-" + getPort());
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public synchronized void stop() {
        running = false;
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (running) {
            try (Socket client = serverSocket.accept()) {
                serve(client);
            } catch (SocketException e) {
                if (running) e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** One client at a time, like the single TCP link of a real Wi-Fi adapter. */
    private void serve(Socket client) throws IOException {
        client.setTcpNoDelay(true);
        InputStream in = client.getInputStream();
        OutputStream out = client.getOutputStream();
        StringBuilder line = new StringBuilder();
        int c;
        while (running && (c = in.read()) != -1) {
            if (c == '\r') {
                String typed = line.toString();
                line.setLength(0);
                String answer = answer(typed);
                out.write(answer.getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } else if (c != '\n' && c != 0) {
                line.append((char) c);
            }
        }
    }

    private void resetSettings() {
        echo = true;
        linefeeds = false;
        spaces = true;
        headers = false;
        protocolFound = false;
        header = null;
    }

    /** The full text sent back for one typed command: echo, reply lines and the prompt. */
    public synchronized String answer(String typed) {
        String command = typed.replace(" ", "").replace("\t", "").toUpperCase();
        if (command.isEmpty()) command = lastCommand;
        lastCommand = command;
        commandLog.add(command);

        StringBuilder out = new StringBuilder();
        if (echo) out.append(typed).append('\r');
        List<String> lines = command.startsWith("AT") ? atCommand(command.substring(2)) : obdRequest(command);
        String eol = linefeeds ? "\r\n" : "\r";
        for (String reply : lines) out.append(reply).append(eol);
        out.append(eol).append('>');
        return out.toString();
    }

    private List<String> atCommand(String at) {
        List<String> lines = new ArrayList<>();
        if (at.equals("Z") || at.equals("WS")) {
            resetSettings();
            lines.add("");
            lines.add(VERSION);
            return lines;
        }
        if (at.equals("D")) {
            resetSettings();
            lines.add("OK");
            return lines;
        }
        if (at.equals("I")) { lines.add(VERSION); return lines; }
        if (at.equals("@1")) { lines.add(DEVICE_NAME); return lines; }
        // An ELM327 measures the voltage at its own supply pin, but here the value comes from the
        // car, and SimulatedCar.batteryVolts always gives 14.1.
        if (at.equals("RV")) { lines.add(String.format(java.util.Locale.US, "%.1fV", car.batteryVolts())); return lines; }
        if (at.equals("DP")) { lines.add((protocol == 0 ? "AUTO, " : "") + protocolName(currentProtocol())); return lines; }
        if (at.equals("DPN")) {
            lines.add((protocol == 0 ? "A" : "") + Integer.toHexString(currentProtocol()).toUpperCase());
            return lines;
        }
        // ATD0 and ATD1 only answer OK here, while a real ELM327 given ATD1 adds the CAN data
        // length to the frames it prints; canFrames never prints it.
        if (at.matches("D[01]")) { lines.add("OK"); return lines; }
        if (at.matches("E[01]")) { echo = at.endsWith("1"); lines.add("OK"); return lines; }
        if (at.matches("L[01]")) { linefeeds = at.endsWith("1"); lines.add("OK"); return lines; }
        if (at.matches("S[01]")) { spaces = at.endsWith("1"); lines.add("OK"); return lines; }
        if (at.matches("H[01]")) { headers = at.endsWith("1"); lines.add("OK"); return lines; }
        if (at.matches("(SP|TP)A?[0-9A-C]")) {
            protocol = Integer.parseInt(at.substring(at.length() - 1), 16);
            protocolFound = false;
            lines.add("OK");
            return lines;
        }
        if (at.matches("SH[0-9A-F]{3}|SH[0-9A-F]{6}|SH[0-9A-F]{8}")) {
            header = at.substring(2);
            lines.add("OK");
            return lines;
        }
        // These settings answer OK and change nothing. An ELM327 would, for example, stop CAN auto
        // formatting on ATCAF0 and show the raw PCI bytes, change its reply timeout on ATST, and
        // close the protocol on ATPC so that the next request opens it again. Here replies keep
        // their formatting, and protocolFound stays set.
        if (at.matches("M[01]|AT[012]|ST[0-9A-F]{1,2}|CAF[01]|CFC[01]|FCSH[0-9A-F]{3,8}|FCSD[0-9A-F]{2,10}|FCSM[0-2]"
                + "|CRA[0-9A-FX]*|AR|PC|AL|NL|V[01]|R[01]|DM1|IIA[0-9A-F]{2}|KW[01]|CEA[0-9A-F]*|SW[0-9A-F]{2}")) {
            lines.add("OK");
            return lines;
        }
        lines.add("?");
        return lines;
    }

    private int currentProtocol() {
        return protocol == 0 ? (protocolFound ? carProtocol : 0) : protocol;
    }

    private static String protocolName(int p) {
        switch (p) {
            case 3: return "ISO 9141-2";
            case 6: return "ISO 15765-4 (CAN 11/500)";
            case 7: return "ISO 15765-4 (CAN 29/500)";
            case 8: return "ISO 15765-4 (CAN 11/250)";
            case 9: return "ISO 15765-4 (CAN 29/250)";
            default: return "AUTO";
        }
    }

    private static boolean isCan(int p) {
        return p >= 6 && p <= 9;
    }

    private List<String> obdRequest(String hex) {
        List<String> lines = new ArrayList<>();
        if (!hex.matches("([0-9A-F]{2})+")) {
            lines.add("?");
            return lines;
        }
        int[] request = new int[hex.length() / 2];
        for (int i = 0; i < request.length; i++) request[i] = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);

        // A search that no ECU answers tries every protocol before it gives up, which takes a
        // real adapter seconds; an ECU that wakes meanwhile is found. The wait frees this lock.
        if (car != null && !car.isIgnitionOn() && protocol == 0 && !protocolFound) {
            try {
                wait(SEARCH_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Ignition off: no ECU answers. A search finds nothing; on a known CAN bus the adapter
        // reports NO DATA, an ISO bus fails its init.
        if (car != null && !car.isIgnitionOn()) {
            boolean searching = protocol == 0 && !protocolFound;
            if (searching) lines.add("SEARCHING...");
            lines.add(searching ? "UNABLE TO CONNECT" : isCan(currentProtocol()) ? "NO DATA" : "BUS INIT: ...ERROR");
            return lines;
        }
        // Protocol: automatic search finds the car's, a wrong fixed one gets no answer.
        if (protocol == 0 && !protocolFound) {
            lines.add("SEARCHING...");
            protocolFound = true;
        } else if (protocol != 0 && protocol != carProtocol) {
            lines.add(isCan(protocol) ? "NO DATA" : (protocol == 1 || protocol == 2 ? "NO DATA" : "BUS INIT: ...ERROR"));
            return lines;
        }
        if (!headerReachesEngine()) {
            lines.add("NO DATA");
            return lines;
        }

        int[] response = car == null ? null : ecuResponse(request);
        if (response == null) {
            lines.add("NO DATA");
            return lines;
        }
        lines.addAll(isCan(carProtocol) ? canFrames(response) : isoFrames(response));
        return lines;
    }

    /** The engine ECU answers the functional header (7DF / 18DB33F1) and its own (7E0 / 18DA10F1). */
    private boolean headerReachesEngine() {
        if (header == null) return true;
        String h = header.length() == 6 ? header.substring(2) : header;
        return h.equals("7DF") || h.equals("7E0") || h.equals("18DB33F1") || h.equals("18DA10F1")
                || h.equals("6A") || h.equals("686AF1") || h.equals("C133F1");
    }

    /** The ECU's answer to one request, or null for no answer. */
    private int[] ecuResponse(int[] request) {
        int service = request[0];
        switch (service) {
            case 0x01: {
                if (request.length < 2) return null;
                List<Integer> data = new ArrayList<>();
                data.add(0x41);
                int pids = Math.min(request.length - 1, 6);
                for (int i = 1; i <= pids; i++) {
                    int[] value = car.mode01(request[i]);
                    if (value == null) continue;
                    data.add(request[i]);
                    for (int v : value) data.add(v);
                }
                return data.size() == 1 ? null : toArray(data);
            }
            case 0x03:
            case 0x07:
            case 0x0A: {
                List<String> codes = service == 0x03 ? car.getStoredDtcs()
                        : service == 0x07 ? car.getPendingDtcs() : car.getPermanentDtcs();
                List<Integer> data = new ArrayList<>();
                data.add(service + 0x40);
                if (isCan(carProtocol)) data.add(codes.size());
                for (String code : codes) {
                    for (int b : SimulatedCar.encodeDtc(code)) data.add(b);
                }
                if (!isCan(carProtocol)) {
                    // Non-CAN: three codes per message, padded with 00 00.
                    while ((data.size() - 1) % 6 != 0 || data.size() == 1) data.add(0x00);
                }
                return toArray(data);
            }
            case 0x04:
                car.clearDtcs();
                return new int[]{0x44};
            case 0x09: {
                if (request.length < 2) return null;
                int[] info = car.mode09(request[1]);
                if (info == null) return null;
                int[] data = new int[info.length + 3];
                data[0] = 0x49;
                data[1] = request[1];
                data[2] = 0x01;
                System.arraycopy(info, 0, data, 3, info.length);
                return data;
            }
            case 0x19: {
                // UDS ReadDTCInformation, sub-function 02 (by status mask): 3-byte code + status.
                if (request.length < 3 || request[1] != 0x02) return new int[]{0x7F, 0x19, 0x12};
                List<Integer> data = new ArrayList<>();
                data.add(0x59);
                data.add(0x02);
                data.add(0xFF);
                for (String code : car.getStoredDtcs()) addUdsDtc(data, code, 0x09 | 0x20, request[2]);
                for (String code : car.getPendingDtcs()) addUdsDtc(data, code, 0x05, request[2]);
                return toArray(data);
            }
            // UDS ClearDiagnosticInformation carries a three-byte group of DTC, which a real ECU
            // checks. Here any bytes after 14 are ignored, and every stored and pending code is
            // cleared.
            case 0x14:
                car.clearDtcs();
                return new int[]{0x54};
            default:
                return new int[]{0x7F, service, 0x11};
        }
    }

    private static void addUdsDtc(List<Integer> data, String code, int status, int mask) {
        if ((status & mask) == 0) return;
        int[] dtc = SimulatedCar.encodeDtc(code);
        data.add(dtc[0]);
        data.add(dtc[1]);
        data.add(0x00);
        data.add(status);
    }

    /** CAN replies: single frame, or ISO-TP first frame plus consecutive frames. */
    private List<String> canFrames(int[] data) {
        List<String> lines = new ArrayList<>();
        boolean bits29 = carProtocol == 7 || carProtocol == 9;
        String id = bits29 ? (spaces ? "18 DA F1 10" : "18DAF110") : "7E8";
        if (data.length <= 7) {
            int[] frame = new int[data.length + 1];
            frame[0] = data.length;
            System.arraycopy(data, 0, frame, 1, data.length);
            lines.add(headers ? join(id, frame) : join(null, data));
            return lines;
        }
        if (!headers) lines.add(String.format("%03X", data.length));
        int[] first = new int[8];
        first[0] = 0x10 | (data.length >> 8);
        first[1] = data.length & 0xFF;
        System.arraycopy(data, 0, first, 2, 6);
        lines.add(headers ? join(id, first) : "0:" + (spaces ? " " : "") + join(null, java.util.Arrays.copyOfRange(first, 2, 8)));
        int sequence = 1;
        for (int offset = 6; offset < data.length; offset += 7) {
            int[] next = new int[8];
            next[0] = 0x20 | (sequence & 0x0F);
            for (int i = 0; i < 7; i++) next[i + 1] = offset + i < data.length ? data[offset + i] : 0x00;
            lines.add(headers ? join(id, next)
                    : Integer.toHexString(sequence & 0x0F).toUpperCase() + ":" + (spaces ? " " : "")
                    + join(null, java.util.Arrays.copyOfRange(next, 1, 8)));
            sequence++;
        }
        return lines;
    }

    /** ISO 9141-2 replies: header 48 6B 10, data, checksum; VIN as five numbered messages. */
    private List<String> isoFrames(int[] data) {
        List<String> lines = new ArrayList<>();
        List<int[]> messages = new ArrayList<>();
        if (data[0] == 0x49 && data[1] == 0x02) {
            int[] vin = java.util.Arrays.copyOfRange(data, 3, data.length);
            int[] padded = new int[20];
            System.arraycopy(vin, 0, padded, 20 - vin.length, vin.length);
            for (int n = 0; n < 5; n++) {
                messages.add(new int[]{0x49, 0x02, n + 1, padded[n * 4], padded[n * 4 + 1], padded[n * 4 + 2], padded[n * 4 + 3]});
            }
        } else if (data[0] == 0x43 || data[0] == 0x47 || data[0] == 0x4A) {
            for (int offset = 1; offset < data.length; offset += 6) {
                int[] message = new int[7];
                message[0] = data[0];
                System.arraycopy(data, offset, message, 1, 6);
                messages.add(message);
            }
        } else {
            messages.add(data);
        }
        for (int[] message : messages) {
            int[] frame = new int[message.length + 4];
            frame[0] = 0x48;
            frame[1] = 0x6B;
            frame[2] = 0x10;
            System.arraycopy(message, 0, frame, 3, message.length);
            int sum = 0;
            for (int i = 0; i < frame.length - 1; i++) sum += frame[i];
            frame[frame.length - 1] = sum & 0xFF;
            lines.add(headers ? join(null, frame) : join(null, message));
        }
        return lines;
    }

    private String join(String id, int[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (id != null) sb.append(id);
        for (int b : bytes) {
            if (sb.length() > 0 && spaces) sb.append(' ');
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    private static int[] toArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) array[i] = list.get(i);
        return array;
    }
}
