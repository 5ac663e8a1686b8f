/*
 * Holds the eleven string fields of one booking request as a Jackson bean: the offer and provider
 * ids, a description, and the contact and form text, each with a getter and setter. Unknown
 * incoming properties are ignored. Nothing here checks the values, so any field stays null until
 * set.
 */
package de.hp24.booking;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Body of a booking request for one offer. The form fields are declared here because
 * SimpleTextWatcher binds them by name; date is the wished date as typed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BookingRequest
{
    private String offerId;
    private String bookingDescription;
    /**
     * Set independently of offerId; nothing in this class checks that the provider actually has
     * that offer.
     */
    private String serviceProviderId;
    private String name;
    private String email;
    private String phone;
    private String street;
    /**
     * A plain string, so an incomplete or oddly formatted date passes through unchanged; any
     * checking has to happen outside this bean.
     */
    private String date;
    private String zip;
    private String city;
    /**
     * Optional free text; it stays null when never set, and Jackson's default settings then write
     * it as null.
     */
    private String annotation;

    public String getOfferId()
    {
        return offerId;
    }

    public void setOfferId(String offerId)
    {
        this.offerId = offerId;
    }

    public String getBookingDescription()
    {
        return bookingDescription;
    }

    public void setBookingDescription(String bookingDescription)
    {
        this.bookingDescription = bookingDescription;
    }

    public String getServiceProviderId()
    {
        return serviceProviderId;
    }

    public void setServiceProviderId(String serviceProviderId)
    {
        this.serviceProviderId = serviceProviderId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getStreet()
    {
        return street;
    }

    public void setStreet(String street)
    {
        this.street = street;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getZip()
    {
        return zip;
    }

    public void setZip(String zip)
    {
        this.zip = zip;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getAnnotation()
    {
        return annotation;
    }

    public void setAnnotation(String annotation)
    {
        this.annotation = annotation;
    }
}
