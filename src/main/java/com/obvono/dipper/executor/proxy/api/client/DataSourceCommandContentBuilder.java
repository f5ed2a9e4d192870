package com.obvono.dipper.executor.proxy.api.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvono.dipper.executor.proxy.api.req.FieldReq;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import com.obvono.dipper.executor.proxy.api.req.ParamsReq;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据源信息命令参数构建工具
 */
public class DataSourceCommandContentBuilder {
    /**
     * Key for a List<String> in which each element is one partition spec. Every partition adder
     * appends here, so a non-list stored under this key by withParam makes the next adder fail on
     * the cast.
     */
    private static final String PARTITIONS = "partitions";

    /**
     * Key shared by connectConfig and connectConfigs. The same map is also stored under
     * "configMap", so both keys always point to one map object.
     */
    private static final String CONNECTION_CONFIGS = "connectConfigs";
    /**
     * Key for a List<FieldReq> built up by the tableField methods. Fields are appended in call
     * order and duplicates are not checked.
     */
    private static final String FIELDS = "fields";

    /**
     * Holds every parameter until buildCommandContent serializes it. getJsonParams hands out this
     * live object, so changes made through it show up in the built string.
     */
    private JSONObject params = new JSONObject();

    public static DataSourceCommandContentBuilder instance() {
        return new DataSourceCommandContentBuilder();
    }

    /**
     * Private, so instances come only from instance(). Each call gives a fresh, empty parameter
     * set.
     */
    private DataSourceCommandContentBuilder() {
    }

    public DataSourceCommandContentBuilder storageTypeName(String storageTypeName) {
        params.put("storageTypeName", storageTypeName);
        return this;
    }

    public JSONObject getJsonParams() {
        return params;
    }

    /**
     * 设置数据源连接url，如jdbc:mysql://127.0.0.1:3306/dipper
     *
     * @param connectUrl url
     * @return builder
     */
    public DataSourceCommandContentBuilder connectUrl(String connectUrl) {
        params.put("connectUrl", connectUrl);
        return this;
    }

    /**
     * 设置数据源用户名
     *
     * @param userName 用户名
     * @return builder
     */
    public DataSourceCommandContentBuilder userName(String userName) {
        params.put("userName", userName);
        return this;
    }

    /**
     * 设置数据源密码
     *
     * @param password 密码
     * @return builder
     */
    public DataSourceCommandContentBuilder password(String password) {
        params.put("password", password);
        return this;
    }

    /**
     * 引擎插件应用信息
     *
     * @param engineApplyPluginInfo 引擎插件应用信息
     * @return builder
     */
    public DataSourceCommandContentBuilder engineApplyPluginInfo(
            Map<String, Object> engineApplyPluginInfo) {
        params.put("engineApplyPluginInfo", engineApplyPluginInfo);
        return  this;
    }

    /**
     * 设置数据源所属db，同时作为project、schema、instanceName
     *
     * @param dbName db
     * @return builder
     */
    public DataSourceCommandContentBuilder dbName(String dbName) {
        // One db name is written under four keys, so a reader looking for project, schema or
        // instanceName sees the same value. A later call overwrites all four.
        params.put("dbName", dbName);
        params.put("project", dbName);
        params.put("schema", dbName);
        params.put("instanceName", dbName);
        return this;
    }

    /**
     * 设置操作的数据源表
     *
     * @param tableName 表名称
     * @return builder
     */
    public DataSourceCommandContentBuilder tableName(String tableName) {
        // Stored under both "tableName" and "table" so either key can be read.
        params.put("tableName", tableName);
        params.put("table", tableName);
        return this;
    }

    /**
     * @param column 分区字段
     * @param value  分区字段值
     * @return builder
     */
    public DataSourceCommandContentBuilder partition(String column, String value) {
        // A null or empty column or value adds nothing. Otherwise this appends one element, e.g.
        // column "pt" and value "2012" give "pt='2012'".
        if (Strings.isNullOrEmpty(column) || Strings.isNullOrEmpty(value)) {
            return this;
        }
        // The default list is only kept once put back below. After that, later calls append to the
        // same stored list.
        List<String> partitions = (List<String>) params.getOrDefault(PARTITIONS, new ArrayList<>());
        partitions.add(column + "='" + value + "'");
        params.put(PARTITIONS, partitions);
        return this;
    }

