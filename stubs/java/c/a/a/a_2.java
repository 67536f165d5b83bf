// Shrunk name of the remote zip library's entry: one entry of a zip on a server.
package c.a.a;

import java.util.zip.ZipEntry;

public class a_2 extends ZipEntry {

    public a_2(ZipEntry entry) {
        super(entry);
    }
}
