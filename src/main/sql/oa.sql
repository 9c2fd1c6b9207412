-- Database of the workflow module. Run as MariaDB's root: mariadb -uroot < src/main/sql/oa.sql
DROP DATABASE IF EXISTS oa;
CREATE DATABASE oa DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'oa'@'localhost' IDENTIFIED BY 'oa';
CREATE USER IF NOT EXISTS 'oa'@'127.0.0.1' IDENTIFIED BY 'oa';
GRANT ALL PRIVILEGES ON oa.* TO 'oa'@'localhost';
GRANT ALL PRIVILEGES ON oa.* TO 'oa'@'127.0.0.1';
USE oa;

-- employees
CREATE TABLE oajipin_YG (
  YGID int PRIMARY KEY,
  YGDLM nvarchar(50),
  YGMM nvarchar(50),
  YGXM nvarchar(50),
  BMMC nvarchar(50),
  PFLJ nvarchar(50)
);
INSERT INTO oajipin_YG VALUES (1, 'admin', 'admin', '管理员', '办公室', '../skin/'),
  (2, 'user', 'user', '张三', '财务部', '../skin/');

-- bars
CREATE TABLE oajipin_LM (
  LMID int PRIMARY KEY,
  LMMC nvarchar(50),
  SJLMID int
);
INSERT INTO oajipin_LM VALUES (1, '办公', 0), (74, '工作流', 1);

-- bar managers
CREATE TABLE oajipin_LMGL (
  LMID int,
  YGID int
);
INSERT INTO oajipin_LMGL VALUES (74, 1);

-- a bar's modules
CREATE TABLE oajipin_SX (
  SXID int AUTO_INCREMENT PRIMARY KEY,
  SXMC nvarchar(50),
  SXLM int,
  SXSX int
);
INSERT INTO oajipin_SX (SXMC, SXLM, SXSX) VALUES ('工作流管理', 74, 1), ('数据词典', 74, 2);

-- data dictionaries
CREATE TABLE oajipin_SJCD (
  GLBID int PRIMARY KEY,
  GLBMC nvarchar(50),
  GLBM nvarchar(50)
);
INSERT INTO oajipin_SJCD VALUES (1, '部门', 'oajipin_BM'), (2, '职务', 'oajipin_ZW');

-- workflows
CREATE TABLE oajipin_GZL (
  GZLID int AUTO_INCREMENT PRIMARY KEY,
  GZLMC nvarchar(50),
  GZLSW nvarchar(50),
  GZLBM nvarchar(50)
);

-- business types
CREATE TABLE LC_SWLB (
  SWLB nvarchar(50),
  SWMC nvarchar(50),
  DBDZ nvarchar(100),
  LMID int,
  XXIDMC nvarchar(50),
  XXBM nvarchar(50)
);
INSERT INTO LC_SWLB VALUES ('1', '收文', '/workflow/transact_all_list.jsp', 74, 'XXID', '');

-- a workflow's fields
CREATE TABLE oajipin_GZL_ZD (
  ZDID int AUTO_INCREMENT PRIMARY KEY,
  ZDGZL int,
  ZDSM nvarchar(50),
  ZDMC nvarchar(50),
  ZDLX nvarchar(20),
  ZDCD int,
  ZDSX int,
  ZDKK int,
  ZDKJ int,
  ZDXS int,
  ZDLB int,
  ZDKD int,
  ZDXY int,
  ZDGLBM nvarchar(50),
  ZDBZ int NULL
);

-- documents and templates
CREATE TABLE oajipin_GZL_MB (
  MBID int AUTO_INCREMENT PRIMARY KEY,
  MBMC nvarchar(100),
  MBSM nvarchar(100),
  MBNR longblob,
  MBDX int,
  RecordID nvarchar(50),
  MBSWLB int
);

-- seals and signatures
CREATE TABLE Signature (
  MarkName nvarchar(50),
  UserName nvarchar(50),
  PassWord nvarchar(50),
  MarkBody longblob,
  MarkType nvarchar(10)
);

CREATE TABLE Document_Signature (
  RecordID nvarchar(50),
  MarkName nvarchar(50),
  UserName nvarchar(50),
  DateTime datetime,
  HostName nvarchar(50),
  MarkGuid nvarchar(50)
);

-- a document's text
CREATE TABLE Document_Content (
  RecordID nvarchar(50) PRIMARY KEY,
  Content longtext
);
