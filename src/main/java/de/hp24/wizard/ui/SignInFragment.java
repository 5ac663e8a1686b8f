package de.hp24.wizard.ui;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.hp24.account.AccountFragment;
import de.hp24.wizard.model.Page;
import de.hp24.wizard.model.SignInPage;

/**
 * The account screen as the sign-in wizard's page: once a signed-in (not anonymous) user is
 * there, on start or after the sign-in has set up the folder, the page is marked successful.
 */
public class SignInFragment extends AccountFragment {
    private static final String ARG_KEY = "key";

    public static SignInFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        SignInFragment fragment = new SignInFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Covers a user who is already signed in when the page is shown.
        checkSignIn();
    }

    @Override
    protected void onStartWithWeddianFolderId(String weddianFolderId) {
        super.onStartWithWeddianFolderId(weddianFolderId);
        // Covers a sign-in finished on this page, once the folder has been set up.
        checkSignIn();
    }

    /**
     * Posted, as marking the page moves the pager's cut-off, which must not happen while the pager
     * is still adding its pages (this also runs from onStart).
     */
    private void checkSignIn() {
        View view = getView();
        // Without a view nothing is posted; the check waits for the next start or folder callback.
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    markSignInSuccessful();
                }
            });
        }
    }

    private void markSignInSuccessful() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // isAdded is checked again as the post may run after the fragment has left its activity.
        // Anonymous users do not count as signed in.
        if (isAdded() && currentUser != null && !currentUser.isAnonymous() && getActivity() instanceof PageFragmentCallbacks) {
            Page page = ((PageFragmentCallbacks) getActivity()).getPage(getArguments().getString(ARG_KEY));
            // Marks the page only once; a completed page is not signalled again.
            if (page instanceof SignInPage && !page.isCompleted()) {
                ((SignInPage) page).signInSuccessful();
            }
        }
    }
}
