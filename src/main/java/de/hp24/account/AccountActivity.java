package de.hp24.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import de.teldalia.hp24.R;

public class AccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout is shared with the folder screen; its progress bar is hidden below because
        // the fragment shows its own loading state.
        setContentView(R.layout.weddian_folder_fragment_activity);

        Fragment fragment = AccountFragment.create();

        findViewById(R.id.progressBar).setVisibility(View.GONE);
        // Added only on the first creation; after a configuration change the fragment manager
        // restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, fragment, "mainFragment")
                    .commit();
        }
    }
}
