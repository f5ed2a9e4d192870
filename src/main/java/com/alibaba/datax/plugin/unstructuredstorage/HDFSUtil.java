/*
 * Wraps one shared Hadoop FileSystem client, plus the Hive input and output formats and serdes, to
 * move DataX records to and from HDFS files. The instance is built once from a default filesystem
 * URI, extra Hadoop settings and an authentication type, and its instance methods share that
 * Configuration and FileSystem. Reading lists files by glob or recursion, keeps those whose magic
 * bytes match the wanted type, and loads an InputFormat and a SerDe by class name. Each row is
 * then deserialized and turned into typed DataX columns. Writing builds a struct inspector from
 * the serde fields and the configured types, converts each record into the Java values that
 * inspector expects, and serializes them through a RecordWriter; when a write fails, the target's
 * parent directory is deleted.
 */
package com.alibaba.datax.plugin.unstructuredstorage;

import com.alibaba.datax.common.element.BoolColumn;
import com.alibaba.datax.common.element.BytesColumn;
import com.alibaba.datax.common.element.Column;
import com.alibaba.datax.common.element.DateColumn;
import com.alibaba.datax.common.element.DoubleColumn;
import com.alibaba.datax.common.element.LongColumn;
import com.alibaba.datax.common.element.Record;
import com.alibaba.datax.common.element.StringColumn;
import com.alibaba.datax.common.exception.CommonErrorCode;
import com.alibaba.datax.common.exception.DataXException;
import com.alibaba.datax.common.plugin.RecordReceiver;
import com.alibaba.datax.common.plugin.RecordSender;
import com.alibaba.datax.common.plugin.TaskPluginCollector;
import com.alibaba.datax.common.util.DataxPreconditions;
import com.alibaba.datax.plugin.unstructuredstorage.proxy.ParquetOutputFormatCglibProxy;
import com.alibaba.datax.plugin.unstructuredstorage.reader.ColumnEntry;
import com.alibaba.datax.plugin.unstructuredstorage.reader.UnstructuredStorageReaderUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvono.common.exception.BizException;
import com.obvono.dipper.dubhe.common.enums.AuthTypeEnum;
import com.obvono.dipper.executor.proxy.api.entity.EngineParamMap;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import com.obvono.dipper.security.SecurityActionPerformer;
import com.obvono.dipper.security.entity.SecurityEntity;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.LocatedFileStatus;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.RemoteIterator;
import org.apache.hadoop.hdfs.DistributedFileSystem;
import org.apache.hadoop.hive.common.type.HiveDecimal;
import org.apache.hadoop.hive.ql.exec.FileSinkOperator;
import org.apache.hadoop.hive.ql.io.HiveOutputFormat;
import org.apache.hadoop.hive.ql.io.RCFile;
import org.apache.hadoop.hive.serde2.SerDe;
import org.apache.hadoop.hive.serde2.SerDeException;
import org.apache.hadoop.hive.serde2.io.ByteWritable;
import org.apache.hadoop.hive.serde2.io.DoubleWritable;
import org.apache.hadoop.hive.serde2.io.ShortWritable;
import org.apache.hadoop.hive.serde2.lazy.LazyArray;
import org.apache.hadoop.hive.serde2.lazy.LazyBoolean;
import org.apache.hadoop.hive.serde2.lazy.LazyByte;
import org.apache.hadoop.hive.serde2.lazy.LazyDouble;
import org.apache.hadoop.hive.serde2.lazy.LazyFloat;
import org.apache.hadoop.hive.serde2.lazy.LazyInteger;
import org.apache.hadoop.hive.serde2.lazy.LazyLong;
import org.apache.hadoop.hive.serde2.lazy.LazyMap;
import org.apache.hadoop.hive.serde2.lazy.LazyShort;
import org.apache.hadoop.hive.serde2.lazy.LazyString;
import org.apache.hadoop.hive.serde2.lazy.LazyStruct;
import org.apache.hadoop.hive.serde2.lazy.objectinspector.LazyListObjectInspector;
import org.apache.hadoop.hive.serde2.lazy.objectinspector.primitive.LazyBooleanObjectInspector;
import org.apache.hadoop.hive.serde2.lazy.objectinspector.primitive.LazyByteObjectInspector;
import org.apache.hadoop.hive.serde2.lazy.objectinspector.primitive.LazyDoubleObjectInspector;
import org.apache.hadoop.hive.serde2.lazy.objectinspector.primitive.LazyFloatObjectInspector;
import org.apache.hadoop.hive.serde2.lazy.objectinspector.primitive.LazyIntObjectInspector;
import org.apache.hadoop.hive.serde2.lazy.objectinspector.primitive.LazyLongObjectInspector;
import org.apache.hadoop.hive.serde2.lazy.objectinspector.primitive.LazyShortObjectInspector;
import org.apache.hadoop.hive.serde2.lazy.objectinspector.primitive.LazyStringObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspectorFactory;
import org.apache.hadoop.hive.serde2.objectinspector.StructField;
import org.apache.hadoop.hive.serde2.objectinspector.StructObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.JavaHiveDecimalObjectInspector;
import org.apache.hadoop.hive.serde2.typeinfo.DecimalTypeInfo;
import org.apache.hadoop.io.ArrayWritable;
import org.apache.hadoop.io.BooleanWritable;
import org.apache.hadoop.io.FloatWritable;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.compress.BZip2Codec;
import org.apache.hadoop.io.compress.CompressionCodec;
import org.apache.hadoop.io.compress.GzipCodec;
import org.apache.hadoop.io.compress.SnappyCodec;
import org.apache.hadoop.mapred.FileInputFormat;
import org.apache.hadoop.mapred.FileOutputFormat;
import org.apache.hadoop.mapred.InputFormat;
import org.apache.hadoop.mapred.InputSplit;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.OutputFormat;
import org.apache.hadoop.mapred.RecordReader;
import org.apache.hadoop.mapred.RecordWriter;
import org.apache.hadoop.mapred.Reporter;
import org.apache.hadoop.mapred.TextInputFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.Assert;

import parquet.hadoop.ParquetOutputFormat;

public class HDFSUtil {


	/**
	 * Coarse DataX-side kinds that a configured column type is reduced to. UNSUPPORT marks a type
	 * the reader refuses, and the row holding it becomes a dirty record.
	 */
	public enum Type {
		STRING, LONG, BOOLEAN, DOUBLE, DATE, BINARY, UNSUPPORT
	}


	private final static Logger LOG = LoggerFactory.getLogger(HDFSUtil.class);
	
	/**
	 * Number of trailing bytes (16 KiB) read when looking for the ORC postscript. Files smaller
	 * than this are read whole.
	 */
	private static final int DIRECTORY_SIZE_GUESS = 16 * 1024;

	private static String CLUSTER_CONF_PATH = "/opt/third/conf/";

	/**
	 * Upper-case type names that getInnerTypeByParamType compares for exact equality.
	 * Parameterised names such as VARCHAR(20) are caught there by substring tests instead.
	 */
	private static List<String> INNER_TYPE_STRING = Arrays.asList("STRING", "CHAR", "VARCHAR", "STRUCT", "MAP", "ARRAY", "UNION", "BINARY");
	private static List<String> INNER_TYPE_BINARY = Arrays.asList("BINARY");
	private static List<String> INNER_TYPE_LONG = Arrays.asList("LONG", "BIGINT", "INT", "SMALLINT", "TINYINT");
	private static List<String> INNER_TYPE_BOOLEAN = Arrays.asList("BOOLEAN");
	private static List<String> INNER_TYPE_DOUBLE = Arrays.asList("DOUBLE", "FLOAT");
	private static List<String> INNER_TYPE_DATE = Arrays.asList("DATE", "TIMESTAMP");

	/**
	 * Splits an hdfs URI into scheme and authority (group 1, with the optional port in group 2)
	 * and the path that follows (group 3). readByMapReduceV1 searches group 3 for partition
	 * segments.
	 */
	private static final Pattern LOCATION_PATTERN = Pattern.compile("(hdfs://[^:/]+(:\\d+)?)(/.+)");
	private static final String DECIMAL_NAME = "DECIMAL";
	public static final String HDFS_DEFAULTFS_KEY = "fs.defaultFS";
	public static final String HADOOP_SECURITY_AUTHENTICATION_KEY = "hadoop.security.authentication";


	/*
        类型映射
     */
	public static Type getInnerTypeByParamType(String paramType) {
		// Null or empty type text maps to UNSUPPORT, which the reader turns into a dirty record.
		if (StringUtils.isEmpty(paramType)) {
			return Type.UNSUPPORT;
		}
		// Matching is case-insensitive because the input is upper-cased first. Any text containing
		// DECIMAL, such as decimal(10,2), becomes DOUBLE before any other rule is tried.
		String typeStr = paramType.toUpperCase();
		if (typeStr.contains(DECIMAL_NAME)) {
			return Type.DOUBLE;
		}
		// BINARY also appears in INNER_TYPE_STRING. This test comes first, so BINARY maps to
		// BINARY.
		if (INNER_TYPE_BINARY.contains(typeStr)) {
			return Type.BINARY;
		}
		// Parameterised names are caught by substring, so VARCHAR(20) and ARRAY<INT> become
		// STRING. STRUCT, MAP and UNION match only as bare names: STRUCT<A:INT> falls through to
		// UNSUPPORT unless its text contains CHAR or ARRAY.
		if (INNER_TYPE_STRING.contains(typeStr) || typeStr.contains("CHAR") || typeStr.contains("VARCHAR") || typeStr.contains("ARRAY")) {
			return Type.STRING;
		} else if (INNER_TYPE_LONG.contains(typeStr)) {
            return Type.LONG;
        } else if (INNER_TYPE_BOOLEAN.contains(typeStr)) {
            return Type.BOOLEAN;
        } else if (INNER_TYPE_DOUBLE.contains(typeStr)) {
            return Type.DOUBLE;
        } else if (INNER_TYPE_DATE.contains(typeStr)) {
            return Type.DATE;
        } else {
            // Names not listed exactly, such as INTEGER, end here.
            return Type.UNSUPPORT;
        }
	}


	/**
	 * Default mapred InputFormat class names per file type, which getInputFormat(HDFSFileType)
	 * loads by reflection. AVRO has no entry, so it gives a null class name and fails the not-null
	 * check there.
	 */
	private static final Map<HDFSFileType, String> DEFAULT_INPUTFORMAT_BY_FILETYPE = new HashMap<HDFSFileType, String>() {
		{
			put(HDFSFileType.PARQUET, "org.apache.hadoop.hive.ql.io.parquet.MapredParquetInputFormat");
			put(HDFSFileType.ORC, "org.apache.hadoop.hive.ql.io.orc.OrcInputFormat");
			put(HDFSFileType.TEXT, "org.apache.hadoop.mapred.TextInputFormat");
			put(HDFSFileType.CSV, "org.apache.hadoop.mapred.TextInputFormat");
			put(HDFSFileType.SEQ, "org.apache.hadoop.mapred.SequenceFileInputFormat");
			put(HDFSFileType.RC, "org.apache.hadoop.hive.ql.io.RCFileInputFormat");
		}
	};

	/**
	 * Default OutputFormat class names per file type, used by getOutputFormat(HDFSFileType). TEXT
	 * and CSV share the plain text output format.
	 */
	private static final Map<HDFSFileType, String> DEFAULT_OUTPUTFORMAT_BY_FILETYPE = new HashMap<HDFSFileType, String>() {
		{
			put(HDFSFileType.PARQUET, "org.apache.hadoop.hive.ql.io.parquet.MapredParquetOutputFormat");
			put(HDFSFileType.ORC, "org.apache.hadoop.hive.ql.io.orc.OrcOutputFormat");
			put(HDFSFileType.TEXT, "org.apache.hadoop.mapred.TextOutputFormat");
			put(HDFSFileType.CSV, "org.apache.hadoop.mapred.TextOutputFormat");
			put(HDFSFileType.SEQ, "org.apache.hadoop.mapred.SequenceFileOutputFormat");
			put(HDFSFileType.RC, "org.apache.hadoop.hive.ql.io.RCFileOutputFormat");
		}
	};

	/**
	 * Default SerDe class names per file type, used by getSerde. TEXT and CSV both use
	 * LazySimpleSerDe, whose delimiters getSerde takes from the task configuration when they are
	 * set.
	 */
	private static final Map<HDFSFileType, String> DEFAULT_SERDE_BY_FILETYPE = new HashMap<HDFSFileType, String>() {
		{
			put(HDFSFileType.PARQUET, "org.apache.hadoop.hive.ql.io.parquet.serde.ParquetHiveSerDe");
			put(HDFSFileType.ORC, "org.apache.hadoop.hive.ql.io.orc.OrcSerde");
			put(HDFSFileType.TEXT, "org.apache.hadoop.hive.serde2.lazy.LazySimpleSerDe");
			put(HDFSFileType.CSV, "org.apache.hadoop.hive.serde2.lazy.LazySimpleSerDe");
			put(HDFSFileType.SEQ, "org.apache.hadoop.hive.serde2.lazybinary.LazyBinarySerDe");
			put(HDFSFileType.RC, "org.apache.hadoop.hive.serde2.columnar.LazyBinaryColumnarSerDe");
		}
	};

