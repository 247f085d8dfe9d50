// Stand-in for the generated code's runtime: a wrapper of any object, used by real reflection.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JavaObject extends AbsObjectWrapper<Object> {
    /** Wraps the class, so that RunMethod calls its static methods. */
    public void InitializeStatic(String className) throws ClassNotFoundException {
        object = classFor(className);
    }

    public JavaObject InitializeNewInstance(String className, Object[] args) throws Exception {
        for (Constructor<?> c : classFor(className).getConstructors()) {
            if (!fits(c, args)) continue;
            try {
                object = c.newInstance(args == null ? new Object[0] : args);
                return this;
            } catch (IllegalArgumentException e) {
                // a primitive parameter that the argument does not fit: try the next one
            } catch (InvocationTargetException e) {
                throw unwrap(e);
            }
        }
        throw new NoSuchMethodException(className + ".<init>");
    }

    public JavaObject InitializeArray(String className, Object[] values) throws ClassNotFoundException {
        object = Array.newInstance(classFor(className), values.length);
        for (int i = 0; i < values.length; i++) Array.set(object, i, values[i]);
        return this;
    }

    /** Invokes the public method of that name whose parameters take args, statically on a wrapped class. */
    public Object RunMethod(String name, Object[] args) throws Exception {
        boolean isStatic = object instanceof Class;
        Class<?> cls = isStatic ? (Class<?>) object : object.getClass();
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name) || !fits(m, args)) continue;
            try {
                return m.invoke(isStatic ? null : object, args == null ? new Object[0] : args);
            } catch (IllegalArgumentException e) {
                // a primitive parameter that the argument does not fit: try the next one
            } catch (InvocationTargetException e) {
                throw unwrap(e);
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    public Object GetField(String name) throws Exception {
        return object.getClass().getField(name).get(object);
    }

    /** Resolves "a.b.Outer.Inner" to the nested class a.b.Outer$Inner. */
    private static Class<?> classFor(String name) throws ClassNotFoundException {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            int dot = name.lastIndexOf('.');
            if (dot < 0) throw e;
            try {
                return Class.forName(classFor(name.substring(0, dot)).getName() + "$" + name.substring(dot + 1));
            } catch (ClassNotFoundException nested) {
                throw e;
            }
        }
    }

    private static boolean fits(Executable e, Object[] args) {
        Class<?>[] types = e.getParameterTypes();
        if (types.length != (args == null ? 0 : args.length)) return false;
        for (int i = 0; i < types.length; i++)
            if (types[i].isPrimitive() ? args[i] == null : args[i] != null && !types[i].isInstance(args[i])) return false;
        return true;
    }

    private static Exception unwrap(InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof Error) throw (Error) cause;
        return (Exception) cause;
    }
}
