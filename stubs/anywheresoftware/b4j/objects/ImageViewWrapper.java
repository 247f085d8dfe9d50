// Stand-in for the generated code's runtime: holds the wrapper of a JavaFX image.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

public class ImageViewWrapper {
    public static class ImageWrapper extends AbsObjectWrapper<javafx.scene.image.Image> {
    }
}
