/*
 * Holds one wedding fair as Jackson maps it from JSON, with plain getters and setters over its id,
 * address parts, description, link data, its days as EventDate items and a GeoPoint location.
 * Unknown JSON properties are skipped because of the class annotation, and any property missing
 * from the input leaves its field null.
 */
package de.weddian.weddingfair;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.weddian.geo.GeoPoint;

import java.util.List;

/**
 * A wedding fair with its address, its days and its location.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeddingFair
{
    /**
     * Kept exactly as the JSON gives it; nothing here checks it for null, format or uniqueness.
     */
    private String weddingFairId;
    private String name;
    private String venue;
    private String street;
    private String zip;
    private String city;
    private String homepage;
    private String linkText;
    private String description;
    /**
     * The fair's days in input order, or null when the JSON has no events property, so callers
     * must check before iterating.
     */
    private List<EventDate> events;
    private GeoPoint location;

    public String getWeddingFairId()
    {
        return weddingFairId;
    }

    public void setWeddingFairId(String weddingFairId)
    {
        this.weddingFairId = weddingFairId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getVenue()
    {
        return venue;
    }

    public void setVenue(String venue)
    {
        this.venue = venue;
    }

    public String getStreet()
    {
        return street;
    }

    public void setStreet(String street)
    {
        this.street = street;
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

    public String getHomepage()
    {
        return homepage;
    }

    public void setHomepage(String homepage)
    {
        this.homepage = homepage;
    }

    public String getLinkText()
    {
        return linkText;
    }

    public void setLinkText(String linkText)
    {
        this.linkText = linkText;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Returns the held list itself, so changes made through the returned list change this fair.
     */
    public List<EventDate> getEvents()
    {
        return events;
    }

    public void setEvents(List<EventDate> events)
    {
        this.events = events;
    }

    public GeoPoint getLocation()
    {
        return location;
    }

    public void setLocation(GeoPoint location)
    {
        this.location = location;
    }
}
