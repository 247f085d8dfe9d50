// Stand-in for the generated code's runtime: the base that a class module extends.
package anywheresoftware.b4a;

public interface B4AClass {
    class ImplB4AClass implements B4AClass {
        public BA ba;
    }
}
