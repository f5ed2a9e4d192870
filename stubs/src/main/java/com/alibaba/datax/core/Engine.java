package com.alibaba.datax.core;

import com.alibaba.datax.common.element.BoolColumn;
import com.alibaba.datax.common.element.Column;
import com.alibaba.datax.common.element.DoubleColumn;
import com.alibaba.datax.common.element.LongColumn;
import com.alibaba.datax.common.element.Record;
import com.alibaba.datax.common.element.StringColumn;
import com.alibaba.datax.common.exception.CommonErrorCode;
import com.alibaba.datax.common.exception.DataXException;
import com.alibaba.datax.common.plugin.RecordReceiver;
import com.alibaba.datax.common.plugin.TaskPluginCollector;
import com.alibaba.datax.common.spi.Writer;
import com.alibaba.datax.common.util.Configuration;
import com.alibaba.datax.core.util.PropertiesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the DataX engine, doing only the host's part for one writer plugin. It reads a
 * DataX-style job file, takes the records to write from the job itself and runs the writer in
 * DataX's order: Job {@code init}, {@code prepare}, {@code split(channel)}; for each configuration
 * split returns, one after another, a new Task handed that configuration and a dirty-record
 * collector runs {@code init}, {@code prepare}, {@code startWrite} (fed the task's share of the
 * rows), {@code post}, {@code destroy} (the last in every case); then Job {@code post} and, in
 * every case, Job {@code destroy}.
 *
 * <pre>
 * {"job": {"setting": {"speed": {"channel": 2}, "errorLimit": {"record": 0}},
 *          "content": [{"reader": {"name": "rowsreader", "parameter": {"rows": [[1, "a", 1.5], [2, null, 3]]}},
 *                       "writer": {"name": "hivewriter", "parameter": {...}}}]}}
 * </pre>
 * Each row is a JSON array, one value per configured writer column: a whole number becomes a
 * {@link LongColumn}, another number a {@link DoubleColumn}, true/false a {@link BoolColumn}, text,
 * null and anything else (as JSON text) a {@link StringColumn}. The rows are shared out in order,
 * in nearly equal runs, over the task configurations. {@code channel} (default 1) is the number
 * split is asked for. When the tasks have collected more dirty records than
 * {@code errorLimit.record}, the job fails before Job {@code post}.
 * <p>
 * The secret properties are read through {@link PropertiesUtils}: the file the system property
 * {@code datax.secret.properties} names or, when it is unset, a {@code secret.properties} beside
 * the job file (the engine then sets that property, so the plugin reads the same file), else the
 * classpath resource.
 * <p>
 * As DataX loads each plugin from its own folder with its own class loader, the writer's classes
 * (package {@code com.alibaba.datax.plugin}) are loaded afresh for every job from where the
 * writer class lies, so the plugin's static state starts empty for each job; everything else is
 * shared with the engine. Plugin code runs with that loader as the thread's context loader.
 */
public final class Engine {

    private static final String SECRET_PATH_PROPERTY = "datax.secret.properties";

    private static final String PLUGIN_PACKAGE = "com.alibaba.datax.plugin.";

    /**
     * Writer plugins by name: the class whose nested Job and Task the engine runs.
     */
    private static final Map<String, String> WRITERS = Collections.singletonMap("hivewriter",
            "com.alibaba.datax.plugin.writer.hivewriter.HiveWriter");

    private Engine() {
    }

