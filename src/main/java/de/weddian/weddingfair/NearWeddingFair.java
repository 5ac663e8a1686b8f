package de.weddian.weddingfair;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A fair of the near-by search; the distance in km is only present when a location was sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NearWeddingFair
{
    private WeddingFair weddingFair;
    /**
     * Boxed so that "no distance" (null) stays apart from a distance of 0 km.
     */
    private Double distance;

    public WeddingFair getWeddingFair()
    {
        return weddingFair;
    }

    public void setWeddingFair(WeddingFair weddingFair)
    {
        this.weddingFair = weddingFair;
    }

    public boolean hasDistance()
    {
        return distance != null;
    }

    /**
     * Unboxing throws a NullPointerException when no distance was sent; call hasDistance first.
     */
    public double getDistance()
    {
        return distance;
    }

    public void setDistance(Double distance)
    {
        this.distance = distance;
    }
}
