/*
 * Callback that PageView invokes with the current page range whenever it fires a range event.
 */
package com.melneria.prodog.common;

public interface RangeChanged {
	public abstract void onRangeChanged(Range range);
}
