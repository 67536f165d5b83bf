/*
 * Hosts the import wizard screen, built like the export wizard: a pager over the pages from
 * ImportPageTreeProvider, a page indicator, a title and description, and Previous/Next buttons.
 * onCreate must run before onCreateView, which fills the adapter from the provider. There are two
 * differences: no page advances the pager by itself, and Previous gets no initial state in
 * onCreateView. onPageSelected disables Previous on "introduction_page" and enables it elsewhere.
 * Both selection and data changes recompute Next from the page's required and completed flags.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvavex.svenbenny.magpluswizard.WizardPageAdapter;
import com.alvavex.svenbenny.magpluswizard.WizardPageIndicator;
import com.alvavex.svenbenny.magpluswizard.WizardPager;
import com.alvavex.svenbenny.magpluswizard.model.Page;
import com.alvavex.svenbenny.mibkit.utils.MibLogger;

public class ImportWizardFragment extends com.alvavex.svenbenny.magpluswizard.ui.WizardFragment
{
    private static final String TAG = ImportWizardFragment.class.getSimpleName();
    
    
    /**
     * Created once per fragment; onPageSelected attaches either nextClickListener or
     * doneClickListener to the single Next button.
     */
    private View.OnClickListener nextClickListener = new ImportNextListener(this);
    
    private View.OnClickListener doneClickListener = new ImportDoneListener(this);
    
    private View.OnClickListener prevClickListener = new ImportPrevListener(this);
    
    
    private TextView titleView;
    
    private TextView descriptionView;
    
    private Button nextButton; 
    
    private Button prevButton;
    
    
    @Override()
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Initialize pageTreeProvider
        this.pageTreeProvider = new ImportPageTreeProvider(getActivity());
        restoreState(savedInstanceState);
    }
    
    @Override()
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate fragment view
        View fragmentView = inflater.inflate(texas.fish.game2013.R.layout.wizard_fragment, container, false);
        
        // Attach touch listener to the fragment view
        fragmentView.setOnTouchListener(new ImportTouchListener(this));
        
        // Initialize wizardPager
        this.wizardPager = (WizardPager) fragmentView.findViewById(texas.fish.game2013.R.id.wizardPager);
        
        // Initialize pageAdapter
        this.pageAdapter = new WizardPageAdapter(getSupportChildFragmentManager());
        // Depends on onCreate having assigned the ImportPageTreeProvider.
        this.pageAdapter.setPages(this.pageTreeProvider.getPages());
        
        // Connect pageAdapter with wizardPager
        this.wizardPager.setAdapter(this.pageAdapter);
        this.wizardPager.setPageMargin(getActivity().getResources().getDimensionPixelOffset(texas.fish.game2013.R.dimen.wizard_viewpager_page_margin));
        
        // Connect wizardPager with pageIndicator
        this.setPageIndicator((WizardPageIndicator) fragmentView.findViewById(texas.fish.game2013.R.id.wizardPageIndicator));
        
        // Retrieve buttons
        this.nextButton = (Button) fragmentView.findViewById(texas.fish.game2013.R.id.nextButton);
        // Previous is not disabled here; it keeps its layout state until onPageSelected sets it
        // from the page key.
        this.prevButton = (Button) fragmentView.findViewById(texas.fish.game2013.R.id.prevButton);
        
        // Attach click listener to previous button
        this.prevButton.setOnClickListener(this.prevClickListener);
        
        // Initialize title- and description views
        this.titleView = (TextView) fragmentView.findViewById(texas.fish.game2013.R.id.wizardPageTitle);
        // These views are assigned before the tree is applied below, because onPageSelected writes
        // to them without null checks.
        this.descriptionView = (TextView) fragmentView.findViewById(texas.fish.game2013.R.id.wizardPageDescription);
                   
        // Apply page tree
        this.onPageTreeChanged();
        
        return fragmentView;
    }

    @Override()
    public final void onPageDataChanged(Page page)
    {
        super.onPageDataChanged(page);
        
        MibLogger.log(TAG, "onPageDataChanged: " + page.getKey());
    
        // Only the Next state is updated here. For example, when the decompression page completes,
        // Next becomes enabled.
        this.updateNextButton(page);
    }
    
    @Override()
    public final void onPageTreeChanged()
    {
        super.onPageTreeChanged();
        MibLogger.log(TAG, "onPageTreeChanged");
    }
    
    @Override()
    public final void onPageSelected(Page page)
    {
        MibLogger.log(TAG, "onPageSelected: " + page.getKey());
        
        // The base class handles selection first; the title, description and buttons are then
        // updated from the same page.
        super.onPageSelected(page);
        
        // Update page title
        this.titleView.setText(page.getTitle());

        // Update page description
        this.descriptionView.setText(((DescribedPage) page).description);
        
        // Change click listener of the next button if we are on the last page.
        if(page.getKey().equals("done_page")) {
            // On the done page the Next button finishes the wizard, and its label changes to
            // match.
            this.nextButton.setOnClickListener(this.doneClickListener);
            this.nextButton.setText(getResources().getString(texas.fish.game2013.R.string.wizard_doneButton_text));
        }
        else {
            // Otherwise, revert the text to "Next" and attach the default click listener.
            this.nextButton.setOnClickListener(this.nextClickListener);
            this.nextButton.setText(getResources().getString(texas.fish.game2013.R.string.wizard_nextButton_text));
        }
            
        // Update previous- and next button state (disable/enable)
        this.prevButton.setEnabled(!page.getKey().equals("introduction_page"));
        // Previous is enabled on every page except the introduction; Next follows the required and
        // completed rule below.
        this.updateNextButton(page);
    } 
    
    // The next button is disabled only while a required page is not completed
    private void updateNextButton(Page page)
    {
        // The button is null until onCreateView has run, so earlier data changes leave it alone.
        if(this.nextButton != null) {
            // A required page that is not completed disables Next; every other case enables it.
            // For example, an unfinished decompression page disables Next, while the import page
            // enables it.
            if(page.isRequired()) {
                if(page.isCompleted()) {
                    this.nextButton.setEnabled(true);
                }
                else {
                    // The isEnabled checks only skip redundant calls; the resulting state is the
                    // same.
                    if(this.nextButton.isEnabled()) {
                        this.nextButton.setEnabled(false);
                    }
                }
            }
            else {
                if(!this.nextButton.isEnabled()) {
                    this.nextButton.setEnabled(true);
                }
            }
        }
    }
}
