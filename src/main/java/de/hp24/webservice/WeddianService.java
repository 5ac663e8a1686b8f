/*
 * Retrofit interface for the backend: search, dress filters, wedding fairs, feeds, provider
 * details, invitation cards, bookings, inquiries, reviews, version checks and shared-folder sync.
 * Query-map methods take parameter maps the caller builds, and the constants name common keys and
 * a cache-control value to pass in. Folder sync calls send a Firebase auth token in the
 * Authorization header, and some also send a token as a query parameter.
 */
package de.hp24.webservice;

import de.hp24.account.FolderInfo;
import de.hp24.account.ShareLink;
import de.hp24.account.backup.CheckResponse;
import de.hp24.booking.BookingRequest;
import de.hp24.feed.FeedItem;
import de.hp24.invitationcards.InvitationCard;
import de.hp24.invitationcards.InvitationCardCategory;
import de.hp24.reviews.Review;
import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.inquiry.Inquiry;
import de.hp24.serviceprovider.provider.ServiceProviderListResult;
import de.hp24.utils.VersionResponse;
import de.hp24.weddingdress.DressResponse;
import de.hp24.weddingdress.DressType;
import de.weddian.weddingfair.NearWeddingFair;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface WeddianService {

	String QUERY_LATITUDE = "latitude";
	String QUERY_LONGITUDE = "longitude";
	String QUERY_CATEGORY_SLUG = "categorySlug";
	/**
	 * Value for the feed methods' Cache-Control parameter; under HTTP rules it makes any cached
	 * copy be revalidated with the server before use.
	 */
	String NO_CACHE = "no-cache";

	@GET("search/serviceProvider")
	Call<ServiceProviderListResult> searchServiceProvider(@QueryMap Map<String, String> queryOptions);

	@GET("search/dresses")
	Call<DressResponse> getDresses(@QueryMap Map<String, String> queryOptions);

	/**
	 * HEAD with the same filters as getDresses: only the status and headers come back, with no
	 * body, hence the Void type.
	 */
	@HEAD("search/dresses")
	Call<Void> getDressesCount(@QueryMap Map<String, String> queryOptions);

	/**
	 * Accept asks for JSON, and max-stale without a value lets an HTTP cache serve a stored
	 * response no matter how stale it is.
	 */
	@GET("search/topServiceProvider")
	@Headers({"Accept: application/json", "Cache-Control: max-stale"})
	Call<ServiceProviderListResult> getTopServiceProvider(@QueryMap Map<String, String> queryOptions);

	@GET("weddingFairs/near")
	Call<List<NearWeddingFair>> getWeddingFairs(@QueryMap Map<String, String> queryOptions);

	@GET("dress/filter")
	Call<Map<String, List<DressType>>> getDressFilter();

	@Deprecated
	@GET("backup/check")
	Call<CheckResponse> checkBackup(@Query("account") String account);

	/**
	 * The caller chooses Cache-Control for each call, for example NO_CACHE to skip a cached feed.
	 */
	@GET("feed/guidebook")
	Call<List<FeedItem>> getGuidebookFeed(@Header("Cache-Control") String cacheControl);

	@GET("feed/blog")
	Call<List<FeedItem>> getBlogFeed(@Header("Cache-Control") String cacheControl, @Query("category") String category);

	@GET("feed/item")
	Call<FeedItem> getFeedItem(@Query("id") String id);

	/**
	 * Retrofit leaves out a query parameter whose value is null, so a null weddingDate sends only
	 * the id.
	 */
	@GET("v2/serviceProvider/{serviceProviderId}")
	Call<SimpleServiceProvider> getSimpleServiceProvider(@Path("serviceProviderId") String serviceProviderId, @Query("weddingDate") String weddingDate);

	@GET("v2/serviceProviderBySlug/{serviceProviderSlug}")
	Call<SimpleServiceProvider> getServiceProviderBySlug(@Path("serviceProviderSlug") String serviceProviderSlug, @Query("weddingDate") String weddingDate);

	@GET("invitationCards/categories")
	Call<List<InvitationCardCategory>> getInvitationCardCategories();

	@GET("invitationCards")
	Call<List<InvitationCard>> getInvitationCards(@Query("category") String categoryId);

	@POST("v2/booking")
	Call<Void> postBookingRequest(@Body BookingRequest bookingRequest);

	/**
	 * Two separate credentials: token goes in the query string and the Firebase auth token goes in
	 * the Authorization header.
	 */
	@GET("sync/folder/{weddianFolderId}")
	Call<FolderInfo> getWeddianFolderInfo(@Path("weddianFolderId") String weddianFolderId, @Query("token") String token, @Header("Authorization") String firebaseAuthToken);

	/**
	 * Same path as disconnectWeddianFolder; this one uses POST, that one DELETE.
	 */
	@POST("sync/folder/{weddianFolderId}/user/{currentUserId}")
	Call<Void> connectWeddianFolder(@Path("weddianFolderId") String weddianFolderId, @Path("currentUserId") String currentUserId, @Query("token") String token, @Header("Authorization") String firebaseAuthToken);

	/**
	 * POST that returns a ShareLink; the folder is identified only by the path id and the auth
	 * header.
	 */
	@POST("sync/token/{weddianFolderId}")
	Call<ShareLink> getShareLink(@Path("weddianFolderId") String weddianFolderId, @Header("Authorization") String firebaseAuthToken);

	@DELETE("sync/folder/{weddianFolderId}/user/{currentUserId}")
	Call<Void> disconnectWeddianFolder(@Path("weddianFolderId") String weddianFolderId, @Path("currentUserId") String currentUserId, @Header("Authorization") String firebaseAuthToken);

	@POST("userInquiry")
	Call<Void> postUserInquiry(@Body Inquiry inquiry);

	@POST("userReview")
	Call<Void> postUserReview(@Body Review review);


	/**
	 * Sends the platform, version name and version code as three query parameters.
	 */
	@GET("version")
	Call<VersionResponse> getVersion(@Query("os") String os, @Query("version") String versionName, @Query("api") String versionCode);

}
