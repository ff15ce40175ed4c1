/*
 * Lists the two values a SyncMethod can take, NET and USB.
 */
package com.melneria.util;

public enum SyncMethod {
	NET, USB
}
