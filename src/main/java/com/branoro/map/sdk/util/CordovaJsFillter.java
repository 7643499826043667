/*
 * Collects files whose names contain "cordova.js", from a directory itself and from its immediate
 * subdirectories, but skips subdirectories named css, img, js or plugins. Deeper levels are not
 * searched.
 */
package com.branoro.map.sdk.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CordovaJsFillter {

    public static class CordovaJsFilter implements FilenameFilter {

        private String type = "cordova.js";

        @Override
        public boolean accept(File fl, String path) {
            // Matching is by substring, so "cordova.js.map" is also accepted.
            File file = new File(path);
            String filename = file.getName();
            return filename.indexOf(type) != -1;
        }
    }

    public static class DirFilter implements FilenameFilter{

        private static final String[] FILLTER_NAMES= {"css", "img", "js", "plugins"};

        @Override
        public boolean accept(File fl, String path) {
            // The name is resolved against the parent directory so that isDirectory() checks the
            // real entry rather than a path relative to the working directory.
            File file = new File(fl.getAbsolutePath(), path);
            if (file.isDirectory()) {
                String filename = file.getName();
                for (int i=0; i<FILLTER_NAMES.length; i++) {
                    if (FILLTER_NAMES[i].equals(filename))
                        return false;
                }
                return true;
            }else{
                return false;
            }
        }
    }

    public static List<File> getCordovaJsFile(File dir) {
        List<File> results = new ArrayList<>();
        // A null or missing directory returns an empty list.
        if (dir != null && dir.exists()) {
            // Any exception, including one from a null array returned by listFiles, is printed,
            // and the files gathered so far are returned.
            try {
                CordovaJsFilter filter = new CordovaJsFilter();
                File[] names = dir.listFiles(filter);

                DirFilter dirFilter = new DirFilter();
                File[] dirs = dir.listFiles(dirFilter);
                // Top-level matches come first, followed by each subdirectory's matches in
                // listFiles order.
                results.addAll(Arrays.asList(names));
                for (int i = 0; i < dirs.length; i++) {
                    File[] r = dirs[i].listFiles(filter);
                    results.addAll(Arrays.asList(r));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return results;
    }
}
