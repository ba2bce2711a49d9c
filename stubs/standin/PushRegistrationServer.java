// Stand-in for the MobileCMS push registration server (POST /api/device), run on this machine.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the devices apps register: POST /api/device?appkey=K with the JSON
 * {DeviceType, RegistrationId, DeviceId} records (or replaces) the device and answers 200;
 * GET /api/device?appkey=K lists them. It sends nothing to the devices.
 */
public class PushRegistrationServer extends JsonHttp {

	private final Map<String, Map<String, Object>> devices = new LinkedHashMap<String, Map<String, Object>>();

	public PushRegistrationServer(int port) throws IOException {
		super(port);
	}

	/** The devices registered under appKey, oldest first. */
	public synchronized List<Map<String, Object>> devices(String appKey) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : devices.values())
			if (appKey.equals(d.get("AppKey")))
				list.add(new LinkedHashMap<String, Object>(d));
		return list;
	}

	@Override
	@SuppressWarnings("unchecked")
	void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals("/api/device")) {
			reply(exchange, 404, message("Not found"));
			return;
		}
		String appKey = parseQuery(exchange.getRequestURI().getRawQuery()).get("appkey");
		if (appKey == null || appKey.isEmpty()) {
			reply(exchange, 401, message("Missing appkey"));
			return;
		}
		if (exchange.getRequestMethod().equals("GET")) {
			reply(exchange, 200, devices(appKey));
			return;
		}
		Map<String, Object> device;
		try {
			device = MAPPER.readValue(readBody(exchange), LinkedHashMap.class);
		} catch (Exception e) {
			reply(exchange, 400, message("Body is not a JSON object"));
			return;
		}
		Object regId = device.get("RegistrationId");
		if (regId == null || regId.toString().isEmpty()) {
			reply(exchange, 400, message("Missing RegistrationId"));
			return;
		}
		device.put("AppKey", appKey);
		synchronized (this) {
			devices.put(appKey + "/" + device.get("DeviceId"), device);
		}
		reply(exchange, 200, message("Registered"));
	}
}
