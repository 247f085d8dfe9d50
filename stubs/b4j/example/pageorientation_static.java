// Stand-in for a library module that webcam declares a field of and never calls.
package b4j.example;

public class pageorientation_static {
}
