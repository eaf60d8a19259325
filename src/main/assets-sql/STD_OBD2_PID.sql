-- STD_OBD2_PID.db: the standard OBD-II mode 01 PIDs for the monitoring screens. Reader:
-- app.parameter.StdParameterDb, which reads the Parameter table with parameter.ParameterDao.loadParameters
-- (SELECT * by index, the column order of parameter.Parameter). The update marker is create_time of
-- the first row; DatabaseInitializer.initSTD_OBD2_PID_DB copies the asset again unless it is
-- "20210805111224".
-- conv_rule "(unsigned)<formula>": X is the data_size bytes from data_pos on, read big-endian
-- (data_pos 5 is byte A of the reply, as ObdResponseParser counts). "Calc_(pids)_<formula>" rows
-- (ecu_system_code CALC_STD) are computed from other rows: PidScheduler requests each listed PID,
-- and ObdResponseParser takes X, Y, Z from the rows with the ids it names. Gaps in _id keep those
-- ids fixed.

CREATE TABLE Parameter (_id INTEGER PRIMARY KEY AUTOINCREMENT, ecu_system_code TEXT, name_ko TEXT, name_en TEXT, request_header TEXT, response_header TEXT, request_cmd TEXT, comm_func_type TEXT, negative_func_type TEXT, request_delay_time INTEGER, response_waiting_time INTEGER, waiting_time_after_response INTEGER, data_pos INTEGER, calc_type INTEGER, data_size_type INTEGER, data_size INTEGER, bit_type INTEGER, conv_rule TEXT, conv_opt INTEGER, min REAL, max REAL, unit TEXT, point INTEGER, create_time TEXT);

