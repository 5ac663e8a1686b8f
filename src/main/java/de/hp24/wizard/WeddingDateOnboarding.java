package de.hp24.wizard;

import android.content.Context;

import de.teldalia.hp24.R;
import de.hp24.wizard.model.AbstractWizardModel;
import de.hp24.wizard.model.DatePickerPage;
import de.hp24.wizard.model.PageList;
import de.hp24.wizard.model.SingleFixedChoicePage;
import de.hp24.wizard.model.WeddingDateReviewPage;

public class WeddingDateOnboarding extends AbstractWizardModel {

    public WeddingDateOnboarding(Context context) {
        super(context);
    }

    @Override
    protected PageList onNewRootPageList() {
        // The list order is the page order. Back-cancel on the first page makes Prev, relabelled
        // "don't know", exit the wizard instead of paging back. Years are fixed strings, so the
        // choices must be extended when they run out.
        return new PageList(
                new SingleFixedChoicePage(this, "Hochzeitsjahr").setChoices("2016", "2017", "2018", "2019")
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
}
