// The support library's DialogFragment: n under its long name.
package android.support.v4.app;

public class DialogFragment extends n {
}
