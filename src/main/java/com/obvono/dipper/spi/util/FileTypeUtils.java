/*
 * Identifies a file's format by reading its first 20 bytes, turning them into an uppercase hex
 * string and testing that string against per-format prefix signatures held in a static map. The
 * getFileType overloads return the matched format name; when nothing matches, the overloads that
 * receive a name fall back to its extension, while the stream-only overload returns UNKNOWN. The
 * isEqual overloads instead test against one expected format. Every check consumes bytes from the
 * stream it reads and does not rewind it, so a stream used for detection has to be reopened before
 * its content is read again.
 */
package com.obvono.dipper.spi.util;

import com.obvono.common.exception.InnerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.curator.utils.CloseableUtils;

public class FileTypeUtils {

  /**
   * An EnumMap, so entries iterate in enum declaration order; each value lists the hex prefixes
   * that identify one format, and TXT and UNKNOWN have no entry.
   */
  private static final Map<FileTypeEnum, String[]> FILE_TYPE_MAP;

  /**
   * Captures the extension after the final dot at the end of a name: for report.v2.csv, group 2 is
   * csv, while a name without a dot, or one ending in a dot, does not match.
   */
  private static final Pattern FILE_TYPE_PATTERN = Pattern.compile("(\\.)([^.]+)$");

  static {
    FILE_TYPE_MAP = new EnumMap<>(FileTypeEnum.class);

    // XLS, DOC and PPT share one array, and XLSX and DOCX share the other, so detection can only
    // report the first format of each group in enum order.
    String[] msOffice = new String[]{"D0CF11E0A1B11AE1"};
    String[] msOfficeX = new String[]{"504B030414000600", "D0CF11E0"};

    FILE_TYPE_MAP.put(FileTypeEnum.PDF, new String[]{"255044462D312E"});
    FILE_TYPE_MAP.put(FileTypeEnum.CSV, new String[]{"5B75726C"});
    FILE_TYPE_MAP.put(FileTypeEnum.ZIP, new String[]{"504B0304", "504B0506", "504B0708"});
    FILE_TYPE_MAP.put(FileTypeEnum.GZIP, new String[]{"1F8B0800"});
    FILE_TYPE_MAP.put(FileTypeEnum.BZIP2, new String[]{"425A68"});
    FILE_TYPE_MAP.put(FileTypeEnum.RAR, new String[]{"526172211A0700"});
    FILE_TYPE_MAP.put(FileTypeEnum.JPG, new String[]{"FFD8FF"});
    FILE_TYPE_MAP.put(FileTypeEnum.PNG, new String[]{"89504E47"});
    FILE_TYPE_MAP.put(FileTypeEnum.GIF, new String[]{"47494638"});
    FILE_TYPE_MAP.put(FileTypeEnum.TIF, new String[]{"492049", "49492A00", "4D4D002A", "4D4D002B"});

    FILE_TYPE_MAP.put(FileTypeEnum.MP4, new String[]{"000000146674797069736F6D", "0000001866747970", "0000001C66747970", "000000206674797069736F6D"});
    FILE_TYPE_MAP.put(FileTypeEnum.FLV, new String[]{"464C56"});
    FILE_TYPE_MAP.put(FileTypeEnum.MP3, new String[]{"494433"});
    FILE_TYPE_MAP.put(FileTypeEnum.XLS, msOffice);
    FILE_TYPE_MAP.put(FileTypeEnum.XLSX, msOfficeX);
    FILE_TYPE_MAP.put(FileTypeEnum.DOC, msOffice);
    FILE_TYPE_MAP.put(FileTypeEnum.DOCX, msOfficeX);
    FILE_TYPE_MAP.put(FileTypeEnum.PPT, msOffice);
    FILE_TYPE_MAP.put(FileTypeEnum.ISO, new String[]{"4344303031"});
    FILE_TYPE_MAP.put(FileTypeEnum.EXE, new String[]{"4D5A"});
    FILE_TYPE_MAP.put(FileTypeEnum.JAVACLASS, new String[]{"CAFEBABE"});
    FILE_TYPE_MAP.put(FileTypeEnum.JAR, new String[]{"4A4152435300", "5F27A889"});
    FILE_TYPE_MAP.put(FileTypeEnum.ORC, new String[]{"4F5243"});
    FILE_TYPE_MAP.put(FileTypeEnum.PARQUET, new String[]{"5041523115"});
    FILE_TYPE_MAP.put(FileTypeEnum.HTML, new String[]{"3C21444F4354", "3C48544D4C3E", "3C68746D6C3E"});
    FILE_TYPE_MAP.put(FileTypeEnum.BMP, new String[]{"424D"});
    FILE_TYPE_MAP.put(FileTypeEnum.CAD, new String[]{"41433130"});
    FILE_TYPE_MAP.put(FileTypeEnum.PSD, new String[]{"38425053"});
    FILE_TYPE_MAP.put(FileTypeEnum.RTF, new String[]{"7B5C727466"});
    FILE_TYPE_MAP.put(FileTypeEnum.XML, new String[]{"3C3F786D6C"});
    FILE_TYPE_MAP.put(FileTypeEnum.PST, new String[]{"2142444E"});
    FILE_TYPE_MAP.put(FileTypeEnum.DBX, new String[]{"CFAD12FEC5FD746F"});
    FILE_TYPE_MAP.put(FileTypeEnum.EML, new String[]{"44656C69766572792D646174653A"});
    FILE_TYPE_MAP.put(FileTypeEnum.MDB, new String[]{"5374616E64617264204A"});
  }

