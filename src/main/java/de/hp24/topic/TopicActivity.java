/*
 * Shows one topic as a scrolling list of its apps, checklists, hints and galleries, each group
 * under a divider and handed to a TopicAdapter. The topic is looked up from the id in the
 * launching intent. The list is built once the folder id is known. When the topic has a category
 * slug, a top service provider request then appends its results, with a divider and a link row, to
 * the same list the adapter holds, and refreshes it. The header, menu, plus banner, analytics and
 * app-index recording all read the topic field, so processIntent must run first.
 */
package de.hp24.topic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.appindexing.Action;

import de.teldalia.hp24.R;
import de.hp24.account.BaseWeddianFolderActivity;
import de.hp24.gallery.ImageGallery;
import de.hp24.schema.Topic;
import de.hp24.serviceprovider.provider.ListServiceProvider;
import de.hp24.serviceprovider.provider.ServiceProviderListResult;
import de.hp24.settings.DatePreference;
import de.hp24.topic.views.DividerView;
import de.hp24.topic.views.LinkView;
import de.hp24.topic.views.TopicAdapter;
import de.hp24.userdata.ChecklistManager;
import de.hp24.utils.Analytics;
import de.hp24.utils.Config;
import de.hp24.utils.PlusPaketVerifier;
import de.hp24.utils.ResultMetadata;
import de.hp24.utils.appindex.AppIndexCategory;
import de.hp24.utils.appindex.AppIndexHelper;
import de.hp24.utils.appindex.AppIndexIdResult;
import de.hp24.utils.location.LocationHelper;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianServiceGenerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class TopicActivity extends BaseWeddianFolderActivity {

    private LocationHelper locationHelper;

    private RecyclerView recyclerView;

    /**
     * Set in processIntent during onCreate; the lifecycle and menu methods below read it without a
     * null check.
     */
    private Topic topic;

    private AppIndexHelper appIndexHelper;

    /**
     * Returned by recordView in onStart and handed back to recordViewEnd in onStop, so each start
     * is paired with one end.
     */
    private Action viewAction;

    /**
     * Kept so the asynchronous provider response can notify it after appending rows.
     */
    private TopicAdapter topicAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.topic_activity);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        appIndexHelper = AppIndexHelper.with(this);
        locationHelper = new LocationHelper(this);
        // Runs before onStart, so topic is already set when onStart reads its label and id.
        processIntent(getIntent());
    }

    @Override
    protected void onStartWithWeddianFolderId(String weddianFolderId) {
        super.onStartWithWeddianFolderId(weddianFolderId);

        setTitle(topic.getLabel());
        // The list is built only here because the click listener and the plus-banner check both
        // need the folder id.
        setTopic();
        updateView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.with(this).topicStart(topic.getLabel());
        viewAction = appIndexHelper.recordView(topic.getTopicId(), topic.getLabel(), AppIndexCategory.TOPIC);
    }

    @Override
    protected void onStop() {
        appIndexHelper.recordViewEnd(viewAction);
        super.onStop();
    }

    private void processIntent(Intent intent) {
        // The id comes from the "topicId" extra written by createIntent. The result also tells
        // whether the id came from an app-index launch, and only that case is reported to
        // analytics.
        AppIndexIdResult appIndexIdResult = AppIndexHelper.extractIdFromIntent(intent, "topicId");
        topic = ChecklistManager.getInstance(this).getTopicById(appIndexIdResult.getId());
        setHeaderImage();
        setupToolbar(topic.getLabel(), null);
        if (appIndexIdResult.isAppIndexId()) {
            Analytics.with(this).sendAppIndexCall(topic.getLabel(), AppIndexCategory.TOPIC);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topic_activity_menu, menu);
        MenuItem menuItemInfo = menu.findItem(R.id.action_info);
        // The info item is shown, and given a click listener, only when the description is
        // non-empty; null and empty both hide it.
        boolean showInfo = topic.getDescription() != null && !topic.getDescription().isEmpty();
        menuItemInfo.setVisible(showInfo);
        if (showInfo) {
            menuItemInfo.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TopicActivity.this);
                    alertDialogBuilder.setMessage(topic.getDescription());
                    alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    return true;
                }
            });
        }
        return true;
    }

    /**
     * Puts the id under the same "topicId" key that processIntent reads back.
     */
    public static Intent createIntent(Activity activity, Topic topic) {
        Intent intent = new Intent(activity, TopicActivity.class);
        intent.putExtra("topicId", topic.getTopicId());
        return intent;
    }

    private void setTopic() {
        // Passed to the click listener, from which checklist rows take it for their deadline text.
        Calendar weddingDate = DatePreference.getPreference(this, "preferences_wedding_date");
        final ActivityTopicClickListener activityTopicClickListener = new ActivityTopicClickListener(this, topic, weddianFolderId, weddingDate);
        setHeaderImage();

        // A fresh list per call, and the adapter keeps this same reference, so the response
        // callback can append to it and needs only notifyDataSetChanged. Sections appear in the
        // order added: apps, checklist, hints, galleries, then providers when the request returns.
        final List<Object> elements = new ArrayList<>();
        addDividerOnlyIfContent(SubTopic.APPS, elements, Config.getAppsByTopic(topic.getAppCategory()));

        addDividerOnlyIfContent(SubTopic.CHECKLIST, elements, topic.getChecklist());
        addDividerOnlyIfContent(SubTopic.HINTS, elements, topic.getHintlist());
        addDividerOnlyIfContent(SubTopic.GALLERIES, elements, ImageGallery.with(this).getGalleriesByTopicId(topic.getTopicId()));

        topicAdapter = new TopicAdapter(elements, activityTopicClickListener);
        recyclerView.setAdapter(topicAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (!TextUtils.isEmpty(topic.getCategorySlug())) {
            Map<String, String> params = new HashMap<>();
            params.put("categorySlug", topic.getCategorySlug());
            // Location is added to the query only when no location setup is pending; otherwise the
            // request carries the category slug alone.
            if (!locationHelper.needsLocationSetup()) {
                locationHelper.appendLocationToQueryMap(params);
            }
            WeddianServiceGenerator.create(this).getTopServiceProvider(params).enqueue(new UiThreadCallback<ServiceProviderListResult>(this) {
                @Override
                public void onResponseOnUiThread(Call<ServiceProviderListResult> call, Response<ServiceProviderListResult> response) {
                    // An unsuccessful response leaves the list unchanged. On success, providers go
                    // to the end under the search title from the response metadata. The "more
                    // providers" link follows only if at least one provider was added.
                    if (response.isSuccessful()) {
                        ResultMetadata meta = response.body().getMeta();
                        List<ListServiceProvider> providers = response.body().getData();
                        if (addDividerOnlyIfContent(meta.getSearchTitle(), elements, providers)) {
                            elements.add(new LinkView("Mehr Dienstleister aus dieser Kategorie", topic.getCategorySlug()));
                        }
                        TopicActivity.this.topicAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Turns the section into its divider title through the string resource mapped in
     * Config.SUB_TOPIC_MAPPING.
     */
    private void addDividerOnlyIfContent(SubTopic subTopic, List<Object> mainList, Collection<?> elements) {
        String dividerTitle = getString(Config.SUB_TOPIC_MAPPING.get(subTopic));
        addDividerOnlyIfContent(dividerTitle, mainList, elements);
    }

    /**
     * Appends a divider followed by every element and reports whether it did; null or empty
     * collections add nothing. A checklist with three entries adds four rows: one DividerView and
     * the three entries.
     */
    private boolean addDividerOnlyIfContent(String dividerTitle, List<Object> mainList, Collection<?> elements) {
        boolean added = false;
        if (elements != null && elements.size() > 0) {
            mainList.add(new DividerView(dividerTitle));
            mainList.addAll(elements);
            added = true;
        }
        return added;
    }

    private void setHeaderImage() {
        ImageView imageView = (ImageView) findViewById(R.id.topicIcon);
        int identifier = getResourceId(topic.getHeaderImage());
        imageView.setImageResource(identifier);
    }

    private void updateView() {
        final View plusBanner = findViewById(R.id.plusBanner);
        // The banner may be absent from the layout, and then no check runs. Otherwise it is hidden
        // when the verifier reports the topic available, with null passed as the item, and shown
        // when not.
        if (plusBanner != null) {
            PlusPaketVerifier.with(this, weddianFolderId).verifyItem(topic.getTopicId(), null, new PlusPaketVerifier.VerifyItemListener() {
                @Override
                public void onVerifyItem(boolean itemAvailable) {
                    plusBanner.setVisibility(itemAvailable ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    /**
     * Returns 0 when the name is null or no drawable of that name exists in the package
     * "de.teldalia.hp24".
     */
    private int getResourceId(String filename) {
        if (filename != null) {
            int identifier = getResources().getIdentifier(filename, "drawable", "de.teldalia.hp24");
            if (identifier != 0) {
                return identifier;
            }
        }
        return 0;
    }
}
