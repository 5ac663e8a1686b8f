/*
 * Shows one service provider's details. On view creation it loads the provider by id, or by slug
 * when the id is empty; the response fills a RecyclerView with detail elements and sets the
 * collapsing toolbar title, logo and floating action button, then records analytics and an
 * app-index view. A bookmark database reference needs both the loaded provider and a folder id,
 * which can arrive in either order, so showServiceProviderData and startWithWeddianFolderId both
 * try to build it and attach the buttons element as its value listener. onStop ends the app-index
 * view and detaches that listener, and activity results either show feedback or are passed to
 * ServiceProviderActions.
 */
package de.hp24.serviceprovider.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import de.teldalia.hp24.R;
import de.hp24.account.WeddianFolderIdFragment;
import de.hp24.serviceprovider.ParcelableServiceProvider;
import de.hp24.serviceprovider.bookmark.InquiryBookmarkValueListener;
import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.Buttons;
import de.hp24.serviceprovider.details.views.BookingViewHolder;
import de.hp24.serviceprovider.details.views.ButtonsViewHolder;
import de.hp24.serviceprovider.details.views.FacebookViewHolder;
import de.hp24.serviceprovider.details.views.FlickrViewHolder;
import de.hp24.serviceprovider.details.views.GalleryViewHolder;
import de.hp24.serviceprovider.details.views.InquireBannerViewHolder;
import de.hp24.serviceprovider.details.views.InstagramViewHolder;
import de.hp24.serviceprovider.details.views.LinkViewHolder;
import de.hp24.serviceprovider.details.views.LongDescriptionViewHolder;
import de.hp24.serviceprovider.details.views.MailViewHolder;
import de.hp24.serviceprovider.details.views.PhoneViewHolder;
import de.hp24.serviceprovider.details.views.PlaceViewHolder;
import de.hp24.serviceprovider.details.views.QuestionViewHolder;
import de.hp24.serviceprovider.details.views.ReviewViewHolder;
import de.hp24.serviceprovider.details.views.ShortDescriptionViewHolder;
import de.hp24.serviceprovider.details.views.TwitterViewHolder;
import de.hp24.serviceprovider.details.views.WhatsAppViewHolder;
import de.hp24.serviceprovider.details.views.YouTubeChannelViewHolder;
import de.hp24.serviceprovider.details.views.YouTubeViewHolder;
import de.hp24.utils.Analytics;
import de.hp24.utils.ImageMetadata;
import de.hp24.utils.ProgressBarToggler;
import de.hp24.utils.WeddianIntents;
import de.hp24.utils.WeddingDateUtils;
import de.hp24.utils.appindex.AppIndexCategory;
import de.hp24.utils.appindex.AppIndexHelper;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements WeddianFolderIdFragment so the folder id can be passed in through
 * startWithWeddianFolderId; most fields stay null until onViewCreated or the load response sets
 * them.
 */
public class ServiceProviderDetailsFragment extends Fragment implements WeddianFolderIdFragment {

    /**
     * Argument keys: newInstance writes them, and onCreate and loadServiceProvider read them.
     */
    public static final String SERVICE_PROVIDER_SLUG = "serviceProviderSlug";
    public static final String SERVICE_PROVIDER_ID = "serviceProviderId";
    public static final String APP_INDEX = "appIndex";

    /**
     * Null until a non-null response arrives; initBookmarkRef and createViewElements read it.
     */
    private SimpleServiceProvider serviceProvider;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private RecyclerView recyclerView;
    private ProgressBarToggler progressBarToggler;
    /**
     * Set by handleAnalyticsOnLoad and passed to recordViewEnd in onStop, so it is still null if
     * the fragment stops before the load finishes.
     */
    private Action viewAction;
    private AppIndexHelper appIndexHelper;
    private FloatingActionButton fab;
    private ImageView logoView;
    private boolean fromAppIndex;
    private String weddianFolderId;
    /**
     * Created at most once and stays null while the folder id is empty or the provider is not
     * loaded.
     */
    private DatabaseReference bookmarkRef;
    /**
     * Kept after createViewElements so it can be attached to and detached from bookmarkRef as a
     * value event listener.
     */
    private Buttons buttons;
    private AppBarLayout appBarLayout;
    /**
     * Null until the provider is shown; inquireServiceProvider checks for that.
     */
    private ServiceProviderActions serviceProviderActions;

