package de.weddian.weddingfair;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * One day of a fair; the times are "HH:mm" or a bare hour, and the end time may be empty.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventDate
{
    /**
     * Jackson reads a JSON number here as epoch milliseconds; a missing key leaves it null.
     */
    private Date eventDate;
    private String startTime;
    /**
     * May be null or empty, so check it before showing a time range.
     */
    private String endTime;

    public Date getEventDate()
    {
        return eventDate;
    }

    public void setEventDate(Date eventDate)
    {
        this.eventDate = eventDate;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }
}