    /**
     * 设置分区, 格式如: pt=2012/pt2=hangzhou
     *
     * @param partition 分区, 格式如: pt=2012/pt2=hangzhou
     * @return builder
     */
    public DataSourceCommandContentBuilder partition(String partition) {
        if (Strings.isNullOrEmpty(partition)) {
            return this;
        }
        // Parts are split on ',' or '/', and each part must have the form key=value. A part with
        // no '=' throws ArrayIndexOutOfBoundsException at kv[1]. A repeated key keeps its last
        // value.
        String[] parts = partition.split(",|/");
        Map<String, String> map = new LinkedHashMap<>(parts.length);
        for (String part : parts) {
            String[] kv = part.split("=");
            map.put(kv[0], kv[1]);
        }
        // The whole string becomes one partitions element. For example, "pt=2012/pt2=hangzhou"
        // gives "pt='2012',pt2='hangzhou'". The keys keep the input order.
        return partition(map);
    }

    /**
     * 设置分区, 格式如: pt='2012',pt2='hangzhou'
     *
     * @param partitionMap 分区map
     * @return builder
     */
    public DataSourceCommandContentBuilder partition(Map<String, String> partitionMap) {
        // A null or empty map adds nothing, so no empty element is ever appended.
        if (null == partitionMap || partitionMap.isEmpty()) {
            return this;
        }
        StringBuilder partitionStr = new StringBuilder();
        // The separator is empty before the first entry and ',' before every later one, so the
        // result has no leading or trailing comma.
        String split = "";
        for (Map.Entry<String, String> entry : partitionMap.entrySet()) {
            partitionStr.append(split)
                    .append(entry.getKey())
                    .append("='")
                    .append(entry.getValue()).append("'");
            split = ",";
        }
        // The whole map becomes a single element. Calling this twice gives two elements, not one
        // merged spec.
        List<String> partitions = (List<String>) params.getOrDefault(PARTITIONS, new ArrayList<>());
        partitions.add(partitionStr.toString());
        params.put(PARTITIONS, partitions);
        return this;
    }

    /**
     * Each string is parsed by partition(String) and adds its own element. Null or empty strings
     * in the list are skipped there.
     */
    public DataSourceCommandContentBuilder partitions(List<String> partitions) {
        if (null == partitions || partitions.isEmpty()) {
            return this;
        }
        for (String partition : partitions) {
            partition(partition);
        }
        return this;
    }

    /**
     * 设置操作查询语句
     *
     * @param query 查询语句
     * @return builder
     */
    public DataSourceCommandContentBuilder query(String query) {
        params.put("query", query);
        return this;
    }

    /**
     * 数据源schema生成参数
     *
     * @param schemaReqs 输入参数
     * @return builder
     */
    public DataSourceCommandContentBuilder setSchemaReqs(List<ParamsReq> schemaReqs) {
        params.put("schemaReqs", schemaReqs);
        return this;
    }

    /**
     * 设置预览limit条数
     *
     * @param limit limit条数
     * @return builder
     */
    public DataSourceCommandContentBuilder limit(int limit) {
        params.put("limit", limit);
        return this;
    }

    /**
     * 设置白名单匹配模式
     *
     * @param settingPattern 匹配模式
     * @return builder
     */
    public DataSourceCommandContentBuilder settingPattern(String settingPattern) {
        params.put("settingPattern", settingPattern);
        return this;
    }

    /**
     * es集群名称
     * @param clusterName 集群名称
     * @return builder
     */
    public DataSourceCommandContentBuilder clusterName(String clusterName) {
        params.put("clusterName", clusterName);
        return this;
    }
    
    /**
     * 设置es表
     * @param indexName 表名称
     * @return builder
     */
    public DataSourceCommandContentBuilder indexName(String indexName) {
        params.put("indexName", indexName);
        return this;
    }

    /**
     * es type名称
     * @param typeName type名称
     * @return builder
     */
    public DataSourceCommandContentBuilder typeName(String typeName) {
        params.put("typeName", typeName);
        return this;
    }

    /**
     * 设置ftp、oss等文件路径
     *
     * @param filepath 全文件路径，包括文件名称
     * @return builder
     */
    public DataSourceCommandContentBuilder filepath(String filepath) {
        params.put("filepath", filepath);
        return this;
    }

    /**
     * 设置文件名称
     *
     * @param filename 文件名称
     * @return builder
     */
    public DataSourceCommandContentBuilder filename(String filename) {
        // The key is "fileName", with a capital N, even though the method is named filename.
        params.put("fileName", filename);
        return this;
    }

    /**
     * 设置文件类型
     *
     * @param fileType 文件类型
     * @return builder
     */
    public DataSourceCommandContentBuilder fileType(String fileType) {
        params.put("fileType", fileType);
        return this;
    }

