package de.hp24.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

/**
 * JSON through Jackson, used to pass objects between activities as strings. Unknown keys are
 * skipped; @JsonCreator constructors are honoured. Malformed JSON is a programming error here and
 * is thrown unchecked.
 */
public class JsonUtils {

    /**
     * Configured once and shared; an ObjectMapper is thread-safe for reading and writing after
     * configuration.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String serialize(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (IOException e) {
            // IOException also covers Jackson's parse and mapping errors, which are rethrown
            // unchecked here.
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T deserialize(String json, Class<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> List<T> deserializeList(String json, Class<T> type) {
        try {
            // Erasure makes List.class carry no element type. Without the collection type, the
            // elements would come back as maps instead of T.
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, type));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
