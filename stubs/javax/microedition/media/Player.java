/*
 * Stand-in for the phone's media API (JSR-135), which this machine lacks. It plays nothing aloud:
 * it prints a line when it realizes a player and one when it starts one.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MidiSystem;

public class Player implements Controllable {

	public static final int CLOSED = 0;
	public static final int UNREALIZED = 100;
	public static final int REALIZED = 200;
	public static final int PREFETCHED = 300;
	public static final int STARTED = 400;

	/* Bytes of an AMR frame, header included, by frame type (RFC 4867) */
	private static final int[] FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 7, 6, 6, 1, 1, 1, 1};

	private InputStream stream;
	private String type;
	private int state = UNREALIZED;
	private long length;
	private long end;
	private int level = 100;

	Player(InputStream stream, String type) {

		this.stream = stream;
		this.type = type;

	}

	public void realize() throws Exception {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int c;

		while ((c = stream.read()) != -1)
			out.write(c);

		byte[] data = out.toByteArray();

		if (type.equals("audio/midi"))
			length = MidiSystem.getSequence(new ByteArrayInputStream(data)).getMicrosecondLength() / 1000;
		else {
			if (!new String(data, 0, 6).equals("#!AMR\n"))
				throw new Exception("not AMR");
			// 20 ms a frame
			for (int i = 6; i < data.length; i += FRAME_SIZES[(data[i] >> 3) & 15])
				length += 20;
		}

		state = REALIZED;
		System.out.println("realized " + type + " " + length + " ms");

	}

	public int getState() {

		// end of media
		if (state == STARTED && System.currentTimeMillis() >= end)
			state = PREFETCHED;

		return state;

	}

	public void start() {

		state = STARTED;
		end = System.currentTimeMillis() + length;
		System.out.println("started " + type + " " + length + " ms at level " + level);

	}

	public void stop() {

		state = PREFETCHED;

	}

	public void close() {

		state = CLOSED;

	}

	public Control getControl(String controlType) {

		if (!controlType.equals("VolumeControl"))
			return null;

		return new VolumeControl() {
			public int setLevel(int l) {
				level = l;
				return level;
			}
		};

	}

}
