/*
 * Exercises ArchiveUtils extraction of zip and tar archives that the helpers build on the fly in a
 * temporary folder. put writes a single entry to either archive type, zip and tar assemble whole
 * archives from it, and the tests unpack them and inspect the resulting file tree. The tar test
 * expects file modes and symbolic links to be restored and the gunzip scratch file to be removed.
 * The last test expects entries named with ../ to be refused before anything lands outside the
 * target.
 */
package com.obvono.dipper.spi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obvono.common.exception.InnerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveUtilsTest {

    /**
     * A fresh directory for each test, deleted afterwards; every archive and extraction target
     * lives under it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(Path path) throws IOException {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    /**
     * Writes one file entry. A tar entry must have its size declared before the bytes are written
     * and carries the given mode; a zip entry gets neither, so mode has no effect for zip.
     */
    private static void put(ArchiveOutputStream out, String name, String content, int mode) throws IOException {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        if (out instanceof TarArchiveOutputStream) {
            TarArchiveEntry entry = new TarArchiveEntry(name);
            entry.setSize(bytes.length);
            entry.setMode(mode);
            out.putArchiveEntry(entry);
        } else {
            out.putArchiveEntry(new ZipArchiveEntry(name));
        }
        out.write(bytes);
        out.closeArchiveEntry();
    }

    /**
     * Builds a zip that starts with a conf/ directory entry, followed by one file entry for each
     * name, content pair.
     */
    private File zip(String... nameContents) throws IOException {
        File file = tmp.newFile();
        try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(file)) {
            out.putArchiveEntry(new ZipArchiveEntry("conf/"));
            out.closeArchiveEntry();
            for (int i = 0; i < nameContents.length; i += 2) {
                put(out, nameContents[i], nameContents[i + 1], 0);
            }
        }
        return file;
    }

    /**
     * Builds a tar, gzipped when asked, holding pkg/bin/ (0750), a script (0750), a properties
     * file (0640) and a symlink pkg/run whose target bin/run.sh is relative to pkg. When escaping
     * is not null, one more entry with that name is added.
     */
    private File tar(boolean gzip, String escaping) throws IOException {
        File file = tmp.newFile();
        OutputStream raw = new FileOutputStream(file);
        // Closing the tar stream also closes the gzip and file streams beneath it, which is what
        // writes the gzip trailer to disk.
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(gzip ? new GzipCompressorOutputStream(raw) : raw)) {
            TarArchiveEntry dir = new TarArchiveEntry("pkg/bin/");
            dir.setMode(0750);
            out.putArchiveEntry(dir);
            out.closeArchiveEntry();
            put(out, "pkg/bin/run.sh", "echo hi\n", 0750);
            put(out, "pkg/conf/app.properties", "a=1\n", 0640);
            TarArchiveEntry link = new TarArchiveEntry("pkg/run", TarArchiveEntry.LF_SYMLINK);
            link.setLinkName("bin/run.sh");
            out.putArchiveEntry(link);
            out.closeArchiveEntry();
            if (escaping != null) {
                put(out, escaping, "x", 0644);
            }
        }
        return file;
    }

    @Test
    public void unzipsFilesAndDirectories() throws IOException {
        File archive = zip("conf/app.properties", "a=1\n", "lib/deep/x.txt", "x");
        assertTrue(ArchiveUtils.isZip(archive));
        assertFalse(ArchiveUtils.isTargz(archive));
        // target does not exist yet, so unzip has to create it along with conf and lib/deep.
        File target = new File(tmp.getRoot(), "unzipped");
        ArchiveUtils.unzip(archive, target);
        assertEquals("a=1\n", read(target.toPath().resolve("conf/app.properties")));
        assertEquals("x", read(target.toPath().resolve("lib/deep/x.txt")));
        // A missing archive is reported as InnerException.
        assertThrows(InnerException.class, () -> ArchiveUtils.unzip(new File(tmp.getRoot(), "missing.zip"), target));
    }

    @Test
    public void untarsWithModesAndSymlinksGzipOrNot() throws IOException {
        // Both passes build the same tar contents; only the compression flag and the target folder
        // differ.
        for (boolean gzip : new boolean[]{true, false}) {
            File archive = tar(gzip, null);
            assertEquals(gzip, ArchiveUtils.isTargz(archive));
            File target = new File(tmp.getRoot(), "untarred-" + gzip);
            ArchiveUtils.untar(archive, target, gzip);
            Path pkg = target.toPath().resolve("pkg");
            // Mode 0750 reads as owner rwx, group r-x and nothing for others, giving rwxr-x---;
            // 0640 gives rw-r-----. These checks need a POSIX file system.
            assertEquals("rwxr-x---", PosixFilePermissions.toString(Files.getPosixFilePermissions(pkg.resolve("bin"))));
            assertEquals("rwxr-x---", PosixFilePermissions.toString(Files.getPosixFilePermissions(pkg.resolve("bin/run.sh"))));
            assertEquals("rw-r-----", PosixFilePermissions.toString(
                    Files.getPosixFilePermissions(pkg.resolve("conf/app.properties"))));
            // The link comes back as a link with its relative target, and reading through it
            // yields the script's content.
            assertEquals(Paths.get("bin/run.sh"), Files.readSymbolicLink(pkg.resolve("run")));
            assertEquals("echo hi\n", read(pkg.resolve("run")));
            // the gunzipped copy beside the archive is removed again
            assertFalse(new File(archive.getPath() + "_temp").exists());
        }
    }

    @Test
    public void refusesEntriesThatEscapeTheTarget() throws IOException {
        // target sits directly under the temporary root, so a ../ entry would land in the root
        // itself, which is where the final checks look.
        File target = tmp.newFolder("target");
        File zip = zip("../zip-escaped.txt", "x");
        File tar = tar(false, "../tar-escaped.txt");
        // untar is called here without the gzip flag, matching the plain tar built above.
        for (Runnable unarchive : new Runnable[]{() -> ArchiveUtils.unzip(zip, target),
                () -> ArchiveUtils.untar(tar, target)}) {
            InnerException e = assertThrows(InnerException.class, unarchive::run);
            // The reason for the refusal is on the cause, not on the InnerException itself.
            assertTrue(e.getCause().getMessage().contains("outside of target directory"));
        }
        assertFalse(new File(tmp.getRoot(), "zip-escaped.txt").exists());
        assertFalse(new File(tmp.getRoot(), "tar-escaped.txt").exists());
    }
}
