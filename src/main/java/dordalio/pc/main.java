package dordalio.pc;

import anywheresoftware.b4a.BA;

/**
 * The main module: main URL WIDTH HEIGHT FILE saves one frame of camera 0 to FILE.
 */
public class main {
public static anywheresoftware.b4a.keywords.Common __c = null;
public static BA ba;
public static boolean _camready = false;
public static dordalio.pc.webcam _webcam = null;

public static void main(String[] args) throws Exception {
ba = new anywheresoftware.b4j.objects.FxBA("dordalio.pc", "dordalio.pc.main", null);
_webcam = new dordalio.pc.webcam();
_webcam._initialize(ba);
// A stream URL shows the IP camera; anything else takes the local camera.
if (args[0].startsWith("http")) { 
_camready = _webcam._setipcam(args[0]);}
else { 
_camready = _webcam._setlocalcam(args[0]);};
anywheresoftware.b4j.object.JavaObject _thecam = _webcam._selectcam(0);
__c.LogImpl("11000001",_webcam._caminfo,0);
if (_thecam.getObject() == null) { 
__c.LogImpl("11000002","No camera selected",0);
return;};
_camready = _webcam._setdimension(_thecam,Integer.parseInt(args[1]),Integer.parseInt(args[2]));
__c.LogImpl("11000003","Size: "+BA.NumberToString(_webcam._imagewidth)+" x "+BA.NumberToString(_webcam._imageheight),0);
if (_camready) { 
_webcam._captureimage(_thecam,args[3]);};
}
}
