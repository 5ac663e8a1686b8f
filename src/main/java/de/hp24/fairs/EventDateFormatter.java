/*
 * Turns event dates into display text in two forms. One is a list with one line per event, each
 * with an optional start and end time. The other is a single line that joins the bare dates with "
 * und ". Both forms share one date pattern held in an instance field.
 */
package de.hp24.fairs;

import de.weddian.weddingfair.EventDate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.springframework.util.StringUtils;

public class EventDateFormatter
{
    /**
     * The weekday name comes from the device's default locale. The rest is numeric, such as day,
     * month and year in the form 05.03.2016.
     */
    private DateFormat dateFormat = new SimpleDateFormat("EEE, dd.MM.yyyy");

    public String formatOpeningHours(Iterable<EventDate> events)
    {
        StringBuilder sb = new StringBuilder();
        // A null collection gives an empty string instead of an exception. Every line, the last
        // included, ends in a newline.
        if(events != null)
        {
            for(EventDate eventDate : events)
            {
                sb.append(formatEventDateWithTime(eventDate));
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    public CharSequence formatEventDateWithTime(EventDate eventDate)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(dateFormat.format(eventDate.getEventDate()));
        // Start and end time are checked separately. An event with a blank start and an end of
        // "18:00" prints only the date and " bis 18:00".
        if (StringUtils.hasText(eventDate.getStartTime()))
            sb.append(" von ").append(eventDate.getStartTime());
        if (StringUtils.hasText(eventDate.getEndTime()))
            sb.append(" bis ").append(eventDate.getEndTime());
        return sb;
    }

    public String formatDates(Iterable<EventDate> events)
    {
        StringBuilder sb = new StringBuilder();
        if(events != null)
        {
            for(EventDate eventDate : events)
            {
                // The separator is added only once a date has been written. One date has no
                // separator, and three read "A und B und C".
                if (sb.length() > 0)
                    sb.append(" und ");
                sb.append(dateFormat.format(eventDate.getEventDate()));
            }
        }
        return sb.toString();
    }
}
