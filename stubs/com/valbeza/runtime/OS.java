// Stand-in for the framework's OS: tells Windows and Mac apart from os.name.
package com.valbeza.runtime;

public class OS {
    private static String name() { return System.getProperty("os.name", "").toLowerCase(); }

    public static boolean isWindows() { return name().startsWith("windows"); }

    public static boolean isMac() { return name().startsWith("mac"); }
}
