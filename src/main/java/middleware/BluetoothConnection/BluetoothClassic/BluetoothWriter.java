/*
 * Wraps a BluetoothService to send strings to it as UTF-8 bytes.
 */
package middleware.BluetoothConnection.BluetoothClassic;

import java.nio.charset.StandardCharsets;

/**
 * Writes text to the service's link.
 */
public class BluetoothWriter {

    private final BluetoothService service;

    public BluetoothWriter(BluetoothService service) {
        this.service = service;
    }

    public void write(String text) {
        // Both services shown ignore the write when no link is up.
        service.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes with a line break added (the ELM327 ignores line break characters and ends a command at '\r'). */
    public void writeln(String text) {
        write(text + "\n");
    }
}
