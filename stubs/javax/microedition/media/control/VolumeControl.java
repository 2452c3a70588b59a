/* Stand-in for the phone's media API (JSR-135), which this machine lacks. */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VolumeControl extends Control {

	public int setLevel(int level);

}
