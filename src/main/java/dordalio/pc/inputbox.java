package dordalio.pc;

/** A module of the program that webcam declares a field of and never calls. */
public class inputbox {
}
