// Shrunk name of the support library's DialogFragment: a stub Fragment that hosts its own Dialog.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

public class n extends Fragment implements DialogInterface.OnDismissListener {
    public static final int STYLE_NO_TITLE = 1;
    private int style;
    private int theme;
    private Dialog dialog;

    public void a(int style, int theme) {
        this.style = style;
        this.theme = theme;
    }

    /** Creates the dialog; by default onCreateDialog does. */
    public Dialog c(Bundle savedInstanceState) {
        return onCreateDialog(savedInstanceState);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(C, theme);
    }

    /** Adds this fragment, without a container, to manager. */
    public void a(FragmentManager manager, String tag) {
        manager.a().a(0, this, tag).a();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialog = c(savedInstanceState);
        if (style == STYLE_NO_TITLE) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (getView() != null) {
            dialog.setContentView(getView());
        }
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared first, so the dismiss below does not remove the fragment again.
        Dialog d = dialog;
        dialog = null;
        if (d != null) {
            d.dismiss();
        }
    }

    /** The user closed the dialog: the fragment goes too. */
    @Override
    public void onDismiss(DialogInterface d) {
        if (dialog != null) {
            dialog = null;
            B.a().a(this).a();
        }
    }
}
