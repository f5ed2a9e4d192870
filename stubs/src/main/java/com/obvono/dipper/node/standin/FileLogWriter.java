package com.obvono.dipper.node.standin;

import com.obvono.dipper.spi.operation.log.writer.LogWriter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/**
 * Stand-in for the executor node's file log writer: the {@link LogWriter} the node hands to a
 * command's context for its log, result, cmd, status, statistic and hook files. Each write is
 * appended to the file at once, so readers see it and a write after close (a late status line)
 * still lands.
 */
public class FileLogWriter implements LogWriter {

    private final Path file;

    private volatile boolean using;

    public FileLogWriter(Path file) {
        this.file = file;
    }

    /**
     * Creates the file and its folders; without append an existing file is emptied.
     */
    @Override
    public synchronized void open(boolean append) throws IOException {
        Files.createDirectories(file.getParent());
        if (!append || !Files.exists(file)) {
            Files.write(file, new byte[0]);
        }
        using = true;
    }

    @Override
    public synchronized void write(byte[] bytes) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, bytes, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    @Override
    public boolean isUsing() {
        return using;
    }

    @Override
    public void close() {
        using = false;
    }
}
