// Stand-in for the generated code's runtime: a wrapper of one object, printed as that object.
package anywheresoftware.b4a;

public class AbsObjectWrapper<T> {
    protected T object;

    public T getObject() {
        return object;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static AbsObjectWrapper ConvertToWrapper(AbsObjectWrapper wrapper, Object object) {
        wrapper.object = object;
        return wrapper;
    }

    @Override
    public String toString() {
        return String.valueOf(object);
    }
}
