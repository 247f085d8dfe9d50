/*
 * Wraps the webcam-capture library for a B4J app, mostly through JavaObject reflection.
 * _initialize binds static class handles first, and every other method relies on them. selectcam
 * or getdefaultcam then picks a device that callers open, size, capture to a file or turn into
 * JavaFX images, and close. _webcamclass is shared state: it holds the Webcam class until a lookup
 * replaces it with a camera, while _imagewidth and _imageheight keep the frame size really
 * obtained. Two nested helpers add a sizing fallback on the default camera and an IP-camera path
 * that swaps the global driver and shows a Swing window of live panels.
 */
package dordalio.pc;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamCompositeDriver;
import com.github.sarxos.webcam.WebcamPanel;
import com.github.sarxos.webcam.ds.buildin.WebcamDefaultDriver;
import com.github.sarxos.webcam.ds.ipcam.IpCamDevice;
import com.github.sarxos.webcam.ds.ipcam.IpCamDeviceRegistry;
import com.github.sarxos.webcam.ds.ipcam.IpCamDriver;
import com.github.sarxos.webcam.ds.ipcam.IpCamMode;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Runs as a B4J class instance; it keeps no sub table of its own for dispatch, since callSub below
 * never resolves a sub.
 */
public class webcam extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the reflected sub table is loaded by the first instance only and shared by all
     * later instances.
     */
    public static HashMap<String, Method> htSubs;
    /**
     * Creates the FxBA once per instance and then resets the globals, calling _class_globals
     * directly by reflection in shell mode and otherwise through raiseEvent2.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new anywheresoftware.b4j.objects.FxBA("dordalio.pc", "dordalio.pc.webcam", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", dordalio.pc.webcam.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX jfx = null;
/**
 * Holds the Webcam class after _initialize; getdefaultcam and selectcam overwrite it with a camera
 * instance, so a later static call through it runs against that instance.
 */
public anywheresoftware.b4j.object.JavaObject _webcamclass = null;
public anywheresoftware.b4j.object.JavaObject _imageioclass = null;
/**
 * Holds the BufferedImage class until setdimension stores a captured frame here.
 */
public anywheresoftware.b4j.object.JavaObject _bufferedimageclass = null;
public anywheresoftware.b4j.object.JavaObject _spareholder = null;
public anywheresoftware.b4j.object.JavaObject _dimensionfactory = null;
public anywheresoftware.b4j.object.JavaObject _cameraholder = null;
public anywheresoftware.b4j.object.JavaObject _utilsclass = null;
public anywheresoftware.b4j.object.JavaObject _customresolution = null;
public anywheresoftware.b4j.object.JavaObject _imageholder = null;
public anywheresoftware.b4j.object.JavaObject _spareholder2 = null;
public anywheresoftware.b4j.object.JavaObject _mjpegipcam = null;
public String _caminfo = "";
/**
 * True only when all four InitializeStatic calls in _initialize succeeded.
 */
public boolean _initialized = false;
/**
 * Set from an actual frame by setdimension, so it can differ from the width that was asked for.
 */
public int _imagewidth = 0;
public int _imageheight = 0;
public dordalio.pc.main _main = null;
public b4j.example.cssutils _cssutils = null;
public b4j.example.dateutils _dateutils = null;
public b4j.example.paper_static _paper_static = null;
public b4j.example.pageorientation_static _pageorientation_static = null;
public b4j.example.printer_static _printer_static = null;
public b4j.example.printerjob_static _printerjob_static = null;
public dordalio.pc.filechooserutils _filechooserutils = null;
public dordalio.pc.httputils2service _httputils2service = null;
public dordalio.pc.inputbox _inputbox = null;
/**
 * Replaces every handle with a fresh, unbound JavaObject, so it must run before _initialize binds
 * the classes.
 */
public String  _class_globals() throws Exception{
jfx = new anywheresoftware.b4j.objects.JFX();
_webcamclass = new anywheresoftware.b4j.object.JavaObject();
_imageioclass = new anywheresoftware.b4j.object.JavaObject();
_bufferedimageclass = new anywheresoftware.b4j.object.JavaObject();
_spareholder = new anywheresoftware.b4j.object.JavaObject();
_dimensionfactory = new anywheresoftware.b4j.object.JavaObject();
_cameraholder = new anywheresoftware.b4j.object.JavaObject();
_mjpegipcam = new anywheresoftware.b4j.object.JavaObject();
_customresolution = new anywheresoftware.b4j.object.JavaObject();
_imageholder = new anywheresoftware.b4j.object.JavaObject();
_spareholder2 = new anywheresoftware.b4j.object.JavaObject();
_utilsclass = new anywheresoftware.b4j.object.JavaObject();
_caminfo = "";
_initialized = __c.False;
_imagewidth = 0;
_imageheight = 0;
return "";
}
/**
 * Answers false when close throws; the exception is stored as LastException and logged rather than
 * rethrown.
 */
