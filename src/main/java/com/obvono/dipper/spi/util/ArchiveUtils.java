/*
 * Extracts zip archives and tar archives, which may be gzip-compressed, into a directory, and
 * detects the archive kind from a file's leading bytes. Every extraction first runs
 * checkBeforeUnarchive. Each entry name is then resolved against the target directory, and
 * checkEntryInsideDir rejects any entry whose canonical path falls outside that directory before
 * anything is written for it. For a gzip tar the content is first decompressed to a temporary file
 * beside the source, and untar deletes that file afterwards. Tar extraction also applies each
 * entry's POSIX mode bits, and I/O failures surface as InnerException naming the source and target
 * paths.
 */
package com.obvono.dipper.spi.util;

import com.obvono.common.exception.InnerException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArchiveUtils {

    private static Logger logger = LoggerFactory.getLogger(ArchiveUtils.class);
    /**
     * Copy buffer size for tar and gzip streams; zip extraction uses its own 10240-byte buffer.
     */
    private static final int BUFFER = 1024;
    /**
     * These hex strings are compared against a file's first bytes by isZip and isTargz, ignoring
     * case because bytesToHex produces lowercase hex.
     */
    private static final String ZIP_HEADER_1 = "504b0304";
    private static final String ZIP_HEADER_2 = "504b0506";
    private static final String TARGZ_HEADER = "1F8B08";


    private ArchiveUtils() {}

    /**
     * 方法解压。源文件解压到当前路径。
     */
    public static void unzip(String filePath) {
        // Extracts into the directory that holds the archive.
        File source = new File(filePath);
        unzip(filePath, source.getParent());
    }

    /**
     * 方法解压。
     *
     * @param sourcePath：源路径。
     * @param targetPath：目录路径。
     */
    public static void unzip(String sourcePath, String targetPath) {
        unzip(new File(sourcePath), new File(targetPath));
    }

    /**
     * 解压方法。
     */
    public static void unzip(File sourceFile) {
        unzip(sourceFile, sourceFile.getParentFile());
    }

    /**
     * 解压方法
     *
     * @param sourceFile：源文件。
     * @param targetFile：目录文件。
     */
    public static void unzip(File sourceFile, File targetFile) {
        // Creates the target directory if needed before any entry is read, so it exists when
        // canonical paths are compared.
        checkBeforeUnarchive(sourceFile, targetFile);
        BufferedOutputStream bos = null;
        try (ZipArchiveInputStream zis = new ZipArchiveInputStream(new FileInputStream(sourceFile))) {

            ZipArchiveEntry entry = null;
            while ((entry = zis.getNextZipEntry()) != null) {
                File target = new File(targetFile, entry.getName()); // "/"分割符被自动转换为操作系统默认分割符
                // A rejected entry ends extraction with an IOException wrapped in InnerException;
                // entries written before it stay on disk.
                checkEntryInsideDir(targetFile, target, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                } else {
                    if (!target.getParentFile().exists()) {// 判断文件夹是否存在,如果不存在就创建
                        target.getParentFile().mkdirs();
                    }
                }
                // Each file entry gets its own stream, closed explicitly after copying; finally
                // closes only the stream still open when copying fails.
                bos = new BufferedOutputStream(new FileOutputStream(target));
                int read = 0;
                byte[] buffer = new byte[10240];

                // zis.read returns -1 at the end of the current entry, not of the archive, so each
                // pass of this loop copies exactly one entry.
                while ((read = zis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, read);
                }
                bos.close();
            }
        } catch (IOException e) {
            String msg = String.format("happen exception while unzip file %s to %s", sourceFile.getAbsolutePath(),
                    targetFile.getAbsolutePath());
            throw new InnerException(msg, e);
        } finally {
            closeQuietly(bos);
        }
    }

    /**
     * A missing target is created before the source is checked, so a nonexistent source still
     * leaves the target directory behind.
     */
    private static void checkBeforeUnarchive(File sourceFile, File targetFile) {
        // target must be directory
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        } else if (targetFile.exists() && targetFile.isFile()) {
            throw new InnerException("target path must be directory");
        }
        // source must be exist
        if (!sourceFile.exists()) {
            throw new InnerException("source path is not exist");
        }
    }

    /**
     * 解压tar,解压到当前路径
     */
    public static void untar(File srcFile, boolean gzip) {
        untar(srcFile, srcFile.getParentFile(), gzip);
    }

    /**
     * 解压tar
     */
    public static void untar(File sourceFile, File targetFile) {
        untar(sourceFile, targetFile, false);
    }

    /**
     * @param gzip       true: 是否压缩为gzip true ,否则否
     */
    public static void untar(File sourceFile, File targetFile, boolean gzip) {
        checkBeforeUnarchive(sourceFile, targetFile);
        File realReadFile = sourceFile;
        // ungzip runs outside the try below, so its failure propagates with its own message rather
        // than the untar message.
        if (gzip) {
            realReadFile = ungzip(sourceFile);
        }
        try (TarArchiveInputStream tais = new TarArchiveInputStream(new FileInputStream(realReadFile))) {
            untar(targetFile, tais);
            if (gzip) {
                // Files.delete throws if removal fails; the catch then calls delete once more and
                // wraps the error in InnerException.
                Files.delete(realReadFile.toPath());
            }

        } catch (Exception e) {
            // A failed untar removes the decompressed temporary file as well.
            if (gzip) {
                realReadFile.delete();
            }
            String msg = String.format("happen exception while untar file %s to %s", sourceFile.getAbsolutePath(),
                    targetFile.getAbsolutePath());

            throw new InnerException(msg, e);
        }

    }

    private static File ungzip(File sourceFile) {
        FileOutputStream fos = null;
        try (BufferedInputStream bfin = new BufferedInputStream(new FileInputStream(sourceFile))) {
            GzipCompressorInputStream gzIn = new GzipCompressorInputStream(bfin);
            // The decompressed tar is written as "<name>_temp" in the source's directory, e.g.
            // a.tar.gz becomes a.tar.gz_temp.
            File tmpFile = new File(sourceFile.getParent(), sourceFile.getName() + "_temp");
            fos = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[BUFFER];
            int n = 0;
            while (-1 != (n = gzIn.read(buffer))) {
                fos.write(buffer, 0, n);
            }
            return tmpFile;
        } catch (Exception e) {
            String msg = String.format("happen exception while get tar root path %s", sourceFile);
            throw new InnerException(msg, e);
        } finally {
            closeQuietly(fos);
        }

    }

    private static void untar(File destFile, TarArchiveInputStream tais) throws IOException {
        TarArchiveEntry entry = null;
        while ((entry = tais.getNextTarEntry()) != null) {
            // Entry names are joined with the platform separator, and the path is validated before
            // fileProber creates any missing parent directories.
            String dir = destFile.getPath() + File.separator + entry.getName();
            File targetFile = new File(dir);
            checkEntryInsideDir(destFile, targetFile, entry.getName());
            fileProber(targetFile);
            if (entry.isDirectory()) {
                targetFile.mkdirs();// 生成目录
                setEntryAttrToFile(entry, targetFile);

            } else if (entry.isSymbolicLink() && !StringUtils.isEmpty(entry.getLinkName())) {
                Files.createSymbolicLink(targetFile.toPath(), new File(entry.getLinkName()).toPath());
            } else {
                dearchiveFile(targetFile, tais);// 解压文件
                setEntryAttrToFile(entry, targetFile);
            }

        }
    }

    /**
     * 判断是否为gzip
     */
    public static boolean isTargz(File sourceFile) {
        try (FileInputStream input = new FileInputStream(sourceFile)) {

            byte[] buffer = new byte[3];
            // Only the first three bytes are compared; bytesToHex gives lowercase hex while
            // TARGZ_HEADER is uppercase, hence equalsIgnoreCase.
            input.read(buffer, 0, 3);
            return TARGZ_HEADER.equalsIgnoreCase(bytesToHex(buffer));
        } catch (Exception e) {
            String msg = String.format("happen exception while judge zip file : %s", sourceFile);
            throw new InnerException(msg, e);
        }
    }

    /**
     * 是否为zip
     */
    public static boolean isZip(File sourceFile) {
        try (FileInputStream input = new FileInputStream(sourceFile)) {
            byte[] buffer = new byte[4];
            input.read(buffer, 0, 4);
            String header = bytesToHex(buffer);
            // Either of two four-byte headers counts as zip.
            return (ZIP_HEADER_1.equalsIgnoreCase(header) || ZIP_HEADER_2.equalsIgnoreCase(header));
        } catch (Exception e) {
            throw new InnerException(String.format("happen exception while judge zip file : %s", sourceFile), e);
        }

    }

    private static void dearchiveFile(File destFile, TarArchiveInputStream tais) throws IOException {
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile))) {
            byte[] data = new byte[BUFFER];
            int count;
            // Reads until the end of the current tar entry, leaving the stream ready for
            // getNextTarEntry.
            while ((count = tais.read(data, 0, BUFFER)) != -1) {
                bos.write(data, 0, count);
            }
        }
    }

    private static void checkEntryInsideDir(File baseDir, File target, String entryName) throws IOException {
        // Canonical paths resolve ".." segments and symbolic links, so an entry such as "../x"
        // ends up outside base and is rejected. A trailing separator on the prefix keeps a sibling
        // like "/data/out2" from passing as inside "/data/out"; the base itself is allowed.
        String basePath = baseDir.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException(String.format("archive entry %s is outside of target directory", entryName));
        }
    }

    /**
     * Recurses up to the first existing ancestor, then creates each missing directory on the way
     * back, the topmost first.
     */
    private static void fileProber(File dirFile) {
        File parentFile = dirFile.getParentFile();
        if (!parentFile.exists()) {
            fileProber(parentFile);
            parentFile.mkdir();
        }
    }

    private static void setEntryAttrToFile(ArchiveEntry archiveEntry, File targetFile) throws IOException {
        if (archiveEntry instanceof TarArchiveEntry) {
            TarArchiveEntry tarArchiveEntry = (TarArchiveEntry) archiveEntry;

            // Mode bits become a string such as "rwxr-xr-x" for PosixFilePermissions; on a file
            // system without POSIX attributes setPosixFilePermissions throws
            // UnsupportedOperationException.
            String permission = posixFileModeToPermission(tarArchiveEntry.getMode());
            Files.setPosixFilePermissions(targetFile.toPath(), PosixFilePermissions.fromString(permission));
        }
    }

    private static void closeQuietly(OutputStream stream) {
        if (null == stream) {
            return;
        }
        try{
            stream.close();
        }catch (Exception e){
            // A close failure is logged without the exception and otherwise ignored.
            logger.warn("happen exception while close stream");
        }

    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte into 0..255, so byte -1 gives "ff"; values
            // below 16 get a leading zero, so 0x0A gives "0a" and every byte yields two
            // characters.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Maps the nine low permission bits, in octal, to an rwx string and ignores higher bits; e.g.
     * mode 0755 gives "rwxr-xr-x" and 0644 gives "rw-r--r--".
     */
    public static String posixFileModeToPermission(int mode) {


        String modeStr = "";

        // userPermission
        modeStr += (mode & 0400) > 0 ? "r" : "-";
        modeStr += (mode & 0200) > 0 ? "w" : "-";
        modeStr += (mode & 0100) > 0 ? "x" : "-";

        // groupPermission
        modeStr += (mode & 0040) > 0 ? "r" : "-";
        modeStr += (mode & 0020) > 0 ? "w" : "-";
        modeStr += (mode & 0010) > 0 ? "x" : "-";

        // othersPermission
        modeStr += (mode & 0004) > 0 ? "r" : "-";
        modeStr += (mode & 0002) > 0 ? "w" : "-";
        modeStr += (mode & 0001) > 0 ? "x" : "-";

        return modeStr;
    }


}
