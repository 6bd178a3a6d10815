/*
 * Parses one JSON value and converts it recursively, so every nested object and array also becomes
 * a HashMap or ArrayList. A scalar at the top level comes back by itself, and a top-level JSON
 * null comes back as null.
 */
package lib.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Turns JSON text into plain Java values: objects become HashMap, arrays ArrayList, JSON null
 * becomes null; numbers, strings and booleans are kept as org.json reads them.
 */
public class JsonParser {
	public static Object parseJson(String text) throws JSONException {
		return convert(new JSONTokener(text).nextValue());
	}

	private static Object convert(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			HashMap<String, Object> map = new HashMap<>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Each value is converted before it is stored, so the depth of recursion follows
				// the nesting; HashMap does not keep the key order of the text.
				map.put(key, convert(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i)));
			}
			return list;
		}
		// JSONObject.NULL maps to null, so a key holding JSON null stays in the map with a null
		// value.
		return value == JSONObject.NULL ? null : value;
	}
}
