package de.hp24.wizard;

import android.content.Context;

import de.teldalia.hp24.R;
import de.hp24.utils.PreferencesUtils;
import de.hp24.wizard.model.AbstractWizardModel;
import de.hp24.wizard.model.DatePickerPage;
import de.hp24.wizard.model.Page;
import de.hp24.wizard.model.PageList;
import de.hp24.wizard.model.SingleFixedChoicePage;
import de.hp24.wizard.model.WeddingDateReviewPage;

import java.util.Calendar;

public class WeddingDateOnboarding extends AbstractWizardModel {

    public WeddingDateOnboarding(Context context) {
        super(context);
    }

    @Override
    protected PageList onNewRootPageList() {
        // The list order is the page order. Back-cancel on the first page makes Prev, relabelled
        // "don't know", exit the wizard instead of paging back. Years start at the current year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return new PageList(
                new SingleFixedChoicePage(this, "Hochzeitsjahr").setChoices("" + year, "" + (year + 1), "" + (year + 2), "" + (year + 3))
                        .setDescriptionId(R.string.wedding_year_question)
                        .setRequired(true)
                        .setPrevButtonLabelId(R.string.wizard_dont_know)
                        .setBackCancel(true),
                new SingleFixedChoicePage(this, "Monat")
                        .setChoices("Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember")
                        .setDescriptionId(R.string.wedding_month_question)
                        .setRequired(true),
                new DatePickerPage(this, "Hochzeitstag").setRequired(true),
                new WeddingDateReviewPage(this, "Dein Countdown")

        );
    }

    /**
     * Stores the chosen day as the wedding date (DateUtils.formatter() text), which the home
     * countdown reads.
     */
    @Override
    public void onWizardFinished() {
        for (Page page : getCurrentPageSequence()) {
            if (page instanceof DatePickerPage && page.isCompleted()) {
                PreferencesUtils.setPreference(context, "preferences_wedding_date", ((DatePickerPage) page).getFormattedDate());
            }
        }
    }
}
