/*
 * Shows one wedding fair that arrives as a JSON intent extra, and lets the user copy any of its
 * event dates into the device calendar. onCreate builds the location view and then calls
 * processIntent. processIntent deserializes and wraps the fair, fills the text fields, and adds
 * one clickable label per event. The fair field is set during onCreate, before onStart reports it
 * to analytics.
 */
package de.hp24.fairs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.JsonUtils;
import de.hp24.utils.ToolbarActivity;
import de.hp24.utils.ViewUtils;
import de.hp24.utils.WeddingFairLocationView;
import de.weddian.weddingfair.EventDate;
import de.weddian.weddingfair.WeddingFair;

import java.util.Calendar;
import java.util.Date;

import org.springframework.util.StringUtils;

public class FairActivity extends ToolbarActivity
{
    public static final String INTENT_FAIR = "fair";
    private WeddingFairLocation fair;
    private LayoutInflater layoutInflater;
    private WeddingFairLocationView locationView;
    private EventDateFormatter eventDateFormatter = new EventDateFormatter();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fair);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The location view has to exist before processIntent runs, because processIntent passes
        // the fair to it.
        this.locationView = WeddingFairLocationView.in(this).addHomepageField(R.id.fair_url).addMapClickListener(R.id.fair_address);

        processIntent();

        setupToolbar(0, 0);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Analytics.with(this).sendWeddingFair(fair);
    }

    private void updateFields()
    {
        setTitle(fair.getName());
        ViewUtils.setText(this, R.id.fair_name, fair.getName());
        ViewUtils.setText(this, R.id.fair_venue, fair.getVenue());
        ViewUtils.setText(this, R.id.fair_street, fair.getStreet());
        ViewUtils.setText(this, R.id.fair_zipcity, fair.getZip() + " " + fair.getCity());
        ViewUtils.setText(this, R.id.fair_url, fair.getHomepage());
        ViewUtils.setText(this, R.id.fair_description, fair.getDescription());
        LinearLayout events = (LinearLayout)findViewById(R.id.fair_events);
        // Labels follow the order of the event list. Each click handler captures its own
        // eventDate, so each label opens its own date.
        for(final EventDate eventDate : fair.getEvents())
        {
            View view = layoutInflater.inflate(R.layout.fair_openinghours, null);
            TextView label = (TextView) view.findViewById(R.id.fair_openinghours);
            label.setText(eventDateFormatter.formatEventDateWithTime(eventDate));
            label.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // With no start time the entry begins at midnight of the event day.
                    Calendar begin = parseDateToCalendar(eventDate.getEventDate(), eventDate.getStartTime());
                    Calendar end = (Calendar) begin.clone();
                    // Without an end time the entry lasts two hours. A start of "10:00" ends at
                    // 12:00, and with no start at all it runs from 00:00 to 02:00.
                    if (StringUtils.hasText(eventDate.getEndTime()))
                        end = parseDateToCalendar(eventDate.getEventDate(), eventDate.getEndTime());
                    else
                        end.add(Calendar.HOUR_OF_DAY, 2);
                    // ACTION_INSERT on the events URI opens the calendar app's new-event screen
                    // filled with these values. The user saves it there, and this activity writes
                    // nothing to the calendar itself.
                    Intent intent = new Intent(Intent.ACTION_INSERT)
                            .setData(CalendarContract.Events.CONTENT_URI)
                            .putExtra(CalendarContract.Events.TITLE, fair.getName())
                            .putExtra(CalendarContract.Events.EVENT_LOCATION, fair.getAddressLabel())
                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTimeInMillis())
                            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTimeInMillis());
                    startActivity(intent);
                }
            });
            events.addView(label);
        }
    }

    /**
     * Puts a time text such as "14" or "14:30" onto the event's date in the default time zone.
     * "14:30" gives 14:30:00. Text that is not a number, such as "10 Uhr", leaves both parts at 0,
     * which means midnight.
     */
    private Calendar parseDateToCalendar(Date eventDate, String timeToParse)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(eventDate);
        int hours = 0;
        int minutes = 0;
        try
        {
            if (StringUtils.hasText(timeToParse))
            {
                if (timeToParse.contains(":"))
                {
                    String[] time = timeToParse.split(":", -1);
                    // A value like "10:" keeps its empty trailing part, so time[1] is "" and
                    // parsing it throws NumberFormatException, which is caught here.
                    hours = Integer.parseInt(time[0]);
                    // Parts after the second one are ignored, so "9:15:00" gives 09:15.
                    minutes = Integer.parseInt(time[1]);
                }
                else
                {
                    hours = Integer.parseInt(timeToParse);
                }
            }
        }
        catch (NumberFormatException ignored)
        {
        }
        // HOUR_OF_DAY uses the 24-hour clock. A default Calendar is lenient, so "25" rolls over to
        // 01:00 on the next day.
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    private void processIntent()
    {
        // This is the JSON string that FairListActivity puts under INTENT_FAIR. It is wrapped so
        // that it can be used as a Location.
        fair = new WeddingFairLocation(JsonUtils.deserialize(getIntent().getStringExtra(INTENT_FAIR), WeddingFair.class));
        setTitle(fair.getName());
        // This runs once per onCreate. updateFields only adds event labels and never clears their
        // container.
        updateFields();
        locationView.updateWithLocation(fair);
    }
}
