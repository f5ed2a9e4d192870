/*
 * Holds six strings bound from query parameters of the same names: a source path, the data source
 * vendor and its version, the engine and its version, and command text. Values come in through
 * query binding or the setters with no checks, so any of them may be null or empty. equals and
 * hashCode read every field through the getters in one shared order. A new field has to be added
 * to equals, hashCode and toString together, or equal requests can hash differently.
 */
package com.obvono.dipper.executor.proxy.api.req;

import java.io.Serializable;

import javax.ws.rs.QueryParam;

/**
 * @Program: dipper
 */
public class DownloadFileReq implements Serializable {
    /**
     * 文件获取路径
     */
    @QueryParam(value = "src")
    private String src;
    /**
     * 请求数源的vendor
     */
    @QueryParam(value = "vendor")
    private String vendor;
    /**
     * 请求数源的version
     */
    @QueryParam(value = "vendorVersion")
    private String vendorVersion;
    /**
     * 请求引擎的engine
     */
    @QueryParam(value = "engine")
    private String engine;
    /**
     * 请求引擎的version
     */
    @QueryParam(value = "engineVersion")
    private String engineVersion;
    /**
     * 执行命令内容
     */
    @QueryParam(value = "commandContent")
    private String commandContent;

    /**
     * Each getter returns the stored reference as is. equals, hashCode and toString all go through
     * the getters, so a subclass that overrides one changes all three.
     */
    public String getSrc() {
        return src;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVendorVersion() {
        return vendorVersion;
    }

    public String getEngine() {
        return engine;
    }

    public String getEngineVersion() {
        return engineVersion;
    }

    public String getCommandContent() {
        return commandContent;
    }

    /**
     * Setters store the value without trimming or validation, so an empty string and null stay
     * distinct for equals and hashCode.
     */
    public void setSrc(String src) {
        this.src = src;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVendorVersion(String vendorVersion) {
        this.vendorVersion = vendorVersion;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public void setEngineVersion(String engineVersion) {
        this.engineVersion = engineVersion;
    }

    public void setCommandContent(String commandContent) {
        this.commandContent = commandContent;
    }

    /**
     * Equal only when all six query fields match, null matching null. hashCode folds in the same
     * six fields in the same order.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        // A null argument fails the instanceof test, so equals(null) returns false before any
        // field is read.
        if (!(o instanceof DownloadFileReq)) return false;
        final DownloadFileReq other = (DownloadFileReq) o;
        // Checking canEqual on the other side lets a subclass refuse equality with a plain
        // DownloadFileReq, which keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$src = this.getSrc();
        final Object other$src = other.getSrc();
        // Each check returns false at the first mismatch, and later fields are not read. The order
        // src, vendor, vendorVersion, engine, engineVersion, commandContent matches hashCode.
        if (this$src == null ? other$src != null : !this$src.equals(other$src)) return false;
        final Object this$vendor = this.getVendor();
        final Object other$vendor = other.getVendor();
        if (this$vendor == null ? other$vendor != null : !this$vendor.equals(other$vendor)) return false;
        final Object this$vendorVersion = this.getVendorVersion();
        final Object other$vendorVersion = other.getVendorVersion();
        if (this$vendorVersion == null ? other$vendorVersion != null : !this$vendorVersion.equals(other$vendorVersion))
            return false;
        final Object this$engine = this.getEngine();
        final Object other$engine = other.getEngine();
        if (this$engine == null ? other$engine != null : !this$engine.equals(other$engine)) return false;
        final Object this$engineVersion = this.getEngineVersion();
        final Object other$engineVersion = other.getEngineVersion();
        if (this$engineVersion == null ? other$engineVersion != null : !this$engineVersion.equals(other$engineVersion))
            return false;
        final Object this$commandContent = this.getCommandContent();
        final Object other$commandContent = other.getCommandContent();
        if (this$commandContent == null ? other$commandContent != null : !this$commandContent.equals(other$commandContent))
            return false;
        return true;
    }

    /**
     * Accepts any DownloadFileReq, subclasses included. A subclass that adds fields to equals
     * should override this to accept only its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DownloadFileReq;
    }

    /**
     * With all six fields null the steps run 102, 6061, 357642, 21100921, 1244954382. The last
     * multiply by 59 overflows int and wraps to 437864549.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $src = this.getSrc();
        // Each step multiplies the running value by 59 and then adds the field's hash, or 43 for
        // null. Field position therefore affects the result, and this order must stay the same as
        // in equals.
        result = result * PRIME + ($src == null ? 43 : $src.hashCode());
        final Object $vendor = this.getVendor();
        result = result * PRIME + ($vendor == null ? 43 : $vendor.hashCode());
        final Object $vendorVersion = this.getVendorVersion();
        result = result * PRIME + ($vendorVersion == null ? 43 : $vendorVersion.hashCode());
        final Object $engine = this.getEngine();
        result = result * PRIME + ($engine == null ? 43 : $engine.hashCode());
        final Object $engineVersion = this.getEngineVersion();
        result = result * PRIME + ($engineVersion == null ? 43 : $engineVersion.hashCode());
        final Object $commandContent = this.getCommandContent();
        result = result * PRIME + ($commandContent == null ? 43 : $commandContent.hashCode());
        return result;
    }

    /**
     * super here is Object, so the text carries the class name and identity hash code. Two equal
     * requests therefore print differently, and commandContent is printed in full.
     */
    @Override
    public String toString() {
        // Null fields print as the text null, so a null field and one holding the string "null"
        // look alike here, although equals tells them apart.
        return "DownloadFileReq(super=" + super.toString() + ", src=" + this.getSrc() + ", vendor=" + this.getVendor() + ", vendorVersion=" + this.getVendorVersion() + ", engine=" + this.getEngine() + ", engineVersion=" + this.getEngineVersion() + ", commandContent=" + this.getCommandContent() + ")";
    }
}