    /**
     * Runs the job file args[0], prints what the job did, and exits 0 when it succeeded, 1 when it
     * failed and 2 on wrong arguments.
     */
    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: Engine <job.json>");
            System.exit(2);
        }
        try {
            run(Paths.get(args[0]));
        } catch (Exception e) {
            System.out.println("job failed: " + e);
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Runs the job file; gives the counts the engine printed. A failure of the job is thrown
     * after Job destroy ran.
     */
    public static Result run(Path jobFile) throws IOException {
        JSONObject job = JSON.parseObject(new String(Files.readAllBytes(jobFile), StandardCharsets.UTF_8), Feature.OrderedField);
        JSONObject setting = path(job, "job", "setting");
        JSONObject content = job.getJSONObject("job").getJSONArray("content").getJSONObject(0);
        JSONObject writerSection = content.getJSONObject("writer");
        JSONArray rows = path(content, "reader", "parameter").getJSONArray("rows");
        int channel = setting == null || path(setting, "speed") == null ? 1 : path(setting, "speed").getIntValue("channel");
        Long errorLimit = setting == null || path(setting, "errorLimit") == null ? null : path(setting, "errorLimit").getLong("record");

        Path besideJob = jobFile.toAbsolutePath().resolveSibling("secret.properties");
        if (System.getProperty(SECRET_PATH_PROPERTY) == null && Files.isRegularFile(besideJob)) {
            System.setProperty(SECRET_PATH_PROPERTY, besideJob.toString());
        }
        System.out.println("secret properties: " + new TreeSet<>(PropertiesUtils.loadSecretProperties().stringPropertyNames()));

        String writerName = writerSection.getString("name");
        String writerClass = WRITERS.get(writerName);
        if (writerClass == null) {
            throw DataXException.asDataXException(CommonErrorCode.CONFIG_ERROR, "Unknown writer plugin " + writerName);
        }
        Configuration parameter = Configuration.from(writerSection.getJSONObject("parameter").toJSONString());
        Result result = new Result();
        try (PluginClassLoader loader = new PluginClassLoader(writerClass)) {
            Writer.Job writerJob = loader.newInstance(writerClass + "$Job");
            writerJob.setPluginJobConf(parameter);
            Throwable failure = null;
            try {
                loader.call(() -> {
                    writerJob.init();
                    writerJob.prepare();
                    return null;
                });
                List<Configuration> taskConfigs = loader.call(() -> writerJob.split(Math.max(channel, 1)));
                int rowCount = rows == null ? 0 : rows.size();
                for (int i = 0; i < taskConfigs.size(); i++) {
                    List<Object> share = rows == null ? Collections.emptyList()
                            : rows.subList(i * rowCount / taskConfigs.size(), (i + 1) * rowCount / taskConfigs.size());
                    runTask(loader, writerClass, taskConfigs.get(i), share, result);
                }
                if (errorLimit != null && result.dirty.get() > errorLimit) {
                    throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, String.format(
                            "%d dirty records, more than the limit of %d", result.dirty.get(), errorLimit));
                }
                loader.call(() -> {
                    writerJob.post();
                    return null;
                });
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                try {
                    loader.call(() -> {
                        writerJob.destroy();
                        return null;
                    });
                } catch (Throwable e) {
                    if (failure == null) {
                        throw e;
                    }
                    failure.addSuppressed(e);
                }
                System.out.printf("%s: %d tasks, %d records read, %d written, %d dirty%n", writerName,
                        result.tasks, result.read.get(), result.written(), result.dirty.get());
            }
        }
        return result;
    }

    private static void runTask(PluginClassLoader loader, String writerClass, Configuration config, List<Object> rows,
                                Result result) {
        Writer.Task task = loader.newInstance(writerClass + "$Task");
        task.setPluginJobConf(config);
        task.setTaskPluginCollector((record, cause, message) -> {
            result.dirty.incrementAndGet();
            System.out.printf("dirty record %s: %s%s%n", values(record), message, cause == null ? "" : " (" + cause + ")");
        });
        result.tasks++;
        Iterator<Object> next = rows.iterator();
        RecordReceiver receiver = () -> {
            if (!next.hasNext()) {
                return null;
            }
            result.read.incrementAndGet();
            return record((JSONArray) next.next());
        };
        loader.call(() -> {
            try {
                task.init();
                task.prepare();
                task.startWrite(receiver);
                task.post();
            } finally {
                task.destroy();
            }
            return null;
        });
    }

    private static Record record(JSONArray row) {
        Record record = new Record();
        for (Object value : row) {
            Column column;
            if (value instanceof Integer || value instanceof Long || value instanceof BigInteger) {
                column = new LongColumn(value.toString());
            } else if (value instanceof BigDecimal) {
                column = new DoubleColumn(((BigDecimal) value).toPlainString());
            } else if (value instanceof Number) {
                column = new DoubleColumn(value.toString());
            } else if (value instanceof Boolean) {
                column = new BoolColumn(value.toString());
            } else {
                column = new StringColumn(value == null || value instanceof String ? (String) value : JSON.toJSONString(value));
            }
            record.addColumn(column);
        }
        return record;
    }

    private static List<String> values(Record record) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < record.getColumnNumber(); i++) {
            values.add(record.getColumn(i).asString());
        }
        return values;
    }

    private static JSONObject path(JSONObject json, String... keys) {
        for (String key : keys) {
            json = json == null ? null : json.getJSONObject(key);
        }
        return json;
    }

    /**
     * What a job did: tasks run, records handed to the writer, dirty records collected.
     */
    public static final class Result {
        private int tasks;
        private final AtomicLong read = new AtomicLong();
        private final AtomicLong dirty = new AtomicLong();

        public long read() {
            return read.get();
        }

        public long dirty() {
            return dirty.get();
        }

        public long written() {
            return read.get() - dirty.get();
        }
    }

    /**
     * Loads the plugin package itself (child first) from the folder or jar the writer class lies
     * in; all else, and plugin classes not found there, from the engine's loader.
     */
    private static final class PluginClassLoader extends URLClassLoader {

        PluginClassLoader(String writerClass) {
            super(new URL[]{root(writerClass)}, Engine.class.getClassLoader());
        }

        private static URL root(String writerClass) {
            try {
                return Class.forName(writerClass, false, Engine.class.getClassLoader())
                        .getProtectionDomain().getCodeSource().getLocation();
            } catch (ClassNotFoundException e) {
                throw DataXException.asDataXException(CommonErrorCode.CONFIG_ERROR, "Writer plugin class not found", e);
            }
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.startsWith(PLUGIN_PACKAGE)) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    try {
                        loaded = findClass(name);
                    } catch (ClassNotFoundException e) {
                        loaded = super.loadClass(name, false);
                    }
                }
                if (resolve) {
                    resolveClass(loaded);
                }
                return loaded;
            }
        }

        @SuppressWarnings("unchecked")
        <T> T newInstance(String className) {
            return call(() -> (T) loadClass(className).getDeclaredConstructor().newInstance());
        }

        /**
         * Runs plugin code with this loader as the context loader; checked failures come back as
         * RUNTIME_ERROR.
         */
        <T> T call(Callable<T> work) {
            Thread thread = Thread.currentThread();
            ClassLoader engineLoader = thread.getContextClassLoader();
            thread.setContextClassLoader(this);
            try {
                return work.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw DataXException.asDataXException(CommonErrorCode.RUNTIME_ERROR, e);
            } finally {
                thread.setContextClassLoader(engineLoader);
            }
        }
    }
}
