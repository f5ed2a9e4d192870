package com.obvono.dipper.dubhe.common.constant;

public class DataPluginConstants {
    public interface FileDelimiter {
        //Hive默认的数据分割符
        String HIVE_DEFAULT = "\u0001";

    }

    /**
     * Reader input文件类型后缀名
     */
    public interface InputHiveFileTypeSuffixName {
        String TEXT = "TextInputFormat";

        String ORC = "OrcInputFormat";

        String RC = "RCFileInputFormat";

        String SEQUENCE = "SequenceFileInputFormat";
    }

    /**
     * HDFS文件类型
     */
    public interface HdfsFileType {
        String TEXT = "text";

        String ORC = "orc";

        String RC = "rc";

        String SEQ = "seq";

        String CSV = "csv";

        String EXCEL = "excel";
    }

    public interface Protocol {
        String SFTP = "sftp";

        String FTP = "ftp";
    }

    public interface WriterPreSql {
        String GREEN_PLUM_CLEAN = "truncate table ";
    }

    /**
     * 插入模式
     */
    public interface WriteMode {
        String INSERT = "insert";

        String REPLACE = "replace";

        String APPEND = "append";

        String NON_CONFLICT = "nonConflict";

        String UPDATE = "update";
    }
    
    public interface WriterPluginName {
        String MYSQL = "mysqlwriter";

        String ORACLE = "oraclewriter";

        String SQL_SERVICE = "sqlserverwriter";

        String POSTGRESQL = "postgresqlwriter";

        String HDFS = "hdfswriter";

        String OPEN_TSDB = "opentsdbwriter";

        String ES = "esrestwriter";

        String KAFKA = "kafkawriter";

        String GREEN_PLUM = "gpdbwriter";

        String ODPS = "odpswriter";

        String MONGODB = "mongodbwriter";

        String OTS = "otswriter";

        String ADS = "adswriter";

        String HIVE = "hivewriter";

        String LIBRA = "librawriter";

        String DB2 = "rdbmswriter";

        String HBASE_11X = "hbase11xwriter";

        String HBASE_094X = "hbase094xwriter";

        String OSS = "osswriter";

        String FTP = "ftpwriter";

        String HBASE_11X_SQL = "hbase11xsqlwriter";

        String PPAS = "ppaswriter";

        String HANA = "hanawriter";

        String ELK = "elkwriter";

        String ALL_DATASYNC = "allsyncwriter";
    }

    public  interface ReaderPluginName {
        String MYSQL = "mysqlreader";

        String ORACLE = "oraclereader";

        String SQL_SERVICE = "sqlserverreader";

        String POSTGRESQL = "postgresqlreader";

        String HDFS = "hdfsreader";

        String OPEN_TSDB = "opentsdbreader";

        String API = "apireader";

        String FILE = "hdfsreader";

        String ODPS = "odpsreader";

        String MONGODB = "mongodbreader";

        String KAFKA_STREAM = "kafkastreamreader";

        String HBASE_094X = "hbase094xreader";

        String HBASE_11X = "hbase11xreader";

        String OTS = "otsreader";

        String HIVE = "hivereader";

        String OSS = "ossreader";

        String LIBRA = "librareader";

        String DB2 = "rdbmsreader";

        String FTP = "ftpreader";

        String HBASE_11X_SQL = "hbase11xsqlreader";

        String PPAS = "ppasreader";

        String HANA = "hanareader";

        String ELK = "elkreader";

        String ALL_DATASYNC = "allsyncreader";
    }
}