    /**
     * 设置文件分隔符
     *
     * @param fieldDelimiter 文件分隔符
     * @return builder
     */
    public DataSourceCommandContentBuilder fieldDelimiter(String fieldDelimiter) {
        params.put("fieldDelimiter", fieldDelimiter);
        return this;
    }

    /**
     * 设置预览行数
     *
     * @param lineNum 行数
     * @return builder
     */
    public DataSourceCommandContentBuilder lineNum(int lineNum) {
        params.put("lineNum", lineNum);
        return this;
    }

    /**
     * 设置文件首行作为列
     *
     * @param headAsColumn 首行是否作为列
     * @return builder
     */
    public DataSourceCommandContentBuilder headAsColumn(Boolean headAsColumn) {
        params.put("headAsColumn", headAsColumn);
        return this;
    }

    /**
     * 设置额外的数据源连接配置信息，例如kafka的groupId
     *
     * @param key   配置项
     * @param value 配置值
     * @return builder
     */
    public DataSourceCommandContentBuilder connectConfig(String key, Object value) {
        // Adds to the existing map, which may be the very map given to connectConfigs, so that
        // caller's map is changed too. The stored value must be a Map, or the cast fails.
        Map<String, Object> confs = (Map<String, Object>) params.getOrDefault(CONNECTION_CONFIGS, new HashMap<>());
        confs.put(key, value);
        params.put(CONNECTION_CONFIGS, confs);
        // Kept under a second key pointing to the same map, so both always show the same entries.
        params.put("configMap", confs);
        return this;
    }

    /**
     * 设置额外的数据源连接配置信息，例如kafka的groupId，会整体替换已有的连接配置
     *
     * @param connectConfigs 连接配置
     * @return builder
     */
    public DataSourceCommandContentBuilder connectConfigs(Map<String, ? extends Object> connectConfigs) {
        // Replaces any entries added earlier by connectConfig. Both keys then refer to the map
        // passed in, not a copy.
        params.put(CONNECTION_CONFIGS, connectConfigs);
        params.put("configMap", connectConfigs);
        return this;
    }

    /**
     * topic范围
     *
     * @param topicPattern topic范围
     * @return builder
     */
    public DataSourceCommandContentBuilder topicPattern(String topicPattern) {
        params.put("topicPattern", topicPattern);
        return this;
    }

    /**
     * 设置mongodb的collectionName参数
     *
     * @param collectionName mongodb的collectionName参数
     * @return builder
     */
    public DataSourceCommandContentBuilder collectionName(String collectionName) {
        params.put("collectionName", collectionName);
        return this;
    }

    /**
     * 设置mongodb的展示字段数量
     *
     * @param mongodbFieldLimit mongodb的展示字段数量
     * @return builder
     */
    public DataSourceCommandContentBuilder mongodbFieldLimit(Integer mongodbFieldLimit) {
        params.put("mongodbFieldLimit", mongodbFieldLimit);
        return this;
    }

    /**
     * 设置OSS的endPoint参数
     *
     * @param endpoint oss的endPoint参数
     * @return builder
     */
    public DataSourceCommandContentBuilder endpoint(String endpoint) {
        params.put("endpoint", endpoint);
        return this;
    }

    /**
     * 设置oss的accessId参数
     *
     * @param accessId oss的accessId参数
     * @return builder
     */
    public DataSourceCommandContentBuilder accessId(String accessId) {
        params.put("accessId", accessId);
        return this;
    }

    /**
     * 设置oss的accessKey参数
     *
     * @param accessKey oss的accessKey参数
     * @return builder
     */
    public DataSourceCommandContentBuilder accessKey(String accessKey) {
        params.put("accessKey", accessKey);
        return this;
    }

    /**
     * 设置odps的project参数
     *
     * @param project odps的project参数
     * @return builder
     */
    public DataSourceCommandContentBuilder project(String project) {
        // Delegates to dbName, so it also overwrites dbName, schema and instanceName.
        return dbName(project);
    }

    /**
     * 设置tablePattern参数
     *
     * @param tablePattern 模式表达式
     * @return builder
     */
    public DataSourceCommandContentBuilder tablePattern(String tablePattern) {
        params.put("tablePattern", tablePattern);
        return this;
    }

    /**
     * 设置建表语句
     *
     * @param createSql 建表语句
     * @return builder
     */
    public DataSourceCommandContentBuilder createSql(String createSql) {
        // The statement is stored under the key "sql", not "createSql".
        params.put("sql", createSql);
        return this;
    }

    /**
     * 设置表注释
     *
     * @param tableComment 表的注释
     * @return builder
     */
    public DataSourceCommandContentBuilder tableComment(String tableComment) {
        params.put("tableComment", tableComment);
        return this;
    }

