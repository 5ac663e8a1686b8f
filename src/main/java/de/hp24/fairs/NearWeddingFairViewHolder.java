/*
 * Holds the text views of one fair row, looked up once per holder, and fills them from a
 * NearWeddingFair on each bind.
 */
package de.hp24.fairs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.weddian.weddingfair.NearWeddingFair;
import de.weddian.weddingfair.WeddingFair;

public class NearWeddingFairViewHolder extends RecyclerView.ViewHolder
{
    private TextView title;
    private TextView dates;
    private TextView address;
    private TextView distance;
    private EventDateFormatter eventDateFormatter = new EventDateFormatter();

    public NearWeddingFairViewHolder(View itemView)
    {
        super(itemView);
        this.title = (TextView) itemView.findViewById(R.id.fair_name);
        this.dates = (TextView) itemView.findViewById(R.id.fair_dates);
        this.address = (TextView) itemView.findViewById(R.id.fair_place);
        this.distance = (TextView) itemView.findViewById(R.id.fair_distance);
    }

    public void updateWithLocation(NearWeddingFair nearWeddingFair)
    {
        WeddingFair weddingFair = nearWeddingFair.getWeddingFair();
        title.setText(weddingFair.getName());
        // Multiple dates appear on one line, joined with " und ".
        dates.setText(eventDateFormatter.formatDates(weddingFair.getEvents()));
        address.setText(formatPlace(weddingFair.getCity(), weddingFair.getVenue()));
        // Visibility is set in both branches because holders are reused. A row with no distance
        // could otherwise show a distance left over from another fair.
        if (nearWeddingFair.hasDistance())
        {
            distance.setText(formatDistance(nearWeddingFair.getDistance()));
            distance.setVisibility(View.VISIBLE);
        }
        else
        {
            distance.setVisibility(View.GONE);
        }
    }

    private String formatDistance(double distance)
    {
        // Rounds to whole kilometres, so 2.5 gives "3 km" and 2.49 gives "2 km".
        return Math.round(distance) + " km";
    }

    private String formatPlace(String city, String venue)
    {
        // With no venue only the city shows. A city "Musterstadt" and venue "Halle 3" give
        // "Musterstadt, Halle 3".
        String place = city;
        if(venue != null)
        {
            place += ", ";
            place += venue;
        }
        return place;
    }
}
