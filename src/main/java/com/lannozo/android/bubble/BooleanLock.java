package com.lannozo.android.bubble;

/**
 * A boolean value guarded by this lock's own monitor; a change wakes whoever waits on it.
 */
public class BooleanLock {

	private boolean value;

	public BooleanLock(boolean initialValue) {
		value = initialValue;
	}

	public synchronized void setValue(boolean newValue) {
		if (newValue != value) {
			value = newValue;
			notifyAll();
		}
	}

	public synchronized boolean isFalse() {
		return !value;
	}

	/**
	 * Waits until the value is false, at most msTimeout ms (0 means no limit), and returns
	 * whether it is false.
	 */
	public synchronized boolean waitUntilFalse(long msTimeout) throws InterruptedException {
		long endTime = System.currentTimeMillis() + msTimeout;
		long msRemaining = msTimeout;
		while (value && (msTimeout == 0 || msRemaining > 0)) {
			wait(msTimeout == 0 ? 0 : msRemaining);
			msRemaining = endTime - System.currentTimeMillis();
		}
		return !value;
	}
}
