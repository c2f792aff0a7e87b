package com.peltalia.pagination.util;

public class StringHelper {

    /**
     * Takes a path and returns a normalized form, in UNIX file format. That is,
     * all directory elements like "." or ".." are resolved as much as
     * possible.<br>
     * <br>
     * If the path is an invalid format (like trying to go below "root") then
     * null will be returned.
     * 
     * @param p_path what to normalize
     * @return normalized equlivant to p_path, in the UNIX file format, or null
     *         if p_path is malformed
     */
    public static final String normalizePath(String p_path) {
        // p_path must not be null. Example: "a\b//./c/../d" becomes "/a/b/d".
        String retval = p_path;
        // convert backslashes
        if (retval.indexOf('\\') >= 0)
            retval = retval.replace('\\', '/');
        // ensure it has a leading slash
        if (!retval.startsWith("/"))
            retval = "/" + retval;
        // now fixup the double slashes
        int ndx = -1;
        // Each pass removes one slash, so runs like "///" collapse over several passes. The
        // leading slash is added first, so every later segment starts with '/'.
        while ((ndx = retval.indexOf("//")) >= 0)
            retval = retval.substring(0, ndx) + retval.substring(ndx + 1);
        // now fixup the %20 escapes in the path
        while ((ndx = retval.indexOf("%20")) >= 0)
            retval = retval.substring(0, ndx) + " " + retval.substring(ndx + 3);
        // now fixup the /./ requences in the path
        while ((ndx = retval.indexOf("/./")) >= 0)
            retval = retval.substring(0, ndx) + retval.substring(ndx + 2);
        // now fixup all the /../ requences in the path
        while ((ndx = retval.indexOf("/../")) >= 0) {
            // "/../" at the very start has no parent segment to remove.
            if (ndx == 0)
                return null; // oops, trying to go outside our root
            // Because the path starts with '/' and ndx > 0, ndx2 is never negative.
            int ndx2 = retval.lastIndexOf('/', ndx - 1);
            retval = retval.substring(0, ndx2) + retval.substring(ndx + 3);
        }
        return retval;
    }
}
