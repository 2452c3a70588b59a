/* Stand-in for the phone's media API (JSR-135), which this machine lacks. */
package javax.microedition.media;

import java.io.InputStream;

public class Manager {

	public static Player createPlayer(InputStream stream, String type) {

		// a phone refuses a missing resource the same way
		if (stream == null)
			throw new IllegalArgumentException("no stream");

		return new Player(stream, type);

	}

}
