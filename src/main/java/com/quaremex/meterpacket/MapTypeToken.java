package com.quaremex.meterpacket;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * The Gson type of a JSON object as a map.
 */
public class MapTypeToken extends TypeToken<Map<String, Object>> {
}
