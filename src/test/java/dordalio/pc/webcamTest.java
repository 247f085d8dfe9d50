package dordalio.pc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class webcamTest {
    /** Builds the webcam as main does. */
    static webcam built() throws Exception {
        webcam w = new webcam();
        w._initialize(new anywheresoftware.b4j.objects.FxBA("dordalio.pc", "dordalio.pc.main", null));
        return w;
    }

    @Test
    void initialize_loads_the_classes_after_class_globals() throws Exception {
        webcam w = built();
        assertTrue(w._initialized);
        assertNotNull(w.jfx);
        assertNotNull(w._cameraholder);
        assertEquals(com.github.sarxos.webcam.Webcam.class, w._webcamclass.getObject());
        assertEquals(javax.imageio.ImageIO.class, w._imageioclass.getObject());
    }
}
