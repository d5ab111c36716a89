package com.dalrevia.btsinstaller;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Directories are always accepted so that a file chooser can navigate into them. Files are
 * accepted only when their name yields a timestamp.
 */
public class CrlFileFilter extends FileFilter {
    @Override
    public boolean accept(File f) {
        boolean accept;

        if (f.isDirectory()) {
            accept = true;
        }
        else {
            // Note: this assumes that any file whose name fits the CRL
            // pattern is a CRL
            accept = (getTimestamp(f) != null);
        }

        return (accept);
    }

    @Override
    public String getDescription() {
        // The description names *.sdp because CRL files carry the .sdp extension.
        return("Certificate Revocation Lists (*.sdp)");
    }

    /*
     ********************************************************
     * It's worth describing the format of acceptable CRL names:
     *     <prefix>_crl_<timestamp>.sdp
     * where "crl" and "sdp" may be in any case and the
     * timestamp is 14 digits followed by "z" or "Z".
     * Here is an example:
     *     name_crl_yyyymmddhhmmssZ.sdp
     * We are therefore able to perform simple character 
     * range and substring searches to find CRLs that match it.
     ********************************************************
     */
    public String getTimestamp(File f) {
        String result = null;
        String filename = f.getName();

        // Scan for the two underscores, and the dot before the sdp part
        int lastUnderscore = filename.lastIndexOf('_');
        // With no underscore, both indexes are -1, and the check below rejects the name.
        int previousUnderscore = filename.lastIndexOf('_', lastUnderscore - 1);
        int lastDot = filename.lastIndexOf('.');

        // For example, "x_crl_12345678901234Z.sdp" passes these checks and yields the candidate
        // "12345678901234Z".
        if (lastUnderscore >= 0 && previousUnderscore >= 0 && lastDot >= 0 &&
             lastDot > lastUnderscore && filename.substring(previousUnderscore + 1, lastUnderscore).toLowerCase().equals("crl") &&
             filename.substring(lastDot + 1).toLowerCase().equals("sdp")) { // OK, so far so good. But ...
            // The timestamp should be a size 15 string, with all digits except
            // the last character which should be "z" or "Z". We will assume
            // that anything more complex is not a CRL!
            String date = filename.substring(lastUnderscore + 1, lastDot);
            if ((date.length() == 15) &&
                 ((date.charAt(14) == 'z') || (date.charAt(14) == 'Z'))) {
                boolean ok = true;
                for (int i = 0; (i < (date.length() - 1)) && ok; i++) {
                    if (!Character.isDigit(date.charAt(i))) {
                        ok = false;
                    }
                }
                if (ok) {
                    // The result is upper-cased so that 'z' and 'Z' compare equal. With fourteen
                    // fixed-width digits, string order is then timestamp order.
                    result = date.toUpperCase();
                }
            }
        }

        return (result);
    }
}
