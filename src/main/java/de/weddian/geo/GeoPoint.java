package de.weddian.geo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A GeoJSON point: the coordinates are ordered [longitude, latitude].
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoPoint {

    /**
     * Stays null when the JSON has no coordinates; check before indexing.
     */
    private double[] coordinates;

    public double[] getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(double[] coordinates) {
        this.coordinates = coordinates;
    }
}
