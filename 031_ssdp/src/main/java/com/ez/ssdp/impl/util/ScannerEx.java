package com.ez.ssdp.impl.util;

import java.util.NoSuchElementException;
import java.util.Scanner;

public class ScannerEx {
    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n© Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n"; //$NON-NLS-1$
    private final String pattern;
    private final char quote;
    private final Scanner scanner;

    public ScannerEx(Scanner scanner, char quote) {
        this.scanner = scanner;
        // Quoted token with at least one character inside; a backslash-escaped quote does not end
        // it. An empty pair of quotes does not match.
        pattern = quote + "([^" + quote + "\\\\]|(\\\\" + quote + "))+" + quote; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        this.quote = quote;
    }

    public String next() {
        if (scanner.hasNext()) {
            // The quoted token is matched at the scanner's position, after the delimiter that the
            // previous token left unread.
            final String s = scanner.findInLine("\\G(?:" + scanner.delimiter().pattern() + ")?(" + pattern + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (s == null) {
                // No quoted match, so return the next plain token as is.
                return scanner.next();
            } else {
                final String tmp = scanner.match().group(1).replaceAll("\\\\" + quote, String.valueOf(quote)); //$NON-NLS-1$
                // Drops the surrounding quotes, so "a\"b" yields a"b.
                return tmp.substring(1, tmp.length() - 1);
            }
        } else {
            throw new NoSuchElementException();
        }
    }
}