    /**
     * 设置表字段
     *
     * @param fieldName 字段名
     * @param fieldType 字段类型
     * @return builder
     */
    public DataSourceCommandContentBuilder tableField(String fieldName, String fieldType) {
        // Defaults the field to a non-key column with no comment.
        return tableField(fieldName, fieldType, false);
    }

    /**
     * 设置表字段
     *
     * @param fieldName 字段名称
     * @param fieldType 字段类型
     * @param key       是否主键
     * @return builder
     */
    public DataSourceCommandContentBuilder tableField(String fieldName, String fieldType, boolean key) {
        return tableField(fieldName, fieldType, key, null);
    }

    /**
     * 设置表字段
     *
     * @param fieldName 字段名称
     * @param fieldType 字段类型
     * @param key       是否主键
     * @param comment   注释
     * @return builder
     */
    public DataSourceCommandContentBuilder tableField(String fieldName, String fieldType, boolean key, String comment) {
        FieldReq fieldReq = new FieldReq();
        fieldReq.setName(fieldName);
        fieldReq.setType(fieldType);
        fieldReq.setKey(key);
        fieldReq.setComment(comment);
        return tableField(fieldReq);
    }

    /**
     * 设置表字段
     *
     * @param fieldReq 表字段
     * @return builder
     */
    public DataSourceCommandContentBuilder tableField(FieldReq fieldReq) {
        // Appends one field. The value stored under "fields" must be a List, or the cast fails.
        List<FieldReq> fields = (List<FieldReq>) params.getOrDefault(FIELDS, new ArrayList<>());
        fields.add(fieldReq);
        params.put(FIELDS, fields);
        return this;
    }

    /**
     * 设置表字段
     *
     * @param fieldReqs 字段集合
     * @return builder
     */
    public DataSourceCommandContentBuilder tableField(Collection<FieldReq> fieldReqs) {
        List<FieldReq> fields = (List<FieldReq>) params.getOrDefault(FIELDS, new ArrayList<>());
        // Appends all given fields in iteration order. A null collection throws
        // NullPointerException.
        fields.addAll(fieldReqs);
        params.put(FIELDS, fields);
        return this;
    }

    /**
     * 设置是否递归读取文件路径下所有文件
     *
     * @param recursive 是否递归
     * @return builder
     */
    public DataSourceCommandContentBuilder recursive(Boolean recursive) {
        params.put("recursive", recursive);
        return this;
    }

    /**
     * 设置是否只读取文件型数据源路径下的所有目录名称
     *
     * @param directoryOnly 是否只读取目录
     * @return builder
     */
    public DataSourceCommandContentBuilder directoryOnly(Boolean directoryOnly) {
        params.put("directoryOnly", directoryOnly);
        return this;
    }


    public DataSourceCommandContentBuilder version(String version) {
        params.put("version", version);
        return this;
    }

    public DataSourceCommandContentBuilder distributed(String distributed) {
        params.put("distributed", distributed);
        return this;
    }


    public DataSourceCommandContentBuilder zkQuorum(String zkQuorum) {
        params.put("zkQuorum", zkQuorum);
        return this;
    }

    public DataSourceCommandContentBuilder zkClientPort(String zkClientPort) {
        params.put("zkClientPort", zkClientPort);
        return this;
    }

    public DataSourceCommandContentBuilder znodeParent(String znodeParent) {
        params.put("znodeParent", znodeParent);
        return this;
    }

    /**
     * 设置默认返回值
     *
     * @param defaultRsp 默认返回值
     * @return builder
     */
    public DataSourceCommandContentBuilder defaultRsp(Object defaultRsp) {
        params.put("defaultRsp", defaultRsp);
        return this;
    }

    /**
     * 设置HTTP类型transportUrl
     *
     * @param transportUrl transportUrl
     * @return builder
     */
    public DataSourceCommandContentBuilder transportUrl(String transportUrl) {
        params.put("transportUrl", transportUrl);
        return this;
    }

    /**
     * 设置任意类型的入参
     *
     * @param key   参数名
     * @param value 参数值
     * @return builder
     */
    public DataSourceCommandContentBuilder withParam(String key, Object value) {
        // Can overwrite any key, including the ones that partition, connectConfig and tableField
        // later cast to a List or a Map.
        params.put(key, value);
        return this;
    }

    /**
     * 设置数据库对应的schema
     *
     * @param schemaName schema名
     * @return builder
     */
    public DataSourceCommandContentBuilder schemaName(String schemaName) {
        params.put("schemaName", schemaName);
        return this;
    }

