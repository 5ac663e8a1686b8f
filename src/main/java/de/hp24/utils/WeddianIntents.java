/*
 * Shared constants for passing data between activities: an action name, result codes, request
 * codes and the keys for intent extras. The sender and the receiver must use the same constant so
 * that the strings and numbers match exactly.
 */
package de.hp24.utils;

/**
 * Collection for intent extra-ids and codes
 */
public class WeddianIntents {

    /**
     * Action string that a receiving activity can compare against the intent's action.
     */
    public interface Action {
        String VIEW_BY_DRESS_ID = "viewByDressId";
    }

    /**
     * Result codes are passed to setResult. They lie above Activity.RESULT_OK (-1),
     * RESULT_CANCELED (0) and RESULT_FIRST_USER (1), so they never collide with those.
     */
    public interface ResultCode {
        int CREATED = 10;
        int UPDATED = 11;
        int DELETED = 12;
    }

    /**
     * Request codes run from 100 to 115 with no gaps, each unique. onActivityResult tells the
     * calls apart only by these values, so a new code should take 116.
     */
    public interface RequestCode {
        int REVIEW = 100;
        int USER_SERVICE_PROVIDER = 101;
        int CREATE_ACCOUNT = 102;
        int INQUIRE_FROM_WEBVIEW = 103;
        /**
         * Deprecated, but it still holds 104. Giving that number to another request would make the
         * two indistinguishable.
         */
        @Deprecated
        int INQUIRE = 104;
        int SIGN_IN_REFRESH = 105;
        int SIGN_IN = 106;
        int PLACE_PICKER_REQUEST = 107;
        int NOTIFICATION = 108;
        int WEDDIAN_FOLDER_CONFIG = 109;
        int WEDDIAN_CONFIG_FOR_PLACE = 110;
        int BUDGET_INSTANCE = 111;
        int BUDGET_CATEGORY = 112;
        int CHECKLIST_INSTANCE = 113;
        int DRESS_CONFIG = 114;
        int CREATE_CONTACT = 115;
    }

    /**
     * Keys for intent extras. Their case is mixed, some camelCase and some upper case. A lookup
     * must use the constant and not a retyped string, or get returns nothing.
     */
    public interface Extra {
        String SERVICE_PROVIDER = "serviceProvider";
        String INVITATION_REF = "invitationRef";
        String INVITATION_STATUS = "invitationStatus";
        String GALLERY = "gallery";
        String SERVICE_PROVIDER_CATEGORY = "serviceProviderCategory";
        String CATEGORY = "CATEGORY";
        String DRESS_ID = "dressId";
        String SUBTITLE = "subtitle";
        String CHAT_REF = "chatRef";
        String DRESS = "dress";
        String SERVICE_PROVIDER_ID = "serviceProviderId";
        String REFERRER = "referrer";
        String SERVICE_PROVIDER_NAME = "serviceProviderName";
        String PREFERRED_CATEGORY_ID = "PREFERRED_CATEGORY_ID";
        String EMAIL = "email";
        String TITLE = "title";
        String GUESTLIST_EVENT_ID = "guestlistEventId";
        String GUESTLIST_EVENT_REF = "guestlistEventRef";
        String FROM_NOTIFICATION = "fromNotification";
        String WEDDIAN_FOLDER_ID = "WEDDIAN_FOLDER_ID";
        String TOPIC_ID = "topicId";
        String URL = "url";
        String FROM_WEDDIAN_FOLDER = "FROM_WEDDIAN_FOLDER";
        String DAY_SCHEDULE_ID = "DAY_SCHEDULE_ID";
        String BUDGET_REF = "budgetRef";
        String BUDGET_CATEGORY_REF = "budgetCategoryRef";
        String BUDGET_CATEGORY_LIST_REF = "budgetCategoryListRef";
        String BUDGET_ITEM_LIST_REF = "budgetItemListRef";
        String BUDGET_ITEM_REF = "budgetItemRef";
        String CHECKLIST_REF = "checklistRef";
        String SUB_CHECKLIST_REF = "subChecklistRef";
        String  DRESS_CONFIG = "dressConfig";
        String CHECKLIST_ID = "CHECKLIST_ID";
        String CHECKPOINT_REF = "checkpointRef";
        String TOPIC_NAME = "topicName";
        String BOOKING_DATA = "bookingData";
        String FOR_RESULT = "FOR_RESULT";
        String OWN_SERVICE_PROVIDER = "OWN_SERVICE_PROVIDER";
        String GUEST_SETTINGS_REF = "guestSettingsRef";
        String HINTLIST_ID = "hintlistId";
        String ROOT_CHECKLIST = "rootChecklist";
        String GUEST_REF = "guestRef";
        String SHOW_INQUIRY = "showInquiry";
        String CHAT_ID = "chatId";
        String USER_ID = "userId";
    }
}
