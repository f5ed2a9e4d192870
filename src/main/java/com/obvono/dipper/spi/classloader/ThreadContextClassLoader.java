package com.obvono.dipper.spi.classloader;

/**
 * Makes the given class loader the current thread's context class loader until close, which puts
 * the previous one back (use with try-with-resources).
 */
public class ThreadContextClassLoader implements AutoCloseable {

    private final ClassLoader previous;

    public ThreadContextClassLoader(ClassLoader classLoader) {
        this.previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(classLoader);
    }

    @Override
    public void close() {
        Thread.currentThread().setContextClassLoader(previous);
    }
}
