// Stand-in for an IP camera: an HTTP server on 127.0.0.1 that answers any GET with an MJPEG stream of the
// images it is given, one after another, again and again, until the client goes away.
package ipcam;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import javax.imageio.ImageIO;

public class MjpegCamera {
    private static final String BOUNDARY = "mjpegframe";
    private final java.util.List<byte[]> jpegs = new ArrayList<>();
    private final ServerSocket server;

    /** Serves on PORT (0: any free port) the images, as JPEG frames, to each client in a thread of its own. */
    public MjpegCamera(int port, BufferedImage... images) throws IOException {
        for (BufferedImage image : images) {
            // JPEG has no alpha: draw the image on an RGB one first
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.getGraphics().drawImage(image, 0, 0, null);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(rgb, "jpg", jpeg);
            jpegs.add(jpeg.toByteArray());
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this::accept, "mjpeg-camera").start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void accept() {
        try {
            while (true) {
                Socket client = server.accept();
                new Thread(() -> stream(client), "mjpeg-client").start();
            }
        } catch (IOException e) {
            // the server socket was closed
        }
    }

    /** Reads the request, then streams frames until the client goes away; the body ends when the connection does. */
    private void stream(Socket client) {
        try (client; OutputStream out = client.getOutputStream()) {
            BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
            for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                // the request's headers are not needed
            }
            out.write(("HTTP/1.0 200 OK\r\nConnection: close\r\nContent-Type: multipart/x-mixed-replace; boundary="
                    + BOUNDARY + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            for (int i = 0; ; i = (i + 1) % jpegs.size()) {
                byte[] jpeg = jpegs.get(i);
                out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length
                        + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(40);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    /** PORT IMAGE-FILE... */
    public static void main(String[] args) throws IOException {
        BufferedImage[] images = new BufferedImage[args.length - 1];
        for (int i = 1; i < args.length; i++) images[i - 1] = ImageIO.read(new File(args[i]));
        MjpegCamera camera = new MjpegCamera(Integer.parseInt(args[0]), images);
        System.out.println("Serving " + images.length + " images on http://127.0.0.1:" + camera.getPort() + "/");
    }
}
