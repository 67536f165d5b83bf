// Pinch's ExtendedZipEntry, in small working form: one entry of a zip on a server.
package guru.benson.pinch;

import java.util.zip.ZipEntry;

public class ExtendedZipEntry extends ZipEntry {

    public ExtendedZipEntry(ZipEntry entry) {
        super(entry);
    }
}