	/**
	 * Reverse lookup from a table's input or output format class name to a file type, with several
	 * aliases per type. A name not listed here makes getFileTypeByFormat return null.
	 */
	private static Map<String, HDFSFileType> DEFAULT_FILETYPE_BY_FORMAT = new HashMap<String, HDFSFileType>() {
		{
			put("org.apache.hadoop.mapred.TextInputFormat", HDFSFileType.TEXT);
			put("org.apache.hadoop.mapred.FixedLengthInputFormat", HDFSFileType.TEXT);
			put("org.apache.hadoop.hive.ql.io.HiveIgnoreKeyTextOutputFormat", HDFSFileType.TEXT);
			put("org.apache.avro.mapred.AvroUtf8InputFormat", HDFSFileType.AVRO);
			put("org.apache.avro.mapred.AvroInputFormat", HDFSFileType.AVRO);
			put("org.apache.avro.mapred.AvroAsTextInputFormat", HDFSFileType.AVRO);
			put("org.apache.hadoop.hive.ql.io.avro.AvroContainerInputFormat", HDFSFileType.AVRO);
			put("org.apache.parquet.hadoop.mapred.DeprecatedParquetInputFormat", HDFSFileType.PARQUET);
			put("org.apache.hadoop.hive.ql.io.parquet.MapredParquetInputFormat", HDFSFileType.PARQUET);
			put("org.apache.hadoop.mapred.SequenceFileInputFormat", HDFSFileType.SEQ);
			put("org.apache.hadoop.mapred.SequenceFileInputFilter", HDFSFileType.SEQ);
			put("org.apache.hadoop.mapred.SequenceFileAsBinaryInputFormat", HDFSFileType.SEQ);
			put("org.apache.hadoop.mapred.SequenceFileAsTextInputFormat", HDFSFileType.SEQ);
			put("org.apache.avro.mapred.SequenceFileInputFormat", HDFSFileType.SEQ);
			put("org.apache.hadoop.hive.ql.io.RCFileInputFormat", HDFSFileType.RC);
			put("org.apache.hadoop.hive.ql.io.rcfile.merge.RCFileBlockMergeInputFormat", HDFSFileType.RC);
			put("org.apache.hadoop.hive.ql.io.orc.OrcFileStripeMergeInputFormat", HDFSFileType.ORC);
			put("org.apache.hadoop.hive.ql.io.orc.VectorizedOrcInputFormat", HDFSFileType.ORC);
			put("org.apache.hadoop.hive.ql.io.orc.OrcInputFormat", HDFSFileType.ORC);
			put("org.apache.hadoop.hive.ql.io.parquet.MapredParquetOutputFormat", HDFSFileType.PARQUET);
			put("org.apache.hadoop.hive.ql.io.orc.OrcOutputFormat", HDFSFileType.ORC);
			put("org.apache.hadoop.mapred.TextOutputFormat", HDFSFileType.TEXT);
			// This uses the same key as the line above, so this later put replaces TEXT, and the
			// text output format maps to CSV.
			put("org.apache.hadoop.mapred.TextOutputFormat", HDFSFileType.CSV);
			put("org.apache.hadoop.mapred.SequenceFileOutputFormat", HDFSFileType.SEQ);
			put("org.apache.hadoop.hive.ql.io.RCFileOutputFormat", HDFSFileType.RC);
		}
	};

	public static HDFSFileType getFileTypeByFormat(String format) {
		return DEFAULT_FILETYPE_BY_FORMAT.get(format);
	}

	/**
	 * Process-wide instance. It is volatile so that the double-checked locking in both factory
	 * methods publishes a fully built object.
	 */
	private static volatile HDFSUtil instance;

	/**
	 * The first call builds the instance; later calls return it and ignore their own arguments,
	 * whichever overload they use. The Kerberos request's properties are copied into a new bean,
	 * so the instance holds its own bean rather than the caller's object.
	 */
	public static HDFSUtil instance(String defaultFs, Map<String, String> hadoopConfig, KerberosReq kerberosReq, String rpcProtection, String modifyUserName, String securityAuthType, EngineParamMap engineParamMap) {
		if (null == instance) {
			synchronized (HDFSUtil.class) {
				if (null == instance) {
					if (kerberosReq != null) {
						KerberosReq useKerberosReq = new KerberosReq();
						BeanUtils.copyProperties(kerberosReq, useKerberosReq);
						instance = new HDFSUtil(defaultFs, hadoopConfig, useKerberosReq, rpcProtection, modifyUserName, securityAuthType, engineParamMap);
					} else {
						instance = new HDFSUtil(defaultFs, hadoopConfig, kerberosReq, rpcProtection, modifyUserName, securityAuthType, engineParamMap);
					}
				}
			}
		}

		return instance;
	}

	/**
	 * Overload without Kerberos or engine parameters. It shares the same singleton, so if the
	 * other overload ran first, its settings stay in effect.
	 */
	public static HDFSUtil instance(String defaultFs, Map<String, String> hadoopConfig, String rpcProtection, String modifyUserName, String securityAuthType) {
		if (null == instance) {
			synchronized (HDFSUtil.class) {
				if (null == instance) {
					instance = new HDFSUtil(defaultFs, hadoopConfig, null, rpcProtection, modifyUserName, securityAuthType, null);
				}
			}
		}
		return instance;
	}


	/**
	 * Hadoop settings built in the constructor; every JobConf this class creates starts as a copy
	 * of them. readByMapReduceV1 also writes one key into this shared object.
	 */
	private Configuration hadoopConf = null;
	private String kerberosKeytabFilePath;
	private String kerberosPrincipal;
	private String rpcProtection;
	/**
	 * FileSystem opened once in the constructor. Listing, type checks, renames, deletes and
	 * non-Hive writers all use it until closeFs.
	 */
	private FileSystem hdfs;
	private String modifyUserName;

	/**
	 * Settings are applied in this order: default filesystem, engine parameters, RPC protection,
	 * the hdfs scheme implementation, then the hadoopConfig entries. A hadoopConfig key therefore
	 * overrides every earlier value, fs.hdfs.impl included.
	 */
	private HDFSUtil(String defaultFs, Map<String, String> hadoopConfig, KerberosReq kerberosReq, String rpcProtection, String modifyUserName, String securityAuthType, EngineParamMap<String, String> engineParamMap) {
		//初始化hadoop配置
		hadoopConf = new Configuration();
		if (!org.springframework.util.StringUtils.isEmpty(defaultFs)) {
			hadoopConf.set(HDFS_DEFAULTFS_KEY, defaultFs);
		}
		if (engineParamMap != null) {
			// Engine parameters are copied in as raw Hadoop keys, and hadoopConfig below can still
			// override them.
			engineParamMap.forEach(hadoopConf::set);
		}
		// A non-empty rpcProtection sets hadoop.rpc.protection; otherwise an existing value is kept
		// and "authentication" is filled in only when the key is unset.
		hadoopConf.set("hadoop.rpc.protection", StringUtils.isEmpty(rpcProtection) ? hadoopConf.get("hadoop.rpc.protection", "authentication") : rpcProtection);
		hadoopConf.set("fs.hdfs.impl", DistributedFileSystem.class.getName());

		// Without a Kerberos request both fields are empty strings. They are read only by the
		// login failure message below.
		this.kerberosPrincipal = kerberosReq == null ? "" : kerberosReq.getPrincipal();
		this.kerberosKeytabFilePath = kerberosReq == null ? "" : kerberosReq.getKeytab();

		this.rpcProtection = rpcProtection;
		this.modifyUserName = modifyUserName;
		if (null != hadoopConfig && !hadoopConfig.isEmpty()) {
			for (Map.Entry<String, String> entity : hadoopConfig.entrySet()) {
				hadoopConf.set(entity.getKey(), entity.getValue());
			}
		}
		AuthType.enumOf(securityAuthType);
		try {
			//是否开启Kerberos，获得管控命令行传递的认证类型
			if (AuthTypeEnum.enumOf(securityAuthType) == AuthTypeEnum.KERBEROS) {
				Assert.notNull(kerberosReq, "kerberos认证必须包含principal,keytab信息");
				hdfs = (FileSystem) SecurityActionPerformer.doAs(new SecurityEntity(securityAuthType, kerberosReq, engineParamMap),
						() -> {
							try {
								return FileSystem.get(URI.create(defaultFs), hadoopConf);
							} catch (IOException e) {
								LOG.warn(String.format("failed to logIn in the principal-%s and keyTab-%s,error:", this.kerberosPrincipal, this.kerberosKeytabFilePath), e);
								throw new BizException("login error:" + e.getMessage());
							}
						});
			} else {
				// Without Kerberos, the filesystem is opened as modifyUserName through the
				// user-taking FileSystem.get overload.
				hdfs = FileSystem.get(URI.create(defaultFs), hadoopConf, modifyUserName);
			}

		} catch (Exception ex) {
			// Any failure, including the failed principal and keytab assertion, aborts
			// construction. The singleton field then stays null, and the next factory call tries
			// again.
			LOG.warn("failed to  get the fileSystem in specified fsUrl: {}", defaultFs);
			throw new RuntimeException(ex);
		}
	}


	/**
	 * 获取指定路径下符合条件的所有文件的绝对路径
	 *
	 * @param srcPath      路径
	 * @param specifiedFileType 指定文件类型
	 */
	public Set<String> getAllFiles(String srcPath, HDFSFileType specifiedFileType) {
		// Delegates to the list form with a single-element list.
		return getAllFiles(Arrays.asList(srcPath), specifiedFileType);
	}

	/**
	 * 获取指定路径列表下符合条件的所有文件的绝对路径
	 *
	 * @param srcPaths      路径列表
	 * @param specifiedFileType 指定文件类型
	 */
	public Set<String> getAllFiles(List<String> srcPaths, HDFSFileType specifiedFileType) {
		// A null or empty list is rejected. Results from all paths go into one set, so a file
		// reached through two paths appears once.
		DataxPreconditions.checkArgument(!CollectionUtils.isEmpty(srcPaths), "无法获取不指定路径的hdfs文件");
		Set<String> result = new HashSet<>();
		for (String eachPath : srcPaths) {
			LOG.info("正在获取路径[{}]下的{}文件", eachPath, specifiedFileType);
			result.addAll(getHDFSAllFiles(eachPath, specifiedFileType));
		}
		return result;
	}

	/**
	 * 递归获取指定路径下符合条件的所有文件的绝对路径
	 *
	 * @param hdfsPath      要读取的文件路径
	 * @param specifiedFileType 指定文件类型
	 */
	public Set<String> getHDFSAllFiles(String hdfsPath, HDFSFileType specifiedFileType) {
		DataxPreconditions.checkNotNull(hdfsPath, "无法获取路径%s下的hdfs文件" , new Object[]{hdfsPath});
		try {
			Set<String> result = new HashSet<>();
			// A path containing * or ? is expanded by globStatus: each matched directory is walked
			// recursively and each matched file is type-checked directly. A path without wildcards
			// is listed directly instead, and because Hadoop's listStatus on a plain file returns
			// that file, a single file path also works.
			if (hdfsPath.contains("*") || hdfsPath.contains("?")) {
				FileStatus[] stats = hdfs.globStatus(new Path(hdfsPath));
				for (FileStatus f : stats) {
					if (f.isDirectory()) {
						result.addAll(getHDFSAllFilesNORegex(f.getPath().toString(), specifiedFileType));
					} else if (f.isFile()) {

						//判断是否为文件，如果是文件，直接加入result
						if (f.getLen() < 0) {
							LOG.info("文件[{}]长度为0，自动忽略不作处理！", hdfsPath);
						} else {
							if (!checkHdfsFileType(f.getPath(), specifiedFileType)) {
								LOG.info("文件[{}]不是{}类型，自动忽略不作处理！", hdfsPath, specifiedFileType);
							} else {
								LOG.info("添加文件[{}]到读取任务", f.getPath().toString());
								result.add(f.getPath().toString());
							}
						}
					} else {
						LOG.info("文件[{}]既不是文件也不是目录，无法处理", f.getPath().toString());
					}
				}
			} else {
				//说明是一个具体路径
				result.addAll(getHDFSAllFilesNORegex(hdfsPath, specifiedFileType));
			}

			return result;
		} catch (IOException e) {
			// Listing errors, such as a path that does not exist, surface as a configuration error
			// rather than a runtime one.
			String message = String
					.format("无法读取路径[%s]下的所有文件,请确认您的配置项fs.defaultFS, path的值是否正确，是否有读写权限，网络是否已断开！",
							hdfsPath);
			LOG.error(message, e);
			throw DataXException.asDataXException(
					CommonErrorCode.CONFIG_ERROR, e);
		}
	}

