package com.obvono.dipper.spi.util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SqlHelper {
    public static final byte LINEBREAK = 10;
    /**
     * '
     */
    private static final byte SINGLE_QUOTE = 39;
    /**
     * "
     */
    private static final byte DOUBLE_QUOTE = 34;
    /**
     * ;
     */
    private static final byte SEMICOLON = 59;
    /**
     * /
     */
    private static final byte DIVISION = 47;
    /**
     * -
     */
    private static final byte MINUS = 45;
    /**
     * *
     */
    private static final byte STAR = 42;

    /**
     * The encoded script. Scanning it byte by byte works for UTF-8 because the bytes of a
     * multi-byte character never equal the ASCII values matched here.
     */
    private byte[] sql;

    private int pos;

    /**
     * Holds the index of the last byte, not the length. An empty script gives -1, so tokenize's
     * loop never runs and the result is empty.
     */
    private int sqlLength;

    /**
     * True while inside a quoted literal. In that state semicolons and comment markers are kept as
     * ordinary text, and line breaks are dropped.
     */
    private boolean isQuate;

    private Charset charset;

    private static final Charset DEFAULT_CHARSET = Charset.forName("utf-8");

    private SqlHelper(String sql, Charset charset) {
        this.charset = charset;
        byte[] srcBytes = sql.getBytes(charset);
        init(srcBytes);
    }

    public static SqlHelper newInstance(String sql) {
        return newInstance(sql, DEFAULT_CHARSET);
    }

    public static SqlHelper newInstance(String sql, Charset charset) {
        return new SqlHelper(sql, charset);
    }

    private void init(byte[] src) {
        pos = 0;
        sql = src;
        //最后一个字符的下标
        sqlLength = sql.length - 1;
        isQuate = false;
    }

    public List<String> tokenize() {

        // The capacity is the byte count plus 9. Only input bytes are ever put, so one statement
        // cannot overflow the buffer.
        ByteBuffer byteBuffer = ByteBuffer.allocate(sqlLength + 10);
        // Records which quote kind opened the literal. Only the same kind closes it, so in 'a"b'
        // the double quote is kept as text.
        boolean isLeftSingleQuate = false;
        boolean isLeftDoubleQuate = false;


        List<String> sqlList = new LinkedList<>();

        while (pos <= sqlLength) {
            byte currentChar = cur();

            switch (currentChar) {
                case SEMICOLON:
                    if (!isQuate) {
                        // Copies the bytes gathered so far. The clear below resets the buffer so
                        // the next statement starts empty.
                        byte[] bytesArray = bufferToByteArray(byteBuffer);
                        String content = new String(bytesArray, charset);
                        if (StringUtils.isNotBlank(content)) {
                            sqlList.add(content);
                        }
                        byteBuffer.clear();
                        break;
                    }
                    byteBuffer.put(currentChar);
                    break;
                case DOUBLE_QUOTE:
                    if (isQuate) {
                        if (!isLeftSingleQuate && isLeftDoubleQuate) {
                            isQuate = false;
                            isLeftDoubleQuate = false;
                        }
                    } else {
                        isLeftDoubleQuate = true;
                        isQuate = true;
                    }
                    byteBuffer.put(currentChar);
                    break;
                case SINGLE_QUOTE:
                    if (isQuate) {
                        if (!isLeftDoubleQuate && isLeftSingleQuate) {
                            isQuate = false;
                            isLeftSingleQuate = false;
                        }
                    } else {
                        isLeftSingleQuate = true;
                        isQuate = true;
                    }
                    byteBuffer.put(currentChar);
                    break;
                // The comment is skipped up to the line break or a NUL byte.
                case MINUS:
                    //--
                    if (!isQuate && nextChar() == MINUS) {
                        //向前移动
                        forward();
                        // When the next byte is LINEBREAK, the scan stops before it, so the outer
                        // forward lands on it and it is kept. A '\r' is stopped on and then
                        // stepped past, so it is dropped.
                        byte nextChar;
                        do {
                            //\r\n \n end
                            if (nextChar() == LINEBREAK) {
                                break;
                            }
                            nextChar = forwardChar();
                            if (nextChar == '\r' || nextChar == '\0') {
                                break;
                            }
                        } while (true);
                        break;
                    }
                    byteBuffer.put(currentChar);
                    break;
                case DIVISION:
                    //  /*...*/
                    if (!isQuate && nextChar() == STAR) {
                        //向前移动
                        forward();
                        while (!(forwardChar() == STAR && nextChar() == DIVISION) && hasNext()) {
                        }
                        forward();
                        break;
                    }
                    byteBuffer.put(currentChar);
                    break;
                // Inside quotes the line break is dropped. Outside quotes this case falls through
                // to default and the byte is kept.
                case LINEBREAK:
                    if (isQuate) {
                        break;
                    }
                default:
                    byteBuffer.put(currentChar);
                    break;
            }
            forward();
        }

        // Text after the last semicolon, or the whole script when it has none, becomes the final
        // statement.
        if (byteBuffer.position() > 0) {
            byte[] bytesArray = bufferToByteArray(byteBuffer);
            String content = new String(bytesArray, charset);
            if (StringUtils.isNotBlank(content)) {
                sqlList.add(content);
            }
            byteBuffer.clear();
        }

        return sqlList;

    }

    /**
     * Flips the buffer to read the bytes written since the last clear, so the caller must clear it
     * afterwards.
     */
    private byte[] bufferToByteArray(ByteBuffer byteBuffer) {
        final int position = byteBuffer.position();
        byteBuffer.flip();
        byte[] bytesArray = new byte[position];
        byteBuffer.get(bytesArray, 0, position);
        return bytesArray;
    }

    final byte cur() {
        return sql[pos];
    }

    final void forward() {
        pos += 1;
    }

    /**
     * Returns 0 beyond the last index, so 0 means "no next" here.
     */
    final byte nextChar() {
        if (pos + 1 <= sqlLength) {
            return sql[pos + 1];
        }
        return 0;
    }

    final boolean hasNext() {
        return pos < sqlLength;
    }

    /**
     * Also returns 0 past the last index, which ends comment scans.
     */
    final byte forwardChar() {
        pos += 1;
        if (pos <= sqlLength) {
            return sql[pos];
        }
        return 0;
    }


}
