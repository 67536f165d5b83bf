// The support library's FragmentTransaction: z under its long name.
package android.support.v4.app;

public class FragmentTransaction extends z {
    FragmentTransaction(android.app.FragmentTransaction t) {
        super(t);
    }
}
