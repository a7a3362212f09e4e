// Part of the stand-in for the JW Player SDK (not served): the picture-in-picture controller (repackaged as
// pip) whose background flag its lifecycle observer sets on pause and clears on resume.
package pip;

public class PipController {
    public boolean inBackground;
}
