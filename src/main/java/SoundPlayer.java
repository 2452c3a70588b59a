/*
 * Drives two media players from a three-slot queue of sound requests, where each row holds a sound
 * code and an option. enqueue and requestStop add rows, and each call to run handles at most one
 * step. That step either compacts cancelled rows after requestRemove, or plays the head row (codes
 * below 50) or preloads it (codes 50 and up). The head is dequeued only on success, so a failed
 * head is retried on the next run. Player slot 0 serves sound codes 0–2 and slot 1 all others.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer implements Runnable {

	/**
	 * Static, so all instances share these players and settings; constructing another instance
	 * closes the players and replaces both.
	 */
	private static Player[] players;
	/**
	 * Each row is {sound code, option}; a code of -1 marks an empty slot.
	 */
	private byte[][] queue;
	private static SoundSettings settings;
	/**
	 * Holds the code currently realized in each player slot; -1 forces a new player on the next
	 * request.
	 */
	private byte[] lastSounds = new byte[2];
	/**
	 * The row is chosen by sound code (below 11 uses row 0) and the column by settings.volume, so
	 * volume 2 gives level 30 or 60.
	 */
	private byte[][] volumeLevels = 
		new byte[2][4];
	private byte queueSize;
	private boolean removeRequested;
	private boolean running;

	public SoundPlayer(SoundSettings soundSettings) {

		settings = soundSettings;

		queue = new byte[3][2];

		queue[0][0] = -1;
		queue[1][0] = -1;
		queue[2][0] = -1;

		lastSounds[0] = -1;
		lastSounds[1] = -1;

		if (players != null)
			for (int i = 0; i < 2; i++)
				if (players[i] != null)
					players[i].close();

		players = new Player[2];

		volumeLevels[0][0] = 0;
		volumeLevels[0][1] = 15;
		volumeLevels[0][2] = 30;
		volumeLevels[0][3] = 65;

		volumeLevels[1][0] = 0;
		volumeLevels[1][1] = 40;
		volumeLevels[1][2] = 60;
		volumeLevels[1][3] = 100;

	}

	public void run() {

		byte sound;

		running = true;

		try {
			// Removal runs before any playback, and every exception is swallowed so run itself
			// never throws.
			if (removeRequested) 
				removeCancelled();
			else if (queue[0][0] == -1)
				return;
			else if ((sound = queue[0][0]) < 50) {
				// A false result (another player busy, or an error) leaves the head in place for a
				// later run.
				if (playSound(sound, queue[0][1])) 
					dequeue();
			} else {
				if (preload(sound)) 
					dequeue();
			}
		} catch (Exception e) {}

	}

	public void stop2() {

		running = false;

	}

	public void enqueue(byte sound, byte option) {

		try {

			if (settings.volume == 0)
				return;

			// Once the queue holds three entries, each further request overwrites the third slot.
			if (queueSize > 2)
				queueSize = 2;

			queue[queueSize][0] = sound;
			queue[queueSize][1] = option;

			queueSize++;

		} catch (Exception e) {}

	}

	private void dequeue() {

		try {

			// Rows shift down by reference, so the old row 0 is dropped.
			queue[0] = queue[1];
			queue[1] = queue[2];
			// the last slot needs its own row, otherwise it would share one with slot 1
			queue[2] = new byte[2];
			queue[2][0] = -1;
			queue[2][1] = 0;
			queueSize--;

			if (queueSize < 0) queueSize = 0;

		} catch (Exception e) {}

	}

	public void requestRemove() {

		removeRequested = true;

	}

	/* Handles removing cancelled requests from the queue */
	private void removeCancelled() {

		try {
			// Scanning downward means a shift after a removal only moves rows that were already
			// checked.
			for (int i = 2; i >= 0; i--) {
				// Code 2 entries are the ones requestStop queues.
				if (queue[i][0] == 2) {
					queue[i][0] = -1;
					queueSize--;
					for (int j = i; j < 2; j++)
						queue[j] = queue[j + 1];
					queue[2] = new byte[2];
					queue[2][0] = -1;
				}
			}

			if (queueSize < 0) queueSize = 0;

		} catch (Exception e) {}

		removeRequested = false;

	}

	/* Method for queue only */
	public void requestStop() {

		if (players[0] == null)
			return;

		// A stop entry is queued only while player 0 is actually playing.
		if (players[0].getState() != Player.STARTED) 
			return;

		enqueue((byte)2, (byte)0);

	}

	/* Method for immediate effect only */
	private boolean playSound(byte sound, byte option) {

		int id;

		if (sound < 3) id = 0;
		else id = 1;

		try {

			// Option 0 will not interrupt: it refuses while either player is playing.
			if (option == 0) {
				if (players[0] != null)
					if (players[0].getState() == Player.STARTED)
						return false;
				if (players[1] != null)
					if (players[1].getState() == Player.STARTED)
						return false;
			}

			// With a nonzero option, a playing player in the same slot is stopped and reused.
			if (players[id] != null)
				if (players[id].getState() == Player.STARTED) 
					players[id].stop();

			// A repeated code reuses the realized player, so playing 5 twice creates players[1]
			// once.
			if (sound != lastSounds[id]) {

				if (players[id] != null) {
					players[id].close();
					players[id] = null;
				}
				// Codes up to 11 load /res/<code>.amr and higher codes load .mid.
				if (sound <= 11)
					players[id] = Manager.createPlayer(getClass().getResourceAsStream("/res/" + sound + ".amr"), "audio/amr");
				else
					players[id] = Manager.createPlayer(getClass().getResourceAsStream("/res/" + sound + ".mid"), "audio/midi");
				players[id].realize();
			}

			VolumeControl vc = (VolumeControl)players[id].getControl("VolumeControl");
			if (sound < 11)
				vc.setLevel(volumeLevels[0][settings.volume]);
			else
				vc.setLevel(volumeLevels[1][settings.volume]);
			players[id].start();

			lastSounds[id] = sound;

			return true;

		} catch (Exception e) { return false; }

	}

	public boolean preload(byte s) {

		byte sound;
		int id;

		// For example, 53 becomes sound 3, which goes to player slot 1.
		sound = (byte)(s - 50);

		if (sound < 3) id = 0;
		else id = 1;

		try {

			// A preload never replaces a playing player; returning false keeps it queued.
			if (players[id] != null)
				if (players[id].getState() == Player.STARTED)
					return false;

			if (sound != lastSounds[id]) {

				if (players[id] != null) {
					players[id].close();
					players[id] = null;
				}

				if (sound <= 11)
					players[id] = Manager.createPlayer(getClass().getResourceAsStream("/res/" + sound + ".amr"), "audio/amr");
				else
					players[id] = Manager.createPlayer(getClass().getResourceAsStream("/res/" + sound + ".mid"), "audio/midi");

				players[id].realize();

				// Recording the code here lets a later playSound of the same code skip player
				// creation.
				lastSounds[id] = sound;

			}

			return true;

		} catch (Exception e) { return false; }

	}

	public void reset() {

		for (int i = 0; i < 2; i++) {
			if (players[i] != null) {
				if (players[i].getState() == Player.STARTED)
					try { players[i].stop(); }
				catch (Exception e) {}
				players[i].close();
			}
			players[i] = null;
			lastSounds[i] = -1;
		}

		queue[0][0] = -1;
		queue[1][0] = -1;
		queue[2][0] = -1;

		queue[0][1] = 0;
		queue[1][1] = 0;
		queue[2][1] = 0;

		queueSize = 0;

	}

}
