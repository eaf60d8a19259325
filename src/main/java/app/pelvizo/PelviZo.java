/*
 * Holds one PelviZo row as public mutable fields whose order matches the table's columns.
 * PelviZoDao depends on that order twice: its inserts bind every field except _id in declaration
 * order, and readCommSpecs reads columns 0 to 16 into the constructor by position. Values are kept
 * as given, with no checks.
 */
package app.pelvizo;

/**
 * One row of the PelviZo table.
 */
public final class PelviZo {
    // DB에 저장될 DataObject
    // @data : 커뮤니케이션 규격 데이터

    public int _id;                        // PrimaryKey
    /**
     * getPelviZo_where_ecuSystemCode sorts rows by request_id ascending, so this value sets the
     * order callers see within one ECU system code.
     */
    public int request_id;                 // 요청 ID
    /**
     * The DAO's filtered query matches this column by exact text. A null is stored as the text
     * "null" and is found again by a null lookup, because both sides pass through String.valueOf.
     */
    public String ecu_system_code;         // ECU시스템 코드
    public int message_type;               // 메세지 타입
    public String request_header;          // 요청 Header
    public String response_header;         // 응답 Header
    public String request_cmd;             // 요청 명령
    public String comm_func_type;          // 커뮤니케이션 기능 타입
    public String  negative_func_type;     // 부정 응답 기능 타입
    public int request_delay_time;         // 요청 전 딜레이 시간
    public int response_waiting_time;      // 응답 대기 시간
    public int waiting_time_after_response;// 응답 후 대기 시간
    public int data_pos;                   // 데이터 위치
    public int data_size;                  // 필요 데이터 크기
    public int data_skip_size;             // 스킵 데이터 크기
    public int next_request_id;            // 다음 요청 ID
    public String create_time;             // 생성 시간

    /**
     * Parameters run in column order, from _id at index 0 to create_time at index 16. Adding or
     * moving a field means changing readCommSpecs and both insert statements in PelviZoDao to
     * match.
     */
    public PelviZo(int _id, int request_id, String ecu_system_code, int message_type, String request_header,
                    String response_header, String request_cmd, String comm_func_type, String negative_func_type,
                    int request_delay_time, int response_waiting_time, int waiting_time_after_response,
                    int data_pos, int data_size, int data_skip_size, int next_request_id, String create_time) {
        this._id = _id;
        this.request_id = request_id;
        this.ecu_system_code = ecu_system_code;
        this.message_type = message_type;
        this.request_header = request_header;
        this.response_header = response_header;
        this.request_cmd = request_cmd;
        this.comm_func_type = comm_func_type;
        this.negative_func_type = negative_func_type;
        this.request_delay_time = request_delay_time;
        this.response_waiting_time = response_waiting_time;
        this.waiting_time_after_response = waiting_time_after_response;
        this.data_pos = data_pos;
        this.data_size = data_size;
        this.data_skip_size = data_skip_size;
        this.next_request_id = next_request_id;
        this.create_time = create_time;
    }

    @Override
    public String toString() {
        // The output is labelled Comm_Spec, with strings quoted and ints bare, e.g.
        // Comm_Spec{_id=3, request_id=10, ...}.
        return "Comm_Spec{" +
                "_id=" + _id +
                ", request_id=" + request_id +
                ", ecu_system_code='" + ecu_system_code + '\'' +
                ", message_type=" + message_type +
                ", request_header='" + request_header + '\'' +
                ", response_header='" + response_header + '\'' +
                ", request_cmd='" + request_cmd + '\'' +
                ", comm_func_type='" + comm_func_type + '\'' +
                ", negative_func_type='" + negative_func_type + '\'' +
                ", request_delay_time=" + request_delay_time +
                ", response_waiting_time=" + response_waiting_time +
                ", waiting_time_after_response=" + waiting_time_after_response +
                ", data_pos=" + data_pos +
                ", data_size=" + data_size +
                ", data_skip_size=" + data_skip_size +
                ", next_request_id=" + next_request_id +
                ", create_time='" + create_time + '\'' +
                '}';
    }
}
