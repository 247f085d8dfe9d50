// Stand-in for the generated code's runtime (no registry serves it): the calls that webcam and main make.
package anywheresoftware.b4a;

import java.lang.reflect.Method;
import java.util.HashMap;

public class BA {
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();
    public HashMap<String, Method> htSubs;
    protected Object eventsTarget;
    public Exception lastException;

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    /** Keys the class's subs (methods starting with "_") by lower-case name. */
    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<>();
        for (Method m : cls.getMethods())
            if (m.getName().startsWith("_")) htSubs.put(m.getName().toLowerCase(), m);
    }

    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
            Object... params) throws Exception {
        if (eventsTarget instanceof SubDelegator) {
            Object r = ((SubDelegator) eventsTarget).callSub(event, sender, params);
            if (r != SubDelegator.SubNotFound) return r;
        }
        // A missing sub gives null in this stub even when throwErrorIfMissingSub is true, and
        // allowDuringPause is ignored, unlike B4A's BA, which throws an exception naming the sub
        // in that case.
        Method m = htSubs == null ? null : htSubs.get("_" + event.toLowerCase());
        return m == null ? null : m.invoke(eventsTarget, params);
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    /** This runtime has no shell mode. */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static boolean ObjectToBoolean(Object o) {
        return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o));
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    public static String NumberToString(int n) {
        return String.valueOf(n);
    }
}
