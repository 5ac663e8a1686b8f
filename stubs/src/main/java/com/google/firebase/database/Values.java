// Stand-in for the Firebase Realtime Database, written for this project (in-process, no network).
// The value side of the in-process database: paths, the immutable tree nodes (TreeMap in key order
// for objects; Long, Double, Boolean, String for leaves; null for absent), turning written Java
// values and beans into nodes (through Jackson, honouring @Exclude, resolving ServerValue.TIMESTAMP),
// turning nodes back into plain values and beans, and Firebase's orderings of keys and values.
package com.google.firebase.database;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

final class Values {

    /** Firebase's key order: keys that are 32-bit integers first, numerically, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = parseIntKey(a);
            Integer ib = parseIntKey(b);
            if (ia != null && ib != null) {
                int c = ia.compareTo(ib);
                return c != 0 ? c : a.compareTo(b);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    static {
        MAPPER.setAnnotationIntrospector(new JacksonAnnotationIntrospector() {
            @Override
            public boolean hasIgnoreMarker(AnnotatedMember member) {
                return member.hasAnnotation(Exclude.class) || super.hasIgnoreMarker(member);
            }
        });
    }

    private Values() {
    }

    static Integer parseIntKey(String key) {
        int length = key.length();
        if (length == 0 || length > 11) {
            return null;
        }
        for (int i = key.charAt(0) == '-' ? 1 : 0; i < length; i++) {
            if (key.charAt(i) < '0' || key.charAt(i) > '9') {
                return null;
            }
        }
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- paths ----

    /** Splits a slash-separated path into its segments, skipping empty ones. */
    static List<String> segments(String path) {
        List<String> result = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return result;
    }

    /** Firebase refuses keys with . # $ [ ] or control characters; only the root ".info" is allowed. */
    static void checkPath(List<String> path) {
        for (int i = 0; i < path.size(); i++) {
            String key = path.get(i);
            if (i == 0 && key.equals(".info")) {
                continue;
            }
            if (!validKey(key)) {
                throw new DatabaseException("Invalid Firebase Database path: " + join(path)
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
        }
    }

    private static boolean validKey(String key) {
        for (int j = 0; j < key.length(); j++) {
            char c = key.charAt(j);
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c == '/' || c < 32 || c == 127) {
                return false;
            }
        }
        return !key.isEmpty();
    }

    static List<String> concat(List<String> path, List<String> more) {
        List<String> result = new ArrayList<>(path);
        result.addAll(more);
        return Collections.unmodifiableList(result);
    }

    static String join(List<String> path) {
        StringBuilder sb = new StringBuilder();
        for (String segment : path) {
            sb.append('/').append(segment);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    static String encode(String segment) {
        try {
            return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String decode(String segment) {
        try {
            return URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- tree nodes ----

    @SuppressWarnings("unchecked")
    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    /** Returns a copy of node with value at path[from..]; the maps on the way are new, the rest shared. */
    @SuppressWarnings("unchecked")
    static Object setAt(Object node, List<String> path, int from, Object value) {
        if (from == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map
                ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<String, Object>(KEY_ORDER);
        String key = path.get(from);
        Object child = setAt(map.get(key), path, from + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** A written Java value (bean, Map, List, boxed primitive, String, enum) as a tree node. */
    static Object toNode(Object value, long now) {
        if (value == null) {
            return null;
        }
        try {
            return fromJson(MAPPER.<JsonNode>valueToTree(value), now);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Failed to serialize " + value.getClass().getName() + ": " + e.getMessage(), e);
        }
    }

    private static Object fromJson(JsonNode json, long now) {
        if (json == null || json.isNull() || json.isMissingNode()) {
            return null;
        }
        if (json.isObject()) {
            if (json.size() == 1 && json.has(".sv")) {
                // Any server value other than the timestamp is refused here, including the
                // increment form that Firebase resolves.
                if ("timestamp".equals(json.get(".sv").asText())) {
                    return now;
                }
                throw new DatabaseException("Invalid server value: " + json);
            }
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Iterator<Map.Entry<String, JsonNode>> it = json.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> field = it.next();
                // Keys ".value" and ".priority" in a written map are refused here, while Firebase
                // accepts them as special keys.
                if (!validKey(field.getKey())) {
                    throw new DatabaseException("Invalid key: " + field.getKey()
                            + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
                }
                Object child = fromJson(field.getValue(), now);
                if (child != null) {
                    map.put(field.getKey(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (json.isArray()) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (int i = 0; i < json.size(); i++) {
                Object child = fromJson(json.get(i), now);
                if (child != null) {
                    map.put(String.valueOf(i), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (json.isBoolean()) {
            return json.booleanValue();
        }
        if (json.isIntegralNumber() && json.canConvertToLong()) {
            return json.longValue();
        }
        if (json.isNumber()) {
            double d = json.doubleValue();
            // Whole numbers come back from Firebase as Long.
            if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) {
                return (long) d;
            }
            return d;
        }
        return json.asText();
    }

    /**
     * A node as fresh plain Java values, like Firebase's getValue(): a Map for an object, or a List
     * (with nulls for gaps) when every key is a non-negative integer and the largest is below twice
     * the count.
     */
    @SuppressWarnings("unchecked")
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        int max = -1;
        for (String key : map.keySet()) {
            Integer index = parseIntKey(key);
            if (index == null || index < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, index);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                list.set(Integer.parseInt(entry.getKey()), toPlain(entry.getValue()));
            }
            return list;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), toPlain(entry.getValue()));
        }
        return result;
    }

    /** A node as an instance of type: beans through Jackson (unknown properties ignored), numbers coerced. */
    static <T> T toBean(Object node, Class<T> type) {
        if (node == null) {
            return null;
        }
        try {
            return MAPPER.convertValue(toPlain(node), type);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Failed to convert a value of type " + node.getClass().getName()
                    + " to " + type.getName() + ": " + e.getMessage(), e);
        }
    }

    // ---- ordering ----

    /** Firebase's value order: absent, false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        if (rankA == 3) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (rankA == 4) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        return 5;
    }
}
