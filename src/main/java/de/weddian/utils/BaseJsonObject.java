package de.weddian.utils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Base of the backend's JSON objects; keys the app does not know are skipped when reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseJsonObject {

    /**
     * Jackson needs a no-argument constructor to create objects while reading.
     */
    public BaseJsonObject() {
    }
}
