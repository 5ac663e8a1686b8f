/*
 * Holds six text fields of a contact and postal address, each with a getter and setter. Nothing
 * here validates or trims the values, so every field is null until set and may hold any string,
 * including an empty one.
 */
package de.hp24.account;

/**
 * The address a user last entered for a booking, stored at users/{uid}/userAddress.
 */
public class UserAddress {

    private String name;
    private String email;
    private String phone;
    private String street;
    private String zip;
    private String city;

    /**
     * An empty instance is created first and then filled one field at a time through the setters.
     */
    public UserAddress() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
