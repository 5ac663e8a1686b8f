package de.hp24.serviceprovider.list;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.teldalia.hp24.R;
import de.hp24.utils.location.LocationClickListener;

/**
 * Adapter over a cursor it does not close; column 0 is the provider id and column 8 the entry type
 * used as view type.
 */
public class ServiceProviderCursorAdapter extends RecyclerView.Adapter<CursorViewHolder> {

  private Cursor dataCursor;
  private LocationClickListener<String> locationClickListener;

  public ServiceProviderCursorAdapter(Cursor dataCursor, LocationClickListener<String> locationClickListener) {
    super();
    this.dataCursor = dataCursor;
    this.locationClickListener = locationClickListener;
  }

  @Override
  public CursorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    ListServiceProviderViewHolder holder;
    // Type 1 uses the plain layout, 2 and 3 the premium layout; any other type fails fast.
    if (viewType == 1) {
      holder = new ListServiceProviderViewHolder(layoutInflater.inflate(R.layout.sp_list_item, parent, false));
    } else if (viewType == 2 || viewType == 3) {
      holder = new ListServiceProviderViewHolder(layoutInflater.inflate(R.layout.sp_list_item_premium, parent, false));
    } else {
      throw new RuntimeException("Unknown viewType: " + viewType);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(CursorViewHolder holder, int position) {
    dataCursor.moveToPosition(position);
    // Read before binding, so the click listener keeps this row's id after the cursor moves.
    final String serviceProviderId = dataCursor.getString(0);
    holder.updateContent(dataCursor);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        locationClickListener.onLocationClick(serviceProviderId);
      }
    });
  }

  @Override
  public int getItemViewType(int position) {
    // Moves the shared cursor; onBindViewHolder repositions it again before reading.
    dataCursor.moveToPosition(position);
    return dataCursor.getInt(8);
  }

  @Override
  public int getItemCount() {
    return dataCursor.getCount();
  }
}
