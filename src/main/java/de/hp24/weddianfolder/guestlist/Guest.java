/*
 * Firebase bean with seven string fields, read with getValue(Guest.class) by the guest list and
 * the guest's event screen. Keys missing from a node leave their field null. For example, an
 * invitation node that only holds name and type yields null phone, street, zip and city.
 */
package de.hp24.weddianfolder.guestlist;

/**
 * Firebase bean of a guest under guestlist/{folder}/guests/{key}. Invitation nodes hold a copy of
 * the name and type (GuestlistUtils.toMap) and are read with this class as well.
 */
public class Guest {
    private String firstName;
    private String lastName;
    /**
     * May be null or empty; GuestViewHolder hides the type line in both cases.
     */
    private String guestType;
    private String phone;
    private String street;
    private String zip;
    private String city;

    /**
     * The no-argument constructor is required for getValue(Guest.class).
     */
    public Guest() {
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGuestType() {
        return guestType;
    }

    public void setGuestType(String guestType) {
        this.guestType = guestType;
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