  private FileTypeUtils() {
  }

  public static String getFileType(InputStream inputStream, String fileName) {
    return proUnRecognizeFile(getFileType(inputStream), fileName);
  }

  /**
   * Only an UNKNOWN result is replaced. The extension is returned as typed, so data.Parquet2 gives
   * Parquet2, and callers receive either an enum name or a raw extension; a name without an
   * extension leaves UNKNOWN.
   */
  private static String proUnRecognizeFile(String type, String fileName) {
    if (FileTypeEnum.UNKNOWN.name().equalsIgnoreCase(type)) {
      Matcher match = FILE_TYPE_PATTERN.matcher(fileName);
      if (match.find()) {
        return match.group(2);
      }
    }
    return type;
  }

  public static String getFileType(InputStream inputStream) {
    // Twenty bytes give a 40-character hex string, which is longer than every signature in the
    // map.
    String header = getFileHeader(inputStream, 20);
    return doGetFileType(header);
  }

  /**
   * Scans formats in enum order and returns the first one with a matching prefix, so overlaps are
   * settled by that order. A header starting 504B0304 matches ZIP before XLSX or DOCX are checked,
   * and one starting D0CF11E0A1B11AE1 reports XLS, while one starting D0CF11E0 followed by other
   * bytes reaches XLSX.
   */
  private static String doGetFileType(String header) {
    Set<Map.Entry<FileTypeEnum, String[]>> entries = FILE_TYPE_MAP.entrySet();
    for (Map.Entry<FileTypeEnum, String[]> entry : entries) {
      FileTypeEnum fileTypeEnum = entry.getKey();
      String[] headersOfType = entry.getValue();
      for (String checkHeader : headersOfType) {
        if (header.startsWith(checkHeader)) {
          return fileTypeEnum.name();
        }
      }
    }
    return FileTypeEnum.UNKNOWN.name();
  }

  private static String getFileHeader(InputStream inputStream, int length) {
    try {
      byte[] buffer = new byte[length];
      // A single read call, which may return fewer than length bytes. Unfilled positions stay zero
      // and appear as 00 pairs, so a 3-byte file still yields 40 hex characters, and the stream is
      // left advanced past whatever was read.
      inputStream.read(buffer, 0, length);
      return bytesToHex(buffer);
    } catch (Exception exception) {
      String msg = "happen exception while getting stream header bytes";
      // Any failure, including a null stream, becomes an InnerException with the cause appended to
      // the message text rather than attached.
      throw new InnerException(msg + exception);
    }
  }

