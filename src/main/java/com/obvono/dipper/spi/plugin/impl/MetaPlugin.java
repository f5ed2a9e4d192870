package com.obvono.dipper.spi.plugin.impl;

import com.obvono.dipper.spi.bean.req.MetaReq;
import com.obvono.dipper.spi.bean.rsp.meta.MetaBasic;
import com.obvono.dipper.spi.bean.rsp.meta.MetaColumn;
import com.obvono.dipper.spi.bean.rsp.meta.MetaDatabase;
import com.obvono.dipper.spi.bean.rsp.meta.MetaEntity;
import com.obvono.dipper.spi.bean.rsp.meta.MetaFunction;
import com.obvono.dipper.spi.bean.rsp.meta.MetaKey;
import com.obvono.dipper.spi.bean.rsp.meta.MetaPartition;
import com.obvono.dipper.spi.bean.rsp.meta.MetaRes;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * These are the metadata operations a data-source plugin exposes. Each takes a MetaReq whose
 * required fields differ per method, as each method lists. This MetaReq is the spi bean type, not
 * the proxy API MetaReq that DefaultCommandPlugin.adapt builds. AbstractMetaPlugin throws
 * InnerException from parseTableLineage unless a subclass overrides it. The check methods return a
 * boxed Boolean, so callers that unbox the result must allow for null.
 */
public interface MetaPlugin {

    /**
     * 返回指定库下的表列表（必填参数：dbName、schema、kerberosId；查询字段：name、schema）
     *
     * @param metaReq 元数据请求类
     * @return 表list
     */
    List<? extends MetaRes> queryTableColumnList(MetaReq metaReq);

    /**
     * 根据实体id返回列的list（必填参数：id、kerberosId；查询字段：id）
     *
     * @param metaReq 元数据请求类
     * @return 列list
     */
    List<? extends MetaColumn> queryColumnByEntityId(MetaReq metaReq);

    /**
     * 根据实体的list返回列的list（查询字段：entityName、columnName、type、schema、sample）
     *
     * @param metaReq 元数据请求类
     * @return 列list
     */
    List<? extends MetaColumn> queryColumnListByEntityList(MetaReq metaReq);

    /**
     * 根据实体ID返回分区信息 （查询字段：id、name、value、desc、inputFormat、outputFormat、createTime）
     */
    List<? extends MetaColumn> queryPartitionByEntityId(MetaReq metaReq);

    /**
     * 获取指定DB的table列表，需要关注实体的名字（db名、schema名）、大小等指标
     * （必填参数：dbName、schema、kerberosId；查询字段：name、schema）
     *
     * @param metaReq 元数据请求类
     * @return 实体list列表
     */
    List<? extends MetaEntity> queryEntityList(MetaReq metaReq);

    /**
     * 返回指定库下的表列表（必填参数：dbName、schema；查询字段：value）
     *
     * @param metaReq 元数据请求类
     * @return 表list
     */
    List<? extends MetaDatabase> querySchemaList(MetaReq metaReq);


    /**
     * 返回指定hive私有库下的所有分区表列表 （必填参数：dbName；查询字段：dbName、tableName、partitionName、inputFormat、outputFormat、createTime）
     *
     * @param metaReq 元数据请求类
     * @return 表list
     */
    List<? extends MetaPartition> queryPartitionList(MetaReq metaReq);

    /**
     * 返回指定库下的函数列表 （必填参数：dbName、schema、kerberosId；查询字段：funcName、help、definition）
     *
     * @param metaReq 元数据请求类
     * @return 函数list
     */
    List<? extends MetaFunction> queryFunctions(MetaReq metaReq);

    /**
     * 执行定义的sql
     */
    boolean executeDefineSql(MetaReq metaReq);

    /**
     * 查询实体信息
     */
    MetaEntity queryMetaEntity(MetaReq metaReq);

    /**
     * 获取元数据数据列表
     */
    List<Map<String, Object>> queryMetaEntityData(MetaReq metaReq);

    /**
     * 获取元数据数据量
     *
     * @param metaReq sql
     * @return 数据量
     */
    long countEntityData(MetaReq metaReq);

    /**
     * 按照指定类型返回实体数据
     */
    String queryEntityDataByType(MetaReq metaReq);

    /**
     * 返回实体大小列表
     *
     * @param metaReq sql
     */
    List<? extends MetaEntity> queryEntitySizeList(MetaReq metaReq);

    /**
     * 解析sql，输出库表列血缘关系parseTableLineage
     * @param sql sql
     * @return 血缘解析结果，key为库表值，value为表字段名列表
     */
    Map<String, Set<String>> parseTableLineage(String sql);



    /**
     * 获取目标源DB是否存在
     */
    Boolean checkDBExist(MetaReq metaReq);

    /**
     * 获取目标源table是否存在
     */
    Boolean checkTableExist(MetaReq metaReq);

    /**
     * 获取目标源Column是否存在
     */
    Boolean checkColumnExist(MetaReq metaReq);

    /**
     * 获取元数据库列表
     */
    List<? extends MetaDatabase> queryMetaDataBaseList(MetaReq metaReq);

    /**
     * 获取元数据字段列表
     */
    List<? extends MetaColumn> queryMetaColumnList(MetaReq metaReq);

    /**
     * 获取元数据存储过程列表
     */
    List<? extends MetaBasic> queryMetaProcedureList(MetaReq metaReq);

    /**
     * 获取元数据视图列表
     */
    List<? extends MetaBasic> queryMetaViewList(MetaReq metaReq);


    /**
     * 获取元数据索引列表
     */
    List<? extends MetaBasic> queryMetaIndexList(MetaReq metaReq);

    /**
     * 获取元数据触发器列表
     */
    List<? extends MetaBasic> queryMetaTriggerList(MetaReq metaReq);

    /**
     * 获取元数据外键列表
     */
    List<? extends MetaKey> queryMetaForeignKeyList(MetaReq metaReq);

    /**
     * 获取元数据主键列表
     */
    List<? extends MetaKey> queryMetaPrimaryKeyList(MetaReq metaReq);

    /**
     * 获取元数据唯一键列表
     */
    List<? extends MetaKey> queryMetaUniqueKeyList(MetaReq metaReq);



}
