package com.quaremex.meterpacket;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * The Gson type of one element of a JSON list as a map.
 */
public class MapItemTypeToken extends TypeToken<Map<String, Object>> {
}
