/*
 * Shows the current user's folders as a live Firebase list and turns each row's buttons into calls
 * on a callback interface. It also watches the database's ".info/connected" flag; every change
 * redraws the rows so the activate buttons are enabled only while connected. The row whose key
 * equals the active folder id is marked "(aktiv)", has no activate button, and is the only owner
 * row whose edit button is enabled. The connection listener is added in the constructor and
 * removed in cleanup, which the owner has to call.
 */
package de.hp24.account;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseListAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import de.teldalia.hp24.R;
import de.hp24.signin.Role;

public class WeddianFolderListAdapter extends FirebaseListAdapter<UserWeddianFolder> {

    /**
     * Stays false until the first connection event arrives, so activate buttons start out
     * disabled.
     */
    private boolean connected;
    /**
     * Key of the currently active folder; changed through updateActiveWeddianFolderId.
     */
    private String activeWeddianFolderId;
    private final WeddianFolderCallbacks callbacks;
    private final DatabaseReference connectedRef;
    private final ValueEventListener connectedValueEventListener;

    public WeddianFolderListAdapter(final Activity activity, String activeWeddianFolderId, final WeddianFolderCallbacks callbacks, Query ref) {
        super(activity, UserWeddianFolder.class, R.layout.user_weddian_folder_item, ref);
        this.activeWeddianFolderId = activeWeddianFolderId;
        this.callbacks = callbacks;
        connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
        connectedValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each change to the connection state redraws every row so the activate buttons
                // follow it.
                WeddianFolderListAdapter.this.connected = snapshot.getValue(Boolean.class);
                Log.i("HZP", "connected: " + WeddianFolderListAdapter.this.connected);
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        connectedRef.addValueEventListener(connectedValueEventListener);
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // Along with the list listener removed by super.cleanup, the connection listener is
        // detached here; without this it would keep calling notifyDataSetChanged after the list is
        // gone.
        if (connectedRef != null && connectedValueEventListener != null) {
            connectedRef.removeEventListener(connectedValueEventListener);
        }
    }

    @Override
    protected void populateView(View v, UserWeddianFolder model, int position) {
        // The snapshot key is the folder id passed to every callback, and it is compared with the
        // active id.
        final String thisWeddianFolderId = getRef(position).getKey();
        boolean active = thisWeddianFolderId.equals(activeWeddianFolderId);
        String activeText = active ? " (aktiv) " : "";
        ((TextView) v.findViewById(android.R.id.text1)).setText((TextUtils.isEmpty(model.getBridalCouple()) ? "Hochzeit von nicht festgelegt" : "Hochzeit von " + model.getBridalCouple()) + activeText);
        ((TextView) v.findViewById(android.R.id.text2)).setText(Role.OWNER.name().equals(model.getRole()) ? "Du bist Eigentümer" : "Für dich freigegeben");
        Button actionButton = (Button) v.findViewById(R.id.actionButton);
        Button actionEdit = (Button) v.findViewById(R.id.actionEdit);
        // Owners get share plus edit; everyone else gets disconnect with edit hidden, and since
        // rows may be reused both branches set the button text and listener.
        if (Role.OWNER.name().equals(model.getRole())) {
            actionButton.setText("Freigeben");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.shareWeddianFolder(thisWeddianFolderId);
                }
            });
            actionEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.editWeddianFolder(thisWeddianFolderId);
                }
            });
            actionEdit.setVisibility(View.VISIBLE);
            // Edit is shown on all owner rows but usable only on the active one.
            actionEdit.setEnabled(active);
        } else {
            actionButton.setText("Trennen");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.disconnectWeddianFolder(thisWeddianFolderId);
                }
            });
            actionEdit.setVisibility(View.GONE);
        }

        Button actionActivate = (Button) v.findViewById(R.id.actionActivate);
        // Activation needs a live database connection and is hidden for the already active row.
        actionActivate.setEnabled(connected);
        actionActivate.setVisibility(active ? View.GONE : View.VISIBLE);
        actionActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button activates without opening the folder; tapping the whole row passes
                // true to also open it.
                callbacks.activateWeddianFolder(thisWeddianFolderId, false);
            }
        });

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.activateWeddianFolder(thisWeddianFolderId, true);
            }
        });

    }

    /**
     * Stores the new active id and redraws so the "(aktiv)" mark and button states move to the new
     * row.
     */
    public void updateActiveWeddianFolderId(String activeWeddianFolderId) {
        this.activeWeddianFolderId = activeWeddianFolderId;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host screen; each method gets the key of the row that was tapped.
     */
    public interface WeddianFolderCallbacks {
        void shareWeddianFolder(String weddianFolderId);

        void editWeddianFolder(String weddianFolderId);

        void disconnectWeddianFolder(String weddianFolderId);

        void activateWeddianFolder(String weddianFolderId, boolean openFolder);
    }
}
