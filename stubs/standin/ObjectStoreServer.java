// Stand-in for the MobileCMS object store server (/api/object/data, dataBatch, schema), run on this machine.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Keeps objects in memory, per app key and object id, and returns them for real:
 * <ul>
 * <li>POST /api/object/data?appKey&amp;objectId, form fields: saves one entry (updates the entry
 * named by an EntryId field), answers the entry;</li>
 * <li>POST /api/object/dataBatch?appKey&amp;objectId, a JSON array of objects: saves each,
 * answers the array of entries;</li>
 * <li>GET /api/object/data?appKey&amp;objectId[&amp;entryId=a.b][&amp;filterId&amp;filterType=Equals&amp;filterValue]
 * [&amp;sortId (-1 create date, -2 last update, or a field)&amp;sortType=Asc|Desc][&amp;skip][&amp;take]:
 * answers the array of matching entries;</li>
 * <li>GET /api/object/schema?appKey&amp;objectId: answers [{ObjectId, Schema: [{Id, Type}]}] from
 * the fields stored so far.</li>
 * </ul>
 * Each entry carries EntryId, ObjectId, CreateDate and LastUpdateDate (ISO-8601, UTC) besides
 * its fields. Errors answer {"message": ...}: 401 without appKey, 404 for an unknown path or an
 * object id with nothing stored, 400 for a bad body.
 */
public class ObjectStoreServer extends JsonHttp {

	private static final List<String> SYSTEM_FIELDS = Arrays.asList("EntryId", "ObjectId", "CreateDate", "LastUpdateDate");

	private final Map<String, List<Map<String, Object>>> store = new HashMap<String, List<Map<String, Object>>>();
	private long nextId = 1;
	private long lastStamp;

	public ObjectStoreServer(int port) throws IOException {
		super(port);
	}

	@Override
	@SuppressWarnings("unchecked")
	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String method = exchange.getRequestMethod();
		String appKey = query.get("appKey");
		String objectId = query.get("objectId");
		if (!path.startsWith("/api/object/")) {
			reply(exchange, 404, message("Not found"));
			return;
		}
		if (appKey == null || appKey.isEmpty()) {
			reply(exchange, 401, message("Invalid app key"));
			return;
		}
		if (objectId == null || objectId.isEmpty()) {
			reply(exchange, 400, message("Missing objectId"));
			return;
		}
		String key = appKey + "/" + objectId;

