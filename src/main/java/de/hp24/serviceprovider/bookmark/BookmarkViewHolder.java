/*
 * Holds the views of one row in the bookmark list, looked up once when the holder is created, and
 * fills them from a BookmarkedServiceProvider in update. Each of the three state icons switches
 * between a tinted and a gray drawable according to the booked, bookmarked and inquired state. The
 * more button is handed out so the adapter can attach its own click handler.
 */
package de.hp24.serviceprovider.bookmark;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.teldalia.hp24.R;

public class BookmarkViewHolder extends RecyclerView.ViewHolder {
    private TextView category;
    private ImageView stateBooked;
    private ImageView stateInquired;
    private TextView title;
    private TextView subtitle;
    private ImageView stateBookmarked;
    private ImageButton moreButton;

    public BookmarkViewHolder(View itemView) {
        super(itemView);
        category = (TextView) itemView.findViewById(R.id.category);
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        stateBooked = (ImageView) itemView.findViewById(R.id.stateBooked);
        stateBookmarked = (ImageView) itemView.findViewById(R.id.stateBookmarked);
        stateInquired = (ImageView) itemView.findViewById(R.id.stateInquired);
        moreButton = (ImageButton) itemView.findViewById(R.id.more);
    }

    /**
     * Runs on every bind, and holders are reused for other rows, so every view is set on each
     * call, with both branches of each icon assigning a drawable.
     */
    public void update(BookmarkedServiceProvider serviceProvider) {
        category.setText(serviceProvider.getSelectedCategory());
        title.setText(serviceProvider.getName());
        subtitle.setText(serviceProvider.getSubtitle());
        stateBooked.setImageResource(serviceProvider.isBooked() ? R.drawable.ic_playlist_add_check_tinted_16dp : R.drawable.ic_playlist_add_check_gray_16dp);
        stateBookmarked.setImageResource(serviceProvider.isBookmarked() ? R.drawable.ic_favorite_tinted_16dp : R.drawable.ic_favorite_border_gray_16dp);
        // The inquired icon follows hasInquired, so an inquiry with empty text still shows the
        // gray icon.
        stateInquired.setImageResource(serviceProvider.hasInquired() ? R.drawable.ic_chat_tinted_16dp : R.drawable.ic_chat_gray_16dp);
    }

    /**
     * The adapter sets a new listener here on each bind, replacing the one left by the row this
     * holder showed before.
     */
    public ImageButton getMoreButton() {
        return moreButton;
    }
}
