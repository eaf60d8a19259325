-- PROFILE.db: OBD-II diagnosis profiles per maker. Readers: app.profile.ProfileVehicleDao
-- (PROFILE_VEHICLE, SELECT * by index: _id, maker_ko, maker_en, makerCode, makerID, standardFlag,
-- profileTitle, profileSubTitle_ko, profileSubTitle_en, create_time) and app.profile.ProfileDtcDao
-- (PROFILE_DTC: _id, vehicleMakerID, header, diagnosis_open, diagnosis_close, diagnosis_pid,
-- remove_open, remove_close, remove_pid, create_time). diagnosis2.DiagnosisCommandBuilder sends
-- ATSH<header> for every PROFILE_DTC row of the chosen makerID (headers of at most 3 characters)
-- and the "/"-separated open/close commands around the read and clear requests.
-- The file is opened through the SQLCipher stand-in, which ignores the password: plain SQLite.
-- DatabaseInitializer.initPROFILE_DB copies the asset again unless the update marker is
-- "20220913160030"; it is stored in create_time.

CREATE TABLE PROFILE_VEHICLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, maker_ko TEXT, maker_en TEXT, makerCode TEXT, makerID TEXT, standardFlag INTEGER, profileTitle TEXT, profileSubTitle_ko TEXT, profileSubTitle_en TEXT, create_time TEXT);
CREATE TABLE PROFILE_DTC (_id INTEGER PRIMARY KEY AUTOINCREMENT, vehicleMakerID TEXT, header TEXT, diagnosis_open TEXT, diagnosis_close TEXT, diagnosis_pid TEXT, remove_open TEXT, remove_close TEXT, remove_pid TEXT, create_time TEXT);

INSERT INTO PROFILE_VEHICLE VALUES (null, '현대', 'Hyundai', 'hyd', 'HYD_CAN', 1, 'Hyundai CAN', '2008년 이후 CAN 차량', 'CAN vehicles from 2008', '20220913160030');
INSERT INTO PROFILE_VEHICLE VALUES (null, '현대', 'Hyundai', 'hyd', 'HYD_KWP', 0, 'Hyundai KWP', '2008년 이전 K-Line 차량', 'K-Line vehicles before 2008', '20220913160030');
INSERT INTO PROFILE_VEHICLE VALUES (null, '기아', 'Kia', 'kia', 'KIA_CAN', 1, 'Kia CAN', '2008년 이후 CAN 차량', 'CAN vehicles from 2008', '20220913160030');
INSERT INTO PROFILE_VEHICLE VALUES (null, '쌍용', 'SsangYong', 'ssy', 'SSY_CAN', 1, 'SsangYong CAN', 'CAN 차량', 'CAN vehicles', '20220913160030');
INSERT INTO PROFILE_VEHICLE VALUES (null, '르노삼성', 'Renault Samsung', 'rss', 'RSS_CAN', 1, 'Renault Samsung CAN', 'CAN 차량', 'CAN vehicles', '20220913160030');
INSERT INTO PROFILE_VEHICLE VALUES (null, '쉐보레', 'Chevrolet', 'chv', 'CHV_CAN', 1, 'Chevrolet CAN', 'CAN 차량', 'CAN vehicles', '20220913160030');
INSERT INTO PROFILE_VEHICLE VALUES (null, '랜드로버', 'Land Rover', 'lrr', 'LRR_CAN', 1, 'Land Rover CAN', 'CAN 차량', 'CAN vehicles', '20220913160030');

-- Engine (7E0) and transmission (7E1) controllers; the extended session is opened (10 03) and
-- closed (10 01) around the requests.
INSERT INTO PROFILE_DTC VALUES (null, 'HYD_CAN', '7E0', '1003', '1001', '1902FF', '1003', '1001', '14FFFFFF', '20220913160030');
INSERT INTO PROFILE_DTC VALUES (null, 'HYD_CAN', '7E1', '1003', '1001', '1902FF', '1003', '1001', '14FFFFFF', '20220913160030');
INSERT INTO PROFILE_DTC VALUES (null, 'KIA_CAN', '7E0', '1003', '1001', '1902FF', '1003', '1001', '14FFFFFF', '20220913160030');
INSERT INTO PROFILE_DTC VALUES (null, 'KIA_CAN', '7E1', '1003', '1001', '1902FF', '1003', '1001', '14FFFFFF', '20220913160030');
INSERT INTO PROFILE_DTC VALUES (null, 'SSY_CAN', '7E0', '1003', '1001', '1902FF', '1003', '1001', '14FFFFFF', '20220913160030');
INSERT INTO PROFILE_DTC VALUES (null, 'RSS_CAN', '7E0', '1003', '1001', '1902FF', '1003', '1001', '14FFFFFF', '20220913160030');
INSERT INTO PROFILE_DTC VALUES (null, 'CHV_CAN', '7E0', '1003', '1001', '1902FF', '1003', '1001', '14FFFFFF', '20220913160030');
INSERT INTO PROFILE_DTC VALUES (null, 'LRR_CAN', '7E0', '1003', '1001', '1902FF', '1003', '1001', '14FFFFFF', '20220913160030');
