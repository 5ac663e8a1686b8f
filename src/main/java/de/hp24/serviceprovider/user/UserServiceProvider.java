package de.hp24.serviceprovider.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A provider the user entered himself, stored at userServiceProvider/{folderId}/{id}. The same node
 * also holds the bookmark fields, so unknown fields are ignored when reading. The String fields are
 * bound to the form by SimpleTextWatcher through their names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserServiceProvider {

    private String name;
    private String street;
    /**
     * Kept as text so leading zeros survive, e.g. "01067".
     */
    private String zip;
    private String city;
    private String phone;
    private String mail;
    private String homepage;
    /**
     * A list, not a String, so SimpleTextWatcher does not bind it. It is null until set.
     */
    private List<String> categories;

    /**
     * The empty constructor is needed to create the object when the node is read.
     */
    public UserServiceProvider() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }
}
