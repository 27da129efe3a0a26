/*
 * Turns JSON text into a raw list by parsing the whole array once and then mapping each element
 * separately with one Gson instance.
 */
package com.welsarex.danzhao.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonParse {

	/**
	 * Parses a JSON array into an ArrayList with one cls object per element. Text that is not a
	 * JSON array throws a Gson runtime exception (JsonParseException or IllegalStateException).
	 */
	public static List getJsonToList(String json, Class<?> cls) {
		Gson gson = new Gson();
		ArrayList<Object> list = new ArrayList<Object>();
		// An empty array gives an empty list, and a JSON null element becomes a null entry.
		JsonArray array = JsonParser.parseString(json).getAsJsonArray();
		for (JsonElement element : array) {
			list.add(gson.fromJson(element, cls));
		}
		// The raw List is unchecked, so callers cast each element to cls themselves.
		return list;
	}
}
