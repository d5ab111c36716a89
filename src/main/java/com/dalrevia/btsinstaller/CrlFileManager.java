/*
 * Finds the CRL file with the newest timestamp in one directory. CrlFileFilter both selects
 * candidate names and supplies each timestamp. Timestamps are compared as strings, and because
 * each is 14 digits plus Z, string order matches time order.
 */
package com.dalrevia.btsinstaller;

import java.io.File;
import java.io.FileFilter;

public class CrlFileManager {
    public CrlFileManager(File dir) {
        this.dir = dir;
    }

    String getLatestCrlFilename() {
        String result = null;

        if (dir != null) {
            final CrlFileFilter crlFileFilter = new CrlFileFilter();
            // Directories also pass this filter, so the isFile check below is what skips them.
            File[] files = dir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    return (crlFileFilter.accept(pathname));
                }
            });

            // We now have an array of files matching our pattern. Iterate through
            // them, remembering the one with the latest timestamp
            String timestamp = null;
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        if (result == null) {
                            result = files[i].getPath();
                            timestamp = crlFileFilter.getTimestamp(files[i]);
                        }
                        else {
                            String newTimestamp = crlFileFilter.getTimestamp(files[i]);
                            // On a tie the file listed first is kept, because only a strictly
                            // later timestamp replaces it.
                            if (newTimestamp.compareTo(timestamp) > 0) {
                                result = files[i].getPath();
                                timestamp = newTimestamp;
                            }
                        }
                    }
                }
            }
        }

        // Null when dir is null, cannot be listed, or holds no matching file.
        return (result);
    }

    private File dir = null;
}
