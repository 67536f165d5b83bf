// Stand-in for the magplus wizard library's pager: a ViewPager showing one wizard page at a time.
package com.alvavex.svenbenny.magpluswizard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class WizardPager extends ViewPager {
    public WizardPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