public boolean  _closecam(anywheresoftware.b4j.object.JavaObject _thecam) throws Exception{
boolean _result = false;
try {
_result = BA.ObjectToBoolean(_thecam.RunMethod("close",(Object[])(__c.Null)));
 } 
       catch (Exception e13) {
			ba.setLastException(e13);
__c.LogImpl("88323077","webcam close: "+__c.LastException(ba).getMessage(),0);
 };
return _result;
}
/**
 * On failure it answers a wrapper around null instead of throwing, so callers must test getObject.
 */
public anywheresoftware.b4j.object.JavaObject  _getdefaultcam() throws Exception{
try {
// the default camera replaces the Webcam class object
_webcamclass = (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _webcamclass.RunMethod("getDefault",(Object[])(__c.Null)));
__c.LogImpl("88060931","Default cam: "+BA.ObjectToString(_webcamclass),0);
return _webcamclass;
 } 
       catch (Exception e10) {
			ba.setLastException(e10);
__c.LogImpl("88060934","Exception: "+__c.LastException(ba).getMessage(),0);
 };
return (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), __c.Null);
}
/**
 * innerInitialize runs first, because it resets the handles that the steps below bind.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// load the classes that are used through reflection
try {
_imageioclass.InitializeStatic("javax.imageio.ImageIO");
_webcamclass.InitializeStatic("com.github.sarxos.webcam.Webcam");
_utilsclass.InitializeStatic("com.github.sarxos.webcam.WebcamUtils");
_bufferedimageclass.InitializeStatic("java.awt.image.BufferedImage");
_initialized = __c.True;
 } 
       catch (Exception e9) {
			ba.setLastException(e9);
__c.LogImpl("87864334","webcam Initialize: "+__c.LastException(ba).getMessage(),0);
_initialized = __c.False;
 };
return "";
}
/**
 * Mirrors closecam: false on an exception, which is logged and not rethrown.
 */
public boolean  _opencam(anywheresoftware.b4j.object.JavaObject _thecam) throws Exception{
boolean _result = false;
try {
_result = BA.ObjectToBoolean(_thecam.RunMethod("open",(Object[])(__c.Null)));
 } 
       catch (Exception e13) {
			ba.setLastException(e13);
__c.LogImpl("88257541","webcam open: "+__c.LastException(ba).getMessage(),0);
 };
return _result;
}
/**
 * Picks a camera by position from the library's device list, answering a null wrapper when the
 * index is out of range or the lookup fails.
 */
public anywheresoftware.b4j.object.JavaObject  _selectcam(int _camindex) throws Exception{
long _timeout20 = 0L;
Object _lstcams = null;
try {
// A negative index is treated as 0, so selectcam(-3) asks for the first camera.
if (_camindex<0) { 
_camindex = 0;};
_timeout20 = 20000;
// getWebcams is given 20000 as its timeout, boxed as a long.
_lstcams = _webcamclass.RunMethod("getWebcams",new Object[]{_timeout20});
// _caminfo is refreshed on every call, even when no camera ends up matching.
_caminfo = "List of cam ("+BA.NumberToString(((List) AbsObjectWrapper.ConvertToWrapper(new List(), _lstcams)).getSize())+"):"+BA.ObjectToString(_lstcams);
// With two cameras, index 1 returns the second; index 2 fails the size > index test and falls
// through to the null wrapper.
if (((List) AbsObjectWrapper.ConvertToWrapper(new List(), _lstcams)).getSize()>_camindex) { 
_webcamclass = (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), ((List) AbsObjectWrapper.ConvertToWrapper(new List(), _lstcams)).Get(_camindex));
return _webcamclass;
 };
 } 
       catch (Exception e23) {
			ba.setLastException(e23);
__c.LogImpl("88126476","selectCam: "+__c.LastException(ba).getMessage(),0);
 };
return (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), __c.Null);
}
/**
 * Answers true once the camera is open and a frame has been measured. Any exception switches to
 * CustomResolution, which works on the default camera rather than thecam; if that also fails,
 * thecam is closed and false is answered.
 */
