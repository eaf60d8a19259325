-- WMI.db: makers and models for the VIN lookup and the car pickers.
-- Readers: app.db2.WmiDatabase (WMI), app.maker.MakerDao (MAKER), app.model2.ModelDao (MODEL).
-- All three read SELECT * by column index, so the column order below is the order they read.
-- WmiDatabase.getWmiUpdateTime reads wmiUpdateTime of the first WMI row; DatabaseInitializer.initWMI_DB
-- copies the asset again unless it is "20210805111224".

CREATE TABLE WMI (_id INTEGER PRIMARY KEY AUTOINCREMENT, wmiCode TEXT, wmiValue TEXT, makerCode TEXT, makerName TEXT, makerCountryName TEXT, wmiUpdateTime TEXT);
CREATE TABLE MAKER (_id INTEGER PRIMARY KEY AUTOINCREMENT, makerCode TEXT, makerNameKo TEXT, makerNameEn TEXT, makerUpdateTime TEXT);
CREATE TABLE MODEL (_id INTEGER PRIMARY KEY AUTOINCREMENT, makerCode TEXT, makerName TEXT, modelCode TEXT, modelKo TEXT, modelEn TEXT, detailModelKo TEXT, detailModelEn TEXT, modelUpdateTime TEXT);

INSERT INTO WMI VALUES (null, 'KMH', 'Hyundai Motor Company', 'hyd', 'Hyundai', 'Korea', '20210805111224');
INSERT INTO WMI VALUES (null, 'KMF', 'Hyundai Motor Company (commercial)', 'hyd', 'Hyundai', 'Korea', '20210805111224');
INSERT INTO WMI VALUES (null, 'KNA', 'Kia Motors', 'kia', 'Kia', 'Korea', '20210805111224');
INSERT INTO WMI VALUES (null, 'KNB', 'Kia Motors', 'kia', 'Kia', 'Korea', '20210805111224');
INSERT INTO WMI VALUES (null, 'KPT', 'SsangYong Motor', 'ssy', 'SsangYong', 'Korea', '20210805111224');
INSERT INTO WMI VALUES (null, 'KNM', 'Renault Samsung Motors', 'rss', 'Renault Samsung', 'Korea', '20210805111224');
INSERT INTO WMI VALUES (null, 'KL1', 'GM Korea', 'chv', 'Chevrolet', 'Korea', '20210805111224');
INSERT INTO WMI VALUES (null, 'SAL', 'Land Rover', 'lrr', 'Land Rover', 'United Kingdom', '20210805111224');
INSERT INTO WMI VALUES (null, 'JTD', 'Toyota', 'toy', 'Toyota', 'Japan', '20210805111224');
INSERT INTO WMI VALUES (null, '1HG', 'Honda of America', 'hon', 'Honda', 'United States', '20210805111224');

INSERT INTO MAKER VALUES (null, 'hyd', '현대', 'Hyundai', '20210805111224');
INSERT INTO MAKER VALUES (null, 'kia', '기아', 'Kia', '20210805111224');
INSERT INTO MAKER VALUES (null, 'ssy', '쌍용', 'SsangYong', '20210805111224');
INSERT INTO MAKER VALUES (null, 'rss', '르노삼성', 'Renault Samsung', '20210805111224');
INSERT INTO MAKER VALUES (null, 'chv', '쉐보레', 'Chevrolet', '20210805111224');
INSERT INTO MAKER VALUES (null, 'lrr', '랜드로버', 'Land Rover', '20210805111224');
INSERT INTO MAKER VALUES (null, 'toy', '토요타', 'Toyota', '20210805111224');
INSERT INTO MAKER VALUES (null, 'hon', '혼다', 'Honda', '20210805111224');

INSERT INTO MODEL VALUES (null, 'hyd', 'Hyundai', 'hydson', '쏘나타', 'Sonata', '쏘나타 (DN8)', 'Sonata (DN8)', '20210805111224');
INSERT INTO MODEL VALUES (null, 'hyd', 'Hyundai', 'hydava', '아반떼', 'Avante', '아반떼 (CN7)', 'Avante (CN7)', '20210805111224');
INSERT INTO MODEL VALUES (null, 'hyd', 'Hyundai', 'hydtcs', '투싼', 'Tucson', '투싼 (NX4)', 'Tucson (NX4)', '20210805111224');
INSERT INTO MODEL VALUES (null, 'kia', 'Kia', 'kiaopt', 'K5', 'K5', 'K5 (DL3)', 'K5 (DL3)', '20210805111224');
INSERT INTO MODEL VALUES (null, 'kia', 'Kia', 'kiaspt', '스포티지', 'Sportage', '스포티지 (NQ5)', 'Sportage (NQ5)', '20210805111224');
INSERT INTO MODEL VALUES (null, 'kia', 'Kia', 'kiamrn', '모닝', 'Morning', '모닝 (JA)', 'Morning (JA)', '20210805111224');
INSERT INTO MODEL VALUES (null, 'ssy', 'SsangYong', 'ssytiv', '티볼리', 'Tivoli', '티볼리', 'Tivoli', '20210805111224');
INSERT INTO MODEL VALUES (null, 'rss', 'Renault Samsung', 'rssqm6', 'QM6', 'QM6', 'QM6', 'QM6', '20210805111224');
INSERT INTO MODEL VALUES (null, 'chv', 'Chevrolet', 'chvspk', '스파크', 'Spark', '스파크', 'Spark', '20210805111224');
INSERT INTO MODEL VALUES (null, 'chv', 'Chevrolet', 'chvmal', '말리부', 'Malibu', '말리부', 'Malibu', '20210805111224');
INSERT INTO MODEL VALUES (null, 'lrr', 'Land Rover', 'lrrdis', '디스커버리', 'Discovery', '디스커버리 5', 'Discovery 5', '20210805111224');
INSERT INTO MODEL VALUES (null, 'toy', 'Toyota', 'toycam', '캠리', 'Camry', '캠리', 'Camry', '20210805111224');
INSERT INTO MODEL VALUES (null, 'hon', 'Honda', 'honacc', '어코드', 'Accord', '어코드', 'Accord', '20210805111224');