INSERT INTO Parameter VALUES (1, 'STD', '엔진 부하', 'Calculated engine load', '7DF', '7E8', '01 04', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X*100/255', 0, 0, 100, '%', 1, '20210805111224');
INSERT INTO Parameter VALUES (2, 'STD', '냉각수 온도', 'Engine coolant temperature', '7DF', '7E8', '01 05', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X-40', 0, -40, 215, '°C', 0, '20210805111224');
INSERT INTO Parameter VALUES (3, 'STD', '단기 연료 보정 (뱅크 1)', 'Short term fuel trim (Bank 1)', '7DF', '7E8', '01 06', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X*100/128-100', 0, -100, 99.2, '%', 1, '20210805111224');
INSERT INTO Parameter VALUES (4, 'STD', '장기 연료 보정 (뱅크 1)', 'Long term fuel trim (Bank 1)', '7DF', '7E8', '01 07', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X*100/128-100', 0, -100, 99.2, '%', 1, '20210805111224');
INSERT INTO Parameter VALUES (5, 'STD', '단기 연료 보정 (뱅크 2)', 'Short term fuel trim (Bank 2)', '7DF', '7E8', '01 08', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X*100/128-100', 0, -100, 99.2, '%', 1, '20210805111224');
INSERT INTO Parameter VALUES (6, 'STD', '장기 연료 보정 (뱅크 2)', 'Long term fuel trim (Bank 2)', '7DF', '7E8', '01 09', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X*100/128-100', 0, -100, 99.2, '%', 1, '20210805111224');
INSERT INTO Parameter VALUES (7, 'STD', '연료 압력', 'Fuel pressure', '7DF', '7E8', '01 0A', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X*3', 0, 0, 765, 'kPa', 0, '20210805111224');
INSERT INTO Parameter VALUES (14, 'STD', '흡기 매니폴드 압력', 'Intake manifold absolute pressure', '7DF', '7E8', '01 0B', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X', 0, 0, 255, 'kPa', 0, '20210805111224');
INSERT INTO Parameter VALUES (15, 'STD', '엔진 회전수', 'Engine speed', '7DF', '7E8', '01 0C', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 2, 0, '(unsigned)X/4', 0, 0, 16383.75, 'rpm', 0, '20210805111224');
INSERT INTO Parameter VALUES (16, 'STD', '차량 속도', 'Vehicle speed', '7DF', '7E8', '01 0D', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X', 0, 0, 255, 'km/h', 0, '20210805111224');
INSERT INTO Parameter VALUES (17, 'STD', '점화 시기', 'Timing advance', '7DF', '7E8', '01 0E', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X/2-64', 0, -64, 63.5, '°', 1, '20210805111224');
INSERT INTO Parameter VALUES (18, 'STD', '흡기 온도', 'Intake air temperature', '7DF', '7E8', '01 0F', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X-40', 0, -40, 215, '°C', 0, '20210805111224');
INSERT INTO Parameter VALUES (19, 'STD', '공기 유량', 'Mass air flow rate', '7DF', '7E8', '01 10', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 2, 0, '(unsigned)X/100', 0, 0, 655.35, 'g/s', 2, '20210805111224');
INSERT INTO Parameter VALUES (20, 'STD', '스로틀 위치', 'Throttle position', '7DF', '7E8', '01 11', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X*100/255', 0, 0, 100, '%', 1, '20210805111224');
INSERT INTO Parameter VALUES (21, 'STD', '시동 후 경과 시간', 'Run time since engine start', '7DF', '7E8', '01 1F', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 2, 0, '(unsigned)X', 0, 0, 65535, 's', 0, '20210805111224');
INSERT INTO Parameter VALUES (22, 'STD', '고장 표시등 점등 후 주행 거리', 'Distance traveled with MIL on', '7DF', '7E8', '01 21', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 2, 0, '(unsigned)X', 0, 0, 65535, 'km', 0, '20210805111224');
INSERT INTO Parameter VALUES (23, 'STD', '연료 잔량', 'Fuel tank level input', '7DF', '7E8', '01 2F', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X*100/255', 0, 0, 100, '%', 1, '20210805111224');
INSERT INTO Parameter VALUES (24, 'STD', '고장 코드 삭제 후 주행 거리', 'Distance traveled since codes cleared', '7DF', '7E8', '01 31', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 2, 0, '(unsigned)X', 0, 0, 65535, 'km', 0, '20210805111224');
INSERT INTO Parameter VALUES (69, 'STD', '대기압', 'Absolute barometric pressure', '7DF', '7E8', '01 33', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X', 0, 0, 255, 'kPa', 0, '20210805111224');
INSERT INTO Parameter VALUES (70, 'STD', '제어 모듈 전압', 'Control module voltage', '7DF', '7E8', '01 42', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 2, 0, '(unsigned)X/1000', 0, 0, 65.535, 'V', 2, '20210805111224');
INSERT INTO Parameter VALUES (71, 'STD', '상대 스로틀 위치', 'Relative throttle position', '7DF', '7E8', '01 45', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X*100/255', 0, 0, 100, '%', 1, '20210805111224');
INSERT INTO Parameter VALUES (72, 'STD', '외기 온도', 'Ambient air temperature', '7DF', '7E8', '01 46', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X-40', 0, -40, 215, '°C', 0, '20210805111224');
INSERT INTO Parameter VALUES (73, 'STD', '가속 페달 위치 D', 'Accelerator pedal position D', '7DF', '7E8', '01 49', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X*100/255', 0, 0, 100, '%', 1, '20210805111224');
INSERT INTO Parameter VALUES (74, 'STD', '엔진 오일 온도', 'Engine oil temperature', '7DF', '7E8', '01 5C', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X-40', 0, -40, 210, '°C', 0, '20210805111224');
INSERT INTO Parameter VALUES (75, 'STD', '연료 소모율', 'Engine fuel rate', '7DF', '7E8', '01 5E', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 2, 0, '(unsigned)X/20', 0, 0, 3276.75, 'L/h', 2, '20210805111224');
INSERT INTO Parameter VALUES (128, 'STD', '실제 엔진 토크 비율', 'Actual engine percent torque', '7DF', '7E8', '01 62', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, '(unsigned)X-125', 0, -125, 130, '%', 0, '20210805111224');
INSERT INTO Parameter VALUES (129, 'STD', '엔진 기준 토크', 'Engine reference torque', '7DF', '7E8', '01 63', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 2, 0, '(unsigned)X', 0, 0, 65535, 'Nm', 0, '20210805111224');

INSERT INTO Parameter VALUES (130, 'CALC_STD', '과급 압력', 'Boost pressure', '7DF', '7E8', '01 0B', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, 'Calc_(0x0B,0x33)_X-Y', 0, -255, 255, 'kPa', 0, '20210805111224');
INSERT INTO Parameter VALUES (131, 'CALC_STD', '실제 엔진 토크', 'Actual engine torque', '7DF', '7E8', '01 62', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, 'Calc_(0x62,0x63)_X*Y/100', 0, -8192, 8519, 'Nm', 0, '20210805111224');
INSERT INTO Parameter VALUES (132, 'CALC_STD', '엔진 출력', 'Engine power', '7DF', '7E8', '01 63', 'comm_1', 'negative_1', 0, 100, 0, 5, 1, 0, 1, 0, 'Calc_(0x0C,0x62,0x63)_X*Y*Z/100/9549', 0, 0, 1000, 'kW', 1, '20210805111224');
