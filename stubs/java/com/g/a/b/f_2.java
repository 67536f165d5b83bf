// Shrunk name of Universal Image Loader's ImageLoader: the real com.nostra13 loader under this name.
package com.g.a.b;

import com.nostra13.universalimageloader.core.ImageLoader;

public class f_2 extends ImageLoader {

    private static volatile f_2 instance;

    protected f_2() {
    }

    /** getInstance */
    public static f_2 a() {
        if (instance == null) {
            synchronized (f_2.class) {
                if (instance == null) {
                    instance = new f_2();
                }
            }
        }
        return instance;
    }
}
