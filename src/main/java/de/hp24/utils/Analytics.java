/*
 * Sends app usage to two sinks at once: Firebase Analytics events with Bundle parameters, and
 * Google Analytics screen and event hits through one Tracker. A single shared instance is built on
 * first use, and its constructor sets Firebase user properties for the plus purchase, account
 * presence and wedding month and year. Public methods build screen paths or category/action/label
 * triples and pass them to sendScreen or send, and both of those end in sendWithDimension. The
 * serviceProviderId field is shared state: createLocationLabel, sendIntent and
 * sendServiceProviderAction set it, and later event hits carry it as a custom dimension until
 * another call overwrites it.
 */
package de.hp24.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.teldalia.hp24.R;
import de.hp24.booking.BookingData;
import de.hp24.fairs.WeddingFairLocation;
import de.hp24.gallery.ImageData;
import de.hp24.iab.InventoryChangedListener;
import de.hp24.iab.InventoryHolder;
import de.hp24.iab.SimpleHzaInventory;
import de.hp24.near.Location;
import de.hp24.serviceprovider.ParcelableServiceProvider;
import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.provider.ListServiceProvider;
import de.hp24.userdata.UserContext;
import de.hp24.utils.appindex.AppIndexCategory;
import de.hp24.wizard.model.Page;
import de.weddian.utils.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Analytics {

    /**
     * Reports each ViewPager page selection as a screen view named by the array entry at the
     * page's position. The array needs one entry per page, or onPageSelected throws
     * ArrayIndexOutOfBoundsException. Scroll callbacks are ignored.
     */
    public class TabChangeListener implements ViewPager.OnPageChangeListener {

        private String[] tabScreenNames;
        private Analytics analytics;

        public TabChangeListener(String[] tabScreenNames, Analytics analytics) {
            this.tabScreenNames = tabScreenNames;
            this.analytics = analytics;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            analytics.sendScreen(tabScreenNames[position]);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    // category for any cta in the app-index
    public static final String CAT_APP_INDEX = "appIndex";
    public static final String CAT_CHECKLISTS = "checklists";
    /**
     * Custom dimension slot on the Google Analytics tracker that sendWithDimension fills with
     * serviceProviderId.
     */
    private static final int DIM_SERVICE_PROVIDER_ID = 3;

    public static final String CAT_WEDDING_FAIR = "weddingFair";
    public static final String CAT_SERVICE_PROVIDER = "serviceProvider";
    public static final String CAT_SERVICE_PROVIDER_LIST = "serviceProviderList";
    public static final String CAT_RATING = "rating";
    public static final String CAT_BACKUP = "backup";

    public static final String USER_PROPERTY_PLUS_USER = "plus_user";
    public static final String USER_PROPERTY_ACCOUNT_USER = "account_user";
    public static final String USER_PROPERTY_WEDDING_MONTH = "wedding_month";
    public static final String USER_PROPERTY_WEDDING_YEAR = "wedding_year";

    private static final String EVENT_STAR = "star";
    private static final String EVENT_UNSTAR = "unstar";
    private static final String CAT_WEDDIAN_CONFIG = "weddianConfig";

    private static final String EVENT_CONTENT_CREATE = "content_create";
    /**
     * Shared instance, created lazily by with().
     */
    private static Analytics INSTANCE = null;
    private FirebaseAnalytics firebaseAnalytics;
    private Tracker easyTracker;
    private GoogleAnalytics analytics;
    /**
     * Last service provider id seen, kept until the next labelling, intent or provider-action call
     * overwrites it. sendIntent overwrites it with null when its extra is missing, and a null
     * value means the dimension is left off.
     */
    private String serviceProviderId;

    private Analytics(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        analytics = GoogleAnalytics.getInstance(context);
        // Tracker configured from the R.xml.tracker resource; every Google Analytics hit goes
        // through it.
        easyTracker = analytics.newTracker(R.xml.tracker);
        String token = PreferencesUtils.getToken(context);
        // Plus status is written twice: once now from the current inventory state, and again from
        // the listener. The listener only ever writes true and then destroys the holder it was
        // given.
        boolean hasPlusPaket = SimpleHzaInventory.with(context, new InventoryChangedListener() {
            @Override
            public void onInventoryChanged(InventoryHolder ih) {
                if (ih.hasPlusPaket()) {
                    firebaseAnalytics.setUserProperty(USER_PROPERTY_PLUS_USER, String.valueOf(true));
                }
                ih.destroy();
            }
        }).hasPlusPaket();
        firebaseAnalytics.setUserProperty(USER_PROPERTY_PLUS_USER, String.valueOf(hasPlusPaket));

        firebaseAnalytics.setUserProperty(USER_PROPERTY_ACCOUNT_USER, String.valueOf(!TextUtils.isEmpty(token)));
        // Wedding year and month are set only when a stored date exists and parses with
        // DateUtils.formatter(); a failed parse leaves both properties unset.
        String weddingDate = PreferencesUtils.getPreference(context, "preferences_wedding_date", null);
        if (!TextUtils.isEmpty(weddingDate)) {
            try {
                Date date = DateUtils.formatter().parse(weddingDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                firebaseAnalytics.setUserProperty(USER_PROPERTY_WEDDING_YEAR, String.valueOf(cal.get(Calendar.YEAR)));
                // Calendar.MONTH counts from zero, so a March date gives 2 and is stored as "3".
                firebaseAnalytics.setUserProperty(USER_PROPERTY_WEDDING_MONTH, String.valueOf(cal.get(Calendar.MONTH) + 1));
            } catch (ParseException e) {
                // swallow
            }
        }
    }

    /**
     * Only the first call's context builds the instance; later calls return that instance and
     * ignore their argument.
     */
    public static Analytics with(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new Analytics(context);
        }
        return INSTANCE;
    }

    /**
     * Returns a listener bound to this instance; see TabChangeListener for the rule of one name
     * per page.
     */
    public ViewPager.OnPageChangeListener createOnPageChangeListener(String[] tabScreenNames) {
        return new TabChangeListener(tabScreenNames, this);
    }

    public void appStart(Activity activity, String category) {
        appStart(activity, category, null);
    }

    public void appStart(Activity activity, String category, Intent intent) {
        sendScreen(category);
    }

    /**
     * The category is appended without a separator, so "/overview" yields the screen
     * "budgetplaner/overview".
     */
    public void sendBudgetplaner(String category) {
        sendScreen("budgetplaner" + category);
    }

    public void sendServiceProvider(SimpleServiceProvider sp) {
        // The screen path uses the first category and the name. The event label comes from
        // createLocationLabel, which sets serviceProviderId while the arguments are evaluated,
        // before send runs, so this event carries the provider id.
        sendScreen("branchenbuch/" + sp.getFirstCategory() + "/" + sp.getName());
        send(CAT_SERVICE_PROVIDER, "profileView", createLocationLabel(sp));
    }

    public void sendServiceProviderFromCategory(Object location) {
        send(Analytics.CAT_SERVICE_PROVIDER, "clickFromCategory", createLocationLabel(location));
    }

    public void sendServiceProviderListFromCategory(String category) {
        send(Analytics.CAT_SERVICE_PROVIDER_LIST, "clickFromCategory", category);
    }

    /**
     * Builds an event label from whichever known type it gets, and for the three provider types
     * records their id in serviceProviderId. A wedding fair yields "name, city" and leaves the id
     * as it was. Any other object, including null, yields "" and leaves the id untouched.
     */
    private String createLocationLabel(Object location) {
        StringBuilder sb = new StringBuilder();
        if (location instanceof SimpleServiceProvider) {
            SimpleServiceProvider sp = (SimpleServiceProvider) location;
            List<String> categoriesNames = sp.getCategoriesNames();
            // Only the first category is used, and only when the list has one: categories [A, B]
            // with name N give "A, N", while an empty list gives just "N".
            if (categoriesNames != null && !categoriesNames.isEmpty()) {
                sb.append(categoriesNames.get(0)).append(", ");
            }
            sb.append(sp.getName());
            serviceProviderId = sp.getId();
        } else if (location instanceof ParcelableServiceProvider) {
            ParcelableServiceProvider sp = (ParcelableServiceProvider) location;
            // Here the category is appended without a check, so a null category appears as "null,
            // name" in the label.
            sb.append(sp.getCategory()).append(", ");
            sb.append(sp.getName());
            serviceProviderId = sp.getId();
        } else if (location instanceof WeddingFairLocation) {
            WeddingFairLocation fair = (WeddingFairLocation) location;
            sb.append(fair.getName()).append(", ").append(fair.getCity());
        } else if (location instanceof ListServiceProvider) {
            ListServiceProvider sp = (ListServiceProvider) location;
            sb.append(sp.getName());
            serviceProviderId = sp.getId();
        }
        return sb.toString();
    }

    public void sendAppIndexCall(String title, AppIndexCategory appIndexCategory) {
        send(CAT_APP_INDEX, appIndexCategory.getAnalyticsAction(), title);
    }

    /**
     * Logs the creation to Firebase as content_create and mirrors it to Google Analytics with
     * contentType as the category, "created" as the action and the id as the label. Returns this
     * for chaining.
     */
    public Analytics sendContentCreated(String contentType, String id) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, contentType);
        firebaseAnalytics.logEvent(EVENT_CONTENT_CREATE, bundle);
        send(contentType, "created", id);
        return this;
    }

    /**
     * Firebase receives the given category, while the Google Analytics hit always uses the service
     * provider list category with the action listView.
     */
    public Analytics sendListView(String category, String type) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, type);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
        send(CAT_SERVICE_PROVIDER_LIST, "listView", type);
        return this;
    }


    /**
     * Same split as sendListView: the caller's category goes only to Firebase, and the Google
     * Analytics hit uses action searchView with the query as label.
     */
    public Analytics sendSearchResult(String category, String query) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, query);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, bundle);
        send(CAT_SERVICE_PROVIDER_LIST, "searchView", query);
        return this;
    }

    /**
     * The flag picks one constant, which names both the Firebase event and the Google Analytics
     * action.
     */
    public Analytics sendStar(boolean starred, String category, String id) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        firebaseAnalytics.logEvent(starred ? EVENT_STAR : EVENT_UNSTAR, bundle);
        send(CAT_SERVICE_PROVIDER, starred ? EVENT_STAR : EVENT_UNSTAR, id);
        return this;
    }

    /**
     * Goes to Firebase only, so no Google Analytics hit is sent and no provider dimension applies.
     */
    public Analytics sendShareEvent(String category, String id) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
        return this;
    }

    /**
     * Firebase-only view_item event with a fixed category, value and currency.
     */
    public Analytics sendInvitationCard(String contentType, String id) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "invitationCards");
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, 0.25d);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        return this;
    }

    /**
     * Every event-style hit passes through here: category, action and label go into one event
     * builder before the dimension is added.
     */
    private Analytics send(String category, String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category).setAction(action).setLabel(label);
        sendWithDimension(builder);
        return this;
    }

    /**
     * The dimension is attached whenever serviceProviderId is non-null, even when an earlier,
     * unrelated call set it.
     */
    private void sendWithDimension(HitBuilders.EventBuilder builder) {
        if (serviceProviderId != null) {
            builder.setCustomDimension(DIM_SERVICE_PROVIDER_ID, serviceProviderId);
        }
        easyTracker.send(builder.build());
    }

    /**
     * Screen hits never get the provider dimension; the screen name comes from the tracker itself.
     */
    private void sendWithDimension(HitBuilders.ScreenViewBuilder builder) {
        easyTracker.send(builder.build());
    }

    public void sendShop() {
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("shop_visit", bundle);
    }

    public void checklistStart(UserContext userContext) {
        StringBuilder sb = new StringBuilder();
        sb.append("checklisten").append("/").append(userContext.getRootChecklistName());
        if (userContext.isSubChecklist()) {
            sb.append(userContext.getChecklistName());
        }
        sendScreen(sb.toString());
    }

    /**
     * A null subChecklist drops the third segment: ("a", null) gives "checklisten/a", and ("a",
     * "b") gives "checklisten/a/b".
     */
    public void checklistStart(String rootChecklist, String subChecklist) {
        if (subChecklist != null) {
            sendScreen("checklisten" + "/" + rootChecklist + "/" + subChecklist);
        } else {
            sendScreen("checklisten" + "/" + rootChecklist);
        }
    }

    public void invitationCards(String category) {
        sendScreen("einladungskarten" + "/" + "kategorie" + "/" + category);
    }

    public void invitationCardsCategories() {
        sendScreen("einladungskarten" + "/" + "kategorien");
    }

    public void directoryStart(String category) {
        sendScreen("branchenbuch" + "/" + category);
    }

    public void topicStart(String topic) {
        sendScreen("topic" + "/" + topic);
    }

    public void hintlistStart(String topic, String hintlistName) {
        sendScreen("topic" + "/" + topic + "/" + "tipps" + "/" + hintlistName);
    }

    public void galleryStart(String galleryName) {
        sendScreen("bildergalerien" + "/" + galleryName);
    }

    public void galleryImage(String galleryName, ImageData previewImage) {
        sendScreen("bildergalerien" + "/" + galleryName + "/" + previewImage.getName());
    }

    /**
     * The screen name is stored on the tracker before the hit is built. It stays set there, so
     * later event hits from this tracker carry it too.
     */
    private void sendScreen(String screen) {
        easyTracker.setScreenName(screen);
        sendWithDimension(new HitBuilders.ScreenViewBuilder());
    }

    /**
     * createLocationLabel runs twice with the same fair and gives "name, city" both as the event
     * label and in the screen path "hochzeitsmessen/name, city". Fairs leave serviceProviderId
     * unchanged.
     */
    public void sendWeddingFair(WeddingFairLocation weddingFairLocation) {
        send(CAT_WEDDING_FAIR, "profileView", createLocationLabel(weddingFairLocation));
        sendScreen("hochzeitsmessen" + "/" + createLocationLabel(weddingFairLocation));
    }

    public void sendRating(String decision) {
        send(CAT_RATING, "button", decision);
    }

    /**
     * Wedding fairs map to their own category; every other Location, including null, counts as a
     * service provider.
     */
    private String decideCategoryByLocation(Location location) {
        if (location instanceof WeddingFairLocation) {
            return CAT_WEDDING_FAIR;
        } else {
            return Analytics.CAT_SERVICE_PROVIDER;
        }
    }

    /**
     * Unlike the other Location senders, this one always uses the service provider category, even
     * for a wedding fair.
     */
    public void sendSocialNetworkInteraction(Location location, String socialNetworkAction) {
        send(CAT_SERVICE_PROVIDER, socialNetworkAction, createLocationLabel(location));
    }

    public void sendPhoneCallLocation(Location location) {
        send(decideCategoryByLocation(location), "phoneCall", createLocationLabel(location));
    }

    public void sendShowMapLocation(Location location) {
        send(decideCategoryByLocation(location), "showMap", createLocationLabel(location));
    }

    public void sendShowHomepageLocation(Location location) {
        send(decideCategoryByLocation(location), "showHomepage", createLocationLabel(location));
    }

    public void sendGalleryLocation(Location location) {
        send(decideCategoryByLocation(location), "showGallery", createLocationLabel(location));
    }

    /**
     * Takes the label parts and the provider id from string extras. A missing extra appears as
     * "null" in the label and sets serviceProviderId to null, so this hit and later ones go out
     * without the dimension.
     */
    public void sendIntent(String category, String action, Intent intent) {
        String label = intent.getStringExtra("serviceProviderCategory") + " ," + intent.getStringExtra("serviceProviderName");
        serviceProviderId = intent.getStringExtra("serviceProviderId");
        send(category, action, label);
    }

    /**
     * Sets serviceProviderId from the provider before send, so this hit carries its id.
     */
    public void sendServiceProviderAction(String category, String action, ParcelableServiceProvider sp) {
        String label = sp.getCategory() + " ," + sp.getName();
        serviceProviderId = sp.getId();
        send(category, action, label);
    }

    public void checkboxChecked(String todoText, boolean checked) {
        send(CAT_CHECKLISTS, checked ? "checked" : "unchecked", todoText);
    }

    /**
     * The screen name is the link's path as cut by extractPath; returns this for chaining.
     */
    public Analytics sendFeedItem(String linkUrl) {
        String path = extractPath(linkUrl);
        sendScreen(path);
        return this;
    }

    public static String extractPath(String linkUrl) {
        int startHost = linkUrl.indexOf("//");
        if (startHost != -1) {
            int startPath = linkUrl.indexOf("/", startHost + 2);
            if (startPath != -1 && startPath != linkUrl.length() - 1) {
                linkUrl = linkUrl.substring(startPath + 1);
            }
        }
        return linkUrl;
    }

    public void sendBookmark(String title) {
        send("blogRatgeber", "bookmarked", title);
    }

    public void sendQuery(String trimmedQuery) {
        send("search", "query", trimmedQuery);
    }

    public void sendSuggestQuery(String trimmedQuery) {
        send("search", "suggest", trimmedQuery);
    }

    public void sendPreferences() {
        sendScreen("preferences");
    }

    public void sendFotostories() {
        sendScreen("fotostories");
    }

    public void sendNotificationPreferences() {
        sendScreen("preferences/notifications");
    }

    public void daySchedule() {
        sendScreen("tagesplan");
    }

    public void dayScheduleList() {
        sendScreen("tagesplanliste");
    }

    public void checklistList() {
        sendScreen("checklisten");
    }

    public void ownChecklist() {
        sendScreen("checklist");
    }

    public void weddianFolder() {
        sendScreen("weddianOrdner");
    }

    public void sendWizardPage(Page page) {
        sendScreen("wizard/" + page.getTitle());
    }

    public void sendAccount() {
        sendScreen("account");
    }

    public void sendBackup() {
        sendScreen("backup");
    }

    /**
     * These event-only hits pass a null label, so only the category and action carry information.
     */
    public void sendBackupActivity(String type) {
        send(CAT_BACKUP, type, null);
    }

    public void sendGuestlist(String detailsStar) {
        sendScreen("guestlist" + detailsStar);
    }

    public void updateWindow(String windowName) {
        send("update-window", windowName, null);
    }

    public void shareWeddianFolderEvent(String label) {
        send("share-weddianfolder", label, null);
    }

    public void shareWeddianFolder() {
        sendScreen("shareWeddianFolder");
    }

    public void shareConfirmWeddianFolder() {
        sendScreen("shareConfirmWeddianFolder");
    }

    public void shopEvent(String label) {
        send("shop", label, null);
    }

    /**
     * Logs a Firebase notification_opened event and a Google Analytics feed event that uses the
     * label as its action and sends no label.
     */
    public void sendFeedEvent(String label) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, label);
        firebaseAnalytics.logEvent("notification_opened", bundle);
        send("feed", label, null);
    }

    public void weddingDresses(String dress) {
        sendScreen("weddingDresses" + "/" + dress);
    }

    public void sendWeddingDressEvent(String action, String dress) {
        send("weddingDress", action, dress);
    }

    public void linkClicked(String linkData) {
        send("link", linkData, null);
    }

    public void sendDetailsInvitation() {
        sendScreen("guestlist" + "/" + "detailsInvitation");
    }

    public void sendBooking(String serviceProviderName) {
        sendScreen("booking" + "/" + serviceProviderName);
    }

    /**
     * First sends the Google Analytics booking event, which also sets serviceProviderId. Then it
     * logs book_vendor to Firebase with the provider's id, name and integer price. ITEM_ID is
     * added only when an offer id exists.
     */
    public void sendBookingSuccess(ParcelableServiceProvider serviceProvider, BookingData bookingData) {
        sendServiceProviderAction(CAT_SERVICE_PROVIDER, "sendBookingRequest", serviceProvider);

        Bundle bundle = new Bundle();
        if (bookingData.getOfferId() != null) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, bookingData.getOfferId());
        }
        bundle.putString("service_provider_id", serviceProvider.getId());
        bundle.putString("service_provider_name", serviceProvider.getName());
        bundle.putInt(FirebaseAnalytics.Param.VALUE, bookingData.getPrice());

        firebaseAnalytics.logEvent("book_vendor", bundle);
    }

    public void sendRatingFromBlogPost() {
        send(CAT_RATING, "viaBlogPost", null);
    }

    public void sendOwnServiceProvider() {
        sendScreen("eigenerDienstleister");
    }

    public void sendServiceProviderCreated(String label) {
        send("ownServiceProvider", "created", label);
    }

    public void sendWeddianFolderConfig() {
        sendScreen("weddianFolderConfig");
    }

    public void sendChatroom(String name) {
        sendScreen("chatroom" + "/" + name);
    }

    public void sendChatlist() {
        sendScreen("chatlist");
    }

    public void sendWeddianFolderConfigAction(String action, String value) {
        send(CAT_WEDDIAN_CONFIG, action, value);
    }

    public void buttonClicked(String category, String buttonName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, buttonName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        firebaseAnalytics.logEvent("button_click", bundle);
    }

    public void signUp() {
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }

    /**
     * The value supplies both the category suffix and the label: sendMaxBudgetEvent("add") sends
     * category "budget-max-budget", action "add" and label "max-budget".
     */
    public void sendBudgetEvent(String action, String value) {
        send("budget-" + value, action, value);
    }

    public void sendMaxBudgetEvent(String action) {
        sendBudgetEvent(action, "max-budget");
    }

    /**
     * Same scheme as sendBudgetEvent, with the prefix "guestlist-".
     */
    public void sendGuestlistEvent(String action, String value) {
        send("guestlist-" + value, action, value);
    }

    public void appFail(String category, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, value);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        firebaseAnalytics.logEvent("app_fail", bundle);
    }

    public void sendPlusBought(String category) {
        send("inAppBuy", "finished", category);
    }

    /**
     * Firebase-only; the tutorial name goes under ITEM_CATEGORY, the same key tutorialComplete
     * uses.
     */
    public void tutorialStart(String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, name);
        firebaseAnalytics.logEvent("tutorial_begin", bundle);
    }

    public void tutorialComplete(String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, name);
        firebaseAnalytics.logEvent("tutorial_complete", bundle);
    }
}
