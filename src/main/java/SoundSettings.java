/**
 * The game's sound settings, as SoundPlayer reads them.
 */
public class SoundSettings {

	/** 0 mutes; 1 to 3 pick a column of SoundPlayer's volume levels. */
	public byte volume;

}
