/*
 * Small stand-in for a helper of the "corelib" utility library, written from the app's callers:
 * prepares a server answer for parsing by dropping a leading UTF-8 byte order mark. Quotes,
 * backslashes and unicode escapes are left alone (the callers strip or decode them themselves).
 */
package com.leiliang.corelib.util;

public class JSONTokeners {

    public String JSONTokener(String in) {
        if (in != null && in.startsWith("\ufeff")) {
            return in.substring(1);
        }
        return in;
    }
}
