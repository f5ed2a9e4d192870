/*
 * Converts a request of type T into a WrapperRequest for signing.
 */
package com.obvono.buffalo.http.auth;

public interface RequestAdapter<T> {

    WrapperRequest wrapRequest(T request);
}