    /**
     * 支持hive的ha
     *
     * @param hiveHa 是否开启ha
     * @return builder
     */
    public DataSourceCommandContentBuilder hiveHa(Boolean hiveHa) {
        params.put("hiveHa", hiveHa);
        return this;
    }

    /**
     * 修改用户名
     *
     * @param modifyUserName 修改用户名
     * @return builder
     */
    public DataSourceCommandContentBuilder modifyUserName(String modifyUserName) {
        params.put("modifyUserName", modifyUserName);
        return this;
    }

    /**
     * 设置bucketName
     * @param bucketName 存储块名称
     * @return builder
     */
    public DataSourceCommandContentBuilder bucketName(String bucketName) {
        params.put("bucketName", bucketName);
        return this;
    }

    /**
     * 设置objectName
     * @param objectName objectName
     * @return builder
     */
    public DataSourceCommandContentBuilder objectName(String objectName) {
        params.put("objectName", objectName);
        return this;
    }

    /**
     * 设置HDFS的nameSpace
     * @param nameSpace nameSpace
     * @return builder
     */
    public DataSourceCommandContentBuilder nameSpace(String nameSpace){
    	params.put("nameSpace", nameSpace);
    	return this;
    }
    
	public DataSourceCommandContentBuilder protocol(String protocol){
		params.put("protocol", protocol);
      return this;
	}
	
	/**
	 * 设置数据源连接数据库类型，为空时取0
	 * @param connectDataType 连接数据库类型
	 * @return builder
	 */
	public DataSourceCommandContentBuilder connectDataType(Integer connectDataType) {
		// Null is stored as 0, so this key always holds a number once the method has been called.
		if(null == connectDataType) {
			connectDataType = 0;
		}
        params.put("connectDataType", connectDataType);
      return this;
	}

	/**
	 * 设置文件编码格式
	 * @param encoding 编码格式
	 * @return builder
	 */
	public DataSourceCommandContentBuilder encoding(String encoding) {
		params.put("encoding", encoding);
		return this;
	}
	
	/**
	* 设置表名列表
	* @param tableList 表名列表
	* @return builder
	 */
	public DataSourceCommandContentBuilder tableList(List<String> tableList) {
		params.put("tableList", tableList);
		return this;
	}
	
	/**
	 * 设置分页参数
	 * @param pageNum 页码
	 * @return builder
	 */
	public DataSourceCommandContentBuilder pageNum(Integer pageNum) {
		params.put("pageNum", pageNum);
		return this;
	}

	/**
	 * 设置分页参数
	 * @param pageSize 每页条数
	 * @return builder
	 */
	public DataSourceCommandContentBuilder pageSize(Integer pageSize) {
		params.put("pageSize", pageSize);
		return this;
	}
	
	/**
	 * 设置表类型
	 * @param tableType 表类型
	 * @return builder
	 */
	public DataSourceCommandContentBuilder tableType(Integer tableType) {
		params.put("tableType", tableType);
		return this;
	}
	
	/**
	 * 设置视图类型
	 * @param viewType 视图类型
	 * @return builder
	 */
	public DataSourceCommandContentBuilder viewType(Integer viewType) {
		params.put("viewType", viewType);
		return this;
	}

	/**
	* 设置安全认证类型
	* @param securityAuthType 安全认证类型
	* @return builder
	*/
    public DataSourceCommandContentBuilder securityAuthType(String securityAuthType) {
		params.put("securityAuthType", securityAuthType);
		return this;
	}

	/**
     * 设置kerberos认证
     * @param kerberosReq kerberos认证信息
     * @return builder
     */
    public DataSourceCommandContentBuilder kerberosReq(KerberosReq kerberosReq) {
		params.put("kerberosReq", kerberosReq);
		return this;
	}
	
	/**
	 * 设置插件注册时的参数
	 * @param engineParamMap 插件参数
	 * @return builder
	 */
	public DataSourceCommandContentBuilder engineParamMap(Map<String, String> engineParamMap) {
		params.put("engineParamMap", engineParamMap);
		return this;
	}
	/**
	* 设置插件初始化获取的地址参数
	* @param addressParam 地址参数
	* @return builder
	*/
	public DataSourceCommandContentBuilder addressParam(String addressParam) {
		params.put("addressParam", addressParam);
		return this;
	}
		
	/**
     * 构造字符串
     *
     * @return 参数的json字符串
     */
    public String buildCommandContent() {
        // Serialized with fastjson defaults, under which entries holding null are left out. A
        // setter given null therefore leaves its key absent from the string.
        return JSON.toJSONString(params);
    }

}
