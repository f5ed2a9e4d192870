/*
 * Carries the parameters for reading a file source: the path and file type, how many lines to
 * read, how fields are split, and whether to recurse or list directories only. It also holds a
 * cluster config path and extra connection options. The constructor marks the request as the FILE
 * database type and fills path and type with empty strings. cacheKey builds a key from the
 * inherited connection URL, user name and password plus the extra options. equals and hashCode
 * compare only the ten fields declared here.
 */
package com.obvono.dipper.executor.proxy.api.req;

import com.obvono.dipper.executor.proxy.api.common.DSourcePasswordEncryptHelper;
import com.obvono.dipper.executor.proxy.api.enums.DBTypeEnums;
import com.obvono.dipper.executor.proxy.api.validation.ValidGroupEnum;

import java.util.Map;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

public class HdfsReq extends ConnectReq{

	/**
	 * Checked only when validation runs with the HiveDbNameMust group; because the constructor
	 * sets an empty string, it fails only if a caller sets null explicitly.
	 */
	@NotNull(message = "文件路径必填",groups = ValidGroupEnum.HiveDbNameMust.class)
	private String filepath;

	@NotNull(message = "文件格式必填",groups = ValidGroupEnum.HiveDbNameMust.class)
	private String fileType;

	/**
	 * This constraint is in the default group; under Bean Validation a null value passes it, and 0
	 * or below is rejected, while the default of 1 reads one line.
	 */
	@Min(value = 1,message = "读取行数必须大于0")
	private Integer lineNum = 1;

	/**
	 * Defaults to a tab character; recursive likewise defaults to false, while headAsColumn and
	 * directoryOnly start as null.
	 */
	private String fieldDelimiter = "\t";

	private Boolean recursive = false;

	private String fileName;

	private Boolean headAsColumn;

	private Boolean directoryOnly;

	private String clusterConfPath;

	/**
	 * The entries feed cacheKey and also take part in equals and hashCode.
	 */
	private Map<String, String> connectConfigs;

	public HdfsReq() {
		// Every instance built this way gets the FILE constant's name as its database type, though
		// a later call to the inherited setDbType can still change it.
		this.setDbType(DBTypeEnums.FILE.name());
		this.filepath = "";
		this.fileType = "";
	}

	@Override
	public String cacheKey() {
		// Each entry is appended as "key=value," in the map's own iteration order, so the same
		// entries iterated in another order give a different key; a null map contributes an empty
		// string.
		StringBuilder configStrBuilder = new StringBuilder("");
		if (null != connectConfigs) {
			connectConfigs.forEach((k, v) -> configStrBuilder.append(k).append("=").append(v).append(","));
		}
		// For url "u", user "a", password "p" and options {x=1} the source is "u,a,p,x=1,";
		// String.join writes any null part as the text "null".
		String keySource = String.join(",",
				this.getConnectUrl(),
				this.getUserName(),
				this.getPassword(), configStrBuilder.toString());
		// The key depends on the password and options but not on file path, type or other read
		// settings, so requests for different files on the same connection share one key.
		return DSourcePasswordEncryptHelper.md5(keySource);
	}

	@Override
	public boolean equals(Object o) {
		// Equality covers only the ten fields declared in this class; superclass state such as the
		// connection URL or credentials is never compared.
		if (o == this) return true;
		if (!(o instanceof HdfsReq)) return false;
		HdfsReq other = (HdfsReq) o;
		// Asking the other object lets a subclass that overrides canEqual refuse equality with a
		// plain HdfsReq, which keeps equals symmetric.
		if (!other.canEqual(this)) return false;
		Object this$filepath = this.getFilepath();
		Object other$filepath = other.getFilepath();
		if (this$filepath == null ? other$filepath != null : !this$filepath.equals(other$filepath)) return false;
		Object this$fileType = this.getFileType();
		Object other$fileType = other.getFileType();
		if (this$fileType == null ? other$fileType != null : !this$fileType.equals(other$fileType)) return false;
		Object this$lineNum = this.getLineNum();
		Object other$lineNum = other.getLineNum();
		if (this$lineNum == null ? other$lineNum != null : !this$lineNum.equals(other$lineNum)) return false;
		Object this$fieldDelimiter = this.getFieldDelimiter();
		Object other$fieldDelimiter = other.getFieldDelimiter();
		if (this$fieldDelimiter == null ? other$fieldDelimiter != null : !this$fieldDelimiter.equals(other$fieldDelimiter))
			return false;
		Object this$recursive = this.getRecursive();
		Object other$recursive = other.getRecursive();
		if (this$recursive == null ? other$recursive != null : !this$recursive.equals(other$recursive)) return false;
		Object this$fileName = this.getFileName();
		Object other$fileName = other.getFileName();
		if (this$fileName == null ? other$fileName != null : !this$fileName.equals(other$fileName)) return false;
		Object this$headAsColumn = this.getHeadAsColumn();
		Object other$headAsColumn = other.getHeadAsColumn();
		if (this$headAsColumn == null ? other$headAsColumn != null : !this$headAsColumn.equals(other$headAsColumn))
			return false;
		Object this$directoryOnly = this.getDirectoryOnly();
		Object other$directoryOnly = other.getDirectoryOnly();
		if (this$directoryOnly == null ? other$directoryOnly != null : !this$directoryOnly.equals(other$directoryOnly))
			return false;
		Object this$clusterConfPath = this.getClusterConfPath();
		Object other$clusterConfPath = other.getClusterConfPath();
		if (this$clusterConfPath == null ? other$clusterConfPath != null : !this$clusterConfPath.equals(other$clusterConfPath))
			return false;
		Object this$connectConfigs = this.getConnectConfigs();
		Object other$connectConfigs = other.getConnectConfigs();
		if (this$connectConfigs == null ? other$connectConfigs != null : !this$connectConfigs.equals(other$connectConfigs))
			return false;
		return true;
	}