	/**
	 * 获取指定路径下符合条件的所有文件的绝对路径
	 *
	 * @param path      要读取的文件路径
	 * @param specifiedFileType 指定文件类型
	 */
	private Set<String> getHDFSAllFilesNORegex(String path, HDFSFileType specifiedFileType) throws IOException {

		// 获取要读取的文件的根目录
		Path listFiles = new Path(path);

		// 获取要读取的文件的根目录的所有二级子文件目录
		FileStatus[] stats = hdfs.listStatus(listFiles);

		// An empty directory only logs a warning, and the loop below then adds nothing, so the
		// result is an empty set.
		Set<String> result = new HashSet<>();
		if (null != stats && stats.length > 0) {
			// for the path:path = /data/hive/warehouse/test.db/tb_1/string_col=stringvalue
			// It returns string_col=stringvalue and string_col is a directory
		} else {
			LOG.warn(String.format("[%s]无法获取fileStatus", path));
		}


		// Directories recurse with no depth limit, so files inside partition directories such as
		// col=value are found at any depth.
		for (FileStatus f : stats) {
			// Recursive processing
			if (f.isDirectory()) {
				LOG.info(String.format("[%s] 是目录, 递归获取该目录下的文件", f.getPath().toString()));
				result.addAll(getHDFSAllFilesNORegex(f.getPath().toString(), specifiedFileType));
			} else if (f.isFile()) {
				// 针对路径为/data/hive/warehouse/test.db/tb_1/string_col=stringvalue/ ，存在文件类型为string_col=stringvalue
				// 此时 f.getPath()=hdfs://work/data/hive/warehouse/test.db/tb_1/string_col=stringvalue
				if (f.getLen() < 0) {
					LOG.info("文件[{}]长度为0，自动忽略不作处理！", f.getPath().toString());
				} else {
					// Each file is opened so its magic bytes can be compared with the wanted type,
					// and a non-matching file is skipped. An error while opening or checking fails
					// the whole listing through checkHdfsFileType.
					if (!checkHdfsFileType(f.getPath(), specifiedFileType)) {
						LOG.info("文件[{}]不是{}类型，自动忽略不作处理！", f.getPath().toString(), specifiedFileType);
					} else {
						LOG.info("添加文件[{}]到读取任务", f.getPath().toString());
						result.add(f.getPath().toString());
					}
				}

			} else {
				String message = String.format("该路径[%s]文件类型既不是目录也不是文件，插件自动忽略。",
						f.getPath().toString());
				LOG.warn(message);
			}
		}
		return result;
	}

