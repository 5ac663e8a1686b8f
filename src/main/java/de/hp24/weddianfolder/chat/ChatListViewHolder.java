/*
 * Holds one chat-list row's views and fills them from a ChatList. The label becomes the title, a
 * quoted preview or the description becomes the subtitle, and unread chats appear in bold.
 */
package de.hp24.weddianfolder.chat;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.teldalia.hp24.R;

import org.springframework.util.StringUtils;

public class ChatListViewHolder extends RecyclerView.ViewHolder {

    private TextView title;
    private TextView subtitle;
    private ImageView icon;

    public ChatListViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        icon = (ImageView) itemView.findViewById(R.id.image);
    }

    public void update(ChatList chatRoom) {
        title.setText(chatRoom.getLabel());
        // hasText is false for null, empty or whitespace-only text, so a preview of "  " falls
        // back to the description.
        if (StringUtils.hasText(chatRoom.getPreview())) {
            subtitle.setText("\"" + chatRoom.getPreview() + "\"");
        } else {
            subtitle.setText(chatRoom.getDesc());
        }
        // Both branches set the typeface because recycled holders keep their last style. Without
        // the NORMAL branch, a read chat could stay bold.
        if (chatRoom.isUnread()) {
            title.setTypeface(null, Typeface.BOLD);
            subtitle.setTypeface(null, Typeface.BOLD);
        } else {
            title.setTypeface(null, Typeface.NORMAL);
            subtitle.setTypeface(null, Typeface.NORMAL);
        }
    }
}
