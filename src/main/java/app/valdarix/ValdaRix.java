package app.valdarix;

/**
 * 사용자 정의 PID (직접 입력하거나 차량별 목록에서 내려받은 것). 요청 헤더와 명령을 보내 응답의
 * data_pos 바이트부터 conv_rule 식으로 값을 구한다. calc_type 0, 2 는 식 값 (최소/최대, 그래프 없음).
 */
public final class ValdaRix {

    public int _id;
    public String name;
    public String request_header;
    public String request_cmd;
    public int data_pos;
    public String conv_rule;
    public int calc_type;
    public String unit;
    public Object value;
    /** 내려받은 차량 목록 번호 (직접 입력은 0) */
    public int download_idx;
    /** 목록에서 숨김 */
    public boolean hidden;

    public ValdaRix() {
    }

    public ValdaRix(int _id, String name, String request_header, String request_cmd, int data_pos,
                    String conv_rule, int calc_type, String unit, int download_idx) {
        this._id = _id;
        this.name = name;
        this.request_header = request_header;
        this.request_cmd = request_cmd;
        this.data_pos = data_pos;
        this.conv_rule = conv_rule;
        this.calc_type = calc_type;
        this.unit = unit;
        this.download_idx = download_idx;
    }
}
