// The support library's DialogFragment, in small working form: a Fragment that hosts its own Dialog.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    public static final int STYLE_NO_TITLE = 1;
    private int style;
    private int theme;
    private Dialog dialog;

    public void setStyle(int style, int theme) {
        this.style = style;
        this.theme = theme;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), theme);
    }

    /** Adds this fragment, without a container, to manager. */
    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(0, this, tag).commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialog = onCreateDialog(savedInstanceState);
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
            // Only removes the fragment, unlike the support library, which pops the back-stack
            // entry instead when the dialog was shown on the back stack.
            getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
