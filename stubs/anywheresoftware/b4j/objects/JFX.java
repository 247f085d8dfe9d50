// Stand-in for the generated code's runtime: no member of it is called.
package anywheresoftware.b4j.objects;

public class JFX {
}
