/*
 * Turns taps inside a topic's screen into activity launches, each carrying the ids the target
 * screen reads from its extras. The context, topic, folder id and wedding date are fixed at
 * construction. The topic supplies the id and label for checklist and hint launches, while the
 * folder id goes only to app launches. Both service provider handlers also log an analytics event
 * after requesting the launch. The wedding date is only returned by its getter.
 */
package de.hp24.topic;

import android.content.Context;
import android.content.Intent;

import de.hp24.gallery.GalleryGridActivity;
import de.hp24.gallery.TopicGallery;
import de.hp24.hints.HintlistActivity;
import de.hp24.schema.Checklist;
import de.hp24.schema.Hintlist;
import de.hp24.schema.Topic;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.serviceprovider.provider.ListServiceProvider;
import de.hp24.serviceprovider.provider.ServiceProviderContracts;
import de.hp24.utils.Analytics;
import de.hp24.utils.AppConfig;
import de.hp24.weddianfolder.guidebook.checklist.ChecklistActivity;

import java.util.Calendar;

public class ActivityTopicClickListener {

	private Context context;
	private Topic topic;
	private String weddianFolderId;
	private Calendar weddingDate;

	public ActivityTopicClickListener(Context context, Topic topic, String weddianFolderId, Calendar weddingDate) {
		this.context = context;
		this.topic = topic;
		this.weddianFolderId = weddianFolderId;
		this.weddingDate = weddingDate;
	}

	public Calendar getWeddingDate() {
		return weddingDate;
	}

	public Topic getTopic() {
		return topic;
	}

	public String getWeddianFolderId() {
		return weddianFolderId;
	}

    public void onGalleryClick(TopicGallery topicGallery) {
        Intent intent = new Intent(context, GalleryGridActivity.class);
        // Only the gallery id is passed to the gallery screen, not the topic.
        intent.putExtra("galleryId", topicGallery.getId());
        context.startActivity(intent);
    }

	public void onAppClick(AppConfig appConfig) {
		Intent intent = new Intent(context, appConfig.getActivity());
		// The folder id is forwarded exactly as it was given to the constructor, null included.
		intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
		context.startActivity(intent);
	}

	public void onChecklistClick(Checklist checklistFromTopic) {
		Intent intent = new Intent(context, ChecklistActivity.class);
		intent.putExtra("topicId", topic.getTopicId());
		intent.putExtra("CHECKLIST_ID", checklistFromTopic.getChecklistId());
		context.startActivity(intent);
	}

	public void onHintlistClick(Hintlist hintlistFromTopic) {
		Intent intent = new Intent(context, HintlistActivity.class);
		intent.putExtra("hintlistId", hintlistFromTopic.getHintlistId());
		intent.putExtra("topicId", topic.getTopicId());
		intent.putExtra("topicName", topic.getLabel());
		context.startActivity(intent);
	}

    public void onServiceProviderClick(ListServiceProvider serviceProvider) {
        // The provider is addressed by a URI built from its id together with a custom action,
        // aimed at the explicit SearchServiceProviderActivity component.
        Intent intent = new Intent(
                "de.teldalia.hp24.ACTION_VIEW_SERVICE_PROVIDER",
                ServiceProviderContracts.createUri(serviceProvider.getId()),
                context,
                SearchServiceProviderActivity.class);
        context.startActivity(intent);
        // The event is logged only after startActivity returns, so a launch that throws logs
        // nothing.
        Analytics.with(context).sendServiceProviderFromCategory(serviceProvider);
    }

    public void onServiceProviderCategoryClick(String slug) {
        // This opens the same activity as the provider view but with a different action, and the
        // category travels as a slug extra instead of a URI.
        Intent intent = new Intent(context, SearchServiceProviderActivity.class);
        intent.setAction("de.teldalia.hp24.ACTION_VIEW_CATEGORY");
        intent.putExtra("de.teldalia.hp24.CATEGORY_SLUG", slug);
        context.startActivity(intent);
        Analytics.with(context).sendServiceProviderListFromCategory(slug);
    }
}
