// Starts the stand-ins of the MobileCMS servers on this machine (loopback): push registration and object store.
package standin;

import java.io.IOException;

/**
 * java standin.StandInServers [pushPort [objectStorePort]] (defaults 8081 and 8082). Prints the
 * settings that point the app at them; runs until stopped.
 */
public class StandInServers {
	public static void main(String[] args) throws IOException {
		int pushPort = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		int storePort = args.length > 1 ? Integer.parseInt(args[1]) : 8082;
		PushRegistrationServer push = new PushRegistrationServer(pushPort);
		ObjectStoreServer store = new ObjectStoreServer(storePort);
		push.start();
		store.start();
		System.out.println("push registration server: " + push.getUrl() + "/api/device");
		System.out.println("object store server:      " + store.getUrl() + "/api/object/");
		System.out.println("point the app at them with: -Dmobilecms.push.server=" + push.getUrl()
				+ " -Dmobilecms.backend.server=" + store.getUrl());
	}
}
