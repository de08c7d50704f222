package unnamed;

import java.io.InputStream;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;

/**
 * The one music player, Game's and the level's: a MIDI file from music/, looping (-1 forever),
 * while Game's music is on. Without a sound device there is no sound and no error.
 */
public final class SoundPlayer {
	private static boolean noDevice;
	private Sequencer sequencer;
	private String name;
	private int loops;

	/** Plays name from its start, unless it plays already. */
	public void play(String name, int loops) {
		if (sequencer != null && sequencer.isRunning() && name.equals(this.name))
			return;
		release();
		this.name = name;
		this.loops = loops;
		resume();
	}

	/** Goes on with the last music, while the music is on. */
	void resume() {
		if (!Game.musicOn || noDevice || name == null)
			return;
		try {
			if (sequencer == null) {
				sequencer = MidiSystem.getSequencer();
				sequencer.open();
				try (InputStream in = SoundPlayer.class.getResourceAsStream("/music/" + name + ".mid")) {
					sequencer.setSequence(in);
				}
			}
			sequencer.setLoopCount(loops < 0 ? Sequencer.LOOP_CONTINUOUSLY : loops);
			sequencer.start();
		} catch (Exception e) {
			noDevice = true;
			release();
		}
	}

	public void stop() {
		if (sequencer != null && sequencer.isOpen())
			sequencer.stop();
	}

	public void release() {
		if (sequencer != null)
			sequencer.close();
		sequencer = null;
	}
}
