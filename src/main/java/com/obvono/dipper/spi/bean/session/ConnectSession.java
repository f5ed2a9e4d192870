/*
 * Exposes a wrapped connection target, which reports itself alive unless an implementation
 * overrides isAlive.
 */
package com.obvono.dipper.spi.bean.session;

/*
 * 数据源连接
 */
public interface ConnectSession<T> {
    T getTarget();

    default boolean isAlive() {
        return true;
    }
}
