/*
 * onTouch ignores the view and the event and always returns true, which marks every touch as
 * handled by the view it is set on.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import android.view.MotionEvent;
import android.view.View;

/** Eats every touch on the export wizard, so none reach the screens below it. */
final class ExportTouchListener implements View.OnTouchListener
{
    ExportTouchListener(ExportWizardFragment fragment)
    {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        return true;
    }
}