	/**
	 * A subclass that overrides this to test for its own type makes equals between it and a plain
	 * HdfsReq return false in both directions.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof HdfsReq;
	}

	@Override
	public int hashCode() {
		// Uses the same ten fields as equals, so equal objects hash alike; each step multiplies by
		// 59 and adds the field's hash or 43 for null, so a null filepath gives 1*59+43 = 102
		// after the first step.
		final int PRIME = 59;
		int result = 1;
		Object $filepath = this.getFilepath();
		result = result * PRIME + ($filepath == null ? 43 : $filepath.hashCode());
		Object $fileType = this.getFileType();
		result = result * PRIME + ($fileType == null ? 43 : $fileType.hashCode());
		Object $lineNum = this.getLineNum();
		result = result * PRIME + ($lineNum == null ? 43 : $lineNum.hashCode());
		Object $fieldDelimiter = this.getFieldDelimiter();
		result = result * PRIME + ($fieldDelimiter == null ? 43 : $fieldDelimiter.hashCode());
		Object $recursive = this.getRecursive();
		result = result * PRIME + ($recursive == null ? 43 : $recursive.hashCode());
		Object $fileName = this.getFileName();
		result = result * PRIME + ($fileName == null ? 43 : $fileName.hashCode());
		Object $headAsColumn = this.getHeadAsColumn();
		result = result * PRIME + ($headAsColumn == null ? 43 : $headAsColumn.hashCode());
		Object $directoryOnly = this.getDirectoryOnly();
		result = result * PRIME + ($directoryOnly == null ? 43 : $directoryOnly.hashCode());
		Object $clusterConfPath = this.getClusterConfPath();
		result = result * PRIME + ($clusterConfPath == null ? 43 : $clusterConfPath.hashCode());
		Object $connectConfigs = this.getConnectConfigs();
		result = result * PRIME + ($connectConfigs == null ? 43 : $connectConfigs.hashCode());
		return result;
	}

	public String getFilepath() {
		return this.filepath;
	}

	public String getFileType() {
		return this.fileType;
	}

	public Integer getLineNum() {
		return this.lineNum;
	}

	public String getFieldDelimiter() {
		return this.fieldDelimiter;
	}

	public Boolean getRecursive() {
		return this.recursive;
	}

	public String getFileName() {
		return this.fileName;
	}

	public Boolean getHeadAsColumn() {
		return this.headAsColumn;
	}

	public Boolean getDirectoryOnly() {
		return this.directoryOnly;
	}

	public String getClusterConfPath() {
		return this.clusterConfPath;
	}

	public Map<String, String> getConnectConfigs() {
		return this.connectConfigs;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setLineNum(Integer lineNum) {
		this.lineNum = lineNum;
	}

	public void setFieldDelimiter(String fieldDelimiter) {
		this.fieldDelimiter = fieldDelimiter;
	}

	public void setRecursive(Boolean recursive) {
		this.recursive = recursive;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setHeadAsColumn(Boolean headAsColumn) {
		this.headAsColumn = headAsColumn;
	}

	public void setDirectoryOnly(Boolean directoryOnly) {
		this.directoryOnly = directoryOnly;
	}

	public void setClusterConfPath(String clusterConfPath) {
		this.clusterConfPath = clusterConfPath;
	}

	public void setConnectConfigs(Map<String, String> connectConfigs) {
		this.connectConfigs = connectConfigs;
	}

	/**
	 * Prints all ten declared fields and none inherited from the superclass.
	 */
	public String toString() {
		return "HdfsReq(filepath=" + this.getFilepath() + ", fileType=" + this.getFileType() + ", lineNum=" + this.getLineNum() + ", fieldDelimiter=" + this.getFieldDelimiter() + ", recursive=" + this.getRecursive() + ", fileName=" + this.getFileName() + ", headAsColumn=" + this.getHeadAsColumn() + ", directoryOnly=" + this.getDirectoryOnly() + ", clusterConfPath=" + this.getClusterConfPath() + ", connectConfigs=" + this.getConnectConfigs() + ")";
	}
}
