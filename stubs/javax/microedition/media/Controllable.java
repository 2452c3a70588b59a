/* Stand-in for the phone's media API (JSR-135), which this machine lacks. */
package javax.microedition.media;

public interface Controllable {

	public Control getControl(String controlType);

}
