/*
 * Exposes a ServiceProviderListResult as a read-only cursor with one row per provider in its data
 * list. Columns 0 to 4 follow the SearchManager suggestion layout, so rows can drive a search
 * suggestion list. Columns 5 to 13 carry provider fields under the numeric constants declared
 * here. Social-network columns 20 to 27 are readable by index only. Each typed getter reads the
 * provider at the current position and switches on the column index, and the result's metadata is
 * offered through getExtras.
 */
package de.hp24.serviceprovider.provider;

import android.app.SearchManager;
import android.database.AbstractCursor;
import android.os.Bundle;

import de.hp24.utils.DoubleUtils;
import de.hp24.utils.spinner.ServiceProviderUtils;

public class ServiceProviderListCursor extends AbstractCursor {

    public final static String COLUMN_NAME = "name";
    public final static String COLUMN_SUBTITLE = "subtitle";
    public final static String COLUMN_IMAGE_URL = "image";
    public final static String COLUMN_DESCRIPTION = "description";
    public final static String COLUMN_RATING = "rating";
    public final static String EXTRA_SEARCH_TITLE = "searchTitle";
    public final static String EXTRA_SEARCH_SUBTITLE = "searchSubtitle";
    public final static String COLUMN_ENTRY_TYPE = "entryType";
    public final static String COLUMN_DISTANCE = "distance";
    public final static String COLUMN_BOOKING_AVAILABLE = "available";
    public final static String COLUMN_BOOKING_PRICE = "bookingPrice";

    public final static String COLUMN_SOCIAL_FACEBOOK = "socialFacebook";
    public final static String COLUMN_SOCIAL_TWITTER = "socialTwitter";
    public final static String COLUMN_SOCIAL_FLICKR = "socialFlickr";
    public final static String COLUMN_SOCIAL_INSTAGRAM = "socialInstagram";
    public final static String COLUMN_SOCIAL_WHATSAPP = "socialWhatsapp";
    public final static String COLUMN_SOCIAL_YOUTUBE = "socialYoutube";

    /**
     * These indexes must match the positions of the names in getColumnNames, because callers may
     * look columns up by name. Indexes 1 to 4 have no constant and are the SearchManager columns.
     */
    public final static int COLUMN_ID = 0;
    public final static int COLUMN_NAME_ID = 5;
    public final static int COLUMN_SUBTITLE_ID = 6;
    public final static int COLUMN_IMAGE_URL_ID = 7;
    public final static int COLUMN_ENTRY_TYPE_ID = 8;
    public final static int COLUMN_DESCRIPTION_ID = 9;
    public final static int COLUMN_RATING_ID = 10;
    public final static int COLUMN_DISTANCE_ID = 11;
    public final static int COLUMN_BOOKING_AVAILABLE_ID = 12;
    public final static int COLUMN_BOOKING_PRICE_ID = 13;

    /**
     * These indexes lie beyond the 14 names in getColumnNames, so getColumnIndex cannot find them
     * and they must be read by constant.
     */
    public final static int COLUMN_SOCIAL_NETWORKS_AVAILABLE_ID = 20;
    public static final int COLUMN_SOCIAL_FACEBOOK_ID = 21;
    public static final int COLUMN_SOCIAL_FLICKR_ID = 22;
    public static final int COLUMN_SOCIAL_INSTAGRAM_ID = 23;
    public static final int COLUMN_SOCIAL_TWITTER_ID = 25;
    public static final int COLUMN_SOCIAL_WHATSAPP_ID = 26;
    public static final int COLUMN_SOCIAL_YOUTUBE_ID = 27;

    private ServiceProviderListResult listResult;
    private Bundle extras;

    /**
     * A null result is allowed and yields zero rows; extras are built only when the result carries
     * metadata.
     */
    public ServiceProviderListCursor(ServiceProviderListResult listResult) {
        this.listResult = listResult;
        if (listResult != null && listResult.getMeta() != null) {
            extras = new Bundle();
            extras.putString(EXTRA_SEARCH_TITLE, listResult.getMeta().getSearchTitle());
            extras.putString(EXTRA_SEARCH_SUBTITLE, listResult.getMeta().getSearchSubtitle());
        }
    }

    /**
     * Falls back to the superclass's extras when the result had no metadata.
     */
    @Override
    public Bundle getExtras() {
        return extras != null ? extras : super.getExtras();
    }


