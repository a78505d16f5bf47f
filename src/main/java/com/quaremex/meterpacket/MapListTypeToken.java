package com.quaremex.meterpacket;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * The Gson type of a JSON list of objects as maps.
 */
public class MapListTypeToken extends TypeToken<List<Map<String, Object>>> {
}
