/*
 * onTouch ignores the view and the event and always returns true, so every touch counts as handled
 * by the view it is set on.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import android.view.MotionEvent;
import android.view.View;

/** Eats every touch on the import wizard, so none reach the screens below it. */
final class ImportTouchListener implements View.OnTouchListener
{
    ImportTouchListener(ImportWizardFragment fragment)
    {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        return true;
    }
}
