// Stand-in for the generated code's runtime: the keywords that webcam and main use.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;

    public static void LogImpl(String id, String message, int color) {
        System.out.println(message);
    }

    public static Exception LastException(BA ba) {
        return ba.lastException;
    }
}
