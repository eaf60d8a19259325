-- MOBD.db: the manufacturer database that getMOBDDB serves (seed for the REST server stand-in).
-- The app stores it as files/<userId>/<engine next_step>/MOBD.db and opens it through
-- app.ecu.MobdDatabase (SQLCipher stand-in: plain SQLite, the password is ignored).
-- Readers, all by column index of SELECT *:
--   app.pelvizo.PelviZoDao (PelviZo = the communication spec of each ECU: message_type 0 start,
--     1 stop, 2 tester present, 3 read DTC, 4 erase DTC; request_cmd bytes separated by spaces;
--     ecu_system_code = the ecu_code of the ECU systems that getEcuSystem answers),
--   dtc.DtcBankDao (DtcBank = the maker's code descriptions, matched on dtc_code LIKE and
--     ecu_system_code), parameter.ParameterDao (Parameter = maker live data; none here).
-- The ECU 7E0 answers on 7E8. Its 19 02 FF reply is 59 02 FF then 3-byte code + status records
-- from token 6 on (data_pos 6, data_size 4).
-- Rebuild: python3 -c "import sqlite3,os; os.path.exists('MOBD.db') and os.remove('MOBD.db'); c=sqlite3.connect('MOBD.db'); c.executescript(open('MOBD.sql',encoding='utf-8').read()); c.commit(); c.execute('VACUUM'); c.close()"
-- (run in stubs/restserver/seed/).

CREATE TABLE PelviZo (_id INTEGER PRIMARY KEY AUTOINCREMENT, request_id INTEGER, ecu_system_code TEXT, message_type INTEGER, request_header TEXT, response_header TEXT, request_cmd TEXT, comm_func_type TEXT, negative_func_type TEXT, request_delay_time INTEGER, response_waiting_time INTEGER, waiting_time_after_response INTEGER, data_pos INTEGER, data_size INTEGER, data_skip_size INTEGER, next_request_id INTEGER, create_time TEXT);
CREATE TABLE DtcBank (_id INTEGER PRIMARY KEY AUTOINCREMENT, ecu_system_code TEXT, response_code TEXT, dtc_code TEXT, name_en TEXT, name_ko TEXT, create_time TEXT);
CREATE TABLE Parameter (_id INTEGER PRIMARY KEY AUTOINCREMENT, ecu_system_code TEXT, name_ko TEXT, name_en TEXT, request_header TEXT, response_header TEXT, request_cmd TEXT, comm_func_type TEXT, negative_func_type TEXT, request_delay_time INTEGER, response_waiting_time INTEGER, waiting_time_after_response INTEGER, data_pos INTEGER, calc_type INTEGER, data_size_type INTEGER, data_size INTEGER, bit_type INTEGER, conv_rule TEXT, conv_opt INTEGER, min REAL, max REAL, unit TEXT, point INTEGER, create_time TEXT);

INSERT INTO PelviZo VALUES (null, 1, '7E0', 0, '7E0', '7E8', '10 03', 'msg_0_comm_1', 'negative_1', 0, 100, 0, 0, 0, 0, 2, '20220913160030');
INSERT INTO PelviZo VALUES (null, 2, '7E0', 2, '7E0', '7E8', '3E 00', 'msg_2_comm_1', 'negative_1', 0, 100, 0, 0, 0, 0, 3, '20220913160030');
INSERT INTO PelviZo VALUES (null, 3, '7E0', 3, '7E0', '7E8', '19 02 FF', 'msg_3_comm_1', 'negative_1', 0, 300, 0, 6, 4, 0, 4, '20220913160030');
INSERT INTO PelviZo VALUES (null, 4, '7E0', 4, '7E0', '7E8', '14 FF FF FF', 'msg_4_comm_1', 'negative_1', 0, 300, 0, 0, 0, 0, 5, '20220913160030');
INSERT INTO PelviZo VALUES (null, 5, '7E0', 1, '7E0', '7E8', '10 01', 'msg_1_comm_1', 'negative_1', 0, 100, 0, 0, 0, 0, 0, '20220913160030');
INSERT INTO PelviZo VALUES (null, 6, '7E1', 0, '7E1', '7E9', '10 03', 'msg_0_comm_1', 'negative_1', 0, 100, 0, 0, 0, 0, 7, '20220913160030');
INSERT INTO PelviZo VALUES (null, 7, '7E1', 3, '7E1', '7E9', '19 02 FF', 'msg_3_comm_1', 'negative_1', 0, 300, 0, 6, 4, 0, 8, '20220913160030');
INSERT INTO PelviZo VALUES (null, 8, '7E1', 4, '7E1', '7E9', '14 FF FF FF', 'msg_4_comm_1', 'negative_1', 0, 300, 0, 0, 0, 0, 9, '20220913160030');
INSERT INTO PelviZo VALUES (null, 9, '7E1', 1, '7E1', '7E9', '10 01', 'msg_1_comm_1', 'negative_1', 0, 100, 0, 0, 0, 0, 0, '20220913160030');

INSERT INTO DtcBank VALUES (null, '7E0', '0133', 'P013300', 'Upstream oxygen sensor responds too slowly', '전단 산소 센서 응답 느림', '20220913160030');
INSERT INTO DtcBank VALUES (null, '7E0', '0420', 'P042000', 'Catalytic converter efficiency below limit', '촉매 변환기 효율 기준 미달', '20220913160030');
INSERT INTO DtcBank VALUES (null, '7E0', '0171', 'P017100', 'Fuel mixture too lean', '연료 혼합비 희박', '20220913160030');
INSERT INTO DtcBank VALUES (null, '7E1', '0700', 'P070000', 'Transmission control system fault', '변속기 제어 시스템 이상', '20220913160030');
