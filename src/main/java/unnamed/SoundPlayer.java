package unnamed;

import java.io.InputStream;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;

/**
 * Plays one MIDI file from music/, looping (-1 forever), while Game's music is on. Without a
 * sound device there is no sound and no error.
 */
public final class SoundPlayer {
	private static boolean noDevice;
	private final String name;
	private final int loops;
	private Sequencer sequencer;

	public SoundPlayer(String name, int loops) {
		this.name = name;
		this.loops = loops;
	}

	public void play() {
		if (!Game.musicOn || noDevice || sequencer != null && sequencer.isRunning())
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
