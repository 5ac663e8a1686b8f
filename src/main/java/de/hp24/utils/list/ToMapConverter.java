/*
 * Turns a list of items into one new map per item, in the same order, leaving the subclass to fill
 * each map in convertToMap; an empty list gives an empty result.
 */
package de.hp24.utils.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ToMapConverter<T> {

    public List<Map<String, Object>> convert(List<T> data) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (T item : data) {
            Map<String, Object> map = new HashMap<>();
            convertToMap(item, map);
            result.add(map);
        }
        return result;
    }

    protected abstract void convertToMap(T item, Map<String, Object> map);

}
