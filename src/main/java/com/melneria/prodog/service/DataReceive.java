/*
 * Callback that hands one asynchronously loaded result of type T to its caller.
 */
package com.melneria.prodog.service;

public interface DataReceive<T> {

    void onDataReceived(T result);

}
