/*
 * Binds a list of nearby fairs to RecyclerView rows and passes row taps to the listener given at
 * construction. The constructor keeps the list by reference, and getItemCount reads its size on
 * every call.
 */
package de.hp24.fairs;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.teldalia.hp24.R;
import de.hp24.utils.location.LocationClickListener;
import de.weddian.weddingfair.NearWeddingFair;

import java.util.List;

public class NearWeddingFairAdapter extends RecyclerView.Adapter<NearWeddingFairViewHolder>
{

    private List<NearWeddingFair> weddingFairs;
    private LocationClickListener<NearWeddingFair> locationClickListener;

    public NearWeddingFairAdapter(List<NearWeddingFair> weddingFairs, LocationClickListener<NearWeddingFair> locationClickListener)
    {
        this.weddingFairs = weddingFairs;
        this.locationClickListener = locationClickListener;
    }

    @Override
    public NearWeddingFairViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating against the parent with attach set to false lets RecyclerView attach the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fair_list_item, parent, false);
        return new NearWeddingFairViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NearWeddingFairViewHolder holder, int position)
    {
        final NearWeddingFair nearWeddingFair = weddingFairs.get(position);
        holder.updateWithLocation(nearWeddingFair);
        // A new listener is set on every bind. A recycled row view would otherwise still open the
        // fair it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                locationClickListener.onLocationClick(nearWeddingFair);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return weddingFairs.size();
    }

}
