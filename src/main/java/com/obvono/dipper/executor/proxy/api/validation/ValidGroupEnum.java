/*
 * Marker interfaces that name validation groups, one family per data source: RDB, ES, Hive, Hifs,
 * Odps, Mongodb and Oss. Within a family, each Must interface extends the family's base interface.
 * Oss nests deepest: OssObjectNameMust extends OssBucketNameMust, which extends OssMust, which
 * extends Oss. The interfaces declare no members, so only their types and supertypes carry
 * meaning.
 */
package com.obvono.dipper.executor.proxy.api.validation;

/**
 * With no constants the enum can never be instantiated, so it only holds the nested interfaces and
 * gives them qualified names such as ValidGroupEnum.Hive.
 */
public enum  ValidGroupEnum {
    /**
     * This semicolon ends an empty constant list, which Java requires before an enum body can
     * declare any other members.
     */
    ;
    /**
     * 校验组标识：RDB
     */
    public interface RDB {}

    /**
     * 校验组标识：RDBName
     */
    public interface RDBNameMust extends RDB {}

    /**
     * 校验组标识：RDBTableName
     */
    public interface RDBTableNameMust extends RDB{}

    /**
     * 校验组标识：ES
     */
    public interface ES {}

    /**
     * 校验组标识：ESIndexNameMust
     */
    public interface ESIndexNameMust extends ES {}

    /**
     * 校验组标识：ESTypeNameMust
     */
    public interface ESTypeNameMust extends ES {}

    /**
     * 校验组标识：Hive
     */
    public interface Hive {}

    /**
     * 校验组标识：HiveDbNameMust
     */
    public interface HiveDbNameMust extends Hive {}

    /**
     * 校验组标识：HiveTableNameMust
     */
    public interface HiveTableNameMust extends Hive {}


    /**
     * 校验组标识：HivePartitionNameMust
     */
    public interface HivePartitionNameMust extends Hive {}

    /**
     * 校验组标识：Hifs
     */
    public interface Hifs {}

    /**
     * 校验组标识：HiveFilepathMust
     */
    public interface HiveFilepathMust extends Hive {}

    /**
     * 校验组标识：Odps
     */
    public interface Odps {}

    /**
     * 校验组标识：OdpsTableMust
     */
    public interface OdpsTableMust extends Odps {}

    /**
     * 校验组标识：OdpsPartitionMust
     */
    public interface OdpsPartitionMust extends Odps {}

    /**
     * 校验组标识：Mongodb
     */
    public interface Mongodb {}

    /**
     * 校验组标识：MongodbCollectionMust
     */
    public interface MongodbCollectionMust extends Mongodb {}

    /**
     * 校验组标识：Oss
     */
    public interface Oss {}

    /**
     * 校验组标识：OssMust
     */
    public interface OssMust extends Oss {}

    /**
     * 校验组标识：OssBucketNameMust
     */
    public interface OssBucketNameMust extends OssMust {}

    /**
     * 校验组标识：OssObjectNameMust
     */
    public interface OssObjectNameMust extends OssBucketNameMust {}
}
