/*
 * Collects bytes written to this stream into a line buffer and, at each newline, stores the
 * finished line as one byte[] entry in outList, passes it to logWriter unless outputFilter rejects
 * it, and hands it to every registered listener. All writes and the snapshot taken by each reader
 * lock on outList. Readers copy outList's values under that lock, then build their result from the
 * copy. close flushes any unfinished last line once and then empties outList.
 */
package com.obvono.dipper.spi.plugin.executor.output;

import com.obvono.common.util.DateUtil;
import com.obvono.dipper.spi.bean.node.log.ExecLog;
import com.obvono.dipper.spi.operation.log.writer.LogWriter;
import com.obvono.dipper.spi.plugin.executor.ExecuteOutputListener;
import com.obvono.dipper.spi.plugin.executor.output.filter.OutputFilter;
import com.obvono.dipper.spi.util.LimitedList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 结果输出的记录类<br/>
 * 按行缓存输出内容，遇到换行符时flush
 */
public class ExecuteOutput extends OutputStream {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExecuteOutput.class);
    /**
     * Byte value that ends a line and triggers flush.
     */
    private static final int NEW_LINE_CHAR = '\n';
    /**
     * Bytes of the current unfinished line; flush turns them into one entry and resets the buffer.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final List<ExecuteOutputListener> outputListenerList;
    /**
     * One entry per completed line, added by flush; its monitor also guards writes and reader
     * snapshots.
     */
    private final LimitedList<Object> outList;
    private boolean firstWrite;
    private OutputFilter outputFilter;
    /**
     * Running count of bytes accepted by write(int); close does not reduce it even though it
     * empties outList.
     */
    private int size;
    private LogWriter logWriter;
    /**
     * Atomic so that close flushes and clears only once, even when called from several threads.
     */
    private AtomicBoolean closed;

    public ExecuteOutput() {
        // Default capacity of 2000 entries.
        this(2000);
    }

    public ExecuteOutput(int capacity) {
        this(capacity, null);
    }

    public ExecuteOutput(int capacity, LimitedList.ExpiredCallback<Object> callback) {
        // Capacity and optional callback go straight to LimitedList; there are no listeners yet
        // and the stream starts open.
        this.outList = new LimitedList<>(capacity, callback);
        this.outputListenerList = new ArrayList<>();
        this.closed = new AtomicBoolean(false);
    }

    /**
     * 添加监听器
     *
     * @param outputListener 监听器
     */
    public void addExecuteOutputListener(ExecuteOutputListener outputListener) {
        // Listeners are called in registration order from flush; the list is a plain ArrayList.
        outputListenerList.add(outputListener);
    }

    /**
     * 关联writer，write会调用writer.write
     *
     * @param writer log writer
     */
    public void setLogWriter(LogWriter writer) {
        this.logWriter = writer;
    }

    /**
     * 获取logWriter，如果logWriter为null，则返回null
     *
     * @return log writer
     */
    public LogWriter getLogWriter() {
        return logWriter;
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Holding the lock across the loop keeps one chunk from interleaving with other writers;
        // the lock is reentrant, so the nested write(int) does not block.
        synchronized (outList) {
            for (int i = off; i < off + len; i++) {
                write(b[i]);
            }
        }
    }

    @Override
    public void write(final int b) throws IOException {
        synchronized (outList) {
            // Every byte is buffered and counted; a '\n' flushes the line with its newline
            // included, so writing "ab\ncd" stores "ab\n" and keeps "cd" until the next newline or
            // close.
            buffer.write(b);
            size++;
            if (b == NEW_LINE_CHAR) {
                if (firstWrite) {
                    firstWrite = false;
                }
                flush();
            }
        }
    }

    public void write(String content) throws IOException {
        if (content != null) {
        	
            // The added newline makes the content flush at once as a complete line; getBytes uses
            // the platform default charset.
            content = content + "\n";
            
            write(content.getBytes());
        }
    }

    public void writeWithTime(String content) throws IOException {
        if (content != null) {
            // %n is the platform line separator; where it is "\r\n", the '\r' stays in the stored
            // line before the '\n' triggers flush.
            content = String.format("%s %s%n", DateUtil.getCurrentTime(), content);
            write(content.getBytes());
        }
    }

    @Override
    public void flush() throws IOException {
        // With nothing pending, flush returns early, so outList never gets an empty entry.
        if (buffer.size() == 0) {
            return;
        }
        buffer.flush();
        byte[] content = buffer.toByteArray();
        outList.add(content);
        // A line goes to logWriter only if a writer is set and there is either no filter or the
        // filter returns false; a filtered line is still stored and still sent to listeners.
        boolean writerLogFlag = logWriter != null && (outputFilter != null && !outputFilter.filter(new String(content)) || outputFilter == null);
        
        if (writerLogFlag) {
            logWriter.write(content);
        }
        
        for (ExecuteOutputListener outputListener : outputListenerList) {
            outputListener.onAppend(this, content);
            
        }
        buffer.reset();
    }

    public byte[] toByteArray() throws IOException {
        // The entries are copied under the lock and concatenated outside it. A byte[] is written
        // as is, a File or URL is streamed in, and an Integer is written as a single byte; other
        // types are skipped. The unfinished line in buffer is not included.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Object> outputList;
        synchronized (outList) {
            outputList = new ArrayList<>(outList.size());
            outputList.addAll(outList.getValues());
        }
        for (Object o : outputList) {
            if (o instanceof byte[]) {
                out.write((byte[]) o);
            } else if (o instanceof File) {
                FileInputStream fin = new FileInputStream((File) o);
                IOUtils.copy(fin, out);
                fin.close();
            } else if (o instanceof Integer) {
                out.write((int) o);
            } else if (o instanceof URL) {
                InputStream urlIn = ((URL) o).openStream();
                IOUtils.copy(urlIn, out);
                urlIn.close();
            }
        }
        out.close();
        return out.toByteArray();
    }

    public String extractContent(int offset, int limit) {
        StringBuilder content = new StringBuilder();
        if (offset > size) {
            LOGGER.error("the offset {} is greater than current file size {}", offset, size);
            return "";
        }
        List<Object> outputList;
        synchronized (outList) {
            outputList = new ArrayList<>(outList.size());
            outputList.addAll(outList.getValues());
        }
        int currentOffset = 0;
        int endOffset = offset + limit;
        for (Object o : outputList) {
            byte[] line = (byte[]) o;
            currentOffset += line.length;
            if (currentOffset > offset) {
                content.append(new String(line));
            }
            if (currentOffset >= endOffset) {
                break;
            }
        }
        return content.toString();
    }

    public ExecLog extractContentInLines(int startLine, int endLine) {
        StringBuilder content = new StringBuilder();
        int cachedLines = outList.size();
        if (startLine > cachedLines) {
            LOGGER.error("the startLine {} is greater than current file size {}", startLine, cachedLines);
            throw new IllegalArgumentException("the startLine is greater than the current file size");
        }

        List<Object> outputList;
        int extractEndLine;
        int currentLine;

        synchronized (outList) {
            extractEndLine = Math.min(endLine, outList.size());
            outputList = new ArrayList<>(outList.size());
            outputList.addAll(outList.getValues());
            currentLine = startLine - 1;
        }
        while (currentLine <= extractEndLine - 1) {
            byte[] line = (byte[]) outputList.get(currentLine);
            content.append(new String(line)).append("\r\n");
            currentLine++;
        }
        return new ExecLog(content.toString(), extractEndLine);

    }

    /**
     * 设置输出过滤器，同步输出日志时，日志同步writer之前，使用output filter进行过滤，用以实现某些额外场景的精确匹配过滤
     *
     * @param outputFilter output filter
     */
    public void setOutputFilter(OutputFilter outputFilter) {
        this.outputFilter = outputFilter;
    }

    /**
     * 是否已经关闭
     *
     * @return closed flag
     */
    public boolean isClosed() {
        return this.closed.get();
    }

    @Override
    public void close() throws IOException {
        // Only the first close flushes and clears; later calls do nothing, and the extract methods
        // then find no cached lines.
        if (closed.compareAndSet(false, true)) {
            synchronized (outList) {
                // 将剩余字节进行flush
                this.flush();
                outList.clear();
            }
        }
    }
}