    /**
     * Either id or slug may be null; loadServiceProvider uses the id when it is non-empty and
     * otherwise the slug.
     */
    public static ServiceProviderDetailsFragment newInstance(String id, String slug, boolean fromAppIndex) {
        Bundle args = new Bundle();
        args.putString(SERVICE_PROVIDER_SLUG, slug);
        args.putString(SERVICE_PROVIDER_ID, id);
        args.putBoolean(APP_INDEX, fromAppIndex);
        ServiceProviderDetailsFragment fragment = new ServiceProviderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the argument is absent.
        fromAppIndex = getArguments().getBoolean(APP_INDEX, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.sp_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        Activity activity = getActivity();
        // setSupportActionBar exists only on AppCompatActivity, so with any other host the toolbar
        // is not set as the action bar.
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            appCompatActivity.setSupportActionBar(toolbar);
        }
        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsingToolbar);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appBar);
        logoView = (ImageView) view.findViewById(R.id.sp_image);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        progressBarToggler = new ProgressBarToggler(view.findViewById(R.id.progressBar), recyclerView);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // Before the provider loads, a click does nothing, because inquireServiceProvider checks
        // serviceProviderActions for null.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inquireServiceProvider();
            }
        });
        appIndexHelper = AppIndexHelper.with(getContext());
        // Started only after every view lookup above, because the response handler writes into
        // these views.
        loadServiceProvider();
    }

    private void loadServiceProvider() {
        String id = getArguments().getString(SERVICE_PROVIDER_ID);
        String slug = getArguments().getString(SERVICE_PROVIDER_SLUG);
        String weddingDate = WeddingDateUtils.getWeddingDateForRequest(getContext());
        // TextUtils.isEmpty is true for both null and "", so a missing id falls back to the slug
        // request.
        if (!TextUtils.isEmpty(id)) {
            WeddianServiceGenerator.create(getContext()).getSimpleServiceProvider(id, weddingDate)
                    .enqueue(new UiThreadCallback<SimpleServiceProvider>(getActivity()) {
                        @Override
                        public void onResponseOnUiThread(Call<SimpleServiceProvider> call, Response<SimpleServiceProvider> response) {
                            // The body may be null, and showServiceProviderData treats a null body
                            // as an unknown provider.
                            showServiceProviderData(response.body());
                        }
                    });
        } else {
            WeddianServiceGenerator.create(getContext()).getServiceProviderBySlug(slug, weddingDate).
                    enqueue(new UiThreadCallback<SimpleServiceProvider>(getActivity()) {
                        @Override
                        public void onResponseOnUiThread(Call<SimpleServiceProvider> call, Response<SimpleServiceProvider> response) {
                            showServiceProviderData(response.body());
                        }
                    });
        }
    }

    private void showServiceProviderData(SimpleServiceProvider data) {
        Log.i("HZP", "activity: "+getActivity()+" detached: "+isDetached());
        // The response can arrive after the fragment has lost its activity; then nothing is
        // touched.
        if (getActivity() != null) {
            if (data != null) {
                this.serviceProvider = data;
                // Must run before createViewElements, because that method attaches the buttons
                // listener only when bookmarkRef is already set; if the folder id arrives later,
                // startWithWeddianFolderId attaches it.
                initBookmarkRef();
                // createViewElements reads this.serviceProvider, so the assignment above has to
                // come first.
                List<BaseElement> listElements = createViewElements();
                // bookmarkRef may still be null here; startWithWeddianFolderId later hands the
                // created reference over through setBookmarkRef.
                serviceProviderActions = new ServiceProviderActions(this, data, bookmarkRef);
                recyclerView.setAdapter(new DetailsViewAdapter(listElements, serviceProviderActions));
                progressBarToggler.hideProgressBarOnly();
                collapsingToolbarLayout.setTitle(data.getName());
                showFabIfLogoAvailable(data);
                setImageOrDefault(data.getLogo());
                progressBarToggler.showContentOnly();
                handleAnalyticsOnLoad(data);
            } else {
                // A null body shows a short toast and finishes the host activity.
                Toast.makeText(getActivity(), "Unbekannter Dienstleister", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    }

    private void setImageOrDefault(ImageMetadata image) {
        // StringUtils.hasText is false for a null, empty or whitespace-only URL, so any of these
        // loads the default drawable.
        boolean hasImage = image != null && StringUtils.hasText(image.getUrl());
        if (hasImage) {
            String imageUrl = image.getUrl();
            Log.i("HZP","Loading URL: ["+imageUrl+"]");
            Picasso.with(getContext())
                    .load(imageUrl)
                    .into(logoView);
        } else {
            Picasso.with(getContext())
                    .load(R.drawable.no_logo_default)
                    .into(logoView);
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed; flag 0
     * requests no extra package details.
     */
    private boolean isWhatsAppAvailable() {
        boolean whatsAppAvailable;
        try {
            getContext().getPackageManager().getPackageInfo("com.whatsapp", 0);
            whatsAppAvailable = true;
        } catch (PackageManager.NameNotFoundException e) {
            whatsAppAvailable = false;
        }
        return whatsAppAvailable;
    }

    /**
     * Every addIfValid call receives the same list in turn, so the call order fixes the order of
     * elements in the adapter.
     */
    private List<BaseElement> createViewElements() {
        List<BaseElement> result = new ArrayList<>();
        ShortDescriptionViewHolder.addIfValid(serviceProvider, result);
        PlaceViewHolder.addIfValid(serviceProvider, result);
        PhoneViewHolder.addIfValid(serviceProvider, result);
        // The WhatsApp element is offered only when the app is installed on the device.
        if (isWhatsAppAvailable()) {
            WhatsAppViewHolder.addIfValid(serviceProvider, result);
        }
        InstagramViewHolder.addIfValid(serviceProvider, result);
        TwitterViewHolder.addIfValid(serviceProvider, result);
        FlickrViewHolder.addIfValid(serviceProvider, result);
        FacebookViewHolder.addIfValid(serviceProvider, result);
        YouTubeChannelViewHolder.addIfValid(serviceProvider, result);
        YouTubeViewHolder.addIfValid(serviceProvider, result);
        MailViewHolder.addIfValid(serviceProvider, result);
        LinkViewHolder.addIfValid(serviceProvider, result);
        GalleryViewHolder.addIfValid(serviceProvider, result);
        BookingViewHolder.addIfValid(serviceProvider, result);
        InquireBannerViewHolder.addIfValid(serviceProvider, result);
        buttons = ButtonsViewHolder.addIfValid(serviceProvider, result);
        // The listener is attached here only if the folder id was already known when the provider
        // loaded.
        if (bookmarkRef != null) {
            bookmarkRef.addValueEventListener(buttons);
        }
        QuestionViewHolder.addIfValid(serviceProvider, result);
        LongDescriptionViewHolder.addIfValid(serviceProvider, result);
        ReviewViewHolder.addIfValid(serviceProvider, result);
        return result;
    }

    private void handleAnalyticsOnLoad(SimpleServiceProvider serviceProvider) {
        Analytics.with(getContext()).sendServiceProvider(serviceProvider);
        // The returned action is kept for recordViewEnd in onStop.
        viewAction = appIndexHelper.recordView(serviceProvider.getId(), serviceProvider.getName(), AppIndexCategory.SERVICE_PROVIDER);
        if (fromAppIndex) {
            // Joins category and name with a comma: a first category "Photo" and name "Studio A"
            // give "Photo, Studio A".
            Analytics.with(getContext()).sendAppIndexCall(serviceProvider.getFirstCategory() + ", " + serviceProvider.getName(), AppIndexCategory.SERVICE_PROVIDER);
        }
    }

    /**
     * Three cases: no logo collapses the app bar at once, without animation; a logo together with
     * offer inquiry shows the button; a logo without offer inquiry changes nothing. Only null
     * counts as no logo here, while setImageOrDefault also treats an empty URL as missing.
     */
    private void showFabIfLogoAvailable(SimpleServiceProvider data) {
        if (data.getLogo() == null) {
            appBarLayout.setExpanded(false, false);
        } else if (data.isOfferInquiry()) {
            fab.setVisibility(View.VISIBLE);
            int margin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
            // New layout params replace the old ones, so the anchor, gravity and margins are all
            // set here.
            CoordinatorLayout.LayoutParams p = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            // Anchors the button to the bottom edge of the app bar on its end side.
            p.anchorGravity = Gravity.BOTTOM | GravityCompat.END;
            p.setAnchorId(R.id.appBar);
            p.setMargins(margin, margin, margin, margin);
            fab.setLayoutParams(p);
            fab.show();
        }
    }

    @Override
    public void startWithWeddianFolderId(String weddianFolderId) {
        this.weddianFolderId = weddianFolderId;
        // Called on every start: a folder id arriving after the provider, or a restart after
        // onStop, (re)attaches the buttons listener and hands the reference to the actions.
        if (initBookmarkRef() != null && buttons != null) {
            // Removing before adding keeps the listener from being registered twice when
            // createViewElements already attached it.
            bookmarkRef.removeEventListener(buttons);
            bookmarkRef.addValueEventListener(buttons);
            serviceProviderActions.setBookmarkRef(bookmarkRef);
        }
    }

    /**
     * Public so the button and onActivityResult can both start an inquiry; before load it is a
     * no-op.
     */
    public void inquireServiceProvider() {
        if(serviceProviderActions!=null) {
            serviceProviderActions.inquireServiceProvider();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The request codes REVIEW, INQUIRE_FROM_WEBVIEW, INQUIRE and CREATE_CONTACT are handled here; any other code, or any
            // result other than RESULT_OK, is passed to the superclass.
            if (requestCode == WeddianIntents.RequestCode.REVIEW) {
                Toast.makeText(getContext(), "Bewertung erfolgreich gesendet", Toast.LENGTH_SHORT).show();
            } else if (requestCode == WeddianIntents.RequestCode.INQUIRE) {
                if (bookmarkRef != null) {
                    // A one-time listener on the bookmark reference receives the provider summary
                    // built below together with the inquiry text.
                    String inquiry = data.getStringExtra("EXTRA_INQUIRY");
                    ParcelableServiceProvider bookmarkData = new ParcelableServiceProvider(serviceProvider.getId(), serviceProvider.getName(), serviceProvider.getAddressLabel(), serviceProvider.getFirstCategory());
                    bookmarkRef.addListenerForSingleValueEvent(new InquiryBookmarkValueListener(bookmarkData, inquiry));
                }
                // The toast is shown whether or not a bookmark reference exists.
                Toast.makeText(getContext(), "Anfrage erfolgreich gesendet", Toast.LENGTH_SHORT).show();
            } else if (requestCode == WeddianIntents.RequestCode.INQUIRE_FROM_WEBVIEW) {
                // A positive result from the webview starts the inquiry again through
                // ServiceProviderActions.
                inquireServiceProvider();
            } else if (requestCode == WeddianIntents.RequestCode.CREATE_CONTACT) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Kontakt erstellt");
                builder.setMessage("WhatsApp kann jetzt gestartet werden. Sollte WhatsApp eine Fehlermeldung anzeigen, dass der Kontakt nicht bekannt ist, dann warte noch ein paar Sekunden, bis WhatsApp deine Kontakte synchronisiert hat und probiere es erneut.");
                builder.setPositiveButton("WhatsApp öffnen", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        serviceProviderActions.handleWhatsAppDirectly();
                    }
                });
                // A null listener means the negative button only dismisses the dialog.
                builder.setNegativeButton("Abbrechen", null);
                builder.show();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private DatabaseReference initBookmarkRef() {
        // The null check on bookmarkRef means a folder id that arrives later never replaces an
        // existing reference. With folder id "f1" and provider id "42", the path ends in
        // /userServiceProvider/f1/42.
        if (!TextUtils.isEmpty(weddianFolderId) && serviceProvider!=null && bookmarkRef==null) {
            bookmarkRef = FirebaseDatabase.getInstance()
                    .getReferenceFromUrl("https://bookmarks-db.example/userServiceProvider")
                    .child(weddianFolderId).child(serviceProvider.getId());
        }
        // Returns the existing or new reference, or null while either condition is unmet.
        return bookmarkRef;
    }

    @Override
    public void onStop() {
        // Ends the view recorded on load, and detaches the buttons listener so that bookmark
        // updates stop reaching the list while the fragment is stopped; startWithWeddianFolderId
        // attaches it again on the next start.
        appIndexHelper.recordViewEnd(viewAction);
        // Both are needed: with no reference no listener was added, and with no buttons element
        // there is nothing to remove.
        if (bookmarkRef != null && buttons!=null) {
            bookmarkRef.removeEventListener(buttons);
        }
        super.onStop();
    }
}
