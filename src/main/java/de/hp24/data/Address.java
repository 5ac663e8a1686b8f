package de.hp24.data;

/**
 * Postal address of a guest. The fields are public and bound to the form views by name.
 */
public class Address {

    public String street;
    public String zip;
    public String city;

    /**
     * Nothing is checked: any part may be null or empty.
     */
    public Address(String street, String zip, String city) {
        this.street = street;
        this.zip = zip;
        this.city = city;
    }
}
