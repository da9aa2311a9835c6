/*
 * Filters a directory listing by file name: a name is kept only when the regular expression given
 * to the constructor matches the whole name, and each decision is logged as accepted or rejected.
 */
package com.normetec.export;

import com.normetec.prismcentral.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class FileFilterBarreau implements FilenameFilter {
    private static Logger log = Logger.getLogger("exportVH");
    private String regex;
    private Pattern pattern;
    
    public FileFilterBarreau(String regex) {
        super();
        this.regex = regex;
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public boolean accept(File dir, String name) {
        Log.debug("regex: " + regex);
        
        boolean accept = Pattern.matches(regex, name);
        log.debug("Fichier " + name + (accept ? " accepté":" rejeté"));
        return accept;
    }

    /**
     * A quick manual check: ".*.xml" matches "totoa_jkj.xml" from start to end, so the accepted
     * message is printed.
     */
    public static void main(String[] args) {
        String regex = ".*.xml";
        String name = "totoa_jkj.xml";
        boolean accept = Pattern.matches(regex, name);
        System.out.println("Fichier " + name + (accept ? " accepté":" rejeté"));
    }
}
