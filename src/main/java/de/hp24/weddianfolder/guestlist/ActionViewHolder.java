/*
 * Row holder for guest-list entries that shows three status buttons (invite, accept, reject) and
 * an optional block of people counts. initButtons colours each button by whether its status
 * applies and sends clicks, together with the row's item, to a StatusActionListener.
 * initPeopleCount shows the adult and kid counts read from a status snapshot and makes the whole
 * row clickable so the counts can be edited. Both helpers are protected, for subclasses to call
 * while binding.
 */
package de.hp24.weddianfolder.guestlist;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import de.teldalia.hp24.R;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.weddianfolder.guestlist.events.StatusActionListener;

public class ActionViewHolder<T> extends RecyclerView.ViewHolder {
    /**
     * Read once from the item view and used for the colour lookups in initButton.
     */
    protected final Resources resources;
    protected TextView label;
    protected Button buttonInvite;
    protected Button buttonAccept;
    protected Button buttonReject;

    protected TextView adults;
    protected TextView kids;
    protected View peopleCount;

    public ActionViewHolder(View itemView) {
        super(itemView);
        resources = itemView.getResources();

        label = (TextView) itemView.findViewById(R.id.label);
        buttonInvite = (Button) itemView.findViewById(R.id.buttonInvite);
        buttonAccept = (Button) itemView.findViewById(R.id.buttonAccept);
        buttonReject = (Button) itemView.findViewById(R.id.buttonReject);

        adults = (TextView) itemView.findViewById(R.id.adults);
        kids = (TextView) itemView.findViewById(R.id.kids);
        peopleCount = itemView.findViewById(R.id.peopleCount);
    }

    /**
     * Both branches set a colour because a recycled holder would otherwise keep the highlight from
     * its previous row.
     */
    private void initButton(Button button, boolean active) {
        if (active) {
            // active
            button.setTextColor(resources.getColor(R.color.accent));
        } else {
            // inactive
            button.setTextColor(resources.getColor(R.color.text_color));
        }
    }

    /**
     * When show is false, the counts are hidden and the row's click listener is removed, so a
     * recycled row does not keep an old click target.
     */
    protected void initPeopleCount(final ListItemSelectedListener<DatabaseReference> selectedListener,
                                 final DataSnapshot statusSnapshot,
                                 boolean show) {
        peopleCount.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // A missing adults value reads as 1 and a missing kids value as 0. For example, a
            // snapshot holding only kids = 2 shows "Erwachsene: 1" and "Kinder: 2".
            adults.setText("Erwachsene: " + GuestlistUtils.getValueSafe("adults", 1, statusSnapshot));
            kids.setText("Kinder: " + GuestlistUtils.getValueSafe("kids", 0, statusSnapshot));

            // click to change the values
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the reference of the status node, where the counts are read from, not
                    // a reference to the guest.
                    selectedListener.onListItemSelected(statusSnapshot.getRef());
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }

    /**
     * The three flags are independent and may be true together; each one only chooses a button's
     * colour. Click listeners are set again on every bind, so they always refer to the current
     * item.
     */
    protected void initButtons(final FirebaseItem<T> firebaseItem,
                             final StatusActionListener<T> guestActionListener,
                             boolean invited, boolean accepted, boolean rejected) {

        initButton(buttonInvite, invited);
        initButton(buttonAccept, accepted);
        initButton(buttonReject, rejected);

        buttonInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guestActionListener.onInvited(firebaseItem);
            }
        });
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guestActionListener.onAccepted(firebaseItem);
            }
        });
        buttonReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guestActionListener.onRejected(firebaseItem);
            }
        });
    }
}
