/*
 * Stand-in for a real car behind an OBD-II adapter: the ECU that the ELM327 emulator
 * (Elm327Emulator) talks to. Its live values follow a repeating drive cycle over time, and it keeps
 * stored, pending and permanent trouble codes that mode 04 clears.
 */
package elm327;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.LongSupplier;

public class SimulatedCar {

    /** Length of one drive cycle (idle, accelerate, cruise, brake, idle), in seconds. */
    public static final double CYCLE_SECONDS = 120.0;

    private final LongSupplier clockMillis;
    private final long startMillis;
    private String vin = "1HGCM82633A004352";
    private final List<String> storedDtcs = new ArrayList<>(Arrays.asList("P0133", "P0420"));
    private final List<String> pendingDtcs = new ArrayList<>(Arrays.asList("P0171"));
    private final List<String> permanentDtcs = new ArrayList<>(Arrays.asList("P0420"));
    private final TreeSet<Integer> supportedPids = new TreeSet<>(Arrays.asList(
            0x01, 0x03, 0x04, 0x05, 0x06, 0x07, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10, 0x11,
            0x1C, 0x1F, 0x21, 0x2F, 0x31, 0x33, 0x42, 0x46, 0x49, 0x5C));
    private boolean ignitionOn = true;
    private double distanceSinceClearKm = 1234.0;

    public SimulatedCar() {
        this(System::currentTimeMillis);
    }

    /** clockMillis lets a caller drive the car's time itself. */
    public SimulatedCar(LongSupplier clockMillis) {
        this.clockMillis = clockMillis;
        this.startMillis = clockMillis.getAsLong();
    }

    public synchronized String getVin() {
        return vin;
    }

    public synchronized void setVin(String vin) {
        this.vin = vin;
    }

    public synchronized List<String> getStoredDtcs() {
        return new ArrayList<>(storedDtcs);
    }

    public synchronized List<String> getPendingDtcs() {
        return new ArrayList<>(pendingDtcs);
    }

    public synchronized List<String> getPermanentDtcs() {
        return new ArrayList<>(permanentDtcs);
    }

    /** With the ignition off no ECU answers the adapter. */
    public synchronized boolean isIgnitionOn() {
        return ignitionOn;
    }

    public synchronized void setIgnitionOn(boolean ignitionOn) {
        this.ignitionOn = ignitionOn;
    }

    public synchronized boolean isPidSupported(int pid) {
        return pid == 0x00 || pid % 0x20 == 0 && pid <= 0xA0 && hasPidAbove(pid) || supportedPids.contains(pid);
    }

    public synchronized void setSupportedPids(int... pids) {
        supportedPids.clear();
        for (int pid : pids) supportedPids.add(pid);
    }

    private boolean hasPidAbove(int base) {
        Integer higher = supportedPids.higher(base);
        return higher != null;
    }

    /** Mode 04: stored and pending codes are erased; permanent codes stay until the car clears them itself. */
    public synchronized void clearDtcs() {
        storedDtcs.clear();
        pendingDtcs.clear();
        distanceSinceClearKm = 0;
    }

    /** Seconds since the car was started. */
    public double elapsedSeconds() {
        return (clockMillis.getAsLong() - startMillis) / 1000.0;
    }

    /** Vehicle speed in km/h along the drive cycle. */
    public double speedKmh() {
        double t = elapsedSeconds() % CYCLE_SECONDS;
        if (t < 10) return 0;
        if (t < 30) return (t - 10) * 4.0;                        // 0 -> 80 km/h
        if (t < 70) return 80 + 5 * Math.sin((t - 30) / 40 * 2 * Math.PI);
        if (t < 90) return 80 - (t - 70) * 4.0;                   // 80 -> 0 km/h
        return 0;
    }

    /** Speed change in km/h per second, used for throttle and load. */
    public double accelerationKmhPerSecond() {
        double t = elapsedSeconds() % CYCLE_SECONDS;
        if (t >= 10 && t < 30) return 4.0;
        if (t >= 70 && t < 90) return -4.0;
        return 0;
    }

    public double rpm() {
        double speed = speedKmh();
        if (speed < 1) return 750 + 20 * Math.sin(elapsedSeconds());
        // Five gears, each spanning about 20 km/h.
        int gear = Math.min(5, 1 + (int) (speed / 20));
        double[] ratio = {0, 110, 65, 45, 34, 28};
        return Math.max(900, speed * ratio[gear]);
    }

    public double throttlePercent() {
        double a = accelerationKmhPerSecond();
        if (a > 0) return 35;
        if (a < 0) return 0;
        return speedKmh() > 1 ? 18 : 0;
    }

    public double engineLoadPercent() {
        double a = accelerationKmhPerSecond();
        if (a > 0) return 70;
        if (a < 0) return 10;
        return speedKmh() > 1 ? 35 : 22;
    }