	/**
	 * 删除所有文件
	 *
	 * @param paths 指定待删除的文件
	 */
	public void deleteFiles(String... paths) {
		// Missing paths are skipped, and existing files or directories are removed recursively.
		// The first IO error stops the loop, so the paths after it are left in place.
		if (null != paths && paths.length > 0) {
			for (int i = 0; i < paths.length; i++) {
				LOG.info(String.format("delete file [%s].", paths[i].toString()));
				try {
					Path path = new Path(paths[i]);
					if (hdfs.exists(path)) {
						hdfs.delete(path, true);
					}
				} catch (IOException e) {
					LOG.error("删除文件[{}]时发生IO异常,请检查您的网络是否正常！",
							paths[i].toString());
					throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, e);
				}

			}
		} else {
			LOG.warn("没有需要删除的文件");
		}
	}

	/**
	 * 清空指定目录下的所有文件，若目录不存在则不作处理
	 *
	 * @param filePath 指定待删除的目录
	 */
	public void clearDir(String filePath) {
		clearDir(new Path(filePath));
	}

	/**
	 * Deletes the files returned by a recursive listing of the path and keeps the path itself; a
	 * missing path does nothing. Any error, including one from isPathExists, is rethrown as a
	 * runtime DataX error.
	 */
	public void clearDir(Path path) {
		LOG.info(String.format("start clear dir [%s] .", path.toString()));

		try {
			if (isPathExists(path.toString())) {
				LOG.info("路径{}存在", path.toString());
				RemoteIterator<LocatedFileStatus> files = hdfs.listFiles(path, true);
				while (files.hasNext()) {
					LocatedFileStatus file = files.next();
					if (file.isDirectory()) {
						LOG.info("删除目录{}", file.getPath());
						deleteDir(file.getPath());
					} else {
						LOG.info("删除文件{}", file.getPath());
						hdfs.delete(file.getPath(), true);
					}
				}

			}
		} catch (Exception e) {
			LOG.error("清空目录[{}]时发生IO异常,请检查您的网络是否正常！",
					path.toString());
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, e);
		}

		LOG.info(String.format("finish clear dir [%s] .", path.toString()));
	}

	/**
	 * Deletes the path recursively if it exists. newRecordWriter and writeByMapReduceV1 call it on
	 * the parent of a target file whose write failed.
	 */
	public void deleteDir(Path path) {
		LOG.info(String.format("start delete dir [%s] .", path.toString()));
		try {
			if (isPathExists(path.toString())) {
				hdfs.delete(path, true);
			}
		} catch (Exception e) {
			LOG.error("删除临时目录[{}]时发生IO异常,请检查您的网络是否正常！",
					path.toString());
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, e);
		}
		LOG.info(String.format("finish delete tmp dir [%s] .", path.toString()));

	}


	/**
	 * 文件重命名
	 *
	 * @param srcFile 源文件
	 * @param dstFile 目的文件
	 */
	public void renamePath(String srcFile, String dstFile) {
		// Both paths must be non-empty before any filesystem call is made.
		if (StringUtils.isEmpty(srcFile) || StringUtils.isEmpty(dstFile)) {
			String message = String.format("重命名源文件:%s或目的文件:%s不能空", srcFile, dstFile);
			LOG.error(message);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, message);
		}
		try {
			Path srcFilePath = new Path(srcFile);
			Path dstFilePath = new Path(dstFile);

			// Existence and directory status are read for both ends first, and these four flags
			// choose the case below.
			boolean isSrcIsDir=hdfs.isDirectory(srcFilePath);
			boolean isdstIsDir=hdfs.isDirectory(dstFilePath);
			boolean isSrcExist=hdfs.exists(srcFilePath);
			boolean isDesExist=hdfs.exists(dstFilePath);

			LOG.info("srcFle={},isSrcIsDir={},isSrcExist={},\n dstFile={},isdstIsDir={},isDesExist={}",srcFile,isSrcIsDir,isSrcExist,dstFile,isdstIsDir,isDesExist);

			if(!isSrcExist){
				throw DataXException.asDataXException(
						CommonErrorCode.RUNTIME_ERROR,"重命名的源端文件:" + srcFile + "不存在!");
			}

			// There are four cases. Directory to non-directory is refused. Directory to directory
			// moves each child in turn. File to directory moves the file into the directory under
			// its own name. File to anything else is a direct rename.
			if(isSrcIsDir&&!isdstIsDir){
				throw DataXException.asDataXException(
						CommonErrorCode.RUNTIME_ERROR,"源端是一个目录而目的端不是目录，无法执行重命名操作");
			}else if(isSrcIsDir&&isdstIsDir){
				//        循环读取文件进行重命名文件
				FileStatus[] fileStatus=hdfs.listStatus(srcFilePath);
				//循环去拿srcFile下的所有文件
				for (FileStatus f: fileStatus) {
					// Each child path joins srcFile and the child name with a single slash and is
					// renamed into the same dstFile. A child directory recurses again, so files
					// from nested directories all land directly in dstFile without their
					// subdirectory.
					LOG.info("源端是目录，目的端也是目录,调用renamePath()方法：{}", srcFile.concat(srcFile.endsWith("/")?"":"/").concat(f.getPath().getName()));
					renamePath(srcFile.concat(srcFile.endsWith("/")?"":"/").concat(f.getPath().getName()),dstFile);

				}
				return;
			}else if(!isSrcIsDir&&isdstIsDir){
				// Example: source file /t/a.txt and existing directory /out give the target
				// /out/a.txt.
				dstFilePath =new Path(dstFile.concat("/").concat(srcFilePath.getName()));
			}

			LOG.info(String.format("start rename file [%s] to file [%s].", srcFile, dstFile));
			boolean renameTag = false;
			// Zero-length files are not moved; they are only logged, and the call returns
			// normally.
			long fileLen = hdfs.getFileStatus(srcFilePath).getLen();
			if (fileLen > 0) {
				renameTag = hdfs.rename(srcFilePath, dstFilePath);
				// FileSystem.rename reports failure by returning false, so a false result is
				// turned into an exception here.
				if (!renameTag) {
					String message = String.format("重命名文件[%s]失败,请检查您的网络是否正常！", srcFile);
					LOG.error(message);
					throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, message);
				}
				LOG.info(String.format("finish rename file [%s] to file [%s].", srcFile, dstFile));
			} else {
				LOG.info(String.format("文件［%s］内容为空,请检查写入是否正常！", srcFile));
			}
		} catch (Exception e) {
			// Every error, including the DataX exceptions thrown above, is wrapped once more as a
			// runtime error, and the message names no file.
			String message = String.format("重命名文件时发生异常,请检查您的网络是否正常！");
			LOG.error(message);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, e);
		}
	}

	/**
	 * IO errors are rethrown rather than read as false, so callers can tell a missing path from a
	 * failed check.
	 */
	public boolean isPathExists(String filePath) {
		Path path = new Path(filePath);
		boolean exist = false;
		try {
			exist = hdfs.exists(path);
			return exist;
		} catch (IOException e) {
			LOG.error("判断文件路径[{}]是否存在时发生网络IO异常,请检查您的网络是否正常！",
					filePath);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, e);

		}
	}

	/**
	 * Closes the shared FileSystem. The singleton keeps returning this same instance after it is
	 * closed.
	 */
	public void closeFs() {
		if (null != hdfs) {
			try {
				hdfs.close();
			} catch (IOException e) {
				throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, "关闭hdfs客户端异常", e);
			}
		}
	}

	/**
	 * A file type without a default entry gives a null class name, which the not-null check in the
	 * String overload rejects.
	 */
	public InputFormat getInputFormat(HDFSFileType hdfsFileType) {
		String inputformatClass = DEFAULT_INPUTFORMAT_BY_FILETYPE.get(hdfsFileType);
		return getInputFormat(inputformatClass);
	}

	/**
	 * The class is loaded by name and created with its public no-argument constructor. Loading and
	 * instantiation failures each become a runtime DataX error, and the cause is kept.
	 */
	public InputFormat getInputFormat(String inputformatClass) {

		try {
			DataxPreconditions.checkNotNull(inputformatClass, "参数错误:inputformatClass不能为空");
			Class fileInputFormatClazz = Class.forName(inputformatClass);
			return (InputFormat) fileInputFormatClazz.newInstance();
		} catch (ClassNotFoundException e) {
			String message = String.format("找不到inputformatClass:%s", inputformatClass);
			LOG.error(message);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, e);
		} catch (IllegalAccessException e) {
			String message = String.format("实例化inputformatClass错误:%s", inputformatClass);
			LOG.error(message);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, e);

		} catch (InstantiationException e) {
			String message = String.format("实例化inputformatClass:%s错误", inputformatClass);
			LOG.error(message);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, e);
		}
	}

	public OutputFormat getOutputFormat(HDFSFileType hdfsFileType) {
		String outputformatClass = DEFAULT_OUTPUTFORMAT_BY_FILETYPE.get(hdfsFileType);
		return getOutputFormat(outputformatClass);
	}

	/**
	 * The class must extend the mapred FileOutputFormat. Any other class is still created by
	 * newInstance and then fails the cast with a ClassCastException, which is not caught here.
	 */
	public FileOutputFormat getOutputFormat(String outputformatClass) {
		try {
			DataxPreconditions.checkNotNull(outputformatClass, "参数错误:outputformatClass不能为空");
			Class fileOutputFormatClazz = Class.forName(outputformatClass);
			return (FileOutputFormat) fileOutputFormatClazz.newInstance();
		} catch (ClassNotFoundException e) {
			String message = String.format("找不到OutputFormatClass:%s", outputformatClass);
			LOG.error(message);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, e);
		} catch (IllegalAccessException e) {
			String message = String.format("实例化OutputFormatClass错误:%s", outputformatClass);
			LOG.error(message);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, e);
		} catch (InstantiationException e) {
			String message = String.format("实例化OutputFormatClass:%s错误", outputformatClass);
			LOG.error(message);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, e);
		}
	}

	public SerDe getSerde(HDFSFileType fileType, com.alibaba.datax.common.util.Configuration configuration) {
		String serdeClassStr = DEFAULT_SERDE_BY_FILETYPE.get(fileType);
		return getSerde(serdeClassStr, configuration);
	}

	public SerDe getSerde(HDFSFileType fileType, List<ColumnEntry> configColumns, com.alibaba.datax.common.util.Configuration configuration) {
		String serdeClassStr = DEFAULT_SERDE_BY_FILETYPE.get(fileType);
		return getSerde(serdeClassStr, configColumns, configuration);
	}

	/**
	 * When the caller passes no columns, they are read from the configuration's column key.
	 */
	public SerDe getSerde(String serdeClassStr, com.alibaba.datax.common.util.Configuration configuration) {
		return getSerde(serdeClassStr, UnstructuredStorageReaderUtil.getListColumnEntry(configuration, "column"), configuration);
	}

	/**
	 * Builds Hive table properties from the configured columns and initializes a new SerDe with
	 * them and a JobConf copy of the shared settings. Example: columns id:long and name:string
	 * give columns id,name and columns.types bigint,string. Delimiters are set only when
	 * configured; otherwise the SerDe's own defaults apply.
	 */
	public SerDe getSerde(String serdeClassStr, List<ColumnEntry> configColumns, com.alibaba.datax.common.util.Configuration configuration) {
		DataxPreconditions.checkNotNull(serdeClassStr, "指定的serde类不能为空");
		DataxPreconditions.checkNotNull(configuration, "参数configuration不能为空");
		DataxPreconditions.checkArgument(!CollectionUtils.isEmpty(configColumns), "参数configColumns不能为空");

		try {
			String fieldDelimiter = configuration.getString("fieldDelimiter");
			String colelctionDelimiter = configuration.getString("colelctionDelimiter");
			String mapkeyDelimiter = configuration.getString("mapkeyDelimiter");
			JobConf jobConf = new JobConf(hadoopConf);
			String[] columnNameAndTypes = getColumnNameAndTypes(configColumns);
			Properties properties = new Properties();
			properties.setProperty("columns", columnNameAndTypes[0]);
			properties.setProperty("columns.types", columnNameAndTypes[1]);
			if (!StringUtils.isEmpty(fieldDelimiter)) {
				properties.setProperty("field.delim", fieldDelimiter);
			}
			if (!StringUtils.isEmpty(colelctionDelimiter)) {
				properties.setProperty("colelction.delim", colelctionDelimiter);
			}
			if (!StringUtils.isEmpty(mapkeyDelimiter)) {
				properties.setProperty("mapkey.delim", mapkeyDelimiter);
			}
			// Each failure below is reported with a message only; the cause appears in the log,
			// not in the thrown exception.
			Class<? extends SerDe> serdeClass = (Class<? extends SerDe>) Class.forName(serdeClassStr);
			SerDe serde = serdeClass.newInstance();
			serde.initialize(jobConf, properties);
			LOG.info("本次数据读入使用serdeClass:{}", serde.getClass().getName());
			return serde;
		} catch (ClassNotFoundException e) {
			String message = String.format("hdfsreader读取数据时发生异常,SerDeClass:%s无法加载,目前暂不支持自定义SerDe请使用官方SerDe类来序列化", serdeClassStr);
			LOG.error(message, e);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, message);
		} catch (IllegalAccessException e) {
			String message = String.format("hdfsreader读取数据时发生异常,SerDeClass:%s实例化时出错,请联系管理员", serdeClassStr);
			LOG.error(message, e);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, message);
		} catch (InstantiationException e) {
			String message = String.format("hdfsreader读取数据时发生异常,SerDeClass:%s实例化时出错,请联系管理员", serdeClassStr);
			LOG.error(message, e);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, message);
		} catch (SerDeException e) {
			String message = String.format("hdfsreader读取数据时发生异常,SerDeClass:%s初始化时出错,请联系管理员", serdeClassStr);
			LOG.error(message, e);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, message);
		}
	}

	/**
	 * 判断文件类型
	 */
	public boolean checkHdfsFileType(Path file, HDFSFileType specifiedFileType) {
		// One stream is opened per file and shared by the magic checks, each of which seeks to the
		// offset it needs. The stream is closed when the check returns.
		try (FSDataInputStream in = hdfs.open(file);) {
			boolean isORC;
			boolean isRC;
			boolean isSEQ;
			boolean isParquet;
			boolean result;
			// TEXT and CSV have no magic bytes, so a file counts as text only when none of the
			// ORC, RC, sequence or Parquet signatures match. The first match returns false at
			// once.
			if ((specifiedFileType == HDFSFileType.CSV) || (specifiedFileType == HDFSFileType.TEXT)) {

				isORC = isORCFile(file, in);
				if (isORC) {
					return false;
				}
				isRC = isRCFile(file, in);
				if (isRC) {
					return false;
				}
				isSEQ = isSequenceFile(file, in);
				if (isSEQ) {
					return false;
				}
				isParquet = isParquetFile(file, in);
				if (isParquet) {
					return false;
				}

				// This line is reached only when every check above was false, so the result here
				// is true.
				result = !(isORC || isRC || isSEQ || isParquet);

			} else if (specifiedFileType == HDFSFileType.ORC) {
				result = isORCFile(file, in);
			} else if (specifiedFileType == HDFSFileType.RC) {
				result = isRCFile(file, in);
			} else if (specifiedFileType == HDFSFileType.SEQ) {
				result = isSequenceFile(file, in);
			} else if (specifiedFileType == HDFSFileType.PARQUET) {
				result = isParquetFile(file, in);
			} else {
				// Any other requested type, such as AVRO, matches no file, so during listing all
				// of its files are skipped.
				result = false;
			}
			return result;
		} catch (Exception e) {
			String message = String.format("检查文件[%s]类型失败，目前支持ORC,SEQUENCE,RCFile,TEXT,CSV,PARQUET几种格式的文件," + "请检查您文件类型和文件是否正确。", file.toString());
			LOG.error(message, e);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, message, e);
		}
	}

	private boolean isORCFile(Path file, FSDataInputStream in) {
		try {
			// figure out the size of the file using the option or filesystem
			long size = hdfs.getFileStatus(file).getLen();
			// A file shorter than the three-byte magic cannot be ORC.
			if (size < "ORC".length()) {
				return false;
			}

			//read last bytes into buffer to get PostScript
			int readSize = (int) Math.min(size, DIRECTORY_SIZE_GUESS);
			// Example: a 100-byte file is read whole from offset 0, while a 1 MiB file has only
			// its last 16384 bytes read.
			in.seek(size - readSize);
			ByteBuffer buffer = ByteBuffer.allocate(readSize);

			in.readFully(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());

			//read the PostScript
			//get length of PostScript
			int psLen = buffer.get(readSize - 1) & 0xff;
			// The final byte holds the postscript length. A length below 4 cannot hold the magic
			// plus that byte, so the file is rejected.
			int len = "ORC".length();
			if (psLen < len + 1) {
				return false;
			}
			// This is the offset of the three bytes just before the final length byte, where the
			// postscript ends with the magic.
			int offset = buffer.arrayOffset() + buffer.position() + buffer.limit() - 1 - len;
			byte[] array = buffer.array();
			// now look for the magic string at the end of the postscript.
			if (Text.decode(array, offset, len).equals("ORC")) {
				return true;
			} else {
				// If it isn't there, this may be the 0.11.0 version of ORC.
				// Read the first 3 bytes of the file to check for the header
				in.seek(0);
				byte[] header = new byte[len];
				in.readFully(header, 0, len);
				// if it isn't there, this isn't an ORC file
				if (Text.decode(header, 0, len).equals("ORC")) {
					return true;
				} else {
					return false;
				}
			}
		} catch (IOException e) {
			// Read errors, for example on a truncated file, count as not ORC instead of failing
			// the listing.
			LOG.info(String.format("检查文件类型: [%s] 不是ORC File.", file.toString()));
			return false;
		}
	}

	private boolean isRCFile(Path filepath, FSDataInputStream in) {

		// The first version of RCFile used the sequence file header.
		final byte[] ORIGINAL_MAGIC = new byte[]{(byte) 'S', (byte) 'E',
				(byte) 'Q'};
		// The 'magic' bytes at the beginning of the RCFile
		final byte[] RC_MAGIC = new byte[]{(byte) 'R', (byte) 'C', (byte) 'F'};
		// the version that was included with the original magic, which is mapped
		// into ORIGINAL_VERSION
		final byte ORIGINAL_MAGIC_VERSION_WITH_METADATA = 6;
		// All of the versions should be place in this list.
		final int ORIGINAL_VERSION = 0;  // version with SEQ
		final int NEW_MAGIC_VERSION = 1; // version with RCF
		final int CURRENT_VERSION = NEW_MAGIC_VERSION;

		byte version;
		// The first three bytes are compared with both signatures. The sequence-file magic is
		// accepted only with version byte 6 and is then treated as version 0. The RC magic is
		// accepted with versions up to 1.
		byte[] magic = new byte[RC_MAGIC.length];
		try {
			in.seek(0);
			in.readFully(magic);
			// 检查开头的3个字节
			if (Arrays.equals(magic, ORIGINAL_MAGIC)) {
				byte vers = in.readByte();
				if (vers != ORIGINAL_MAGIC_VERSION_WITH_METADATA) {
					return false;
				}
				version = ORIGINAL_VERSION;
			} else {
				if (!Arrays.equals(magic, RC_MAGIC)) {
					return false;
				}

				// Set 'version'
				version = in.readByte();
				if (version > CURRENT_VERSION) {
					return false;
				}
			}

			// For version 0 the header goes on with key and value class names, and they must name
			// the RCFile buffer classes. This keeps ordinary sequence files from counting as RC.
			if (version == ORIGINAL_VERSION) {
				try {
					Class<?> keyCls = hadoopConf
							.getClassByName(Text.readString(in));
					Class<?> valCls = hadoopConf
							.getClassByName(Text.readString(in));
					if (!keyCls.equals(RCFile.KeyBuffer.class)
							|| !valCls.equals(RCFile.ValueBuffer.class)) {
						return false;
					}
				} catch (ClassNotFoundException e) {
					return false;
				}
			}
			// The compression flag is read only to step past it; its value is not used.
			in.readBoolean(); // is compressed?

			if (version == ORIGINAL_VERSION) {
				// is block-compressed? it should be always false.
				boolean blkCompressed = in.readBoolean();
				if (blkCompressed) {
					return false;
				}
			}

			return true;
		} catch (IOException e) {
			LOG.info(String.format("检查文件类型: [%s] 不是RC File.", filepath));
			return false;
		}
	}

	private boolean isSequenceFile(Path filepath, FSDataInputStream in) {
		final byte[] SEQ_MAGIC = new byte[]{(byte) 'S', (byte) 'E', (byte) 'Q'};
		byte[] magic = new byte[SEQ_MAGIC.length];
		try {
			// Any file starting with the three sequence-file magic bytes matches, whatever its
			// version. A file shorter than three bytes raises EOF and counts as not a sequence
			// file.
			in.seek(0);
			in.readFully(magic);
			if (Arrays.equals(magic, SEQ_MAGIC)) {
				return true;
			} else {
				return false;
			}

		} catch (IOException e) {
			LOG.info(String.format("检查文件类型: [%s] 不是sequence File.", filepath));
			return false;
		}
	}

	private boolean isParquetFile(Path filepath, FSDataInputStream in) {
		final byte[] PARQUET_MAGIC = new byte[]{(byte) 'P', (byte) 'A', (byte) 'R', (byte) '1'};
		byte[] magic = new byte[PARQUET_MAGIC.length];
		try {
			// Only the four leading magic bytes are checked; the footer is not read.
			in.seek(0);
			in.readFully(magic);
			if (Arrays.equals(magic, PARQUET_MAGIC)) {
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			LOG.info(String.format("检查文件类型: [%s] 不是parquet File.", filepath));
			return false;
		}
	}

	/**
	 * 读操作
	 */
	public void startRead(RecordSender recordSender, TaskPluginCollector taskPluginCollector, String sourceFilePath, Object inputFormat, SerDe serde, com.alibaba.datax.common.util.Configuration config) {
		LOG.info(String.format("Start hdfs read [%s].", sourceFilePath));
		// Reading goes through readByMapReduceV1 when the object is a mapred InputFormat.
		if (inputFormat instanceof InputFormat) {
			readByMapReduceV1(recordSender, taskPluginCollector, sourceFilePath, (InputFormat) inputFormat, serde, config);
		} else if (inputFormat instanceof org.apache.hadoop.mapreduce.InputFormat) {
		}
		LOG.info(String.format("end hdfs read [%s].", sourceFilePath));
	}

	/**
	 * 写操作
	 */
	@Deprecated
	public void startWrite(RecordReceiver recordReceiver, TaskPluginCollector taskPluginCollector, String filePath, Object outputFormat, SerDe serde, com.alibaba.datax.common.util.Configuration config) {
		// A mapred FileOutputFormat is written through writeByMapReduceV1. An object that is
		// neither API's FileOutputFormat is rejected with a runtime error.
		if (outputFormat instanceof FileOutputFormat) {
			LOG.info("本次写入使用旧版api");
			writeByMapReduceV1(recordReceiver, taskPluginCollector, filePath, (FileOutputFormat) outputFormat, serde, config);
		} else if (outputFormat instanceof org.apache.hadoop.mapreduce.lib.output.FileOutputFormat) {
			LOG.info("本次写入使用新版api");
		} else {
			String message = String.format("无法识别的OutputFormatClass类型:%s,请检查配置", outputFormat);
			LOG.error(message);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, message);
		}
	}

	private void readByMapReduceV1(RecordSender recordSender, TaskPluginCollector taskPluginCollector, String filePath, InputFormat inputFormat, SerDe serde, com.alibaba.datax.common.util.Configuration configuration) {
		//step1 : 构建inputformatclass实例
		LOG.info("本次数据读取使用inputformatClass:{}", inputFormat.getClass().getName());
		// This writes into the shared hadoopConf, so the exclusion stays set for every later
		// JobConf this instance builds. The host comes from the filesystem URI.
		hadoopConf.set("mapreduce.job.hdfs-servers.token-renewal.exclude", hdfs.getUri().getHost());
		JobConf jobConf = new JobConf(hadoopConf);
		//特殊处理认证属性
		jobConf.set("security.auth.type", configuration.getString("security.auth.type"));
		// The task's auth type and modifyUserName are copied onto this job's JobConf only; the
		// shared hadoopConf does not get them.
		String modifyUserName = configuration.getString("modifyUserName");
		if (!StringUtils.isEmpty(modifyUserName)) {
			jobConf.set("modifyUserName", modifyUserName);
		}

		List<ColumnEntry> columns = UnstructuredStorageReaderUtil.getListColumnEntry(configuration, "column");
		for (int i = 0; i < columns.size(); i++) {
			ColumnEntry columnEntry = columns.get(i);
			// A partition column takes its value from the file path. For a file whose path after
			// the authority is /wh/t/region=east/part-0, a column named region gets east. The
			// value runs up to the next File.separator, so the segment must be followed by another
			// path component.
			Matcher matcher = LOCATION_PATTERN.matcher(filePath);
			if (matcher.find()) {
				String location = matcher.group(3);
				String path = File.separator + columnEntry.getName() + "=";
				if (location.contains(path)) {
					String resultPath = location.substring(location.indexOf(path) + path.length());
					columnEntry.setValue(resultPath.substring(0, resultPath.indexOf(File.separator)));
				}
			}
			columns.set(i, columnEntry);
		}
		configuration.getString("fieldDelimiter");

		//step2:读取数据
		RecordReader recordReader = null;
		try {
			// The JobConf gets this one file as its input. TextInputFormat also needs configure()
			// before splitting, so that it picks up the compression codecs.
			FileInputFormat.setInputPaths(jobConf, filePath);
			if (inputFormat instanceof TextInputFormat) {
				((TextInputFormat) inputFormat).configure(jobConf);
			}
			StructObjectInspector inspector = (StructObjectInspector) serde.getObjectInspector();
			Map<String, StructField> fieldStructMap = new HashMap<>();
			int i = 0;
			// Each serde field is registered twice: once by name and once by its zero-based
			// position as a string. A configured column can then be looked up either way.
			for (StructField structField : inspector.getAllStructFieldRefs()) {
				//方便通过column名字去取
				fieldStructMap.put(structField.getFieldName(), structField);
				//配合position类型的datax配置项
				fieldStructMap.put(i++ + "", structField);
			}
			// The split count is only a hint of 1; the format may return several splits, and each
			// is read in turn with its own reader.
			InputSplit[] inputSplits = inputFormat.getSplits(jobConf, 1);
			String nullFormat = configuration.getString("nullFormat");
			String nullMode = configuration.getString("nullMode");
			for (InputSplit inputSplit : inputSplits) {
				recordReader = inputFormat.getRecordReader(inputSplit, jobConf, Reporter.NULL);
				Object key = recordReader.createKey();
				Object rowValue = recordReader.createValue();
				rows:
				while (recordReader.next(key, rowValue)) {
					// index counts the columns already added to this record, constant ones
					// included. A positional column that follows one constant therefore reads
					// field 1.
					int index = 0;
					//表示一行数据
					Record dataxRecord = recordSender.createRecord();
					for (ColumnEntry column : columns) {
						Column dataxColumn = null;
						//从hive中获取该字段的值
						Object columnValue = null;
						// Lookup order per column: first a non-empty value (a constant or a
						// partition value), then a serde field with the same name, then the field
						// at position index.
						if (!StringUtils.isEmpty(column.getValue())) {
							//情况1:指定了常量
							columnValue = column.getValue();
						} else if (!StringUtils.isEmpty(column.getName()) && fieldStructMap.containsKey(column.getName())) {
							//情况2:不是分区字段
							//按照名字去取
							StructField structField = fieldStructMap.get(column.getName());
							// The row is deserialized again for every column read, and only this
							// one field is taken from the result.
							columnValue = inspector.getStructFieldData(serde.deserialize((Writable) rowValue), structField);
						} else {
							//情况3:按下标去取
							//按照顺序进行取数
							StructField structField = fieldStructMap.get(index + "");
							// For ArrayWritable rows, a row with no backing array, or a position
							// beyond the serde's fields, gives null instead of a lookup.
							if (rowValue instanceof ArrayWritable) {
								ArrayWritable arr = (ArrayWritable) rowValue;
								if (null != arr.get() && null != structField) {
									columnValue = inspector.getStructFieldData(serde.deserialize((Writable) rowValue), structField);
								} else {
									columnValue = null;
								}
							} else {
								columnValue = inspector.getStructFieldData(serde.deserialize((Writable) rowValue), structField);
							}
						}
						//处理字段类型为数组/集合的数据，进行详细的字段内解析
						if (columnValue instanceof LazyArray) {
							StructField structField = fieldStructMap.getOrDefault(column.getName(), fieldStructMap.get(index + ""));
							if (structField.getFieldObjectInspector() instanceof LazyListObjectInspector) {
								LazyListObjectInspector lazyListObjectInspector = (LazyListObjectInspector) structField.getFieldObjectInspector();
								ObjectInspector listElementObjectInspector = lazyListObjectInspector.getListElementObjectInspector();
								List<Object> list = new ArrayList<>();
								List<Object> hivedataList = ((LazyArray) columnValue).getList();
								for (Object element : hivedataList) {
									list.add(extractPigTypeFromHiveType(element, listElementObjectInspector, nullMode));
								}
								columnValue = JSONObject.toJSONString(list);
							}
						}
						// A value whose text equals nullFormat is treated as null. When nullFormat
						// is unset, only real nulls stay null.
						String columnValueAsStr = null == columnValue ? null : columnValue.toString();
						if (StringUtils.equals(columnValueAsStr, nullFormat)) {
							columnValueAsStr = null;
						}
						// The DataX type comes from the configured column type, not from the
						// serde's field type.
						Type type = getInnerTypeByParamType(column.getType());
						// An unsupported type marks the record dirty; it is not sent and the next row
						// is read.
						if (null == type || Type.UNSUPPORT == type) {
							taskPluginCollector.collectDirtyRecord(dataxRecord, String.format("您配置的列类型暂不支持 : [%s]", column.getType()));
							continue rows;
						}
						// With nullMode empty, a null becomes the type's neutral value before
						// conversion: empty bytes, an empty string, 0, 0.0 or false. DATE stays
						// null in both modes.
						boolean nullEmpty = "empty".equalsIgnoreCase(nullMode);
						try {
							switch (type) {
								case BINARY:
									// Binary text is read as hex byte tokens by getBinaryBytes.
									dataxColumn = new BytesColumn(columnValueAsStr == null && nullEmpty ? "".getBytes() : (columnValueAsStr == null ? null : getBinaryBytes(columnValueAsStr)));
									break;
								case STRING:
									dataxColumn = new StringColumn(columnValueAsStr == null && nullEmpty ? "" : columnValueAsStr);
									break;
								case LONG:
									dataxColumn = new LongColumn(columnValueAsStr == null && nullEmpty ? "0" : columnValueAsStr);
									break;
								case DOUBLE:
									dataxColumn = new DoubleColumn(columnValueAsStr == null && nullEmpty ? "0.0" : columnValueAsStr);
									break;
								case BOOLEAN:
									dataxColumn = new BoolColumn(columnValueAsStr == null && nullEmpty ? "false" : columnValueAsStr);
									break;
								case DATE:
									if (null == columnValueAsStr) {
										dataxColumn = new DateColumn((Date) null);
									} else {
										if (null != column.getDateFormat()) {
											// A configured date format parses the text; otherwise
											// StringColumn.asDate applies DataX's own date
											// parsing.
											dataxColumn = new DateColumn(column.getDateFormat().parse(columnValueAsStr));
										} else {
											dataxColumn = new DateColumn(new StringColumn(columnValueAsStr).asDate());
										}
									}
									break;
							}
						} catch (Exception e) {
							// A conversion failure marks the record dirty; it is not sent and the
							// next row is read.
							taskPluginCollector.collectDirtyRecord(dataxRecord, e, String.format("根据用户配置的字段类型转换值类型时出错," +
											"column name : [%s], column type : [%s], column value : [%s]",
									column.getName(),
									column.getType(),
									columnValueAsStr));
							continue rows;
						}
						dataxRecord.addColumn(dataxColumn);
						index++;
					}
					// Only rows in which every column converted reach the writer.
					recordSender.sendToWriter(dataxRecord);
				}
				// The reader is closed after each split and the variable is cleared, so the outer
				// catch closes only a reader that is still open.
				recordReader.close();
				recordReader = null;
			}
		} catch (Exception e) {
			// Any failure ends the whole read and closes the split's reader. The cause is logged
			// but not attached to the thrown exception.
			try {
				if (null != recordReader) {
					recordReader.close();
				}
			} catch (IOException closeError) {
				e.addSuppressed(closeError);
			}
			String message = String.format("hdfsreader读取数据时发生异常,请联系管理员");
			LOG.error(message, e);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, message);
		}

	}

	/**
	 * The text is split on single whitespace characters, and each token is parsed as hex and
	 * truncated to a byte, so "0a ff" gives 10 and -1. Two spaces in a row give an empty token,
	 * which fails parseInt and so marks the record dirty in the reader.
	 */
	private byte[] getBinaryBytes(String columnValue) {
		String[] array = columnValue.split("\\s");
		byte[] bytes = new byte[array.length];
		for (int i = 0; i < array.length; i++) {
			bytes[i] = (byte) Integer.parseInt(array[i], 16);
		}
		return bytes;
	}

	/**
	 * Converts one element of a lazily deserialized Hive list into a plain Java value chosen by
	 * its object inspector. Strings become String, ints Integer, longs Long, floats Float and
	 * doubles Double; booleans become the text true or false, and bytes and shorts become Integer.
	 * With nullMode empty, a null becomes an empty string for string and byte elements, 0L for int
	 * and long, 0.0 for float and double, and 0 for short; booleans stay null. Arrays and structs
	 * are converted recursively, and any other inspector leaves the value as it is.
	 */
	public Object extractPigTypeFromHiveType(Object value, ObjectInspector objectInspector, String nullMode) {
		if (value instanceof LazyArray) {
			value = parseLazyArrayToPigArray((LazyArray) value, nullMode);
		} else if (value instanceof LazyMap) {
		} else if (value instanceof LazyStruct) {
			value = parseLazyStructToPigStruct((LazyStruct) value, objectInspector, nullMode);
		} else {
			if (objectInspector instanceof LazyStringObjectInspector) {
				if ("empty".equalsIgnoreCase(nullMode) && value == null) {
					value = "";
				} else {
					if (value != null) {
						value = ((LazyString) value).getWritableObject().toString();
					}
				}
			} else if (objectInspector instanceof LazyIntObjectInspector) {
				if ("empty".equalsIgnoreCase(nullMode) && value == null) {
					value = 0L;
				} else {
					if (value != null) {
						value = ((LazyInteger) value).getWritableObject().get();
					}
				}
			} else if (objectInspector instanceof LazyLongObjectInspector) {
				if ("empty".equalsIgnoreCase(nullMode) && value == null) {
					value = 0L;
				} else {
					if (value != null) {
						value = ((LazyLong) value).getWritableObject().get();
					}
				}
			} else if (objectInspector instanceof LazyFloatObjectInspector) {
				if ("empty".equalsIgnoreCase(nullMode) && value == null) {
					value = 0.0;
				} else {
					if (value != null) {
						value = ((LazyFloat) value).getWritableObject().get();
					}
				}
			} else if (objectInspector instanceof LazyDoubleObjectInspector) {
				if ("empty".equalsIgnoreCase(nullMode) && value == null) {
					value = 0.0;
				} else {
					if (value != null) {
						value = ((LazyDouble) value).getWritableObject().get();
					}
				}
			} else if (objectInspector instanceof LazyBooleanObjectInspector) {
				if (value != null) {
					boolean boolvalue = ((LazyBoolean) value).getWritableObject().get();
					value = boolvalue ? "true" : "false";
				}
			} else if (objectInspector instanceof LazyByteObjectInspector) {
				if ("empty".equalsIgnoreCase(nullMode) && value == null) {
					value = "";
				} else {
					if (value != null) {
						value = (int) ((LazyByte) value).getWritableObject().get();
					}
				}
			} else if (objectInspector instanceof LazyShortObjectInspector) {
				if ("empty".equalsIgnoreCase(nullMode) && value == null) {
					value = 0;
				} else {
					if (value != null) {
						value = (int) ((LazyShort) value).getWritableObject().get();
					}
				}
			}
		}

		return value;
	}

	/**
	 * Elements are converted without an object inspector, so none of the inspector-based branches
	 * applies, and scalar elements come back as they were.
	 */
	public Object parseLazyArrayToPigArray(LazyArray arr, String nullMode) {
		List<Object> list = new ArrayList<>();
		List<Object> hivedataList = arr.getList();
		for (Object item : hivedataList) {
			list.add(extractPigTypeFromHiveType(item, null, nullMode));
		}
		return list;
	}

	/**
	 * Returns the struct's fields as a list in declared order, each converted with its own field
	 * inspector. The field names are dropped.
	 */
	public Object parseLazyStructToPigStruct(LazyStruct struct, ObjectInspector objectInspector, String nullMode) {
		StructObjectInspector inspector = (StructObjectInspector) objectInspector;
		List<? extends StructField> structFieldList = inspector.getAllStructFieldRefs();
		List<Object> objectList = new ArrayList<>();
		for (int i = 0; i < structFieldList.size(); i++) {
			Object object = inspector.getStructFieldData(struct, structFieldList.get(i));
			object = extractPigTypeFromHiveType(object, structFieldList.get(i).getFieldObjectInspector(), nullMode);
			objectList.add(object);
		}
		return objectList;
	}

	public RecordWriter newRecordWriter(String filePath, FileOutputFormat outputFormat, SerDe serde, com.alibaba.datax.common.util.Configuration config) {
		// The JobConf starts as a copy of the shared settings and adds the task's auth type and
		// modifyUserName.
		JobConf jobConf = new JobConf(hadoopConf);
		//特殊处理认证属性
		jobConf.set("security.auth.type", config.getString("security.auth.type"));
		String modifyUserName = config.getString("modifyUserName");
		if (!StringUtils.isEmpty(modifyUserName)) {
			jobConf.set("modifyUserName", modifyUserName);
		}
		List<ColumnEntry> columns = UnstructuredStorageReaderUtil.getListColumnEntry(config, "column");
		LOG.debug("处理column参数,获取序列化帮助类: {} ", columns);
		// Compression defaults to NO. Any other value must be GZIP, BZIP2 or SNAPPY in any letter
		// case, or getCompressCodec throws before the writer is created.
		String compress = config.getString("compress", "NO");
		if (!"NO".equalsIgnoreCase(compress)) {
			LOG.info("本次写入使用{}方式进行压缩", compress);
			Class<? extends CompressionCodec> codecClass = getCompressCodec(compress);
			if (null != codecClass) {
				org.apache.hadoop.mapred.FileOutputFormat.setOutputCompressorClass(jobConf, codecClass);
			}
		}
		RecordWriter writer = null;
		try {
			// For Hive output formats, the table properties come from the serde's fields, so
			// column order follows the serde rather than the configuration.
			if (outputFormat instanceof HiveOutputFormat) {
				String[] columnNameAndTypes = getColumnNameAndTypes(serde, columns);
				Properties tableProperties = new Properties();
				tableProperties.setProperty("columns", columnNameAndTypes[0]);
				tableProperties.setProperty("columns.types", columnNameAndTypes[1]);
				HiveOutputFormat hiveOutputFormat = (HiveOutputFormat) outputFormat;

				hiveOutputFormat = proxyFormatIfNecessary(hiveOutputFormat, jobConf);

				// Under LDAP auth the target is a PathWrapper carrying modifyUserName; otherwise
				// it is a plain Path. Hive is told to compress for any compress value other than
				// NO. The Hive writer is then adapted to the mapred RecordWriter interface.
				FileSinkOperator.RecordWriter hiveRecordWriter = hiveOutputFormat.getHiveRecordWriter(jobConf,
						AuthType.enumOf(config.getString("security.auth.type")) == AuthType.LDAP ? new PathWrapper(filePath).userName(modifyUserName) : new Path(filePath),
						serde.getSerializedClass(),
						!"NO".equalsIgnoreCase(compress),
						tableProperties,
						null);
				writer = new HiveRecordWriterAdapter(hiveRecordWriter);

			} else {
				//通过该代码绕过FileOutputCommiter
				jobConf.set("mapreduce.task.attempt.id", "attempt_" + new SimpleDateFormat().format(new Date()) + "_0001_m_000000_0");

				Path outputPath = new Path(filePath);
				org.apache.hadoop.mapred.FileOutputFormat.setOutputPath(jobConf, outputPath);
				org.apache.hadoop.mapred.FileOutputFormat.setWorkOutputPath(jobConf, outputPath);
				// Both the output path and the work output path are the target file, and filePath
				// is also passed as the file name.
				writer = outputFormat.getRecordWriter(hdfs, jobConf, filePath, Reporter.NULL);
			}
			return writer;
		} catch (Exception e) {
			String message = String.format("写文件文件[%s]时发生IO异常,请检查您的网络是否正常！", filePath);
			Path path = new Path(filePath);
			deleteDir(path.getParent());
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, message, e);
		}
	}

	/**
	 * If the Hive output format declares a realOutputFormat field, the field's value is replaced
	 * with a cglib proxy of that ParquetOutputFormat built with this JobConf. A format without the
	 * field is returned unchanged. If the field exists, its value must be a ParquetOutputFormat,
	 * or the cast throws.
	 */
	private HiveOutputFormat proxyFormatIfNecessary(HiveOutputFormat hiveOutputFormat, JobConf jobConf) {
		try {
			Field field = hiveOutputFormat.getClass().getDeclaredField("realOutputFormat");
			if (field != null) {
				field.setAccessible(true);
				field.set(hiveOutputFormat, ParquetOutputFormatCglibProxy.create((ParquetOutputFormat) field.get(hiveOutputFormat), jobConf));
			}
		} catch (NoSuchFieldException | IllegalAccessException e) {
			//do nothing
		}
		return hiveOutputFormat;
	}


	/**
	 * 从读取到的DataX中的record记录中取出数据，进行写入
	 *
	 * @param recordReceiver      上游传递过来的数据
	 * @param taskPluginCollector 用来收集脏数据
	 * @param filePath            写文件路径
	 * @param outputFormat        写文件的格式
	 * @param serde               序列化工具
	 */
	@Deprecated
	private void writeByMapReduceV1(RecordReceiver recordReceiver, TaskPluginCollector taskPluginCollector, String filePath, FileOutputFormat outputFormat, SerDe serde, com.alibaba.datax.common.util.Configuration config) {
		//step1
		LOG.info("本次使用outputformat:{}，serde:{}写文件{}", outputFormat, serde, filePath);
		List<ColumnEntry> columns = UnstructuredStorageReaderUtil.getListColumnEntry(config, "column");
		// The inspector is built from the configured column types, not the serde's own, so it
		// reads the Java types that transportValueType produces.
		StructObjectInspector inspector = getInspectorFromSerde(serde, columns);
		//step2
		RecordWriter writer = newRecordWriter(filePath, outputFormat, serde, config);
		try {
			Record rowRecord = null;
			// Records are pulled until the receiver returns null. A record that fails to convert
			// or write goes to the dirty collector, and writing continues.
			while ((rowRecord = recordReceiver.getFromReader()) != null) {
				try {
					//step3 转换为value
					Object value = transportRowRecord(rowRecord, columns, serde, inspector, null);
					//同步写入
					writer.write(NullWritable.get(), value);
				} catch (Exception e) {//非法字符会抛出异常，需要收集脏数据
					taskPluginCollector.collectDirtyRecord(rowRecord, e, "脏数据");
				}
			}
			// The writer is closed only after the last record. If receiving or closing fails, the
			// parent directory of filePath is deleted and the error is rethrown.
			writer.close(Reporter.NULL);
			LOG.info("文件{}写入完成", filePath);
		} catch (Exception e) {
			String message = String.format("写文件文件[%s]时发生IO异常,请检查您的网络是否正常！", filePath);
			Path path = new Path(filePath);
			deleteDir(path.getParent());
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, message, e);
		}
	}

	public Object transportRowRecord(Record rowRecord, List<ColumnEntry> confColumns, SerDe serde, StructObjectInspector inspector, Properties secretProperties) throws SerDeException {
		// Maps each configured column name to its position in the record; if names repeat, the
		// last position wins.
		Map<String, Integer> confColumnIndexMap = new HashMap<>(confColumns.size());
		int index = 0;
		for (ColumnEntry confColumn : confColumns) {
			confColumnIndexMap.put(confColumn.getName(), index++);
		}
		// Values are produced in serde field order. A field whose name is not configured, or whose
		// position is beyond the record's column count, gets null.
		List<? extends StructField> structFields = inspector.getAllStructFieldRefs();
		List<Object> columnValues = new ArrayList<>(structFields.size());
		int columnSize = rowRecord.getColumnNumber();
		String className = serde.getClass().getName();
		boolean isParquet = false;
		// The format is inferred from the serde class name. It decides whether the column-storage
		// filter rule applies.
		if (className.contains("ParquetHiveSerDe")) {
			isParquet = true;
		}
		boolean isOrc = false;
		if (className.contains("OrcSerde")) {
			isOrc = true;
		}

		boolean isTextFile = false;
		if (className.contains("LazySimpleSerDe")) {
			isTextFile = true;
		}

		//遍历标准字段
		for (StructField structField : structFields) {
			ObjectInspector fieldObjectInspector = structField.getFieldObjectInspector();
			LOG.debug("class: {}, param: {}, {}", structField.getFieldObjectInspector().getClass(), fieldObjectInspector.getTypeName(), fieldObjectInspector.getCategory());
			Integer userConfindex = confColumnIndexMap.get(structField.getFieldName());
			Column column = (null != userConfindex && columnSize > userConfindex) ? rowRecord.getColumn(userConfindex) : null;
			ColumnEntry userConfColumn = (null != userConfindex && columnSize > userConfindex) ? confColumns.get(userConfindex) : null;
			columnValues.add(transportValueType(userConfColumn, column, isParquet, isOrc, isTextFile, secretProperties));
		}
		// The serde reads the value list through the caller's inspector and returns its Writable
		// form for the RecordWriter.
		return serde.serialize(columnValues, inspector);
	}

	/**
	 * Builds a standard struct inspector from the serde's field names and Java-object inspectors
	 * for the configured types; fields without a configured type are typed as string.
	 * writeByMapReduceV1 passes this inspector to transportRowRecord, so values are read as plain
	 * Java objects.
	 */
	public StructObjectInspector getInspectorFromSerde(SerDe serde, List<ColumnEntry> confColumns) {
		try {
			StructObjectInspector inspector = (StructObjectInspector) serde.getObjectInspector();
			List<? extends StructField> structFields = inspector.getAllStructFieldRefs();
			//生成Map
			Map<String, String> confColumnTypeMap = new HashMap<>(confColumns.size());
			for (ColumnEntry confColumn : confColumns) {
				confColumnTypeMap.put(confColumn.getName(), confColumn.getType());
			}

			String className = serde.getClass().getName();
			boolean isParquet = false;
			if (className.contains("ParquetHiveSerDe")) {
				isParquet = true;
			}
			boolean isOrc = false;
			if (className.contains("OrcSerde")) {
				isOrc = true;
			}
			boolean isTextFile = false;
			if (className.contains("LazySimpleSerDe")) {
				isTextFile = true;
			}

			List<String> fieldNames = new ArrayList<>(structFields.size());
			List<String> fieldTypes = new ArrayList<>(structFields.size());
			for (StructField structField : structFields) {
				fieldNames.add(structField.getFieldName());
				//如果先有配置中包含该字段名字，取该值，否则默认是string
				fieldTypes.add(confColumnTypeMap.containsKey(structField.getFieldName()) ? confColumnTypeMap.get(structField.getFieldName()) : "string");
			}

			return ObjectInspectorFactory.getStandardStructObjectInspector(fieldNames, getColumnTypeInspectors(fieldTypes, isParquet, isOrc, isTextFile));
		} catch (SerDeException e) {
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, e);
		}
	}

	/**
	 * This builds the comma-separated "columns" and "columns.types" properties. Unnamed columns
	 * become "col" and type "long" becomes "bigint". For example,
	 * [{name:id,type:long},{name:"",type:string}] gives "id,col" and "bigint,string". An empty list
	 * gives two empty strings.
	 */
	private String[] getColumnNameAndTypes(List<ColumnEntry> columns) {
		if (CollectionUtils.isEmpty(columns)) {
			return new String[]{"", ""};
		}
		StringBuilder columnNames = new StringBuilder();
		StringBuilder columnTypes = new StringBuilder();
		String split = "";
		for (ColumnEntry columnEntry : columns) {
			String columnName = columnEntry.getName();
			columnNames.append(split).append(StringUtils.isEmpty(columnName) ? "col" : columnName);
			columnTypes.append(split).append("long".equalsIgnoreCase(columnEntry.getType()) ? "bigint" : columnEntry.getType());
			split = ",";
		}
		return new String[]{columnNames.toString(), columnTypes.toString()};
	}

	/**
	 * Field order comes from the serde, not from the configuration. A field without a configured
	 * type is written as "string", and "long" is again rewritten to "bigint".
	 */
	private String[] getColumnNameAndTypes(SerDe serde, List<ColumnEntry> columns) throws SerDeException {
		StructObjectInspector inspector = (StructObjectInspector) serde.getObjectInspector();
		//获取标准的结构信息
		List<? extends StructField> structFields = inspector.getAllStructFieldRefs();
		//获取用户配置的字段信息
		Map<String, String> columnName2Type = new HashMap<>(columns.size());
		for (ColumnEntry columnEntry : columns) {
			String type = "long".equalsIgnoreCase(columnEntry.getType()) ? "bigint" : columnEntry.getType();
			columnName2Type.put(columnEntry.getName(), type);
		}

		StringBuilder columnNames = new StringBuilder();
		StringBuilder columnTypes = new StringBuilder();
		String split = "";
		for (StructField structField : structFields) {
			String type = columnName2Type.get(structField.getFieldName());
			type = null == type ? "string" : type;
			columnNames.append(split).append(structField.getFieldName());
			columnTypes.append(split).append(type);
			split = ",";
		}
		return new String[]{columnNames.toString(), columnTypes.toString()};
	}

	private Class<? extends CompressionCodec> getCompressCodec(String compress) {
		Class<? extends CompressionCodec> codecClass = null;
		// Matching is case-insensitive. null gives no codec, and any other unknown name throws.
		if (null == compress) {
			codecClass = null;
		} else if ("GZIP".equalsIgnoreCase(compress)) {
			codecClass = GzipCodec.class;
		} else if ("BZIP2".equalsIgnoreCase(compress)) {
			codecClass = BZip2Codec.class;
		} else if ("SNAPPY".equalsIgnoreCase(compress)) {
			codecClass = SnappyCodec.class;
		} else throw DataXException
				.asDataXException(CommonErrorCode.RUNTIME_ERROR,
						String.format("目前不支持您配置的 compress 模式 : [%s]", compress));
		return codecClass;
	}

	/**
	 * Adapts Hive's FileSinkOperator writer to the mapred RecordWriter interface that
	 * newRecordWriter returns. The key is ignored.
	 */
	private class HiveRecordWriterAdapter implements org.apache.hadoop.mapred.RecordWriter {

		private FileSinkOperator.RecordWriter recordWriter;

		HiveRecordWriterAdapter(FileSinkOperator.RecordWriter recordWriter) {
			this.recordWriter = recordWriter;
		}

		public void write(Writable w) throws IOException {
			this.recordWriter.write(w);
		}

		public void close(boolean abort) throws IOException {
			this.recordWriter.close(abort);
		}

		@Override
		public void write(Object key, Object value) throws IOException {
			// Values that are not Writable are dropped without an error.
			if (value instanceof Writable) {
				this.recordWriter.write((Writable) value);
			}
		}

		@Override
		public void close(Reporter reporter) throws IOException {
			// Closing through the mapred interface passes abort=true to the Hive writer.
			close(true);
		}
	}

	/**
	 * Converts one record into a list of plain Java values by position: the i-th column uses the
	 * i-th configured type, so confColumns needs at least as many entries as the record has
	 * columns. Null raw data gives a null entry. On the first conversion failure the record goes
	 * to the dirty collector, the right side becomes true, and the remaining columns are not
	 * added. BINARY and UNSUPPORT types count as failures here.
	 */
	public static MutablePair<List<Object>, Boolean> transportOneRecord(Record record, List<ColumnEntry> confColumns,
																		TaskPluginCollector taskPluginCollector) {
		MutablePair<List<Object>, Boolean> transportResult = new MutablePair<List<Object>, Boolean>();
		transportResult.setRight(false);
		List<Object> recordList = Lists.newArrayList();
		int recordLength = record.getColumnNumber();
		if (0 != recordLength) {
			Column column;
			for (int i = 0; i < recordLength; i++) {
				column = record.getColumn(i);
				ColumnEntry confColumn = confColumns.get(i);
				if (null != column.getRawData()) {
					column.getRawData().toString();
					Type columnType = getInnerTypeByParamType(confColumn.getType());
					try {
						switch (columnType) {
							case STRING:
								recordList.add(column.asString());
								break;
							case LONG:
								recordList.add(column.asLong());
								break;
							case DOUBLE:
								recordList.add(column.asDouble());
								break;
							case BOOLEAN:
								recordList.add(column.asBoolean());
								break;
							case DATE:
								// Dates become java.sql.Date with the same millisecond value as
								// the DataX date.
								recordList.add(new java.sql.Date(column.asDate().getTime()));
								break;
							default:
								String errMsg = String.format("您的配置文件中的列配置信息有误. 因为DataX 不支持数据库写入这种字段类型. 字段名:[%s], 字段类型:[%s]. 请修改表中该字段的类型或者不同步该字段.", confColumn.getName(), confColumn.getType());
								throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, errMsg);
						}
					} catch (Exception e) {
						String message = String.format("字段类型转换错误：你目标字段为[%s]类型，实际字段值为[%s].",
								confColumn.getType(), column.getRawData().toString());
						taskPluginCollector.collectDirtyRecord(record, message);
						transportResult.setRight(true);
						break;
					}
				} else {
					recordList.add(null);
				}
			}
		}
		transportResult.setLeft(recordList);
		return transportResult;
	}

	/**
	 * Returns one inspector per type, in the same order. An unsupported type throws from
	 * getInspector and stops the whole list.
	 */
	public List<ObjectInspector> getColumnTypeInspectors(List<String> columnTypes, boolean isParquet, boolean isOrc, boolean isTextFile) {
		List<ObjectInspector> columnTypeInspectors = Lists.newArrayList();
		for (String type : columnTypes) {
			ObjectInspector objectInspector = getInspector(type, isParquet, isOrc, isTextFile);
			columnTypeInspectors.add(objectInspector);
		}
		return columnTypeInspectors;
	}

	/**
	 * The type is upper-cased first, so every comparison is on upper case and struct field names
	 * come out upper-case: STRUCT<a:int,b:string> gives fields A and B.
	 */
	public ObjectInspector getInspector(String type, boolean isParquet, boolean isOrc, boolean isTextFile) {
		ObjectInspector objectInspector = null;
		type = type.toUpperCase();
		if (type.startsWith("ARRAY")) {
			// Escaped angle brackets are restored, then "ARRAY<" and the final ">" are cut off.
			// For example, "array&lt;int&gt;" becomes "INT".
			type = type.replace("&LT;", "<");
			type = type.replace("&GT;", ">");
			type = type.substring(6, type.length() - 1);
			ObjectInspector elemObjInspector = getInspector(type, isParquet, isOrc, isTextFile);
			objectInspector = ObjectInspectorFactory.getStandardListObjectInspector(elemObjInspector);
		} else if (type.startsWith("STRUCT")) {
			type = type.replace("&LT;", "<");
			type = type.replace("&GT;", ">");
			// The struct body is split on commas, and each part is split at its first colon into a
			// name and a type. Field types are resolved by the recursive call.
			String[] fields = type.substring(7, type.length() - 1).split(",");
			List<String> fieldNames = new ArrayList<>(fields.length);
			List<String> fieldTypes = new ArrayList<>(fields.length);
			for (int i = 0; i < fields.length; i++) {
				String fieldName = fields[i].substring(0, fields[i].indexOf(":"));
				String fieldType = fields[i].substring(fields[i].indexOf(":") + 1);
				fieldNames.add(fieldName);
				fieldTypes.add(fieldType);
			}
			objectInspector = ObjectInspectorFactory.getStandardStructObjectInspector(
					fieldNames,
					this.getColumnTypeInspectors(fieldTypes, isParquet, isOrc, isTextFile)
			);
		} else if (type.startsWith("MAP")) {
			// Maps always get String keys and String values, whatever key and value types the
			// declaration names.
			ObjectInspector stringInspector =
					ObjectInspectorFactory.getReflectionObjectInspector(String.class,
							ObjectInspectorFactory.ObjectInspectorOptions.JAVA);
			objectInspector =
					ObjectInspectorFactory.getStandardMapObjectInspector(stringInspector, stringInspector);
		} else if ("STRING".equalsIgnoreCase(type) || "CHAR".equalsIgnoreCase(type) || "VARCHAR".equalsIgnoreCase(type) || "UNION".equalsIgnoreCase(type)) {
			objectInspector = ObjectInspectorFactory.getReflectionObjectInspector(String.class, ObjectInspectorFactory.ObjectInspectorOptions.JAVA);
		} else if (null != type && (type.toUpperCase().startsWith("CHAR") || type.toUpperCase().startsWith("VARCHAR"))) {
			objectInspector = ObjectInspectorFactory.getReflectionObjectInspector(String.class, ObjectInspectorFactory.ObjectInspectorOptions.JAVA);
		} else if ("TINYINT".equalsIgnoreCase(type)) {
			objectInspector = ObjectInspectorFactory.getReflectionObjectInspector(Byte.class, ObjectInspectorFactory.ObjectInspectorOptions.JAVA);
		} else if ("BINARY".equalsIgnoreCase(type)) {
			objectInspector = ObjectInspectorFactory.getReflectionObjectInspector(byte[].class, ObjectInspectorFactory.ObjectInspectorOptions.JAVA);
		} else if ("LONG".equalsIgnoreCase(type) || "BIGINT".equalsIgnoreCase(type)) {
			objectInspector = ObjectInspectorFactory.getReflectionObjectInspector(Long.class, ObjectInspectorFactory.ObjectInspectorOptions.JAVA);
		} else if ("INT".equalsIgnoreCase(type)) {
			objectInspector = ObjectInspectorFactory.getReflectionObjectInspector(Integer.class, ObjectInspectorFactory.ObjectInspectorOptions.JAVA);
		} else if ("SMALLINT".equalsIgnoreCase(type)) {
			objectInspector = ObjectInspectorFactory.getReflectionObjectInspector(Short.class, ObjectInspectorFactory.ObjectInspectorOptions.JAVA);
		} else if ("BOOLEAN".equalsIgnoreCase(type)) {
			objectInspector = ObjectInspectorFactory.getReflectionObjectInspector(Boolean.class, ObjectInspectorFactory.ObjectInspectorOptions.JAVA);
		} else if ("DOUBLE".equalsIgnoreCase(type)) {
			objectInspector = ObjectInspectorFactory.getReflectionObjectInspector(Double.class, ObjectInspectorFactory.ObjectInspectorOptions.JAVA);
		} else if ("FLOAT".equalsIgnoreCase(type)) {
			objectInspector = ObjectInspectorFactory.getReflectionObjectInspector(Float.class, ObjectInspectorFactory.ObjectInspectorOptions.JAVA);
		} else if ("TIMESTAMP".equalsIgnoreCase(type)) {
			objectInspector = ObjectInspectorFactory.getReflectionObjectInspector(Timestamp.class, ObjectInspectorFactory.ObjectInspectorOptions.JAVA);
		} else if ("DATE".equalsIgnoreCase(type)) {
			objectInspector = ObjectInspectorFactory.getReflectionObjectInspector(java.sql.Date.class, ObjectInspectorFactory.ObjectInspectorOptions.JAVA);
		} else if (type.indexOf("DECIMAL") == -1) {
			String errMsg = String.format("您的配置文件中的列配置信息有误. 因为DataX 不支持数据库写入字段类型[%s].  " +
					"请修改表中该字段的类型或者不同步该字段.", type);
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, errMsg);
		} else {
			// For every format, the declared precision and scale are used: "DECIMAL(10,2)" gives
			// precision 10 and scale 2; without them, precision 38 and scale 15.
			String scale = type.contains(",") ? type.substring(type.indexOf(",") + 1, type.indexOf(")")) : "";
			// DECIMAL(10) has no comma, so it also gets precision 38 and scale 15.
			String precision = type.contains(",") ? type.substring(type.indexOf("(") + 1, type.indexOf(",")) : "";
			DecimalTypeInfo decimalTypeInfo;
			if (StringUtils.isEmpty(precision)) {
				decimalTypeInfo = new DecimalTypeInfo(38, 15);
			} else {
				decimalTypeInfo = new DecimalTypeInfo(Integer.parseInt(precision), Integer.parseInt(scale));
			}
			objectInspector = new JavaHiveDecimalObjectInspector(decimalTypeInfo);
		}
		return objectInspector;
	}

	/**
	 * This converts one DataX column to the Java value the inspector expects. A missing
	 * configuration entry or column gives null. For scalar types, null text gives null and empty
	 * text gives the type's zero: 0L, 0, 0.0, HiveDecimal.ZERO, FALSE or empty bytes.
	 */
	private Object transportValueType(ColumnEntry confColumn, Column dataxColumn, boolean isParquet, boolean isOrc, boolean isTextFile, Properties secretProperties) {
		if (null == confColumn || null == dataxColumn) {
			return null;
		}
		// type是字段类型 column.getRawData()是数据库中该字段值
		String type = Strings.nullToEmpty(confColumn.getType()).toUpperCase();
		if (type.startsWith("ARRAY")) {
			type = type.replace("&LT;", "<");
			type = type.replace("&GT;", ">");
			// Example: ARRAY<INT> becomes INT once the six-character prefix and the closing
			// bracket are removed.
			type = type.substring(6, type.length() - 1);
			if (type.startsWith("STRUCT")) {
				// For an array of structs the column must hold JSON. Each element that is a
				// JSONArray is read position by position with the matching field type, so
				// [[1,"a"]] for STRUCT<ID:INT,NAME:STRING> gives a list holding 1 and a. Elements
				// that are not JSON arrays are kept as parsed.
				String[] fields = type.substring(7, type.length() - 1).split(",");
				List<String> fieldTypes = new ArrayList<>(fields.length);
				for (int i = 0; i < fields.length; i++) {
					String fieldType = fields[i].substring(fields[i].indexOf(":") + 1);
					fieldTypes.add(fieldType);
				}
				List llist = JSONObject.parseObject(dataxColumn.asString(), List.class);
				for (int i = 0; i < llist.size(); i++) {
					if (llist.get(i) instanceof JSONArray) {
						JSONArray jsonArray = (JSONArray) llist.get(i);
						List<Object> elist = new ArrayList<>(jsonArray.size());
						for (int j = 0; j < jsonArray.size(); j++) {
							String fieldType = fieldTypes.get(j);
							if ("STRING".equalsIgnoreCase(fieldType) || "CHAR".equalsIgnoreCase(fieldType) || "VARCHAR".equalsIgnoreCase(fieldType)) {
								// String-like struct fields pass through characterFilter, which
								// applies its column-storage rule to Parquet and ORC.
								elist.add(characterFilter(jsonArray.getString(j), secretProperties, isParquet || isOrc));
							} else if (null != fieldType && (fieldType.toUpperCase().startsWith("CHAR") || fieldType.toUpperCase().startsWith("VARCHAR"))) {
								elist.add(characterFilter(jsonArray.getString(j), secretProperties, isParquet || isOrc));
							} else if ("BINARY".equalsIgnoreCase(fieldType) || "TINYINT".equalsIgnoreCase(fieldType)) {
								elist.add(jsonArray.getByte(j));
							} else if ("LONG".equalsIgnoreCase(fieldType) || "BIGINT".equalsIgnoreCase(fieldType)) {
								elist.add(jsonArray.getLong(j));
							} else if ("INT".equalsIgnoreCase(fieldType)) {
								elist.add(jsonArray.getInteger(j));
							} else if ("SMALLINT".equalsIgnoreCase(fieldType)) {
								elist.add(jsonArray.getShort(j));
							} else if ("BOOLEAN".equalsIgnoreCase(fieldType)) {
								elist.add(jsonArray.getBoolean(j));
							} else if ("DOUBLE".equalsIgnoreCase(fieldType)) {
								elist.add(jsonArray.getDouble(j));
							} else if ("FLOAT".equalsIgnoreCase(fieldType)) {
								elist.add(jsonArray.getFloat(j));
							} else if ("TIMESTAMP".equalsIgnoreCase(fieldType)) {
								elist.add(jsonArray.getTimestamp(j));
							} else if ("DATE".equalsIgnoreCase(fieldType)) {
								elist.add(jsonArray.getDate(j));
							} else if (fieldType.toLowerCase().contains("decimal")) {
								elist.add(jsonArray.getBigDecimal(j));
							}
						}
						llist.set(i, elist);
					}
				}
				return llist;
			}
			// Other arrays arrive as bracketed text. Quotes are removed, the first and last
			// characters are dropped, and the rest is split on commas, so ["x","y"] becomes x and
			// y; empty text between the brackets gives an empty list.
			String str = dataxColumn.asString().replace("\"", "");
			str = str.substring(1, str.length() - 1);
			List<Object> list = str.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(str.split(",")));
			// Element types not handled below, such as DATE, stay as strings.
			for (int i = 0; i < list.size(); i++) {
				if ("STRING".equalsIgnoreCase(type) || "CHAR".equalsIgnoreCase(type) || "VARCHAR".equalsIgnoreCase(type)) {
					list.set(i, characterFilter((String) list.get(i), secretProperties, isParquet || isOrc));
				}
				// String elements are filtered and left as text. TINYINT and BINARY elements are
				// parsed as decimal bytes, and an empty one becomes null. Other numeric and
				// boolean elements are parsed, and an empty one becomes that type's zero:
				// ["1","","3"] for ARRAY<BIGINT> gives 1, 0 and 3.
				if ("BINARY".equalsIgnoreCase(type) || "TINYINT".equalsIgnoreCase(type)) {
					if (null != list.get(i) && !list.get(i).equals("")) {
						list.set(i, Byte.valueOf((String) list.get(i)));
					} else {
						list.set(i, null);
					}
				} else if ("LONG".equalsIgnoreCase(type) || "BIGINT".equalsIgnoreCase(type)) {
					if (null == list.get(i)) {
						list.set(i, null);
					} else if (list.get(i).equals("")) {
						list.set(i, 0L);
					} else {
						list.set(i, Long.valueOf((String) list.get(i)));
					}
				} else if ("INT".equalsIgnoreCase(type)) {
					if (null == list.get(i)) {
						list.set(i, null);
					} else if (list.get(i).equals("")) {
						list.set(i, 0);
					} else {
						list.set(i, Integer.valueOf((String) list.get(i)));
					}
				} else if ("SMALLINT".equalsIgnoreCase(type)) {
					if (null == list.get(i)) {
						list.set(i, null);
					} else if (list.get(i).equals("")) {
						list.set(i, Short.valueOf("0"));
					} else {
						list.set(i, Short.valueOf((String) list.get(i)));
					}
				} else if ("BOOLEAN".equalsIgnoreCase(type)) {
					if (null == list.get(i)) {
						list.set(i, null);
					} else if (list.get(i).equals("")) {
						list.set(i, Boolean.FALSE);
					} else {
						list.set(i, Boolean.valueOf((String) list.get(i)));
					}
				} else if ("DOUBLE".equalsIgnoreCase(type)) {
					if (null == list.get(i)) {
						list.set(i, null);
					} else if (list.get(i).equals("")) {
						list.set(i, Double.valueOf("0.0"));
					} else {
						list.set(i, Double.valueOf((String) list.get(i)));
					}
				} else if ("FLOAT".equalsIgnoreCase(type)) {
					if (null == list.get(i)) {
						list.set(i, null);
					} else if (list.get(i).equals("")) {
						list.set(i, Float.valueOf("0.0"));
					} else {
						list.set(i, Float.valueOf((String) list.get(i)));
					}
				}
			}
			return list;
		} else if (type.startsWith("MAP")) {
			// Map columns hold JSON object text, which is filtered first and then parsed into a
			// Map.
			String columnStr = (String) characterFilter(dataxColumn.asString(), secretProperties, isParquet || isOrc);
			return JSON.parseObject(columnStr, Map.class);
		} else if ("STRING".equalsIgnoreCase(type) || "CHAR".equalsIgnoreCase(type) || "VARCHAR".equalsIgnoreCase(type) || type.startsWith("STRUCT") || "UNION".equalsIgnoreCase(type)) {
			return characterFilter(dataxColumn.asString(), secretProperties, isParquet || isOrc);
		} else if (null != type && (type.toUpperCase().startsWith("CHAR") || type.toUpperCase().startsWith("VARCHAR") || type.toUpperCase().startsWith("ARRAY"))) {
			return characterFilter(dataxColumn.asString(), secretProperties, isParquet || isOrc);
		} else if ("TINYINT".equalsIgnoreCase(type)) {
			if (null == dataxColumn.asString()) {
				return null;
			}
			if (dataxColumn.asString().equals("")) {
				return Byte.valueOf("0");
			}
			return Byte.valueOf(dataxColumn.asString());
		} else if ("BINARY".equalsIgnoreCase(type)) {
			// Binary needs both text and bytes. Empty text gives an empty array; otherwise the
			// column's own bytes are written.
			if (null == dataxColumn.asString() || null == dataxColumn.asBytes()) {
				return null;
			}
			if (dataxColumn.asString().equals("")) {
				return "".getBytes();
			}
			return dataxColumn.asBytes();
		} else if ("LONG".equalsIgnoreCase(type) || "BIGINT".equalsIgnoreCase(type)) {
			if (null == dataxColumn.asString()) {
				return null;
			}
			if (dataxColumn.asString().equals("")) {
				return 0L;
			}
			return dataxColumn.asLong();
		} else if ("INT".equalsIgnoreCase(type)) {
			if (null == dataxColumn.asString()) {
				return null;
			}
			if (dataxColumn.asString().equals("")) {
				return 0;
			}
			return Integer.valueOf(dataxColumn.asString());
		} else if ("SMALLINT".equalsIgnoreCase(type)) {
			if (null == dataxColumn.asString()) {
				return null;
			}
			if (dataxColumn.asString().equals("")) {
				return Short.valueOf("0");
			}
			return Short.valueOf(dataxColumn.asString());
		} else if ("BOOLEAN".equalsIgnoreCase(type)) {
			if (null == dataxColumn.asString()) {
				return null;
			}
			if (dataxColumn.asString().equals("")) {
				return Boolean.FALSE;
			}
			return dataxColumn.asBoolean();
		} else if ("DOUBLE".equalsIgnoreCase(type)) {
			if (null == dataxColumn.asString()) {
				return null;
			}
			if (dataxColumn.asString().equals("")) {
				return Double.valueOf("0.0");
			}
			return dataxColumn.asDouble();
		} else if ("FLOAT".equalsIgnoreCase(type)) {
			if (null == dataxColumn.asString()) {
				return null;
			}
			if (dataxColumn.asString().equals("")) {
				return Float.valueOf("0.0");
			}
			return Float.valueOf(dataxColumn.asString());
		} else if ("TIMESTAMP".equalsIgnoreCase(type)) {
			// Dates and timestamps keep the column's millisecond value. A null date or empty text
			// gives null.
			return (null == dataxColumn.asDate() || dataxColumn.asString().equals("")) ? null : new Timestamp(dataxColumn.asDate().getTime());
		} else if ("DATE".equalsIgnoreCase(type)) {
			return (null == dataxColumn.asDate() || dataxColumn.asString().equals("")) ? null : new java.sql.Date(dataxColumn.asDate().getTime());
		} else if (type.toLowerCase().contains("decimal")) {
			if (null == dataxColumn.asString()) {
				return null;
			}
			if (dataxColumn.asString().equals("")) {
				return HiveDecimal.ZERO;
			}
			// Decimals become HiveDecimal for every format.
			String scale = type.contains(",") ? type.substring(type.indexOf(",") + 1, type.indexOf(")")) : "";
			BigDecimal bigDecimal = dataxColumn.asBigDecimal();
			if (null == bigDecimal) {
				return null;
			}
			if (StringUtils.isEmpty(scale)) {
				bigDecimal = bigDecimal.setScale(15, RoundingMode.HALF_UP);
			} else {
				bigDecimal = bigDecimal.setScale(Integer.parseInt(scale), RoundingMode.HALF_UP);
			}
			return HiveDecimal.create(bigDecimal);
		} else {
			// Any other type text is rejected, with the column's name and configured type in the
			// message.
			String errMsg = String.format("您的配置文件中的列配置信息有误. 因为DataX 不支持数据库写入这种字段类型. 字段名:[%s], 字段类型:[%s]. 请修改表中该字段的类型或者不同步该字段.", confColumn.getName(), confColumn.getType());
			throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, errMsg);
		}
	}

	/**
	 * Removes carriage returns, line feeds and tabs, or matches of the pattern in
	 * special.character.value, when character.filter is true. For Parquet and ORC columns,
	 * column.character.filter must also be true. Example: with character.filter true on a text
	 * file, a tab between a and b is removed, giving ab.
	 */
	private Object characterFilter(String value, Properties secretProperties, boolean isColumnStorage) {
		// 未提供过滤配置时原样返回
		if (StringUtils.isEmpty(value) || null == secretProperties) {
			return value;
		}
		String isFilter = secretProperties.getProperty("character.filter");
		String isColumnFilter = secretProperties.getProperty("column.character.filter");
		boolean filter = !StringUtils.isEmpty(isFilter) && Boolean.parseBoolean(isFilter) && !(isColumnStorage && (StringUtils.isEmpty(isColumnFilter) || !Boolean.parseBoolean(isColumnFilter)));
		if (filter) {
			String character = secretProperties.getProperty("special.character.value");
			character = !StringUtils.isEmpty(character) ? character : "\r|\n|\t";
			// The property value is used as a regular expression, so characters such as | or .
			// keep their regex meaning.
			value = value.replaceAll(character, "");
		}
		return value;
	}
}
