// App library (applib): orders asset names so that those marked with the device's language ("_de") come first, then by name.
package com.alvavex.svenbenny.applib.util;

import android.content.res.Resources;

import java.util.Comparator;

public class AssetNameComparator implements Comparator<String> {
    private final String languageMark;

    public AssetNameComparator(Resources resources) {
        languageMark = "_" + resources.getConfiguration().locale.getLanguage() + ".";
    }

    @Override
    public int compare(String a, String b) {
        boolean aLocal = a.contains(languageMark);
        if (aLocal != b.contains(languageMark)) {
            return aLocal ? -1 : 1;
        }
        return a.compareTo(b);
    }
}
