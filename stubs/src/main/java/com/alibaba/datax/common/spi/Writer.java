package com.alibaba.datax.common.spi;

import com.alibaba.datax.common.plugin.RecordReceiver;
import com.alibaba.datax.common.plugin.TaskPluginCollector;
import com.alibaba.datax.common.util.Configuration;

import java.util.List;

/**
 * Stand-in for DataX's {@code Writer}; holds only what this project calls. A writer plugin extends
 * this class and nests a {@link Job} and a {@link Task}. The engine runs them as: Job
 * {@code init}, {@code prepare}, {@code split(n)}; for each configuration split returns, a Task
 * handed that configuration runs {@code init}, {@code prepare}, {@code startWrite}, {@code post},
 * {@code destroy}; then Job {@code post} and, in every case, Job {@code destroy}. The engine hands
 * each part its configuration (and each task its dirty-record collector) through the setters
 * before calling {@code init}.
 */
public abstract class Writer {

    public abstract static class Job {

        private Configuration pluginJobConf;

        public abstract void init();

        public void prepare() {
        }

        /**
         * One configuration per task to run; adviceNumber is how many the engine suggests.
         */
        public abstract List<Configuration> split(int adviceNumber);

        public void post() {
        }

        public abstract void destroy();

        public Configuration getPluginJobConf() {
            return pluginJobConf;
        }

        public void setPluginJobConf(Configuration pluginJobConf) {
            this.pluginJobConf = pluginJobConf;
        }
    }

    public abstract static class Task {

        private Configuration pluginJobConf;

        private TaskPluginCollector taskPluginCollector;

        public abstract void init();

        public void prepare() {
        }

        /**
         * Writes every record lineReceiver gives until it gives null.
         */
        public abstract void startWrite(RecordReceiver lineReceiver);

        public void post() {
        }

        public abstract void destroy();

        /**
         * Called by the engine after it has passed sendCount more records to the task, so that
         * the task can flush what it holds; 0 means done, a negative value means it failed.
         */
        public int afterStreamSync(int sendCount) {
            return 0;
        }

        public Configuration getPluginJobConf() {
            return pluginJobConf;
        }

        public void setPluginJobConf(Configuration pluginJobConf) {
            this.pluginJobConf = pluginJobConf;
        }

        public TaskPluginCollector getTaskPluginCollector() {
            return taskPluginCollector;
        }

        public void setTaskPluginCollector(TaskPluginCollector taskPluginCollector) {
            this.taskPluginCollector = taskPluginCollector;
        }
    }
}