public boolean  _setdimension(anywheresoftware.b4j.object.JavaObject _thecam,int _width,int _height) throws Exception{
Object _d0 = null;
Object _dim1080 = null;
Object _dim360 = null;
Object _dim720 = null;
anywheresoftware.b4j.object.JavaObject _dimensionarray = null;
Object _viewsizes = null;
try {
_dimensionarray = new anywheresoftware.b4j.object.JavaObject();
_d0 = _dimensionfactory.InitializeNewInstance("java.awt.Dimension",new Object[]{_width,_height}).getObject();
_dim1080 = _dimensionfactory.InitializeNewInstance("java.awt.Dimension",new Object[]{1920,1080}).getObject();
_dim360 = _dimensionfactory.InitializeNewInstance("java.awt.Dimension",new Object[]{640,360}).getObject();
_dim720 = _dimensionfactory.InitializeNewInstance("java.awt.Dimension",new Object[]{1280,720}).getObject();
// The requested size goes first, beside three fixed sizes, so setViewSize can accept it even when
// the driver does not list it.
_viewsizes = _dimensionarray.InitializeArray("java.awt.Dimension",new Object[]{_d0,_dim1080,_dim360,_dim720}).getObject();
_thecam.RunMethod("setCustomViewSizes",new Object[]{_viewsizes});
// setCustomViewSizes must come before this call, because the library only accepts a view size that
// it lists. Calling it on a camera that is already open throws and sends control to the fallback.
_thecam.RunMethod("setViewSize",new Object[]{_d0});
_thecam.RunMethod("open",(Object[])(__c.Null));
// the size of a captured frame is the size the camera really uses
_bufferedimageclass = (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _thecam.RunMethod("getImage",(Object[])(__c.Null)));
// Asking for 800x600, for example, may yield a frame of another size; these fields keep what the
// frame really measures.
_imagewidth = (int) (BA.ObjectToNumber(_bufferedimageclass.RunMethod("getWidth",(Object[])(__c.Null))));
_imageheight = (int) (BA.ObjectToNumber(_bufferedimageclass.RunMethod("getHeight",(Object[])(__c.Null))));
return __c.True;
 } 
       catch (Exception e57) {
			ba.setLastException(e57);
__c.LogImpl("88192022","setDimension:"+__c.LastException(ba).getMessage(),0);
// fall back to the custom resolution helper
try {
// Creates the helper by class name and reads back the public fields it filled.
_customresolution = _customresolution.InitializeNewInstance("dordalio.pc.webcam.CustomResolution",(Object[])(__c.Null));
_customresolution.RunMethod("resolution",new Object[]{_width,_height});
_imagewidth = (int) (BA.ObjectToNumber(_customresolution.GetField("camwidth")));
_imageheight = (int) (BA.ObjectToNumber(_customresolution.GetField("camheight")));
return __c.True;
 } 
       catch (Exception e76) {
			ba.setLastException(e76);
__c.LogImpl("88192033","setDimension/2:"+__c.LastException(ba).getMessage(),0);
// Reached only when both paths failed; the camera is closed so it is not left open.
_thecam.RunMethod("close",(Object[])(__c.Null));
return __c.False;
 }
 }
}
/**
 * Answers true once the stream is registered and its window shown, false if any step throws;
 * main._camready is cleared first either way.
 */
public boolean  _setipcam(String _fileurl) throws Exception{
try {
main._camready = __c.False;
__c.LogImpl("87929860",_fileurl,0);
_mjpegipcam = _mjpegipcam.InitializeNewInstance("dordalio.pc.webcam.mjpegipcam",(Object[])(__c.Null));
// init must come before start and show, so that the IP device registered in start is listed by
// getWebcams in show.
_mjpegipcam.RunMethod("init",(Object[])(__c.Null));
_mjpegipcam.RunMethod("start",new Object[]{_fileurl});
_mjpegipcam.RunMethod("show",(Object[])(__c.Null));
return __c.True;
 } 
       catch (Exception e13) {
			ba.setLastException(e13);
__c.LogImpl("87929875","setipcam:"+__c.LastException(ba).getMessage(),0);
 };
return __c.False;
}
/**
 * The argument is only logged; camera 0 is always the one selected, and false is answered when
 * there is none.
 */
public boolean  _setlocalcam(String _fileurl) throws Exception{
try {
// As in setipcam, readiness is cleared before the switch of source.
main._camready = __c.False;
__c.LogImpl("87995396",_fileurl,0);
return _selectcam(0).getObject() != null;
 } 
       catch (Exception e8) {
			ba.setLastException(e8);
__c.LogImpl("87995415","setipcam:"+__c.LastException(ba).getMessage(),0);
 };
return __c.False;
}
/**
 * Picks the image format from the file name, defaulting to jpg. It always answers an empty string;
 * failures are only logged.
 */
