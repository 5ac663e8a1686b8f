/*
 * Changes BookmarkValueListener so that, instead of toggling the bookmark and logging analytics,
 * it attaches a new BookmarkedInquiry holding the given text. The bookmarked flag is then saved as
 * it was read, or as false for a new node.
 */
package de.hp24.serviceprovider.bookmark;

import de.hp24.serviceprovider.ParcelableServiceProvider;

public class InquiryBookmarkValueListener extends BookmarkValueListener {
    private String inquiry;

    public InquiryBookmarkValueListener(ParcelableServiceProvider bookmarkData, String inquiry) {
        // The null context is never read, because the base class uses it only in
        // processBookmarkedServiceProvider, which this class overrides.
        super(null, bookmarkData);
        this.inquiry = inquiry;
    }

    @Override
    protected void processBookmarkedServiceProvider(BookmarkedServiceProvider serviceProvider, boolean isNew) {
        BookmarkedInquiry bookmarkedInquiry = new BookmarkedInquiry();
        bookmarkedInquiry.setInquiry(inquiry);
        serviceProvider.setBookmarkedInquiry(bookmarkedInquiry);
    }
}
