/*
 * Checks SoundPlayer by swapping System.out for a buffer before each test, putting it back after,
 * and comparing the buffered realize and start lines with strings built from sound lengths. Each
 * test enqueues pairs of bytes and calls run() directly or through runFor, which sleeps so that
 * started sounds can end. The player reads the same settings object the test holds, so a test can
 * change volume after the player is built.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives SoundPlayer as a game does and reads what the media stand-in prints. Sound n.amr lasts
 * 200 + 20n ms, so the printed length tells the sounds apart.
 */
public class SoundPlayerTest {

	/**
	 * Kept so tearDown can restore the real output; without it later tests and the runner would
	 * print into a dead buffer.
	 */
	private PrintStream console = System.out;
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private SoundSettings settings = new SoundSettings();
	private SoundPlayer player;

	@Before
	public void setUp() {
		// JUnit builds a fresh instance for each test, so out starts empty and holds only this
		// test's lines.
		System.setOut(new PrintStream(out));
		settings.volume = 2;
		player = new SoundPlayer(settings);
	}

	@After
	public void tearDown() {
		System.setOut(console);
	}

	/**
	 * Steps in 50 ms, so the time is rounded up to a whole step: runFor(100) calls run() twice and
	 * runFor(700) calls it fourteen times.
	 */
	private void runFor(int ms) throws Exception {
		for (int t = 0; t < ms; t += 50) {
			player.run();
			Thread.sleep(50);
		}
	}

	private static String realized(int ms) {
		return "realized audio/amr " + ms + " ms\n";
	}

	private static String started(int ms) {
		return "started audio/amr " + ms + " ms at level 30\n";
	}

	@Test
	public void playsEffectsAndMusicAtTheirLevels() {
		player.enqueue((byte)3, (byte)0);
		player.run();
		// Sound 12 is expected as 500 ms of MIDI at level 60, while the AMR effect starts at level
		// 30.
		player.enqueue((byte)12, (byte)1);
		player.run();
		assertEquals(realized(260) + started(260)
			+ "realized audio/midi 500 ms\nstarted audio/midi 500 ms at level 60\n", out.toString());
	}

	@Test
	public void optionZeroWaitsOthersCutTheirOwnChannel() throws Exception {
		player.enqueue((byte)0, (byte)1);
		player.run();
		player.enqueue((byte)3, (byte)1);
		player.run();
		// channel 0 kept its player while channel 1 played
		player.enqueue((byte)0, (byte)1);
		player.run();
		// The second request for sound 0 prints only a start line, with no second realize.
		String expected = realized(200) + started(200) + realized(260) + started(260) + started(200);
		player.enqueue((byte)4, (byte)0);
		player.run();
		assertEquals(expected, out.toString());
		// 500 ms outlasts sound 3's 260 ms, so the queued sound 4 (200 + 80 = 280 ms) is expected
		// to start only then.
		runFor(500);
		assertEquals(expected + realized(280) + started(280), out.toString());
	}

	@Test
	public void preloadRealizesWithoutStarting() {
		player.enqueue((byte)53, (byte)0);
		player.run();
		assertEquals(realized(260), out.toString());
		player.enqueue((byte)3, (byte)0);
		player.run();
		assertEquals(realized(260) + started(260), out.toString());
	}

	@Test
	public void stopIsQueuedWhileChannelZeroPlaysAndRemoved() throws Exception {
		player.requestStop();
		player.enqueue((byte)0, (byte)1);
		player.run();
		player.requestStop();
		runFor(700);
		// channel 0 is idle now
		player.requestStop();
		runFor(100);
		player.enqueue((byte)0, (byte)1);
		player.run();
		player.requestStop();
		player.requestStop();
		player.requestRemove();
		runFor(500);
		assertEquals(realized(200) + started(200) + realized(240) + started(240)
			+ realized(200) + started(200), out.toString());
	}

	@Test
	public void volumeZeroDropsRequests() {
		// The request is dropped even though volume is back to 2 by the time run() is called.
		settings.volume = 0;
		player.enqueue((byte)3, (byte)0);
		settings.volume = 2;
		player.run();
		assertEquals("", out.toString());
	}

	@Test
	public void resetStopsWhatPlaysAndEmptiesTheQueue() {
		player.enqueue((byte)3, (byte)0);
		player.enqueue((byte)4, (byte)0);
		player.run();
		player.reset();
		player.enqueue((byte)5, (byte)0);
		player.run();
		assertEquals(realized(260) + started(260) + realized(300) + started(300), out.toString());
	}

	@Test
	public void queueHoldsThreeAndAFullOneOverwritesTheThird() throws Exception {
		player.enqueue((byte)3, (byte)0);
		player.enqueue((byte)4, (byte)0);
		player.enqueue((byte)5, (byte)0);
		// 340 ms is sound 7 (200 + 140); the expected output has it third and sound 6 (320 ms)
		// fourth.
		player.enqueue((byte)7, (byte)0);
		player.run();
		player.enqueue((byte)6, (byte)0);
		runFor(1600);
		assertEquals(realized(260) + started(260) + realized(280) + started(280)
			+ realized(340) + started(340) + realized(320) + started(320), out.toString());
	}

	@Test
	public void missingSoundStaysAtTheHead() {
		// Sound 13 has no resource, so nothing prints and sound 3 behind it never plays.
		player.enqueue((byte)13, (byte)0);
		player.enqueue((byte)3, (byte)0);
		player.run();
		player.run();
		assertEquals("", out.toString());
	}

}
