package middleware.BluetoothConnection.BluetoothClassic;

import java.nio.charset.StandardCharsets;

/**
 * 문자열을 서비스 연결로 쓴다.
 */
public class BluetoothWriter {

    private final BluetoothService service;

    public BluetoothWriter(BluetoothService service) {
        this.service = service;
    }

    public void write(String text) {
        service.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** 줄바꿈을 붙여 쓴다 (ELM327 은 줄바꿈 문자를 무시하고 '\r' 로 명령을 끝낸다). */
    public void writeln(String text) {
        write(text + "\n");
    }
}
