-- DTC.db: trouble code descriptions. Reader: app.obd.dtc.DtcDatabaseHelper (SELECT * by index:
-- _id, dtcCode, makerCode, dtcValue_en, dtcValue_ko, and the update marker in column 5).
-- getDtcItems tries the car's makerCode (LIKE) first, then 'Generic'. DatabaseInitializer.initDTC_DB
-- copies the asset again unless the first row's dtcUpdateTime is "20220405105800".
-- Descriptions are the generic SAE J2012 definitions.

CREATE TABLE DTC (_id INTEGER PRIMARY KEY AUTOINCREMENT, dtcCode TEXT, makerCode TEXT, dtcValue_en TEXT, dtcValue_ko TEXT, dtcUpdateTime TEXT);

INSERT INTO DTC VALUES (null, 'P0100', 'Generic', 'Mass or Volume Air Flow Circuit Malfunction', '공기 유량 센서 회로 이상', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0101', 'Generic', 'Mass or Volume Air Flow Circuit Range/Performance Problem', '공기 유량 센서 회로 범위/성능 이상', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0102', 'Generic', 'Mass or Volume Air Flow Circuit Low Input', '공기 유량 센서 회로 입력 낮음', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0106', 'Generic', 'Manifold Absolute Pressure/Barometric Pressure Circuit Range/Performance Problem', '흡기 매니폴드 압력/대기압 센서 회로 범위/성능 이상', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0112', 'Generic', 'Intake Air Temperature Circuit Low Input', '흡기 온도 센서 회로 입력 낮음', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0113', 'Generic', 'Intake Air Temperature Circuit High Input', '흡기 온도 센서 회로 입력 높음', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0117', 'Generic', 'Engine Coolant Temperature Circuit Low Input', '냉각수 온도 센서 회로 입력 낮음', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0118', 'Generic', 'Engine Coolant Temperature Circuit High Input', '냉각수 온도 센서 회로 입력 높음', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0121', 'Generic', 'Throttle/Pedal Position Sensor A Circuit Range/Performance Problem', '스로틀/페달 위치 센서 A 회로 범위/성능 이상', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0128', 'Generic', 'Coolant Thermostat (Coolant Temperature Below Thermostat Regulating Temperature)', '서모스탯 이상 (냉각수 온도가 조절 온도보다 낮음)', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0130', 'Generic', 'O2 Sensor Circuit Malfunction (Bank 1 Sensor 1)', '산소 센서 회로 이상 (뱅크 1 센서 1)', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0131', 'Generic', 'O2 Sensor Circuit Low Voltage (Bank 1 Sensor 1)', '산소 센서 회로 전압 낮음 (뱅크 1 센서 1)', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0133', 'Generic', 'O2 Sensor Circuit Slow Response (Bank 1 Sensor 1)', '산소 센서 회로 응답 느림 (뱅크 1 센서 1)', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0135', 'Generic', 'O2 Sensor Heater Circuit Malfunction (Bank 1 Sensor 1)', '산소 센서 히터 회로 이상 (뱅크 1 센서 1)', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0141', 'Generic', 'O2 Sensor Heater Circuit Malfunction (Bank 1 Sensor 2)', '산소 센서 히터 회로 이상 (뱅크 1 센서 2)', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0171', 'Generic', 'System Too Lean (Bank 1)', '연료 시스템 희박 (뱅크 1)', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0172', 'Generic', 'System Too Rich (Bank 1)', '연료 시스템 농후 (뱅크 1)', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0174', 'Generic', 'System Too Lean (Bank 2)', '연료 시스템 희박 (뱅크 2)', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0175', 'Generic', 'System Too Rich (Bank 2)', '연료 시스템 농후 (뱅크 2)', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0300', 'Generic', 'Random/Multiple Cylinder Misfire Detected', '랜덤/다중 실린더 실화 감지', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0301', 'Generic', 'Cylinder 1 Misfire Detected', '1번 실린더 실화 감지', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0302', 'Generic', 'Cylinder 2 Misfire Detected', '2번 실린더 실화 감지', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0303', 'Generic', 'Cylinder 3 Misfire Detected', '3번 실린더 실화 감지', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0304', 'Generic', 'Cylinder 4 Misfire Detected', '4번 실린더 실화 감지', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0325', 'Generic', 'Knock Sensor 1 Circuit Malfunction (Bank 1)', '노크 센서 1 회로 이상 (뱅크 1)', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0335', 'Generic', 'Crankshaft Position Sensor A Circuit Malfunction', '크랭크축 위치 센서 A 회로 이상', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0340', 'Generic', 'Camshaft Position Sensor Circuit Malfunction', '캠축 위치 센서 회로 이상', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0401', 'Generic', 'Exhaust Gas Recirculation Flow Insufficient Detected', '배기가스 재순환(EGR) 유량 부족', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0420', 'Generic', 'Catalyst System Efficiency Below Threshold (Bank 1)', '촉매 효율 기준 이하 (뱅크 1)', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0430', 'Generic', 'Catalyst System Efficiency Below Threshold (Bank 2)', '촉매 효율 기준 이하 (뱅크 2)', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0440', 'Generic', 'Evaporative Emission Control System Malfunction', '증발가스 제어 시스템 이상', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0442', 'Generic', 'Evaporative Emission Control System Leak Detected (small leak)', '증발가스 제어 시스템 누설 감지 (소량)', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0455', 'Generic', 'Evaporative Emission Control System Leak Detected (large leak)', '증발가스 제어 시스템 누설 감지 (대량)', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0456', 'Generic', 'Evaporative Emission Control System Leak Detected (very small leak)', '증발가스 제어 시스템 누설 감지 (극소량)', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0500', 'Generic', 'Vehicle Speed Sensor Malfunction', '차속 센서 이상', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0505', 'Generic', 'Idle Control System Malfunction', '공회전 제어 시스템 이상', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0562', 'Generic', 'System Voltage Low', '시스템 전압 낮음', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0563', 'Generic', 'System Voltage High', '시스템 전압 높음', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0700', 'Generic', 'Transmission Control System Malfunction', '변속기 제어 시스템 이상', '20220405105800');
INSERT INTO DTC VALUES (null, 'P0715', 'Generic', 'Input/Turbine Speed Sensor Circuit Malfunction', '입력/터빈 속도 센서 회로 이상', '20220405105800');
INSERT INTO DTC VALUES (null, 'U0100', 'Generic', 'Lost Communication With ECM/PCM', '엔진 제어 모듈(ECM/PCM)과 통신 두절', '20220405105800');
INSERT INTO DTC VALUES (null, 'U0121', 'Generic', 'Lost Communication With Anti-Lock Brake System (ABS) Control Module', 'ABS 제어 모듈과 통신 두절', '20220405105800');
INSERT INTO DTC VALUES (null, 'C0035', 'Generic', 'Left Front Wheel Speed Sensor Circuit', '좌측 앞바퀴 속도 센서 회로', '20220405105800');
INSERT INTO DTC VALUES (null, 'B0001', 'Generic', 'Driver Frontal Stage 1 Deployment Control', '운전석 전면 에어백 1단 전개 제어', '20220405105800');
