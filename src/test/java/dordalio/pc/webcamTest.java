/*
 * Tests the webcam module against the real Webcam library, fed by local MJPEG servers that send
 * solid red frames. Each test builds its own webcam, and ipcam() makes one such server the only IP
 * camera and waits for its first frame. The tests share static state: main._camready and the
 * library's camera registry. That is why reset() closes and unregisters earlier cameras before a
 * new one is registered.
 */
package dordalio.pc;

import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4j.object.JavaObject;
import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.ds.ipcam.IpCamDeviceRegistry;
import ipcam.MjpegCamera;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

// a camera whose stream can't be reached makes open wait for ever
@Timeout(60)
class webcamTest {
    @TempDir
    Path dir;

    /** Builds the webcam as main does. */
    static webcam built() throws Exception {
        webcam w = new webcam();
        w._initialize(new anywheresoftware.b4j.objects.FxBA("dordalio.pc", "dordalio.pc.main", null));
        return w;
    }

    /** Starts a stand-in camera serving red frames and answers its URL. */
    static String stream(int width, int height) throws Exception {
        BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = frame.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, width, height);
        // Port 0 lets the server take any free port; the path is free-form because the server
        // answers any GET.
        return "http://127.0.0.1:" + new MjpegCamera(0, frame).getPort() + "/mjpg/video.mjpg";
    }

    /** Leaves no IP camera; an earlier test's camera of the same name holds its lock until it is closed. */
    static void reset() {
        for (Webcam earlier : Webcam.getWebcams()) earlier.close();
        IpCamDeviceRegistry.unregisterAll();
    }

    /** Makes a 352x288 stand-in the only IP camera through _setipcam; answers camera 0 once it gives frames. */
    static JavaObject ipcam(webcam w) throws Exception {
        reset();
        assertTrue(w._setipcam(stream(352, 288)));
        JavaObject cam = w._selectcam(0);
        // Polls at most 100 times at 100 ms, so about 10 s, for a first frame; if none arrives it
        // returns the camera anyway and later asserts fail instead.
        for (int i = 0; i < 100 && ((Webcam) cam.getObject()).getImage() == null; i++) Thread.sleep(100);
        return cam;
    }

    static boolean red(BufferedImage image) {
        // Reads only the centre pixel; JPEG is lossy, so the bounds are loose (red above 200,
        // green and blue below 60) rather than an exact 255,0,0.
        Color c = new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
        return c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60;
    }

    @Test
    void initialize_loads_the_classes_after_class_globals() throws Exception {
        webcam w = built();
        assertTrue(w._initialized);
        assertNotNull(w.jfx);
        assertNotNull(w._cameraholder);
        assertEquals(Webcam.class, w._webcamclass.getObject());
        assertEquals(javax.imageio.ImageIO.class, w._imageioclass.getObject());
    }

    @Test
    void setipcam_shows_the_camera_at_the_url_of_the_view_size_only() throws Exception {
        webcam w = built();
        // Set true first so that the assertFalse after ipcam shows _setipcam writing
        // main._camready.
        main._camready = true;
        ipcam(w);
        assertFalse(main._camready);
        assertEquals("List of cam (1):[Webcam Lignano]", w._caminfo);
        reset();
        // The 352x288 stream in ipcam gave true; a 320x240 one at a fresh registry is expected to
        // give false.
        assertFalse(w._setipcam(stream(320, 240)));
    }

    @Test
    void selectcam_takes_0_for_a_negative_index_and_null_past_the_end() throws Exception {
        webcam w = built();
        JavaObject cam = ipcam(w);
        assertSame(cam.getObject(), w._selectcam(-1).getObject());
        // Only one camera is registered, so index 1 is past the end and the wrapper holds null.
        assertNull(w._selectcam(1).getObject());
    }

    @Test
    void getdefaultcam_answers_the_camera() throws Exception {
        JavaObject cam = ipcam(built());
        // A second, separately built webcam answers the same Webcam object, so the default comes
        // from the library's registry, not from instance state.
        assertSame(cam.getObject(), built()._getdefaultcam().getObject());
    }

    @Test
    void opencam_and_closecam_answer_false_when_they_throw() throws Exception {
        webcam w = built();
        JavaObject cam = ipcam(w);
        // A wrapper of null; calling open or close on it throws, which the test expects to come
        // back as false.
        JavaObject none = w._selectcam(1);
        assertTrue(w._closecam(cam));
        assertTrue(w._opencam(cam));
        assertFalse(w._opencam(none));
        assertFalse(w._closecam(none));
    }

    @Test
    void captureimage_saves_the_handed_camera_by_the_ending() throws Exception {
        JavaObject cam = ipcam(built());
        // A different instance captures, so saving relies only on the camera handed in.
        webcam other = built();
        // the library adds the format's ending where the name lacks it
        String[][] names = {{"x.png", "x.png"}, {"x.jpg", "x.jpg"}, {"x.PNG", "x.PNG.jpg"}};
        for (String[] name : names) {
            other._captureimage(cam, dir.resolve(name[0]).toString());
            File file = dir.resolve(name[1]).toFile();
            // The first byte tells the format: 0x89 starts a PNG signature, 0xFF a JPEG start
            // marker. "x.PNG" is expected to be written as JPEG under "x.PNG.jpg", so the ending
            // match is case-sensitive.
            assertEquals(name[1].endsWith(".png") ? (byte) 0x89 : (byte) 0xFF, Files.readAllBytes(file.toPath())[0]);
            assertTrue(red(ImageIO.read(file)), name[1]);
        }
    }

    @Test
    void tofximage_answers_the_frame_or_null() throws Exception {
        webcam w = built();
        javafx.scene.image.Image image = w._tofximage(ipcam(w)).getObject();
        assertEquals(352, image.getWidth());
        assertEquals(288, image.getHeight());
        assertNull(w._tofximage(w._selectcam(1)).getObject());
    }

    @Test
    void setlocalcam_selects_camera_0_or_answers_false() throws Exception {
        JavaObject cam = ipcam(built());
        webcam w = built();
        main._camready = true;
        assertTrue(w._setlocalcam("local"));
        assertFalse(main._camready);
        // After _setlocalcam, _webcamclass holds the selected Webcam object instead of the Webcam
        // class that initialize put there.
        assertSame(cam.getObject(), w._webcamclass.getObject());
        reset();
        assertFalse(w._setlocalcam("local"));
    }

    @Test
    void setdimension_records_the_frame_size_and_leaves_the_camera_open() throws Exception {
        webcam w = built();
        JavaObject shown = ipcam(w);
        assertTrue(w._setdimension(shown, 640, 480));
        // 640x480 is requested, but the recorded size is the stream's real frame size.
        assertEquals("352x288", w._imagewidth + "x" + w._imageheight);
        assertTrue(((Webcam) shown.getObject()).isOpen());
        // a camera that no live view shows stays closed until _setdimension opens it
        reset();
        // Registers the camera through mjpegipcam directly, skipping _setipcam.
        webcam.mjpegipcam.init();
        new webcam.mjpegipcam().start(stream(320, 240));
        JavaObject closed = w._selectcam(0);
        assertTrue(w._setdimension(closed, 640, 480));
        assertEquals("320x240", w._imagewidth + "x" + w._imageheight);
        assertTrue(((Webcam) closed.getObject()).isOpen());
    }

    @Test
    void main_saves_a_frame_of_the_ip_camera() throws Exception {
        reset();
        File file = dir.resolve("shot.png").toFile();
        // Arguments follow main's order: URL, width, height, file; the http prefix sends main down
        // the IP-camera branch.
        main.main(new String[] {stream(352, 288), "640", "480", file.getPath()});
        assertTrue(red(ImageIO.read(file)));
    }
}
