/*
 * Renders one chat message row. Own messages are aligned right and others left, and the sender
 * name shows only for others. The three status icons are loaded once per holder. For own messages,
 * update picks one of them from the processed and received values. Times use the pattern
 * dd.MM.yyyy HH:mm with the default locale and time zone.
 */
package de.hp24.weddianfolder.chat;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.teldalia.hp24.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatMessageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each holder has its own formatter, so no formatter instance is shared between rows.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    private TextView message;
    private TextView sender;
    private TextView timestamp;
    private ImageView statusIcon;
    private final Drawable timeIcon;
    private final Drawable doneIcon;
    private final Drawable allDoneIcon;
    private String myUserId;

    public ChatMessageViewHolder(View itemView, String myUserId) {
        super(itemView);
        message = (TextView) itemView.findViewById(R.id.message);
        sender = (TextView) itemView.findViewById(R.id.sender);
        timestamp = (TextView) itemView.findViewById(R.id.timestamp);
        statusIcon = (ImageView) itemView.findViewById(R.id.statusIcon);

        timeIcon = itemView.getResources().getDrawable(R.drawable.ic_access_time_black_24dp);
        doneIcon = itemView.getResources().getDrawable(R.drawable.ic_done_black_24dp);
        allDoneIcon = itemView.getResources().getDrawable(R.drawable.ic_done_all_black_24dp);

        this.myUserId = myUserId;
    }

    public void update(ChatMessage chatMessage) {
        boolean isOwnMessage = myUserId.equals(chatMessage.getFrom().getId());
        ((LinearLayout) itemView).setGravity(isOwnMessage ? Gravity.RIGHT : Gravity.LEFT);
        message.setText(chatMessage.getMessage().getText());
        message.setGravity(isOwnMessage ? Gravity.RIGHT : Gravity.LEFT);
        sender.setVisibility(isOwnMessage ? View.GONE : View.VISIBLE);
        sender.setText(chatMessage.getFrom().getName());
        // getCreatedDate falls back to the current device time while date is still the server
        // placeholder, so a pending message shows the time now.
        timestamp.setText(dateFormat.format(new Date(chatMessage.getCreatedDate())));

        if (myUserId.equals(chatMessage.getFrom().getId())) {
            // A null processed shows the clock icon. If processed is set and received is set, the
            // double tick shows; if processed is set and received is null, the single tick shows.
            // A received value without processed still shows the clock.
            Drawable drawable = chatMessage.getProcessed() == null ? timeIcon : chatMessage.getReceived() != null ? allDoneIcon: doneIcon;
            statusIcon.setImageDrawable(drawable);
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            // The icon is hidden explicitly, because a recycled holder may have shown it for an
            // own message.
            statusIcon.setVisibility(View.GONE);
        }
    }
}
