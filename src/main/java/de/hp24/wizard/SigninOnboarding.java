/*
 * Defines the sign-in onboarding as a flat page list: two instruction pages, each with a title,
 * text and image resource, then a sign-in page.
 */
package de.hp24.wizard;

import android.content.Context;

import de.teldalia.hp24.R;
import de.hp24.wizard.model.AbstractWizardModel;
import de.hp24.wizard.model.InstructionPage;
import de.hp24.wizard.model.PageList;
import de.hp24.wizard.model.SignInPage;

public class SigninOnboarding extends AbstractWizardModel {
    public SigninOnboarding(Context context) {
        super(context);
    }

    @Override
    protected PageList onNewRootPageList() {
        // The sign-in page is required and completes only when sign-in succeeds, so WizardActivity
        // re-checks its cut-off page when that page's data changes.
        return new PageList(
                new InstructionPage(this, "Weddian Ordner", R.string.onboarding_weddian_folder_content, R.drawable.weddian_folder),
                new InstructionPage(this, "Dein Tagesplan", R.string.onboarding_day_plan_content, R.drawable.tagesplan),
                new SignInPage(this, "Willkommen").setRequired(true)
        );
    }
}
