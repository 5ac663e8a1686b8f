/*
 * Shows the events of one folder's guest list in a RecyclerView, live from the Firebase path
 * guestlist/<folderId>/events and ordered by event name. The folder id is stored in the fragment
 * arguments, read back in onCreate, and passed on to the edit activity from the options menu and
 * to the details activity when a row is tapped. The adapter is built in onCreateView and cleaned
 * up in onDestroyView, so each created view has exactly one matching cleanup.
 */
package de.hp24.weddianfolder.guestlist.events;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.utils.DividerItemDecoration;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.weddianfolder.guestlist.Event;

public class EventFragment extends Fragment {

  /**
   * Bundle key shared by create, which writes the folder id, and onCreate, which reads it back.
   */
  private static final String WEDDIAN_FOLDER_ID = "weddianFolderId";

  private String weddianFolderId;
  private EventAdapter eventAdapter;


  /**
   * Use this instead of the constructor, because the id travels in the arguments, which Android
   * keeps when it recreates the fragment.
   */
  public static EventFragment create(String weddianFolderId) {
    Bundle args = new Bundle();
    args.putString(WEDDIAN_FOLDER_ID, weddianFolderId);

    EventFragment fragment = new EventFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without this call onCreateOptionsMenu is never invoked, and the add action does not appear.
    setHasOptionsMenu( true );

    // Requires the fragment to have been built through create, which sets the arguments read here.
    weddianFolderId = getArguments().getString(WEDDIAN_FOLDER_ID);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.guestlist_event_menu, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;

    switch (item.getItemId()) {
      case R.id.action_add_event:
        Intent intent = new Intent(getActivity(), EventEditActivity.class);
        // The extra key is the literal "WEDDIAN_FOLDER_ID", not the constant above (whose value is
        // "weddianFolderId"). It matches the key the activities in this package read.
        intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
        startActivity(intent);
        result = true;
        break;
      default:
        // Items this fragment does not handle fall through to the base class.
        result = super.onOptionsItemSelected(item);
        break;
    }

    return result;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.simple_recycler_view_with_loader, container, false);
    RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
    View progressBar = rootView.findViewById(R.id.progressBar);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    DatabaseReference eventsRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("events");
    // A tap opens the details screen with the event's database key as guestlistEventId, together
    // with the folder id.
    eventAdapter = new EventAdapter(eventsRef.orderByChild("eventName"), new ListItemSelectedListener<FirebaseItem<Event>>() {
      @Override
      public void onListItemSelected(FirebaseItem<Event> data) {
        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
        intent.putExtra("guestlistEventId", data.getRef().getKey());
        intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
        startActivity(intent);
      }
    });
    recyclerView.setAdapter(eventAdapter);
    recyclerView.setVisibility(View.VISIBLE);
    Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.divider);
    recyclerView.addItemDecoration(new DividerItemDecoration(divider));
    // The loader is hidden at once, before any data arrives, and the list fills in as the query
    // delivers events.
    progressBar.setVisibility(View.GONE);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The adapter is recreated on every onCreateView, so it must release its query listener here,
    // when its view goes away.
    eventAdapter.cleanup();
  }
}
