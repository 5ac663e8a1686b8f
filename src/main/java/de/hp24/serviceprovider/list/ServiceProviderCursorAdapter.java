/*
 * RecyclerView adapter that shows the rows of a service provider cursor. Each position is served
 * by moving the shared cursor to that row before reading it, both to pick the layout in
 * getItemViewType and to bind the holder in onBindViewHolder. A click reports the row's provider
 * id to the given listener.
 */
package de.hp24.serviceprovider.list;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.teldalia.hp24.R;
import de.hp24.serviceprovider.provider.ServiceProviderListCursor;
import de.hp24.utils.location.LocationClickListener;
import de.hp24.utils.spinner.ServiceProviderUtils;

/**
 * Adapter over a cursor it does not close; the id column is the provider id and the entry type
 * column is used as view type.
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
    // TYPE_FREE uses the plain layout, TYPE_PREMIUM and TYPE_PREMIUM_PLUS the premium layout; any
    // other type fails fast.
    if (viewType == ServiceProviderUtils.TYPE_FREE) {
      holder = new ListServiceProviderViewHolder(layoutInflater.inflate(R.layout.sp_list_item, parent, false));
    } else if (viewType == ServiceProviderUtils.TYPE_PREMIUM || viewType == ServiceProviderUtils.TYPE_PREMIUM_PLUS) {
      holder = new ListServiceProviderViewHolder(layoutInflater.inflate(R.layout.sp_list_item_premium, parent, false));
    } else {
      throw new RuntimeException("Unknown viewType: " + viewType);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(CursorViewHolder holder, int position) {
    // The cursor is shared across calls, so it must be moved to the row before any read;
    // getItemViewType does the same.
    dataCursor.moveToPosition(position);
    // The id is read now because by the time of the click the cursor will have moved to another
    // row.
    final String serviceProviderId = dataCursor.getString(ServiceProviderListCursor.COLUMN_ID);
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
    dataCursor.moveToPosition(position);
    return dataCursor.getInt(ServiceProviderListCursor.COLUMN_ENTRY_TYPE_ID);
  }

  @Override
  public int getItemCount() {
    return dataCursor.getCount();
  }
}
