package de.weddian.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The few collection helpers the app needs, in the manner of Guava's.
 */
public class GuavaUtils {

	/**
	 * Maps each value by the key the function gives it. Two values with the same key throw an
	 * IllegalArgumentException.
	 */
	public static <K, V> Map<K, V> uniqueIndex(Iterable<V> values, Function<? super V, K> keyFunction) {
		Map<K, V> result = new HashMap<K, V>();
		for (V value : values) {
			K key = keyFunction.apply(value);
			// Checks the key instead of put's return value, which is also null when the first
			// value stored under the key was null.
			if (result.containsKey(key)) {
				throw new IllegalArgumentException("Duplicate key: " + key);
			}
			result.put(key, value);
		}
		return result;
	}

	/**
	 * Returns a new list of the transformed values, in the order of the input.
	 */
	public static <F, T> Collection<T> transform(Collection<F> fromCollection, Function<? super F, T> function) {
		// The list is filled at once: the function runs once per element now, and later changes to
		// the input do not show up in the result.
		List<T> result = new ArrayList<T>(fromCollection.size());
		for (F from : fromCollection) {
			result.add(function.apply(from));
		}
		return result;
	}
}
