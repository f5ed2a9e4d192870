/*
 * Turns a Kerberos request that carries Base64-encoded krb5.conf and keytab contents into a
 * logged-in JAAS Subject, and runs an action as that Subject. initConf decodes both values into
 * files under the entity's workspace. It then points the JVM-wide java.security.krb5.conf property
 * at the written krb5.conf and returns the file paths with the fixed login module "kudu".
 * getSubject logs in with Krb5LoginModule from those paths through an in-memory JAAS
 * configuration. Because the property is process-wide, the last initConf call decides which
 * krb5.conf every later Kerberos login in the JVM reads.
 */
package com.obvono.dipper.security;

import com.obvono.common.exception.InnerException;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import com.obvono.dipper.spi.bean.KerberosFileEntity;
import com.obvono.dipper.security.entity.SecurityAuthInfo;

import java.io.File;
import java.io.IOException;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Base64Utils;

/**
 * 获取kerberos认证信息
 */
public class KerberosAuth {

	private static final Logger LOGGER = LoggerFactory.getLogger(KerberosAuth.class);

	/**
	 * 以kerberos认证执行方法
	 *
	 * @param kerberosReq kerberos认证信息
	 * @param action      执行方法
	 * @return 方法执行返回值
	 */
	public static <T> T doAs(KerberosReq kerberosReq, PrivilegedAction<T> action) {
		try {
			// initConf writes the krb5.conf and keytab files first and points java.security.krb5.conf
			// at the written krb5.conf, so the subject logs in from file paths. A LoginException
			// becomes an unchecked InnerException.
			return Subject.doAs(getSubject(initConf(kerberosReq)), action);
		} catch (LoginException e) {
			LOGGER.error("login failed ,reason is :", e);
			throw new InnerException(String.format("login failed ,reason is : %s", e.getMessage()));
		}
	}

	/**
	 * 获取kerberos认证主体信息
	 *
	 * @param kerberosConf kerberos认证信息
	 * @return 指定kerberos认证主体信息
	 * @throws LoginException kerberos认证异常信息
	 */
	public static Subject getSubject(SecurityAuthInfo kerberosConf) throws LoginException {
		// Both values are file paths here, as initConf returns them, not Base64 content. A missing
		// one fails before any login is tried, with an unchecked exception that doAs does not
		// catch.
		if (kerberosConf.getKeytab() == null || kerberosConf.getPrincipal() == null) {
			throw new IllegalArgumentException("the principal or keytab is not specified");
		}
		// Keytab-only login with no ticket cache and no prompting, so a bad keytab or principal
		// fails with LoginException instead of waiting for input. refreshKrb5Config makes the
		// module reread whichever krb5.conf the property currently names.
		final Map<String, String> options = new HashMap<>();
		options.put("principal", kerberosConf.getPrincipal());
		options.put("keyTab", kerberosConf.getKeytab());
		options.put("useKeyTab", "true");
		options.put("useTicketCache", "false");
		options.put("doNotPrompt", "true");
		options.put("refreshKrb5Config", "true");
		AppConfigurationEntry entry = new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
				AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);
		AppConfigurationEntry[] entries = new AppConfigurationEntry[]{entry};
		// This configuration ignores the requested name and returns the single REQUIRED entry, so
		// the name passed to LoginContext below is only a label.
		Configuration config = new Configuration() {
			@Override
			public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
				return entries;
			}
		};
		LoginContext loginContext = new LoginContext(kerberosConf.getLogInModule(), new Subject(), null, config);
		// On success, Krb5LoginModule puts the principal and its Kerberos credentials into the new
		// Subject created above, and that Subject is returned.
		loginContext.login();
		return loginContext.getSubject();
	}


	/**
	 * 初始化认证配置信息
	 *
	 * @param kerberosReq kerberos 认证信息
	 * @return 临时认证信息
	 */
	public static SecurityAuthInfo initConf(KerberosReq kerberosReq) {
		return initConf(kerberosReq, null);
	}


	/**
	 * 初始化认证配置信息
	 *
	 * @param workspace   生成临时认证文件位置目录，可以为null
	 * @param kerberosReq kerberos 认证信息
	 * @return 临时认证信息
	 */
	public static SecurityAuthInfo initConf(KerberosReq kerberosReq, String workspace) {

		KerberosFileEntity kerberosEntity = new KerberosFileEntity.Builder()
				.withKrb5Conf(kerberosReq.getKrb5Conf())
				.withPrincipal(kerberosReq.getPrincipal())
				.withKeytab(kerberosReq.getKeytab())
				.needRenewTicket(kerberosReq.isNeedRenewTicket())
				.withMaxRenewTicketLife(kerberosReq.getMaxRenewTicketLife())
				.krbAdminServer(kerberosReq.getKrbAdminServer())
				.workspace(workspace).build();
		// The files must be written before the property is set. generateSecurityFile replaces the
		// entity's Base64 krb5Conf with the written file's absolute path, and the property
		// receives that path.
		try {
			generateSecurityFile(kerberosEntity);
			System.setProperty("java.security.krb5.conf", kerberosEntity.getKrb5Conf());
		} catch (IOException e) {
			LOGGER.error("生成临时安全认证文件时失败，失败原因：", e);
			throw new InnerException(String.format("生成临时安全认证文件时失败，失败原因：%s", e.getMessage()));
		}
		// Login module "kudu" and service name "kudu-flink" are the same for every request. The
		// keytab value here is the written file's path.
		return new SecurityAuthInfo().withKeytab(kerberosEntity.getKeytab())
				.withPrincipal(kerberosEntity.getPrincipal())
				.withLogInModule("kudu")
				.withServiceName("kudu-flink");
	}

	/**
	 * 将安全认证配置数据生成认证文件
	 *
	 * @param krbConf KerberosFileEntity
	 * @throws IOException 目录或文件创建、写入失败
	 */
	private static void generateSecurityFile(KerberosFileEntity krbConf) throws IOException {
		String fullWorkspace = krbConf.getFullWorkspace();
		File workspace = new File(fullWorkspace);

		if (!workspace.exists() && !workspace.mkdirs()) {
			throw new IOException(String.format("kerberos工作目录[%s]不存在且创建失败", fullWorkspace));
		}

		File krb5Conf = new File(workspace, "krb5.conf");
		// An existing krb5.conf is not an error. writeByteArrayToFile then overwrites its
		// contents, so repeated calls with the same workspace reuse the same file.
		if (!krb5Conf.exists() && !krb5Conf.createNewFile()) {
			throw new IOException("krb5.conf创建失败");
		}
		FileUtils.writeByteArrayToFile(krb5Conf, Base64Utils.decodeFromString(krbConf.getKrb5Conf()));
		// 将krb5配置替换为生成文件的绝对路径
		krbConf.setKrb5Conf(krb5Conf.getAbsolutePath());

		String keytabName = krbConf.getPrincipal().replace("/", "_") + ".keytab";
		File keytab = new File(workspace, keytabName);
		if (!keytab.exists() && !keytab.createNewFile()) {
			throw new IOException(String.format("创建%s keytab文件失败", keytabName));
		}
		FileUtils.writeByteArrayToFile(keytab, Base64Utils.decodeFromString(krbConf.getKeytab()));
		krbConf.setKeytab(keytab.getAbsolutePath());
	}

}
