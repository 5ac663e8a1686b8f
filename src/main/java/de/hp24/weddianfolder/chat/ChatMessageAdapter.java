/*
 * Binds a Firebase query of chat messages to rows and reports delivery. When a message from
 * someone else with no received value is bound, a DeliveryStatus is written under
 * deliveryStatusRef/<myUserId>/<messageId>. The adapter creates holders itself so each knows the
 * current user id. After every data change it scrolls to the last message and toggles the empty
 * state.
 */
package de.hp24.weddianfolder.chat;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import de.teldalia.hp24.R;

public class ChatMessageAdapter extends FirebaseRecyclerAdapter<ChatMessage, ChatMessageViewHolder> {

    private final DatabaseReference deliveryStatusRef;
    private final RecyclerView recyclerView;
    private final String myUserId;
    private final String chatRoomId;
    private final View emptyState;

    public ChatMessageAdapter(Query ref, DatabaseReference deliveryStatusRef, RecyclerView recyclerView, String myUserId, String chatRoomId, View emptyState) {
        super(ChatMessage.class, R.layout.chat_item, ChatMessageViewHolder.class, ref);
        this.deliveryStatusRef = deliveryStatusRef;
        this.recyclerView = recyclerView;
        this.myUserId = myUserId;
        this.chatRoomId = chatRoomId;
        this.emptyState = emptyState;
    }

    @Override
    protected void populateViewHolder(ChatMessageViewHolder viewHolder, ChatMessage model, int position) {
        viewHolder.update(model);
        // The check runs on every bind. The same status can therefore be written more than once
        // until the message's received value is filled in.
        if (!myUserId.equals(model.getFrom().getId()) && model.getReceived() == null) {
            String messageId = getRef(position).getKey();
            deliveryStatusRef.child(myUserId).child(messageId).setValue(new DeliveryStatus(chatRoomId));
        }

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    @Override
    public ChatMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is used as a layout resource id; for FirebaseRecyclerAdapter it is the layout
        // passed to super, chat_item.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // This override passes myUserId into each holder, which the base class's own holder
        // construction does not supply.
        return new ChatMessageViewHolder(view, myUserId);
    }

    @Override
    protected void onDataChanged() {
        int count = getItemCount();
        // count - 1 is the last index; for example, 5 messages scroll to position 4. With zero
        // messages there is no valid position, so no scroll happens.
        if (count > 0) {
            //scroll to the last message
            recyclerView.scrollToPosition(count - 1);
        }
        // emptyState may be null here, in which case only scrolling happens.
        if (emptyState != null) {
            emptyState.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