		if (path.equals("/api/object/data") && method.equals("POST")) {
			Map<String, Object> fields = new LinkedHashMap<String, Object>(parseQuery(readBody(exchange)));
			reply(exchange, 200, save(key, objectId, fields));
		} else if (path.equals("/api/object/dataBatch") && method.equals("POST")) {
			List<Object> objects;
			try {
				objects = MAPPER.readValue(readBody(exchange), List.class);
			} catch (Exception e) {
				reply(exchange, 400, message("Body is not a JSON array"));
				return;
			}
			List<Map<String, Object>> saved = new ArrayList<Map<String, Object>>();
			for (Object o : objects) {
				if (!(o instanceof Map)) {
					reply(exchange, 400, message("Array element is not an object"));
					return;
				}
				saved.add(save(key, objectId, (Map<String, Object>) o));
			}
			reply(exchange, 200, saved);
		} else if (path.equals("/api/object/data") && method.equals("GET")) {
			reply(exchange, 200, query(key, query));
		} else if (path.equals("/api/object/schema") && method.equals("GET")) {
			List<Map<String, Object>> schema = schema(key);
			if (schema == null) {
				reply(exchange, 404, message("Object not found: " + objectId));
				return;
			}
			Map<String, Object> object = new LinkedHashMap<String, Object>();
			object.put("ObjectId", objectId);
			object.put("Schema", schema);
			reply(exchange, 200, Collections.singletonList(object));
		} else {
			reply(exchange, 404, message("Not found"));
		}
	}

	private synchronized Map<String, Object> save(String key, String objectId, Map<String, Object> fields) {
		List<Map<String, Object>> entries = store.get(key);
		if (entries == null) {
			entries = new ArrayList<Map<String, Object>>();
			store.put(key, entries);
		}
		// Strictly increasing, so create-date order is save order.
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		String now = isoDate(new Date(lastStamp));
		Object entryId = fields.get("EntryId");
		for (Map<String, Object> entry : entries) {
			if (entryId != null && entry.get("EntryId").equals(String.valueOf(entryId))) {
				for (Map.Entry<String, Object> f : fields.entrySet())
					if (!SYSTEM_FIELDS.contains(f.getKey()))
						entry.put(f.getKey(), f.getValue());
				entry.put("LastUpdateDate", now);
				return new LinkedHashMap<String, Object>(entry);
			}
		}
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("EntryId", String.valueOf(nextId++));
		entry.put("ObjectId", objectId);
		entry.put("CreateDate", now);
		entry.put("LastUpdateDate", now);
		for (Map.Entry<String, Object> f : fields.entrySet())
			if (!SYSTEM_FIELDS.contains(f.getKey()))
				entry.put(f.getKey(), f.getValue());
		entries.add(entry);
		return new LinkedHashMap<String, Object>(entry);
	}

	private synchronized List<Map<String, Object>> query(String key, Map<String, String> q) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> entries = store.get(key);
		if (entries == null)
			return result;
		List<String> ids = q.containsKey("entryId") ? Arrays.asList(q.get("entryId").split("\\.")) : null;
		String filterId = q.get("filterId");
		for (Map<String, Object> entry : entries) {
			if (ids != null && !ids.contains(entry.get("EntryId")))
				continue;
			if (filterId != null && "Equals".equals(q.get("filterType"))
					&& !String.valueOf(entry.get(filterId)).equals(q.get("filterValue")))
				continue;
			result.add(new LinkedHashMap<String, Object>(entry));
		}
		String sortId = q.get("sortId");
		if (sortId != null) {
			final String field = sortId.equals("-1") ? "CreateDate" : sortId.equals("-2") ? "LastUpdateDate" : sortId;
			Comparator<Map<String, Object>> order = new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return compareValues(a.get(field), b.get(field));
				}
			};
			Collections.sort(result, "Desc".equals(q.get("sortType")) ? Collections.reverseOrder(order) : order);
		}
		int skip = q.containsKey("skip") ? Integer.parseInt(q.get("skip")) : 0;
		int take = q.containsKey("take") ? Integer.parseInt(q.get("take")) : Integer.MAX_VALUE;
		int from = Math.min(skip, result.size());
		return new ArrayList<Map<String, Object>>(result.subList(from, (int) Math.min((long) from + take, result.size())));
	}

	/** Field ids and types of what is stored under key, or null when nothing is. */
	private synchronized List<Map<String, Object>> schema(String key) {
		List<Map<String, Object>> entries = store.get(key);
		if (entries == null || entries.isEmpty())
			return null;
		Map<String, String> types = new LinkedHashMap<String, String>();
		for (Map<String, Object> entry : entries)
			for (Map.Entry<String, Object> f : entry.entrySet())
				if (!SYSTEM_FIELDS.contains(f.getKey()) && !types.containsKey(f.getKey()))
					types.put(f.getKey(), typeOf(f.getValue()));
		List<Map<String, Object>> schema = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, String> t : types.entrySet()) {
			Map<String, Object> field = new LinkedHashMap<String, Object>();
			field.put("Id", t.getKey());
			field.put("Type", t.getValue());
			schema.add(field);
		}
		return schema;
	}

	private static String typeOf(Object value) {
		String text = String.valueOf(value);
		if (value instanceof Boolean || text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false"))
			return "Boolean";
		if (value instanceof Number || text.matches("-?\\d+(\\.\\d+)?"))
			return "Number";
		return "Text";
	}

	private static int compareValues(Object a, Object b) {
		String sa = String.valueOf(a), sb = String.valueOf(b);
		try {
			return Double.compare(Double.parseDouble(sa), Double.parseDouble(sb));
		} catch (NumberFormatException e) {
			return sa.compareTo(sb);
		}
	}

	private static String isoDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
