/*
 * Holds the Kerberos settings for a connection: the krb5 config, keytab, principal, whether the
 * ticket is renewed and for how long, and the admin server. It is a plain serializable holder, and
 * its equals, hashCode and toString cover all six fields.
 */
package com.obvono.dipper.executor.proxy.api.req;

import java.io.Serializable;

public class KerberosReq implements Serializable {
	/**
	 * kerberos认证使用的krb5.conf
	 */
	private String krb5Conf;

	/**
	 * kerberos认证使用的keytab
	 */
	private String keytab;

	/**
	 * 用于认证的principal名称
	 */
	private String principal;

	/**
	 * 是否需要更新ticket
	 */
	private boolean needRenewTicket = false;

	/**
	 * ticket最大可更新时长
	 */
	private long maxRenewTicketLife;

	/**
	 * kerberos的admin server
	 */
	private String krbAdminServer;

	public String getKrb5Conf() {
		return this.krb5Conf;
	}

	public String getKeytab() {
		return this.keytab;
	}

	public String getPrincipal() {
		return this.principal;
	}

	/**
	 * The boolean getter uses the is prefix, so bean tools see the property as needRenewTicket.
	 */
	public boolean isNeedRenewTicket() {
		return this.needRenewTicket;
	}

	public long getMaxRenewTicketLife() {
		return this.maxRenewTicketLife;
	}

	public String getKrbAdminServer() {
		return this.krbAdminServer;
	}

	public void setKrb5Conf(String krb5Conf) {
		this.krb5Conf = krb5Conf;
	}

	public void setKeytab(String keytab) {
		this.keytab = keytab;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public void setNeedRenewTicket(boolean needRenewTicket) {
		this.needRenewTicket = needRenewTicket;
	}

	public void setMaxRenewTicketLife(long maxRenewTicketLife) {
		this.maxRenewTicketLife = maxRenewTicketLife;
	}

	public void setKrbAdminServer(String krbAdminServer) {
		this.krbAdminServer = krbAdminServer;
	}

	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof KerberosReq)) return false;
		KerberosReq other = (KerberosReq) o;
		// Calling canEqual on the other object lets a subclass refuse equality with a plain
		// KerberosReq, so the relation stays symmetric.
		if (!other.canEqual(this)) return false;
		Object this$krb5Conf = this.getKrb5Conf();
		Object other$krb5Conf = other.getKrb5Conf();
		if (this$krb5Conf == null ? other$krb5Conf != null : !this$krb5Conf.equals(other$krb5Conf)) return false;
		Object this$keytab = this.getKeytab();
		Object other$keytab = other.getKeytab();
		if (this$keytab == null ? other$keytab != null : !this$keytab.equals(other$keytab)) return false;
		Object this$principal = this.getPrincipal();
		Object other$principal = other.getPrincipal();
		if (this$principal == null ? other$principal != null : !this$principal.equals(other$principal)) return false;
		// The two primitive fields are compared by value with != rather than through equals; a
		// default-built instance has false and 0 here.
		if (this.isNeedRenewTicket() != other.isNeedRenewTicket()) return false;
		if (this.getMaxRenewTicketLife() != other.getMaxRenewTicketLife()) return false;
		Object this$krbAdminServer = this.getKrbAdminServer();
		Object other$krbAdminServer = other.getKrbAdminServer();
		if (this$krbAdminServer == null ? other$krbAdminServer != null : !this$krbAdminServer.equals(other$krbAdminServer))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof KerberosReq;
	}

	public int hashCode() {
		// Uses the same scheme as the other request types: start at 1, multiply by 59 for each
		// field, and add 43 for a null reference field.
		final int PRIME = 59;
		int result = 1;
		Object $krb5Conf = this.getKrb5Conf();
		result = result * PRIME + ($krb5Conf == null ? 43 : $krb5Conf.hashCode());
		Object $keytab = this.getKeytab();
		result = result * PRIME + ($keytab == null ? 43 : $keytab.hashCode());
		Object $principal = this.getPrincipal();
		result = result * PRIME + ($principal == null ? 43 : $principal.hashCode());
		// The boolean adds 79 for true and 97 for false instead of calling a hash method, so
		// flipping needRenewTicket changes the result.
		result = result * PRIME + (this.isNeedRenewTicket() ? 79 : 97);
		long $maxRenewTicketLife = this.getMaxRenewTicketLife();
		// The long is folded into an int by XOR-ing its high 32 bits into the low ones; for 2^32 +
		// 5 this is 1 ^ (2^32 + 5) = 2^32 + 4, which casts to 4.
		result = result * PRIME + (int) ($maxRenewTicketLife >>> 32 ^ $maxRenewTicketLife);
		Object $krbAdminServer = this.getKrbAdminServer();
		result = result * PRIME + ($krbAdminServer == null ? 43 : $krbAdminServer.hashCode());
		return result;
	}

	public String toString() {
		return "KerberosReq(krb5Conf=" + this.getKrb5Conf() + ", keytab=" + this.getKeytab() + ", principal=" + this.getPrincipal() + ", needRenewTicket=" + this.isNeedRenewTicket() + ", maxRenewTicketLife=" + this.getMaxRenewTicketLife() + ", krbAdminServer=" + this.getKrbAdminServer() + ")";
	}
}
