/*
 * Checked exception with an optional message, a separate type from SocketDataException so callers
 * can catch each apart.
 */
package com.melneria.prodog.android.service;

public class SocketDataExecuteException extends Exception {

    public SocketDataExecuteException() {
	super();
    }

    public SocketDataExecuteException(String message) {
	super(message);
    }

}
