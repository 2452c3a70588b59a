/**
 * Drives SoundPlayer as a game does: queues sounds and calls run() from its loop.
 */
public class PlaySounds {

	public static void main(String[] args) throws Exception {

		SoundSettings settings = new SoundSettings();
		settings.volume = 2;

		SoundPlayer player = new SoundPlayer(settings);

		player.enqueue((byte)53, (byte)0);	// preload sound 3
		player.enqueue((byte)1, (byte)0);	// an effect on channel 0
		player.enqueue((byte)3, (byte)1);	// an effect on channel 1, played at once
		player.run();
		player.run();
		player.run();

		player.enqueue((byte)12, (byte)0);	// music, once both channels are idle

		for (int i = 0; i < 30; i++) {
			player.run();
			Thread.sleep(50);
		}

		player.reset();

	}

}
