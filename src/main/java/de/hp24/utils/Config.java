/*
 * Holds app-wide constants: the package name, log tag, backend base URLs, UTM link parameters,
 * German label arrays, defaults and a JSON media type. A static block fills APPS with AppConfig
 * entries and maps SubTopic and EventType values to string resource ids. getAppsByTopic filters
 * APPS by category, and getEventTypeResId reads the EventType map. backendUrl is called during
 * class initialization for API_HTTPS_BASE_URL and GALLERY_BASE_URL, so the hp24.backend property
 * must be set before Config is first loaded.
 */
package de.hp24.utils;

import de.teldalia.hp24.R;
import de.hp24.data.AppCategory;
import de.hp24.data.EventType;
import de.hp24.fairs.FairListActivity;
import de.hp24.fotostories.FotostoriesActivity;
import de.hp24.guidebook.GuidebookActivity;
import de.hp24.invitationcards.InvitationCardCategoryActivity;
import de.hp24.serviceprovider.category.ServiceProviderCategoryListActivity;
import de.hp24.topic.SubTopic;
import de.hp24.weddianfolder.budget.BudgetActivity;
import de.hp24.weddianfolder.guestlist.GuestlistActivity;
import de.hp24.weddingdress.WeddingDressActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

public class Config {

	public static final String PACKAGE_NAME = "de.teldalia.hp24";
	public static final String TAG = "HZP";
	/**
	 * Filled in the static block; several entries can share a category (three use GALLERY), and
	 * one activity can appear under two categories.
	 */
	public static final List<AppConfig> APPS = new ArrayList<>();
	/**
	 * Read as a DecimalFormat pattern, this keeps at least one integer digit and at most two
	 * fraction digits, so 12.5 prints as "12.5" and 3.0 as "3".
	 */
	public static final String PRICE_PATTERN = "0.##";
	public static final Map<SubTopic, Integer> SUB_TOPIC_MAPPING = new HashMap<>();
	public static final Map<EventType, Integer> EVENT_TYPE_MAPPING = new HashMap<>();

	/**
	 * Resolved once at class load; changing hp24.backend later does not change this value.
	 */
	public static final String API_HTTPS_BASE_URL = backendUrl("https://app.weddingplanner.example/api/");
	public static final String UTM_LINK_PARAMS = "utm_source=weddingplanner.example&utm_medium=HochzeitsplanerApp&utm_campaign=Premium";

	/**
	 * Each entry combines an AppCategory, an activity class and two string resource ids; only
	 * entries added to APPS below are seen by getAppsByTopic.
	 */
	public static final AppConfig APP_GUEST_PLANNING = new AppConfig(AppCategory.GAESTE, GuestlistActivity.class, R.string.title_guest_planing, R.string.desc_guest_planing);
	public static final AppConfig APP_BUDGET = new AppConfig(AppCategory.BUDGET, BudgetActivity.class, R.string.title_budget, R.string.desc_budget);
	public static final AppConfig APP_WEDDING_FAIR = new AppConfig(AppCategory.NEARBY, FairListActivity.class, R.string.title_wedding_faires, R.string.desc_wedding_faires);
	public static final AppConfig APP_SERVICE_PROVIDER = new AppConfig(AppCategory.NEARBY, ServiceProviderCategoryListActivity.class, R.string.title_service_provider, R.string.desc_service_provider);
	public static final AppConfig APP_GUIDE_BOOK = new AppConfig(AppCategory.NEARBY, GuidebookActivity.class, R.string.title_guide_book, R.string.desc_guide_book);
	public static final AppConfig APP_INVITATION_CARDS = new AppConfig(AppCategory.INVITATION_CARDS, InvitationCardCategoryActivity.class, R.string.title_invitation_cards, R.string.desc_invitation_cards);
	public static final AppConfig APP_INVITATION_CARDS_IN_GALLERY = new AppConfig(AppCategory.GALLERY, InvitationCardCategoryActivity.class, R.string.title_invitation_cards, R.string.desc_invitation_cards);
	public static final AppConfig APP_WEDDING_DRESS_IN_GALLERY = new AppConfig(AppCategory.GALLERY, WeddingDressActivity.class, R.string.title_wedding_dress, R.string.desc_wedding_dress);
	public static final AppConfig APP_WEDDING_DRESS_IN_WEDDING_DRESS = new AppConfig(AppCategory.WEDDING_DRESS, WeddingDressActivity.class, R.string.title_wedding_dress, R.string.desc_wedding_dress);
	public static final AppConfig APP_FOTOSTORIES_IN_GALLERY = new AppConfig(AppCategory.GALLERY, FotostoriesActivity.class, R.string.title_fotostories, R.string.desc_fotostories);

	public static final String GALLERY_BASE_URL = backendUrl("https://app.weddingplanner.example/gallery/");

