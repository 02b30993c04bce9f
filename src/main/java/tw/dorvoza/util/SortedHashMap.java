package tw.dorvoza.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps insertion order and reads keys and values by 0-based position.
 */
public class SortedHashMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	public K getKey(int index) {
		return entry(index).getKey();
	}

	public V getValue(int index) {
		return entry(index).getValue();
	}

	private Map.Entry<K, V> entry(int index) {
		if (index < 0 || index >= size()) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
		}
		Iterator<Map.Entry<K, V>> it = entrySet().iterator();
		for (int i = 0; i < index; i++) {
			it.next();
		}
		return it.next();
	}
}
