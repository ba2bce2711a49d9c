package com.norrolor.mobilecms.data;

/**
 * Told on the main thread when a background request ends: result holds the response on success,
 * error the failure (an ApiException when the server answered with an error).
 */
public interface Callback {
	void done(AgmoObject result, Exception error);
}
