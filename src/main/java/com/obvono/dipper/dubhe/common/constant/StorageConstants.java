package com.obvono.dipper.dubhe.common.constant;

public class StorageConstants {

    /**
     * ALL is a null Integer. Comparing it with an int unboxes null and throws
     * NullPointerException.
     */
    public interface StorageStatus {

        //启用
        int ENABLE = 1;

        //停用
        int STOP = 2;

        //全部
        Integer ALL = null;
    }

    /**
     * These codes differ from StorageTypeEnum (MySQL is 1 here and 2 there), so the two numberings
     * cannot be mixed.
     */
    public static interface StorageType {
        //mysql
        int MYSQL = 1;

        //oracle
        int ORACLE = 2;

        //sql service
        int SQL_SERVICE = 3;

        //hive
        int HIVE = 4;

        //open tsdb
        int OPEN_TSDB = 5;

        //es
        int ES = 6;

        //kafka
        int KAFKA = 7;

        //api
        int API = 8;

        //file
        int FILE = 9;

        //green plum
        int GREEN_PLUM = 10;

        //postgreSql
        int POSTGRESQL = 11;

        //ODPS
        int ODPS = 12;

        //mongodb
        int MONGODB = 13;

        //hbase
        int HBASE = 14;

        //OTS
        int OTS = 15;

        //ADS
        int ADS = 16;

        //HDFS
        int HDFS = 17;
        //OSS
        int OSS = 18;

        //LibrA
        int LIBRA = 19;
        //db2
        int DB2 = 20;
        //ftp
        int FTP = 21;
        //Phoenix
        int PHOENIX = 22;
        // PPAS
        int PPAS = 23;
        // Hana
        int HANA = 24;
        //ELK
        int ELK = 25;
        //Kudu
        int KUDU = 26;
        //Impala
        int IMPALA = 27;

        //全部
        Integer ALL = null;
    }

    public static interface HbaseVersion {
        String VERSION_11X = "11X";
        String VERSION_094X = "094X";
    }

    /**
     * 系统变量
     */
    public static interface SystemConfig {
        //业务时间
        String BIZ_DATE = "${bizDate}";

        //业务时间
        String CYC_TIME = "${cycTime}";
    }

    public static interface ApplyType{
        // 源和目标
        int SRC_AND_DEST = 1;
        // 源
        int SRC = 2;
        // 目标
        int DESC = 3;
    }


    /**
     * Values 1 to 5 match CleanRuleEnum's first five indexes. CDC's 6 means OTS_UPDATE_ROW there.
     */
    public static interface CleanRule{
        int REPLACE = 1;
        int INSERT = 2;
        int CLEAN = 3;
        int NOT_CLEAN = 4;
        int UPDATE = 5;
        int CDC = 6;
    }

}