    public double coolantC() {
        return Math.min(90, 40 + elapsedSeconds() / 6.0);
    }

    public double oilC() {
        return Math.min(95, 35 + elapsedSeconds() / 5.0);
    }

    public double intakeAirC() {
        return 25 + speedKmh() / 20.0;
    }

    public double ambientC() {
        return 20;
    }

    public double mapKpa() {
        return 30 + engineLoadPercent() * 0.7;
    }

    public double mafGs() {
        return rpm() * engineLoadPercent() / 100.0 * 0.012;
    }

    public double fuelLevelPercent() {
        return Math.max(5, 62 - elapsedSeconds() / 60.0);
    }

    public double batteryVolts() {
        return 14.1;
    }

    /** Raw data bytes of a mode 01 PID, or null if the car does not support it. */
    public synchronized int[] mode01(int pid) {
        if (!isPidSupported(pid)) return null;
        if (pid % 0x20 == 0 && pid <= 0xA0) return bitmap(pid);
        switch (pid) {
            // On a real car, mode 04 also resets the readiness monitors to not complete. Here
            // bytes B to D stay 07 E5 00 after clearDtcs; only the MIL bit and the count in byte A
            // follow storedDtcs.
            case 0x01: return new int[]{(storedDtcs.isEmpty() ? 0 : 0x80) | storedDtcs.size(), 0x07, 0xE5, 0x00};
            case 0x03: return new int[]{0x02, 0x00};
            case 0x04: return new int[]{pct(engineLoadPercent())};
            case 0x05: return new int[]{temp(coolantC())};
            case 0x06: return new int[]{clamp((2.0 + 100) * 1.28)};
            case 0x07: return new int[]{clamp((-1.5 + 100) * 1.28)};
            case 0x0B: return new int[]{clamp(mapKpa())};
            case 0x0C: return word(rpm() * 4);
            case 0x0D: return new int[]{clamp(speedKmh())};
            case 0x0E: return new int[]{clamp((12 + 64) * 2)};
            case 0x0F: return new int[]{temp(intakeAirC())};
            case 0x10: return word(mafGs() * 100);
            case 0x11: return new int[]{pct(throttlePercent())};
            case 0x1C: return new int[]{0x06};
            // PID 1F is the run time since engine start, but here it counts from when this object
            // was made. Turning setIgnitionOn off and on again does not restart it.
            case 0x1F: return word(elapsedSeconds());
            case 0x21: return word(storedDtcs.isEmpty() ? 0 : 12);
            case 0x2F: return new int[]{pct(fuelLevelPercent())};
            case 0x31: return word(distanceSinceClearKm);
            case 0x33: return new int[]{101};
            case 0x42: return word(batteryVolts() * 1000);
            case 0x46: return new int[]{temp(ambientC())};
            case 0x49: return new int[]{pct(throttlePercent())};
            case 0x5C: return new int[]{temp(oilC())};
            default: return new int[]{0x00};
        }
    }

    /** Supported-PID bitmap for base (00, 20, 40 ...): bit 31 is PID base+1, bit 0 is PID base+32. */
    private int[] bitmap(int base) {
        long bits = 0;
        for (int i = 1; i <= 32; i++) {
            int pid = base + i;
            boolean on = (i == 32) ? hasPidAbove(pid - 1) && pid % 0x20 == 0 && pid <= 0xA0 : supportedPids.contains(pid);
            if (on) bits |= 1L << (32 - i);
        }
        return new int[]{(int) (bits >> 24) & 0xFF, (int) (bits >> 16) & 0xFF, (int) (bits >> 8) & 0xFF, (int) bits & 0xFF};
    }

    /** Mode 09 data for an info type (02 = VIN), or null if the car does not report it. */
    public synchronized int[] mode09(int infoType) {
        if (infoType == 0x02) {
            byte[] ascii = vin.getBytes(StandardCharsets.US_ASCII);
            int[] data = new int[ascii.length];
            for (int i = 0; i < ascii.length; i++) data[i] = ascii[i] & 0xFF;
            return data;
        }
        return null;
    }

    /** Two bytes of a code such as "P0133": system and first digit in the top nibble. */
    public static int[] encodeDtc(String code) {
        int system;
        switch (code.charAt(0)) {
            case 'C': system = 1; break;
            case 'B': system = 2; break;
            case 'U': system = 3; break;
            default: system = 0; break;
        }
        int first = Character.digit(code.charAt(1), 16);
        int rest = Integer.parseInt(code.substring(2, 5), 16);
        return new int[]{(system << 6) | (first << 4) | (rest >> 8), rest & 0xFF};
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    private static int pct(double percent) {
        return clamp(percent * 255 / 100);
    }

    private static int temp(double celsius) {
        return clamp(celsius + 40);
    }

    private static int[] word(double value) {
        int v = (int) Math.max(0, Math.min(65535, Math.round(value)));
        return new int[]{v >> 8, v & 0xFF};
    }
}