    @Override
    public int getCount() {
        // A missing result or data list counts as zero rows rather than failing.
        return listResult != null && listResult.getData() != null ? listResult.getData().size() : 0;
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{"_id",
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_TEXT_2,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
                COLUMN_NAME, COLUMN_SUBTITLE, COLUMN_IMAGE_URL, COLUMN_ENTRY_TYPE,
                COLUMN_DESCRIPTION, COLUMN_RATING, COLUMN_DISTANCE, COLUMN_BOOKING_AVAILABLE, COLUMN_BOOKING_PRICE};
    }

    /**
     * The cursor must be moved onto a row first; at the initial position -1 or past the end the
     * list lookup throws.
     */
    public ListServiceProvider getServiceProvider() {
        return listResult.getData().get(getPosition());
    }

    @Override
    public String getString(int column) {
        ListServiceProvider sp = getServiceProvider();
        String s;
        switch (column) {
            case COLUMN_ID:
                s = sp.getId();
                break;
            case 1:
                s = sp.getName();
                break;
            case 2:
                s = sp.getSubtitle();
                break;
            case 3:
                s = ServiceProviderContracts.createUri(sp.getId()).toString();
                break;
            case 4:
                // Fixed action for SUGGEST_COLUMN_INTENT_ACTION, so picking a suggestion sends
                // this action with the column 3 URI as its data.
                s = "de.teldalia.hp24.ACTION_VIEW_SERVICE_PROVIDER";
                break;
            case COLUMN_NAME_ID:
                s = sp.getName();
                break;
            case COLUMN_SUBTITLE_ID:
                s = sp.getSubtitle();
                break;
            case COLUMN_IMAGE_URL_ID:
                s = sp.getLogo() != null ? sp.getLogo() : null;
                break;
            case COLUMN_DESCRIPTION_ID:
                s = sp.getDescription();
                break;
            case COLUMN_SOCIAL_FACEBOOK_ID:
                s = sp.getSocialNetworks().getFacebook();
                break;
            case COLUMN_SOCIAL_FLICKR_ID:
                s = sp.getSocialNetworks().getFlickr();
                break;
            case COLUMN_SOCIAL_INSTAGRAM_ID:
                s = sp.getSocialNetworks().getInstagram();
                break;
            case COLUMN_SOCIAL_TWITTER_ID:
                s = sp.getSocialNetworks().getTwitter();
                break;
            case COLUMN_SOCIAL_WHATSAPP_ID:
                s = sp.getSocialNetworks().getWhatsapp();
                break;
            case COLUMN_SOCIAL_YOUTUBE_ID:
                s = sp.getSocialNetworks().getYoutube();
                break;
            default:
                s = "column " + column;
        }
        return s;
    }


    @Override
    public short getShort(int column) {
        return 0;
    }


    /**
     * Only the entry type and the booking price have integer values, and every other column reads
     * as 0. The price needs booking data, so check isNull(COLUMN_BOOKING_AVAILABLE_ID) before
     * reading it.
     */
    @Override
    public int getInt(int column) {
        ListServiceProvider serviceProvider = getServiceProvider();
        int i;
        switch (column) {
            case COLUMN_ENTRY_TYPE_ID:
                i = ServiceProviderUtils.resolveType(serviceProvider);
                break;
            case COLUMN_BOOKING_PRICE_ID:
                i = serviceProvider.getBookingData().getPrice();
                break;
            default:
                i = 0;
        }
        return i;
    }


    @Override
    public long getLong(int column) {
        return 0;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    /**
     * Rating and distance pass through DoubleUtils.nullToNaN, and any other column gives NaN
     * rather than 0.
     */
    @Override
    public double getDouble(int column) {
        ListServiceProvider sp = getServiceProvider();
        double d;
        switch (column) {
            case COLUMN_RATING_ID:
                d = DoubleUtils.nullToNaN(sp.getRating());
                break;
            case COLUMN_DISTANCE_ID:
                d = DoubleUtils.nullToNaN(sp.getDistance());
                break;
            default:
                d = Double.NaN;
        }
        return d;
    }

    /**
     * Only columns 12 (booking data) and 20 (social networks) can report a value as present. Every
     * other index, including name and subtitle, reports null, so isNull is meaningful only for
     * those two.
     */
    @Override
    public boolean isNull(int column) {
        boolean b = true;
        ListServiceProvider sp = getServiceProvider();
        switch (column) {
            case COLUMN_BOOKING_AVAILABLE_ID:
                b = sp.getBookingData() == null;
                break;
            case COLUMN_SOCIAL_NETWORKS_AVAILABLE_ID:
                b = sp.getSocialNetworks() == null;
                break;
        }
        return b;
    }
}
