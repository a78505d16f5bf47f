/*
 * Stand-in for greenDAO 2.2 (stubs/): a session's cache of entities by key, so that loading a
 * key twice gives the same object while it is still referenced.
 */
package de.greenrobot.dao.identityscope;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class IdentityScope<K, T> {
    private final Map<K, Reference<T>> map = new HashMap<K, Reference<T>>();

    public synchronized T get(K key) {
        Reference<T> ref = map.get(key);
        return ref != null ? ref.get() : null;
    }

    public synchronized void put(K key, T entity) {
        map.put(key, new WeakReference<T>(entity));
    }

    public synchronized void remove(K key) {
        map.remove(key);
    }

    public synchronized void clear() {
        map.clear();
    }
}
