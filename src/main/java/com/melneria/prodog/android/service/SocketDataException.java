/*
 * Checked exception with an optional message; callers must declare or catch it.
 */
package com.melneria.prodog.android.service;

public class SocketDataException  extends Exception {

    public SocketDataException() {
	super();
    }

    public SocketDataException(String message) {
	super(message);
    }

}