	public static final String[] EVENT_NAMES = { "Hochzeitsfeier", "Kirchliche Trauung", "Standesamtliche Trauung", "Polterabend", "Fotoshooting", "Probehochzeit",
			"Verlobungsfeier" };
	public static final String[] GUEST_TYPES = { "Mutter der Braut", "Mutter des Bräutigams", "Großmutter der Braut", "Großmutter des Bräutigams",
			"Vater der Braut", "Vater des Bräutigams", "Großvater der Braut", "Großvater des Bräutigams", "Freund der Braut", "Freund des Bräutigams",
			"Freundin der Braut", "Freundin des Bräutigams", "Cousin der Braut", "Cousin des Bräutigams", "Cousine der Braut", "Cousine des Bräutigams",
			"Arbeitskollege der Braut", "Arbeitskollege des Bräutigams", "Arbeitskollegin der Braut", "Arbeitskollegin des Bräutigams",
			"Bekannter der Braut", "Bekannter des Bräutigams", "Bekannte der Braut", "Bekannte des Bräutigams" };
	/**
	 * Repeats the first three entries of EVENT_NAMES in the same order.
	 */
	public static final String[] DEFAULT_EVENT_NAMES = { "Hochzeitsfeier", "Kirchliche Trauung", "Standesamtliche Trauung" };
	/**
	 * Fallback used by ChecklistUtils.getInitialInstanceName when a checklist has no initial
	 * instance name.
	 */
	public static final String DEFAULT_INSTANCE_NAME = "Variante 1";
	public static final int DEFAULT_VALIDATION_TOAST = 0;
	/**
	 * OkHttp media type for JSON with UTF-8 charset.
	 */
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	static {
		// Static initializers run in textual order, so every APP_* constant above is already built
		// here; the order of these adds is the order getAppsByTopic returns.
		APPS.add(APP_GUEST_PLANNING);
		APPS.add(APP_BUDGET);
		APPS.add(APP_WEDDING_FAIR);
		APPS.add(APP_SERVICE_PROVIDER);
		APPS.add(APP_INVITATION_CARDS);
		APPS.add(APP_WEDDING_DRESS_IN_GALLERY);
		APPS.add(APP_WEDDING_DRESS_IN_WEDDING_DRESS);
		APPS.add(APP_INVITATION_CARDS_IN_GALLERY);
		APPS.add(APP_FOTOSTORIES_IN_GALLERY);

		SUB_TOPIC_MAPPING.put(SubTopic.APPS, R.string.topic_apps);
		SUB_TOPIC_MAPPING.put(SubTopic.CHECKLIST, R.string.topic_checklist);
		SUB_TOPIC_MAPPING.put(SubTopic.HINTS, R.string.topic_hints);
		SUB_TOPIC_MAPPING.put(SubTopic.GALLERIES, R.string.topic_gallery);
		SUB_TOPIC_MAPPING.put(SubTopic.SERVICE_PROVIDER, R.string.topic_service_provider);

		EVENT_TYPE_MAPPING.put(EventType.POLTERHOCHZEIT, R.string.event_type_polter);
		EVENT_TYPE_MAPPING.put(EventType.STANDESAMT, R.string.event_type_standesamt);
		EVENT_TYPE_MAPPING.put(EventType.KIRCHLICHE_TRAUUNG, R.string.event_type_kirche);
		EVENT_TYPE_MAPPING.put(EventType.HOCHZEIT, R.string.event_type_hochzeit);
		EVENT_TYPE_MAPPING.put(EventType.VERLOBUNG, R.string.event_type_verlobung);
	}

	/**
	 * Builds a new list on each call, comparing enum constants by identity. A null category yields
	 * an empty list, not every app. For example, GALLERY gives the wedding dress, invitation card
	 * and fotostories entries, in that order.
	 */
	public static List<AppConfig> getAppsByTopic(AppCategory appCategory) {
		List<AppConfig> result = new ArrayList<>();
		if (appCategory != null) {
			for (AppConfig appConfig : APPS) {
				if (appCategory == appConfig.getAppCategory()) {
					result.add(appConfig);
				}

			}
		}
		return result;
	}

	/**
	 * Backend URLs keep their path but take scheme and host from the system property hp24.backend
	 * (e.g. "http://127.0.0.1:8080") when it is set, so runs and tests can point the app at a
	 * stand-in; without it the URL is returned unchanged.
	 */
	public static String backendUrl(String url) {
		String backend = System.getProperty("hp24.backend");
		if (backend == null || backend.isEmpty()) {
			return url;
		}
		int pathStart = url.indexOf('/', url.indexOf("://") + 3);
		// Trailing slashes are stripped from the property so that joining it with a path that
		// begins with '/' gives no double slash. A URL with no path after the host returns the
		// backend value alone.
		return backend.replaceAll("/+$", "") + (pathStart < 0 ? "" : url.substring(pathStart));
	}

	/**
	 * Unboxes the map value, so only the five EventTypes put in the static block work; any other
	 * type throws NullPointerException.
	 */
	public static int getEventTypeResId(EventType currentType) {
		return EVENT_TYPE_MAPPING.get(currentType);
	}
}
