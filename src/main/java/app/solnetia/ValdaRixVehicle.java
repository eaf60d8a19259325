package app.solnetia;

/**
 * 사용자 정의 모니터링 데이터가 있는 차량 (서버 목록 한 줄). idx 로 그 차량의 데이터를 내려받는다.
 */
public final class ValdaRixVehicle {

    public int idx;
    public String maker;
    public String model;
    public String model_en;
    public int year;
}
