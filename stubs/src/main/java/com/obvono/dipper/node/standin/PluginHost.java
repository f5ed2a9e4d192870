package com.obvono.dipper.node.standin;

import com.obvono.dipper.executor.proxy.api.plugin.UploadAnalyzeRsp;
import com.obvono.dipper.spi.auto.PluginManager;
import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;
import com.obvono.dipper.spi.plugin.Plugin;
import com.obvono.dipper.spi.plugin.PluginDescribe;
import com.obvono.dipper.spi.util.ResourcePluginUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the executor node's plugin store. A plugin file is a jar holding
 * {@code plugin.properties} ({@code vendor}, {@code vendorVersion}, {@code engine},
 * {@code engineVersion}, and {@code pluginClass}: one or more comma-separated classes, loaded from
 * the jar or, failing that, from the node's own class path). An upload is kept under an upload id;
 * adding it stores it as {@code <engine><engineVersion>-<vendor><vendorVersion>.jar} and registers
 * its classes in {@link PluginManager}; reload, delete and download act on that file alone.
 */
public class PluginHost {

    private static final String DESCRIPTOR = "plugin.properties";

    private final Path uploadDir;

    private final Path pluginDir;

    private final Map<String, URLClassLoader> loaders = new ConcurrentHashMap<>();

    public PluginHost(File baseDir) throws IOException {
        this.uploadDir = Files.createDirectories(baseDir.toPath().resolve("uploads"));
        this.pluginDir = Files.createDirectories(baseDir.toPath().resolve("plugins"));
    }

    public UploadAnalyzeRsp upload(String fileName, byte[] bytes) throws IOException {
        String uploadId = UUID.randomUUID().toString().replace("-", "");
        Path file = Files.createDirectories(uploadDir.resolve(uploadId)).resolve(Paths.get(fileName).getFileName());
        Files.write(file, bytes);
        return new UploadAnalyzeRsp(Collections.singletonList(info(descriptor(file))), uploadId);
    }

    public boolean add(String uploadId) throws IOException {
        Path dir = uploadDir.resolve(Paths.get(uploadId).getFileName());
        File[] files = dir.toFile().listFiles();
        if (files == null || files.length != 1) {
            throw new IllegalArgumentException("no upload " + uploadId);
        }
        Properties descriptor = descriptor(files[0].toPath());
        EngineApplyPluginInfo info = info(descriptor);
        Path artifact = Files.move(files[0].toPath(), storedFile(info), StandardCopyOption.REPLACE_EXISTING);
        Files.delete(dir);
        unregister(info);
        register(info, artifact, descriptor);
        return true;
    }

    public List<PluginDescribe> list() {
        return PluginManager.list();
    }

    /**
     * Each plugin is loaded again from its stored file.
     */
    public boolean reload(List<EngineApplyPluginInfo> infos) throws IOException {
        for (EngineApplyPluginInfo info : infos) {
            Path artifact = artifact(info);
            Properties descriptor = descriptor(artifact);
            unregister(info);
            register(info(descriptor), artifact, descriptor);
        }
        return true;
    }

    /**
     * False, removing nothing, when no jar is stored for exactly that plugin. The engine's
     * registration goes only when it is that plugin's, not another version's.
     */
    public boolean delete(EngineApplyPluginInfo info) throws IOException {
        Path artifact = storedFile(info);
        if (!Files.isRegularFile(artifact)) {
            return false;
        }
        if (list().stream().anyMatch(describe -> info.equals(describe.getPluginInfo()))) {
            unregister(info);
        }
        Files.delete(artifact);
        return true;
    }

    public Path artifact(EngineApplyPluginInfo info) {
        Path artifact = storedFile(info);
        if (!Files.isRegularFile(artifact)) {
            throw new IllegalArgumentException("plugin not installed: no " + artifact.getFileName() + " on this node");
        }
        return artifact;
    }

    /**
     * Where the jar of exactly that engine, engine version, vendor and vendor version is stored.
     */
    private Path storedFile(EngineApplyPluginInfo info) {
        return pluginDir.resolve(ResourcePluginUtil.join("-", true,
                ResourcePluginUtil.join(null, true, info.getEngine(), info.getEngineVersion()),
                ResourcePluginUtil.join(null, true, info.getVendor(), info.getVendorVersion())) + ".jar");
    }

    private boolean unregister(EngineApplyPluginInfo info) throws IOException {
        URLClassLoader loader = loaders.remove(info.getEngine().toLowerCase());
        if (loader != null) {
            loader.close();
        }
        return PluginManager.unregister(info);
    }

    private void register(EngineApplyPluginInfo info, Path artifact, Properties descriptor) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[]{artifact.toUri().toURL()}, getClass().getClassLoader());
        loaders.put(info.getEngine().toLowerCase(), loader);
        try {
            for (String className : descriptor.getProperty("pluginClass", "").split(",")) {
                register(info, loader.loadClass(className.trim()).asSubclass(Plugin.class));
            }
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IllegalArgumentException("plugin class not usable: " + e.getMessage(), e);
        }
    }

    private static <T extends Plugin> void register(EngineApplyPluginInfo info, Class<T> type) {
        PluginManager.register(info, type, () -> {
            try {
                return type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plugin " + type.getName(), e);
            }
        });
    }

    private static Properties descriptor(Path file) throws IOException {
        try (ZipFile zip = new ZipFile(file.toFile())) {
            ZipEntry entry = zip.getEntry(DESCRIPTOR);
            if (entry == null) {
                throw new IllegalArgumentException(file.getFileName() + " holds no " + DESCRIPTOR);
            }
            Properties properties = new Properties();
            try (InputStream in = zip.getInputStream(entry)) {
                properties.load(in);
            }
            return properties;
        }
    }

    private static EngineApplyPluginInfo info(Properties descriptor) {
        return new EngineApplyPluginInfo(descriptor.getProperty("vendor"), descriptor.getProperty("vendorVersion"),
                descriptor.getProperty("engine"), descriptor.getProperty("engineVersion"));
    }
}
