/*
 * A scripted wait that ends by removing itself from the session once a condition chosen by mode
 * has been met. phase -128 means waiting; 0, and also 1 in mode 3, means the condition is under
 * way. The field starts at 0, and run sets it to -128 before running its action. Mode 0 waits for
 * a direction or fire key, with an optional player state. Mode 1 waits for a player state, and
 * mode 2 for contact with a kind. Mode 3 waits for a key press and then two state changes, and
 * mode 4 for an input and then a state change.
 */
package unnamed;

public final class ScriptTrigger extends ScriptBase {

	private Level world;
	private final byte mode;
	private final int[] args;
	private final byte actionId;
	private byte savedValue = -128;
	private byte phase;
	
	public ScriptTrigger(ParamBundle data) {
		super((byte) 13);
		// The level is read once here and kept for the life of the trigger.
		world = Game.session().level;
		mode = (Byte)data.get(0);
		
		args = (int[])data.get(1);
		
		actionId = (Byte)data.get(2);
		
		nextScripts = (byte[])data.get(3);
		
	}
	
	public final byte checkUpKey() {
		byte key = world.pollUp();
		// Each direction accepts a negative code or a digit character: -1 or '2' up, -2 or '8'
		// down, -3 or '4' left, -4 or '6' right, and -5 or '5' fire. The poll runs whatever the
		// mode.
		if (args[0] == -1 || args[0] == '2') {
			switch (mode) {
			case 0:
				// args[1] of -128 accepts any player state.
				if (args[1] == -128 || world.player.state == args[1]) {
					phase = 0;
				}
				break;
			case 3:
				if (key != -128) {
					// In mode 3, only the first press while waiting counts; it saves the player's
					// state so that update can watch for a change.
					if (phase == -128) {
						phase = 0;
						savedValue = world.player.state;
					}
				}
				break;
			}
		}
		return -128;
	}
	
	public final byte checkDownKey() {
		byte key = world.pollDown();
		if (args[0] == -2 || args[0] == '8') {
			switch (mode) {
            case 0:
            	if (args[1] == -128 || world.player.state == args[1]) {
            		phase = 0;
            	}
				break;
			case 3:
				if (key != -128) {
					if (phase == -128) {
						phase = 0;
						savedValue = world.player.state;
					}
				}
				break;
			}
		}
		return -128;
	}
	
	public final byte checkLeftKey() {
		byte key = world.pollLeft();
		if (args[0] == -3 || args[0] == '4') {
			switch (mode) {
            case 0:
            	if (args[1] == -128 || world.player.state == args[1]) {
            		phase = 0;
            	}
				break;
			case 3:
				if (key != -128) {
					if (phase == -128) {
						phase = 0;
						savedValue = world.player.state;
					}
				}
				break;
			}
		}
		return -128;
	}
	
	public final byte checkRightKey() {
		byte key = world.pollRight();
		if (args[0] == -4 || args[0] == '6') {
			switch (mode) {
            case 0:
            	if (args[1] == -128 || world.player.state == args[1]) {
            		phase = 0;
            	}
				break;
			case 3:
				if (key != -128) {
					if (phase == -128) {
						phase = 0;
						savedValue = world.player.state;
					}
				}
				break;
			}
		}
		return -128;
	}
	
	public final byte checkFireKey() {
		switch (mode) {
		case 0:
			if (args[0] == -5 || args[0] == '5') {
				phase = 0;
			}
			break;
		}
		world.pollFire();
		return -128;
	}
	
	public final byte advance() {
		world.stepScript();
		return -128;
	}
	
	public final byte checkUpTrigger() {
		switch (mode) {
        case 0:
            // Mode 0 ends in the matching trigger check once phase has left -128. Of these checks,
            // only left and right release their direction when they do not end.
            if (phase != -128 && (args[0] == -1 || args[0] == '2')) {
            	deactivate();
            	return -128;
            }
			break;
		}
		return -128;
	}
	
	public final byte checkDownTrigger() {
		switch (mode) {
        case 0:
            if (phase != -128 && (args[0] == -2 || args[0] == '8')) {
            	deactivate();
            	return -128;
            }
			break;
		}
		return -128;
	}
	
	public final byte checkLeftTrigger() {
		switch (mode) {
        case 0:
            if (phase != -128 && (args[0] == -3 || args[0] == '4')) {
            	deactivate();
            	return -128;
            }
			break;
		}
		world.releaseLeft();
		return -128;
	}
	
	public final byte checkRightTrigger() {
		switch (mode) {
        case 0:
            if (phase != -128 && (args[0] == -4 || args[0] == '6')) {
            	deactivate();
            	return -128;
            }
			break;
		}
		world.releaseRight();
		return -128;
	}
	
	public final void onInput(byte input) {
		if (mode != 4) {
			return;
		}
		if (phase != -128) {
			return;
		}
		// A null args, or args[0] of -128, accepts any input.
		if (args == null || args[0] == -128 || args[0] == input) {
			// record current value
			savedValue = world.player.state;
			// A recorded state 0 is stored as -1, so if the player is still in state 0, the next
			// update sees a difference and ends the trigger at once.
			if (savedValue == 0) {
				savedValue = -1;
			}
			phase = 0;
		}
	}
	
	private void deactivate() {
		// deactivate
		world.releaseKeys();
		world.releaseLeft();
		world.releaseRight();
		Game.clearInput();
		Game.session().removeScript(this);
	}
	
	public final void update() {
		Game.session().markActive();
		switch (mode) {
		case 1:
			if (phase == -128) {
				// Mode 1 starts when the state equals args[0] and subState matches args[1] (-128
				// matches any), and it ends as soon as the state leaves args[0].
				if (world.player.state == args[0]
				        && (args[1] == -128 || world.player.subState == args[1])) {
					phase = 0;
				}
			} else {
				if (world.player.state != args[0]) {
					deactivate();
				}
			}
			break;
		case 2:
			if (phase == -128) {
				if (world.player.contact != null) {
					if (world.player.contact.kind == args[0]) {
						phase = 0;
						savedValue = world.player.state;
					}
				}
			} else {
				if (world.player.state != savedValue) {
					deactivate();
				}
			}
			break;
		case 4:
			if (phase != -128) {
				if (world.player.state != savedValue) {
					deactivate();
				}
			}
			break;
		case 3:
			// Mode 3 needs two changes. With state 5 saved, a change to 6 sets phase 1 and saves
			// 6, and a later change to 7 ends the trigger.
			if (phase != -128) {
				if (world.player.state != savedValue) {
					if (phase == 0) {
						phase = 1;
						savedValue = world.player.state;
					} else {
						deactivate();
					}
				}
			}
			break;
		}
	}
	
	public final byte run() {
		phase = -128;
		world.runAction(actionId);
		return -128;
	}
}