public String  _captureimage(anywheresoftware.b4j.object.JavaObject _cam,String _filename) throws Exception{
String _imageformat = "";
_imageformat = "jpg";
try {
// The match is case-sensitive, so "shot.PNG" is written as jpg; a null name throws here and is
// caught below.
if (_filename.endsWith(".png")) { 
_imageformat = "png";};
if (_filename.endsWith(".bmp")) { 
_imageformat = "bmp";};
if (_filename.endsWith(".wbmp")) { 
_imageformat = "wbmp";};
if (_filename.endsWith(".gif")) { 
_imageformat = "gif";};
// WebcamUtils.capture saves a frame of the camera handed in
_utilsclass.RunMethod("capture",new Object[]{_cam.getObject(),_filename,_imageformat});
 } 
       catch (Exception e18) {
			ba.setLastException(e18);
__c.LogImpl("88388624",BA.ObjectToString(__c.LastException(ba)),0);
 };
return "";
}
/**
 * Answers a null wrapper when the camera or the conversion fails, so callers must test it before
 * showing it.
 */
public anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper  _tofximage(anywheresoftware.b4j.object.JavaObject _theimage) throws Exception{
anywheresoftware.b4j.object.JavaObject _swingfxutilsclass = null;
anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper _ris = null;
try {
_swingfxutilsclass = new anywheresoftware.b4j.object.JavaObject();
_swingfxutilsclass.InitializeStatic("javafx.embed.swing.SwingFXUtils");
_ris = new anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper();
// converts the camera's current frame to a JavaFX image
return (anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper) AbsObjectWrapper.ConvertToWrapper(_ris,(javafx.scene.image.Image) _swingfxutilsclass.RunMethod("toFXImage",new Object[]{_theimage.RunMethod("getImage",(Object[])(__c.Null)),__c.Null}));
 } 
       catch (Exception e23) {
			ba.setLastException(e23);
__c.LogImpl("88454152",BA.ObjectToString(__c.LastException(ba)),0);
return (anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper(),__c.Null);
 }
}
/**
 * Records the sender and then reports SubNotFound for every name, so no sub is ever dispatched
 * through here.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}

/**
 * The fallback of _setdimension: sets the size on the default camera, which it leaves open.
 */
public static class CustomResolution {
    /**
     * Filled by resolution from a real frame, not from the requested width.
     */
    public int camwidth;
    public int camheight;

    public void resolution(int width, int height) {
        // With no camera present this is null, and the calls below throw; setdimension's inner
        // catch handles that.
        Webcam webcam = Webcam.getDefault();
        Dimension size = new Dimension(width, height);
        webcam.setCustomViewSizes(size);
        // The view size can only be changed while the camera is closed; an open camera is not closed,
        // since the live view's panel would close it again after a reopening.
        if (!webcam.isOpen()) {
            webcam.setViewSize(size);
            webcam.open();
        }
        // the size of a captured frame is the size the camera really uses
        BufferedImage frame = webcam.getImage();
        camwidth = frame.getWidth();
        camheight = frame.getHeight();
    }
}

/**
 * Shows an IP camera's MJPEG stream, alongside any local cameras, in a Swing window.
 */
public static class mjpegipcam {

    /**
     * The default driver keeps local cameras listed, and IpCamDriver adds the devices in
     * IpCamDeviceRegistry.
     */
    public static class MyCompositeDriver extends WebcamCompositeDriver {
        public MyCompositeDriver() {
            add(new WebcamDefaultDriver());
            add(new IpCamDriver());
        }
    }
      public static void init() {
         // Replaces the library's driver for the whole process, so every later Webcam call in any
         // class goes through it.
         Webcam.setDriver(new MyCompositeDriver());
      }

      // registers the stream at the URL it is given
      public   void start(String _webcamurl) throws MalformedURLException {

        URL  webcamurl =  new URL(_webcamurl);
          // PUSH mode is the mode for streams that keep sending frames; a malformed URL throws
          // before anything is registered.
          IpCamDevice webcamDevice = new IpCamDevice("Lignano", webcamurl, IpCamMode.PUSH);
             IpCamDeviceRegistry.register(webcamDevice);

    }
       public void show(){
        JFrame window = new JFrame("Live Views From Lignano Beach (Italy)");
        window.setLayout(new FlowLayout());
        // Closing this window ends the whole JVM, not just the view.
        window.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        for (Webcam w : Webcam.getWebcams()) {
            // Every listed camera, local ones included, is set to 352x288 before its panel is
            // created, because the panel opens it.
            w.setViewSize(new Dimension(352, 288));
            window.add(new WebcamPanel(w));
        }
        window.pack();
        window.setVisible(true);
    }
}
}
