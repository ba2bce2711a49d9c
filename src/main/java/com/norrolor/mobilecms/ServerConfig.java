package com.norrolor.mobilecms;

/**
 * The addresses of the MobileCMS servers, each a setting: the Java system property
 * "mobilecms.push.server" (push registration) or "mobilecms.backend.server" (object store) when
 * set, else the address the code was written with. Runs and tests on this machine set them to the
 * stand-in servers on loopback.
 */
public final class ServerConfig {
	public static final String PUSH_SERVER = "https://push.example";
	public static final String BACKEND_SERVER = "https://www.backend.example";

	private ServerConfig() {
	}

	public static String pushServer() {
		return System.getProperty("mobilecms.push.server", PUSH_SERVER);
	}

	public static String backendServer() {
		return System.getProperty("mobilecms.backend.server", BACKEND_SERVER);
	}
}
