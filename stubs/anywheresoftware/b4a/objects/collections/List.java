// Stand-in for the generated code's runtime: a wrapper of java.util.List.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

public class List extends AbsObjectWrapper<java.util.List<Object>> {
    public int getSize() {
        return object.size();
    }

    public Object Get(int index) {
        return object.get(index);
    }
}
