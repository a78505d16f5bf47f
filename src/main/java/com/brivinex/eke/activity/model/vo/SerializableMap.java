package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map through an Intent or Bundle as one Serializable extra.
 */
public class SerializableMap<K, V> implements Serializable {
    private Map<K, V> map;

    public Map<K, V> getMap() {
        return map;
    }

    public void setMap(Map<K, V> map) {
        this.map = map;
    }
}
