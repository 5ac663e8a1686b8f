/*
 * Adapts a WeddingFair to the Location interface, so that location views and analytics can handle
 * it. Most getters pass straight through to the wrapped fair. Mail, phone, logo, gallery and long
 * description return fixed empty values: null, false or zero.
 */
package de.hp24.fairs;

import de.hp24.near.Location;
import de.hp24.utils.ImageMetadata;
import de.weddian.geo.GeoPoint;
import de.weddian.weddingfair.EventDate;
import de.weddian.weddingfair.WeddingFair;

import java.util.List;

public class WeddingFairLocation implements Location
{
    private WeddingFair fair;

    public WeddingFairLocation(WeddingFair fair)
    {
        this.fair = fair;
    }

    @Override
    public String getAddressLabel()
    {
        // The format is "Street, Zip City", for example "Hauptstr. 1, 12345 Musterstadt".
        // FairActivity uses it as the location of the calendar entry.
        return fair.getStreet() + ", " + fair.getZip() + " " + fair.getCity();
    }

    @Override
    public GeoPoint getGeoPoint()
    {
        return this.fair.getLocation();
    }

    public String getName()
    {
        return fair.getName();
    }

    public String getVenue()
    {
        return fair.getVenue();
    }

    public String getStreet()
    {
        return fair.getStreet();
    }

    public String getZip()
    {
        return fair.getZip();
    }

    public String getCity()
    {
        return fair.getCity();
    }

    public String getHomepage()
    {
        return fair.getHomepage();
    }

    public String getLinkText()
    {
        return this.fair.getLinkText();
    }

    public String getDescription()
    {
        return fair.getDescription();
    }

    /**
     * Always null, so callers must cope with a missing mail address and a missing phone number.
     */
    public String getMail()
    {
        return null;
    }

    public String getPhone()
    {
        return null;
    }

    public List<EventDate> getEvents()
    {
        return fair.getEvents();
    }

    public ImageMetadata getLogo()
    {
        return null;
    }

    /**
     * false and a count of 0 agree, so no gallery image is ever offered.
     */
    public boolean hasGallery()
    {
        return false;
    }

    public int getGalleryImagesCount()
    {
        return 0;
    }

    public String getLongDescription()
    {
        return null;
    }

    /**
     * Returns one fixed referrer for every fair, whatever the wrapped data holds.
     */
    public String getReferrer()
    {
        return "http://www.portal.example/planner-plus/";
    }

    public ImageMetadata getFirstGalleryImage()
    {
        return null;
    }

    @Override
    public String getId()
    {
        // The id comes from the fair's own wedding fair id.
        return this.fair.getWeddingFairId();
    }

    @Override
    public String getFirstCategory()
    {
        // Every fair reports the same fixed category.
        return "Hochzeitsmessen";
    }
}
