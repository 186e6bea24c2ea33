package app.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiValueMap<K, V>
{
    public Map<K, List<V>> map;

    public MultiValueMap()
    {
        map = new HashMap<>();
    }

    public List<V> get(K key)
    {
        // A missing key gives a new empty list that is not stored. Adding to that list does not
        // change the map.
        if (map.containsKey(key))
            return map.get(key);

        return new ArrayList<>();
    }

    public void put(K key, V value)
    {
        if (map.containsKey(key))
        {
            List<V> arr = map.get(key);

            // Duplicates under one key are skipped by equals. A new key starts a one-element list.
            if (!arr.contains(value))
                arr.add(value);
        }
        else
        {
            List<V> arr = new ArrayList<>();
            arr.add(value);
            map.put(key, arr);
        }
    }

    /** The map's callers add under this name: the same as put. */
    public void add(K key, V value)
    {
        put(key, value);
    }

    /** The map's callers read under this name: the same as get. */
    public List<V> getAll(K key)
    {
        return get(key);
    }
}