  private static String bytesToHex(byte[] bytes) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < bytes.length; i++) {
      // Masking with 0xFF maps the signed byte to 0–255, and a single-digit result is left-padded:
      // byte 10 gives a, written as 0A, and byte -1 gives ff, written as FF.
      String hex = Integer.toHexString(bytes[i] & 0xFF);
      if (hex.length() < 2) {
        sb.append(0);
      }
      sb.append(hex);
    }
    return sb.toString().toUpperCase();
  }

  public static String getFileType(File file) {
    String header = getFileHeader(file, 20);
    // Unlike the stream-only overload, this one falls back to the extension of file.getName().
    return proUnRecognizeFile(doGetFileType(header), file.getName());
  }

  private static String getFileHeader(File file, int length) {
    // The file is opened and closed here, and a failure to open it becomes an InnerException.
    try (FileInputStream fileInputStream = new FileInputStream(file)) {
      return getFileHeader(fileInputStream, length);
    } catch (IOException e) {
      throw new InnerException("校验Png文件时发生异常", e);
    }
  }

  public static boolean isEqual(String filepath, FileTypeEnum expectedType) {
    return isEqual(new File(filepath), expectedType);
  }

  public static boolean isEqual(File file, FileTypeEnum expectedType) {
    // The file is opened here and closed after the check, and an opening failure is reported with
    // its absolute path.
    try (FileInputStream fileInputStream = new FileInputStream(file)) {
      return isEqual(fileInputStream, expectedType);
    } catch (IOException ioException) {
      throw new InnerException(String.format("校验%s文件时发生异常", file.getAbsolutePath()), ioException);
    }
  }

  public static boolean isEqual(InputStream inputStream, FileTypeEnum expectedType) {
    return isEqual(inputStream, expectedType, false);
  }

  /**
   * When closeStream is true the stream is closed even if the check fails to match or throws.
   * Otherwise the caller still owns it.
   */
  public static boolean isEqual(InputStream inputStream, FileTypeEnum expectedType, boolean closeStream) {
    try {
      // TXT and UNKNOWN have no signature array, and the resulting null makes the check below end
      // in an InnerException.
      return checkByInputStream(inputStream, FILE_TYPE_MAP.get(expectedType));
    } finally {
      if (closeStream) {
        CloseableUtils.closeQuietly(inputStream);
      }
    }
  }

  private static boolean checkByInputStream(InputStream inputStream, String... checkHeaders) {
    try {
      String header = getFileHeader(inputStream, 20);

      // The check succeeds as soon as any signature is a prefix of the hex header.
      for (String checkHeader : checkHeaders) {
        if (header.startsWith(checkHeader)) {
          return true;
        }
      }
      return false;
    } catch (Exception exception) {
      // Any failure, including an InnerException from reading, is replaced by a new InnerException
      // naming the signatures, and the original cause is not kept.
      throw new InnerException(String.format(String.format("happen exception while judge file type : %s", StringUtils.join(checkHeaders))));
    }
  }

  /**
   * Returns the raw hex header for a path: two hex characters per byte read, so 40 when length is
   * 20.
   */
  public static String getFileHeader(String filepath, int length) {
    return getFileHeader(new File(filepath), length);
  }

  /**
   * Format names returned by detection. Because FILE_TYPE_MAP is an EnumMap, this declaration
   * order decides which format wins when signatures overlap.
   */
  public enum FileTypeEnum {
    TXT,
    CSV,
    PDF,
    ZIP,
    GZIP,
    BZIP2,
    RAR,
    JPG,
    PNG,
    GIF,
    TIF,
    MP4,
    FLV,
    MP3,
    XLS,
    XLSX,
    DOC,
    DOCX,
    PPT,
    ISO,
    EXE,
    JAVACLASS,
    JAR,
    ORC,
    PARQUET,
    HTML,
    BMP,
    CAD,
    PSD,
    RTF,
    XML,
    PST,
    DBX,
    EML,
    MDB,
    UNKNOWN
  }

}
