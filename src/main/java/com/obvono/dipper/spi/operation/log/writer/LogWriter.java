/*
 * Closeable byte sink for logs: callers open it, choosing append or not, then write byte arrays.
 */
package com.obvono.dipper.spi.operation.log.writer;

import java.io.Closeable;
import java.io.IOException;

public interface LogWriter extends Closeable {
    void open(boolean append) throws IOException;
    void write(byte[] bytes) throws IOException;
    boolean isUsing();
}
