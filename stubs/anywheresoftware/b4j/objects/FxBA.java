// Stand-in for the generated code's runtime: the BA of a desktop module.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;

public class FxBA extends BA {
    public FxBA(String packageName, String className, Object eventsTarget) {
        this.eventsTarget = eventsTarget;
    }
}
