/*
 * Helpers for FTP file-system settings: recognizing an FTP configuration string, turning its JSON
 * into an FtpKey with a decrypted password, and cutting a file path down to its directory prefix.
 */
package com.obvono.dipper.spi.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvono.dipper.dubhe.common.constant.SecretKeyEnum;
import com.obvono.dipper.dubhe.common.entity.FSKey;
import com.obvono.dipper.spi.bean.file.FtpKey;
import com.obvono.wolf.utils.BlowfishUtils;

import org.apache.commons.lang3.StringUtils;

public class FtpUtils {


  private FtpUtils() {
  }

  /**
   * 构建ftp链接信息
   */
  public static FtpKey buildFtpKey(FSKey fsKey) {
    // Non-FTP configurations return null. connectUrl is split at its first colon, so host:21 gives
    // host and port 21, and a missing or non-numeric port throws NumberFormatException. A blank
    // password is passed on as stored, while a non-blank one is first Blowfish-decrypted with the
    // data-source key.
    if (isFtp(fsKey)) {
      JSONObject record = JSON.parseObject(fsKey.getFsUrl());
      String password=record.getString("password");
      if(!StringUtils.isBlank(password)){
        String key = SecretKeyEnum.DATA_SOURCE_KEY.getScertKey();
        password = BlowfishUtils.decryptBlowfish(password, key);
      }
      return new FtpKey(StringUtils.substringBefore(record.getString("connectUrl"), ":"),
          Integer.parseInt(StringUtils.substringAfter(record.getString("connectUrl"), ":")),
          record.getString("username"), password, record.getIntValue("protocol"));
    }
    return null;
  }

  /**
   * 判断文件管理是否为FTP类型
   */
  public static boolean isFtp(FSKey fsKey) {
    return isFtp(fsKey.getFsUrl());
  }

  public static boolean isFtp(String fsUrl){
    // A plain substring test on the raw string: any text containing both type and FTP passes,
    // including one that holds SFTP.
    return fsUrl.contains("type") && fsUrl.contains("FTP");
  }

  public static String getFilePathPrefix(String filePath) {
    // Keeps every non-empty segment except the last, wrapped in slashes: /data/in/a.csv gives
    // /data/in/, a.csv gives /, and a null path also gives / because the null check skips the
    // loop.
    String[] segments = StringUtils.split(filePath, "/");
    StringBuilder filePathPrefix = new StringBuilder("/");
    if (filePath != null) {
      for (int i = 0; i < segments.length - 1; i++) {
        filePathPrefix.append(segments[i]).append("/");
      }
    }
    return filePathPrefix.toString();
  }


}
