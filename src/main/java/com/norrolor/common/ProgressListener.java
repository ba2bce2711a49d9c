package com.norrolor.common;

/**
 * Told when a background request starts.
 */
public interface ProgressListener {
	void onStart();
}
