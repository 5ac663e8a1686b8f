/*
 * Data object for one wedding folder record: the couple, the date, the place with its id and
 * coordinates, a creation timestamp and a map of users. The public no-argument constructor and the
 * getter and setter pairs let a bean-style mapper, such as the Firebase database one, read and
 * fill it.
 */
package de.hp24.signin;

import java.util.Map;

public class WeddianFolder {

    private String weddingPlaceId;
    private String bridalCouple;
    private String weddingDate;
    private String weddingPlace;
    /**
     * Coordinates default to 0.0 until set, so an unset place reads as latitude 0, longitude 0.
     */
    private double weddingLatitude;
    private double weddingLongitude;
    private Map<String, Object> created;
    private Map<String, String> users;

    /**
     * A new folder starts with the server-timestamp placeholder as its created value, so writing
     * it records the server's time. Reading a folder from the database replaces this value through
     * setCreated.
     */
    public WeddianFolder() {
        created = FirebaseConstants.createEmptyTimestamp();
    }

    public Map<String, Object> getCreated() {
        return created;
    }

    public void setCreated(Map<String, Object> created) {
        this.created = created;
    }

    public String getWeddingPlaceId() {
        return weddingPlaceId;
    }

    public void setWeddingPlaceId(String weddingPlaceId) {
        this.weddingPlaceId = weddingPlaceId;
    }

    public String getBridalCouple() {
        return bridalCouple;
    }

    public void setBridalCouple(String bridalCouple) {
        this.bridalCouple = bridalCouple;
    }

    public String getWeddingDate() {
        return weddingDate;
    }

    public void setWeddingDate(String weddingDate) {
        this.weddingDate = weddingDate;
    }

    public Map<String, String> getUsers() {
        return users;
    }

    public void setUsers(Map<String, String> users) {
        this.users = users;
    }

    public String getWeddingPlace() {
        return weddingPlace;
    }

    public void setWeddingPlace(String weddingPlace) {
        this.weddingPlace = weddingPlace;
    }

    public double getWeddingLatitude() {
        return weddingLatitude;
    }

    public void setWeddingLatitude(double weddingLatitude) {
        this.weddingLatitude = weddingLatitude;
    }

    public double getWeddingLongitude() {
        return weddingLongitude;
    }

    public void setWeddingLongitude(double weddingLongitude) {
        this.weddingLongitude = weddingLongitude;
    }
}
