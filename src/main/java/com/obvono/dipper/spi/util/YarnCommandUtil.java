/*
 * Runs a shell command as a Callable, with a kinit login in front when the task uses Kerberos.
 * call starts "sh -c", hands the output to background logging threads and waits up to 30 seconds.
 * It reports true only when the command finished in time with exit code 0.
 */
package com.obvono.dipper.spi.util;

import com.obvono.dipper.dubhe.common.enums.AuthTypeEnum;
import com.obvono.dipper.executor.proxy.api.dto.TaskDto;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description:
 * 当yarn任务在running列表异常时，在yarn kill
 * <p>
 */
public class YarnCommandUtil implements Callable<Boolean> {
    private static final Logger LOGGER = LoggerFactory.getLogger(YarnCommandUtil.class);

    private final KerberosReq kerberosReq;

    private String command;

    private TaskDto taskDto;

    public YarnCommandUtil(final String command, final TaskDto taskDto) {
        this.command = command;
        this.taskDto = taskDto;
        // Read once here, so a null taskDto fails at construction.
        this.kerberosReq = taskDto.getKerberosReq();
    }

    /**
     * Gives kinit -kt, then the quoted keytab and principal, then ';' for Kerberos, and an empty
     * string otherwise. The ';' makes sh run the command even when kinit fails.
     */
    private String getKinitCmd() {
        StringBuilder kinitCmd = new StringBuilder();
        if (AuthTypeEnum.enumOf(this.taskDto.getSecurityAuthType()) == AuthTypeEnum.KERBEROS) {
            kinitCmd.append("kinit -kt ")
                    .append(shellQuote(this.kerberosReq.getKeytab()))
                    .append(" ")
                    .append(shellQuote(this.kerberosReq.getPrincipal()))
                    .append(";");
        }

        return kinitCmd.toString();
    }

    /**
     * Wraps a value in single quotes and turns each embedded ' into '\'' so sh reads it literally.
     * For example, a'b becomes 'a'\''b', and null becomes 'null'.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Computes a result, or throws an exception if unable to do so.
     *
     * @return computed result
     * @throws Exception if unable to compute a result
     */
    @Override
    public Boolean call() throws Exception {
        ProcessBuilder cmd = new ProcessBuilder();
        // stderr is merged into the input stream, so one reader sees all output lines.
        cmd.redirectErrorStream(true);
        cmd.command("sh", "-c", getKinitCmd() + this.command);
        // Set to true only when waitFor returns before the timeout and exitValue is 0. The &&
        // keeps exitValue from being called on a running process, which would throw.
        Boolean flag;
        try {

            Process process = cmd.start();
            // The output is drained on separate threads so that a full pipe cannot stall the
            // process while this thread waits.
            getMessage(process.getInputStream());
            getMessage(process.getErrorStream());
            // 最大支持30秒
            flag = process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0;
            // A command still running after the wait is killed.
            if (process.isAlive()) {
                process.destroyForcibly();
            }
        } catch (InterruptedException e) {
            flag = false;
            LOGGER.error("任务杀死失败", e);
            // Restores the interrupt flag so that the code running this Callable can still see the
            // interruption.
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            flag = false;
            LOGGER.error("任务杀死失败", e);
        }

        return flag;
    }

    /**
     * Starts one new thread per stream. Each thread decodes with the platform default charset,
     * logs each line at info level until the end of the stream, and then closes its readers.
     */
    private static void getMessage(InputStream input) {
        new Thread(() -> {
            Reader reader = new InputStreamReader(input);
            BufferedReader bf = new BufferedReader(reader);

            try {
                String line;
                while ((line = bf.readLine()) != null) {
                    LOGGER.info(line);
                }
            } catch (IOException e) {
                LOGGER.error("读取输出流失败,errorMsg:", e);
            } finally {
                try {
                    bf.close();
                    reader.close();
                } catch (IOException e) {
                    LOGGER.error("关闭输入流失败,errorMsg:", e);
                }
            }
        }).start();
    }
}
