/*
 * Binds live Firebase query results to chat-list rows. FirebaseUI maps each child to a ChatList,
 * inflates chat_list_item and calls populateViewHolder for each row. Clicks go to the listener
 * with both the model and its DatabaseReference. onDataChanged toggles the empty-state view
 * whenever the result set changes.
 */
package de.hp24.weddianfolder.chat;

import android.view.View;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import de.teldalia.hp24.R;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.list.ListItemSelectedListener;

public class ChatListAdapter extends FirebaseRecyclerAdapter<ChatList, ChatListViewHolder> {

    private ListItemSelectedListener<FirebaseItem<ChatList>> selectedListener;
    private View emptyState;

    public ChatListAdapter(Query ref, ListItemSelectedListener<FirebaseItem<ChatList>> selectedListener, View emptyState) {
        super(ChatList.class, R.layout.chat_list_item, ChatListViewHolder.class, ref);
        this.selectedListener = selectedListener;
        this.emptyState = emptyState;
    }

    @Override
    protected void populateViewHolder(ChatListViewHolder viewHolder, final ChatList model, int position) {
        viewHolder.update(model);

        // The reference is resolved when the row is bound. The click then reports the entry shown
        // at that time, even if positions shift later.
        final DatabaseReference itemRef = getRef(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedListener.onListItemSelected(new FirebaseItem<ChatList>(model, itemRef));
            }
        });
    }

    @Override
    protected void onDataChanged() {
        // Zero items shows the empty-state message, and any item hides it.
        emptyState.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

}
