/*
 * When run with kind 0, removes itself and starts the script list of the first rule that matches a
 * game variable, or the fallback list if no rule matches. The constructor unpacks the rules from
 * flat data, reading the slots in order.
 */
package unnamed;

public final class ValueSwitch extends ScriptBase {
	private final byte kind;
	private final int[] values;
	private final byte[] ops;
	private final int[][] thresholds;
	private byte[][] targets;
	private byte[] fallback;
	
	public ValueSwitch(ParamBundle data) {
		super((byte) 7);
		int n = 0;
		kind = (Byte) data.get(n++);		
		values = (int[])data.get(n++);
		ops = (byte[])data.get(n++);
		thresholds = new int[ops.length][];
		int[] thr = (int[])data.get(n++);
		// thr packs thresholds in rule order: ops 0 to 2 take one value and op 3 takes two, so ops
		// {0,3} with thr {5,10,2} give {5} and {10,2}. Any other op leaves its row null.
		int p = 0;
		for (int k = 0; k < ops.length; ++ k) {
			switch (ops[k]) {
			case 0:
			case 1:
			case 2:
				thresholds[k] = new int[1];
				thresholds[k][0] = thr[p++];
				break;
			case 3:
				thresholds[k] = new int[2];
				thresholds[k][0] = thr[p++];
				thresholds[k][1] = thr[p++];
				break;
			}
		}
		byte[] dest = (byte[])data.get(n++);
		// dest holds two script ids per rule, and an odd trailing byte is dropped.
		targets = new byte[dest.length / 2][2];
		for (int k = 0; k < targets.length; ++ k) {
			targets[k][0] = dest[k * 2];
			targets[k][1] = dest[k * 2 + 1];
		}
		fallback = (byte[])data.get(n++);
		nextScripts = (byte[])data.get(n++);
	}
	
	private void dispatchValue(int value) {
		for (int k = 0; k < ops.length; ++ k) {
			switch (ops[k]) {
			case 0:
				if (thresholds[k][0] == value) {
					Game.session().startScripts(targets[k]);
					return;
				}
				break;
			case 1:
				// Op 1 matches values up to the threshold, op 2 values above it, and op 3 values
				// above the second and up to the first, so {10,2} matches 3 to 10.
				if (thresholds[k][0] >= value) {
					Game.session().startScripts(targets[k]);
					return;
				}
				break;
			case 2:
				if (thresholds[k][0] < value) {
					Game.session().startScripts(targets[k]);
					return;
				}
				break;
			case 3:
				if (thresholds[k][0] >= value && thresholds[k][1] < value) {
					Game.session().startScripts(targets[k]);
					return;
				}
				break;
			}
		}
		Game.session().startScripts(fallback);
	}
	
	public final byte run() {
		switch (kind) {
		case 0:
			// The script removes itself before the chosen targets are started.
			Game.session().removeScript(this);
			dispatchValue(Game.variables().get(values[0]));
			break;
		}
		return -128;
	}
}
