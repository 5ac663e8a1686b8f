/*
 * Base activity for screens that send a request from a toolbar action and can prefill name and
 * email fields. onCreateOptionsMenu inflates the send menu and wires its item to
 * validateAndSendRequest, which each subclass implements; validText helps that method flag invalid
 * fields. Name and email come first from stored preferences, then from the signed-in Firebase
 * user. updateUserFieldsFromWeddianFolder can also fill fields that are still empty from the
 * user's Realtime Database record once it arrives.
 */
package de.hp24.utils;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.account.BaseWeddianFolderActivity;
import de.hp24.signin.WeddianUserData;

public abstract class BaseSendActivity extends BaseWeddianFolderActivity {

    @Override
    protected void setupToolbar(String title, String subTitle) {
        // The layout must contain R.id.toolbar. Title, subtitle and the up arrow are applied only
        // when the toolbar actually became the action bar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
            actionBar.setSubtitle(subTitle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.simple_send_menu, menu);

        initOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        // The up arrow closes this activity instead of navigating to a parent; every other item
        // goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    private void initOptionsMenu(Menu menu) {
        MenuItem sendItem = menu.findItem(R.id.action_send);

        // The inflated menu must contain R.id.action_send, or this throws NullPointerException. A
        // click is always reported as handled, and validateAndSendRequest decides whether anything
        // is sent.
        sendItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                validateAndSendRequest();
                return true;
            }
        });
    }

    /**
     * Takes a check result the caller has already computed, as in validText(!TextUtils.isEmpty(s),
     * layout, msg). False shows the error on the layout, true turns its error display off, and the
     * flag is returned unchanged.
     */
    protected boolean validText(boolean notEmpty, TextInputLayout textInputLayout, String error) {
        if (!notEmpty) {
            textInputLayout.setError(error);
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return notEmpty;
    }

    /**
     * Falls back to the signed-in user's email only when no preference key gives a non-empty
     * value. With no user signed in, the result stays null or empty.
     */
    protected String extractUserEMail(String... prefKeys) {
        String preference = extractPreference(prefKeys);
        if (TextUtils.isEmpty(preference)) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                preference = user.getEmail();
            }
        }
        return preference;
    }

    /**
     * Same fallback order as extractUserEMail, using the user's display name instead.
     */
    protected String extractName(String... prefKeys) {
        String preference = extractPreference(prefKeys);
        if (TextUtils.isEmpty(preference)) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                preference = user.getDisplayName();
            }
        }
        return preference;
    }

    /**
     * Reads the keys in order and stops reading once a value is non-empty: keys (a, b) with only b
     * stored return b's value. With no keys the result is null; with no non-empty value it is
     * whatever the last key read returned, null or "".
     */
    private String extractPreference(String... prefKeys) {
        String preference = null;
        for (String prefKey : prefKeys) {
            if(TextUtils.isEmpty(preference)) {
                preference = PreferencesUtils.getPreference(this, prefKey, null);
            }
        }
        return preference;
    }

    /**
     * Does nothing when nobody is signed in. Otherwise it reads the user's node, keyed by uid,
     * once and fills the fields asynchronously, so the layout needs both R.id.names and
     * R.id.email.
     */
    protected void updateUserFieldsFromWeddianFolder() {
        final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if(currentUser != null) {
            DatabaseReference userRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://app-database.example/users")
                    .child(currentUser.getUid());
            userRef.addListenerForSingleValueEvent(new WeddianDataExtractor((EditText) findViewById(R.id.names), (EditText) findViewById(R.id.email)));
        }
    }

    protected abstract void validateAndSendRequest();

    /**
     * Fills each field only if it is still empty when the data arrives, so text typed in the
     * meantime is kept. If the record does not exist, nothing changes.
     */
    public class WeddianDataExtractor extends IgnoreOnCancelledListener {
        private EditText nameEditText;
        private EditText emailEditText;

        public WeddianDataExtractor(EditText nameEditText, EditText emailEditText) {
            this.nameEditText = nameEditText;
            this.emailEditText = emailEditText;
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(dataSnapshot.exists()) {
                WeddianUserData weddianUserData = dataSnapshot.getValue(WeddianUserData.class);
                if(TextUtils.isEmpty(nameEditText.getText().toString())) {
                    // Missing name parts count as empty, so only the parts there are joined; with
                    // none the trim leaves "".
                    nameEditText.setText(((weddianUserData.getGivenName() == null ? "" : weddianUserData.getGivenName()) + " "
                            + (weddianUserData.getFamilyName() == null ? "" : weddianUserData.getFamilyName())).trim());
                }
                if(TextUtils.isEmpty(emailEditText.getText().toString())) {
                    emailEditText.setText(weddianUserData.getEmail());
                }
            }
        }
    }
}
