/*
 * Hosts an onboarding wizard. It picks the sign-in or wedding-date model from the launching
 * intent, shows the model's current page sequence in a ViewPager, and drives the Next, Prev and
 * cancel buttons. The model reports page-tree and data changes back through ModelCallbacks, which
 * refresh the adapter's page list, cut-off page and bottom bar. Page fragments look pages up by
 * key through getPage, and the review screen jumps back to a page through onEditScreenAfterReview.
 * Model state is saved in and restored from the instance-state bundle under "model", and finishing
 * runs the model's onWizardFinished before returning RESULT_OK.
 */
package de.hp24.wizard;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.wizard.model.AbstractWizardModel;
import de.hp24.wizard.model.ModelCallbacks;
import de.hp24.wizard.model.Page;
import de.hp24.wizard.ui.PageFragmentCallbacks;
import de.hp24.wizard.ui.ReviewFragment;

import java.util.List;

public class WizardActivity extends AppCompatActivity implements ModelCallbacks, PageFragmentCallbacks, ReviewFragment.Callbacks {
    public static final String EXTRA_WIZARD_TYPE = "de.hp24.wizard.EXTRA_WIZARD_TYPE";

    private String wizardType;
    private AbstractWizardModel wizardModel;
    /**
     * Set just before a jump from the review screen so that the next onPageSelected is swallowed
     * once and mEditingAfterReview stays true.
     */
    private boolean mConsumePageSelectedEvent;

    private Button mNextButton;
    private Button mPrevButton;

    private ViewPager mPager;
    private WizardPageAdapter pagerAdapter;
    /**
     * While true, Next jumps straight to the last page instead of the following one. Any page
     * change the user makes clears it.
     */
    private boolean mEditingAfterReview;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wizard_activity);

        // the launching intent survives recreation, so the model can be rebuilt from it
        wizardType = getIntent().getStringExtra(EXTRA_WIZARD_TYPE);
        // Any other type, including a missing extra, gives the wedding-date wizard.
        if ("signin".equals(wizardType)) {
            wizardModel = new SigninOnboarding(this);
        } else {
            wizardModel = new WeddingDateOnboarding(this);
        }

        // Restoring saved state skips the tutorial-start event, so it is sent on a fresh launch
        // but not again after recreation.
        if (savedInstanceState != null) {
            wizardModel.load(savedInstanceState.getBundle("model"));
        } else {
            Analytics.with(this).tutorialStart(wizardType);
        }

        wizardModel.registerListener(this);

        pagerAdapter = new WizardPageAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(pagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mConsumePageSelectedEvent) {
                    mConsumePageSelectedEvent = false;
                    return;
                }

                // A user-driven page change ends review editing, so Next goes back to moving one
                // page at a time.
                mEditingAfterReview = false;
                updateBottomBar();

                Page page = pagerAdapter.getPage(position);
                Analytics.with(WizardActivity.this).sendWizardPage(page);
            }
        });

        mNextButton = (Button) findViewById(R.id.next_button);
        mPrevButton = (Button) findViewById(R.id.prev_button);

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the four wedding-date pages, Next at position 3 finishes, and at position 1
                // it moves to 2, or to 3 when editing after review.
                if (pagerAdapter.isLast(mPager.getCurrentItem())) {
                    finishWizard();
                } else if (mEditingAfterReview) {
                    mPager.setCurrentItem(pagerAdapter.getCount() - 1);
                } else {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
            }
        });

        mPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Page page = pagerAdapter.getPage(mPager.getCurrentItem());

                // A back-cancel page, such as the first wedding-date page, leaves the wizard
                // instead of paging back.
                if (page.isBackCancel()) {
                    exitWizard();
                } else {
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                }
            }
        });

        ImageButton cancelButton = (ImageButton) findViewById(R.id.cancel);
        // The layout may have no cancel button, so it is wired only when present.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitWizard();
                }
            });

        }

        // Fills the adapter before the first bottom-bar update, which needs a page at the current
        // position.
        onPageTreeChanged();
        updateBottomBar();
    }

    private void finishWizard() {
        wizardModel.onWizardFinished();
        setResult(RESULT_OK);
        finish();
        Analytics.with(this).tutorialComplete(wizardType);
    }

    private void exitWizard() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPageTreeChanged() {
        List<Page> currentPageSequence = wizardModel.getCurrentPageSequence();
        pagerAdapter.setCurrentPageSequence(currentPageSequence);
        pagerAdapter.recalculateCutOffPage();

        updateBottomBar();
    }

    private void updateBottomBar() {
        int position = mPager.getCurrentItem();
        Page page = pagerAdapter.getPage(position);

        // A label id of 0 means the page has no such button, so it is removed, and the same holds
        // for Prev below.
        if (page.getNextButtonLabelId() != 0) {
            mNextButton.setText(page.getNextButtonLabelId());
            mNextButton.setVisibility(View.VISIBLE);
        } else {
            mNextButton.setVisibility(View.GONE);
        }
        findViewById(R.id.buttonBar).setVisibility(page.isShowButtonBar() ? View.VISIBLE : View.GONE);

        // Next stays enabled on the last page, where it finishes. On other pages it is disabled
        // exactly at the adapter's cut-off position.
        if (!pagerAdapter.isLast(position)) {
            mNextButton.setEnabled(position != pagerAdapter.getCutOffPage());
        }

        if (page.getPrevButtonLabelId() != 0) {
            mPrevButton.setText(page.getPrevButtonLabelId());

            if (page.isBackCancel()) {
                mPrevButton.setVisibility(View.VISIBLE);
            } else {
                // Without back-cancel, the first page hides Prev but keeps its space, because
                // there is nothing to go back to.
                mPrevButton.setVisibility(position <= 0 ? View.INVISIBLE : View.VISIBLE);
            }
        } else {
            mPrevButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wizardModel.unregisterListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("model", wizardModel.save());
    }

    @Override
    public AbstractWizardModel onGetModel() {
        return wizardModel;
    }

    @Override
    public void onEditScreenAfterReview(String key) {
        int positionByKey = pagerAdapter.getPositionByKey(key);
        // A key not in the current sequence gives -1 and is ignored.
        if (positionByKey != -1) {
            mConsumePageSelectedEvent = true;
            mEditingAfterReview = true;
            mPager.setCurrentItem(positionByKey);
            updateBottomBar();
        }
    }

    @Override
    public void onPageDataChanged(Page page) {

        // Only required pages can move the cut-off, so other pages skip the recalculation, and the
        // bar is redrawn only when that call reports a change.
        if (page.isRequired()) {
            if (pagerAdapter.recalculateCutOffPage()) {
                updateBottomBar();
            }
        }
    }

    @Override
    public Page getPage(String key) {
        return wizardModel.findByKey(key);
    }
}
