// Stand-in for the magplus wizard library's page indicator: shows "page / pages".
package com.alvavex.svenbenny.magpluswizard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class WizardPageIndicator extends TextView {
    public WizardPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(int position, int count) {
        setText((position + 1) + " / " + count);
    }
}
