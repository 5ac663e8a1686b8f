package de.hp24.utils.location;

/**
 * A stored position (latitude and longitude in degrees).
 */
public class SimpleLocation {

    private float lat;
    private float lon;

    /**
     * Set only here. The class has no setters.
     */
    public SimpleLocation(float lat, float lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public float getLat() {
        return lat;
    }

    public float getLon() {
        return lon;
    }
}
