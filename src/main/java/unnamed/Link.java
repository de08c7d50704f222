package unnamed;

/**
 * A link from a spawn to its LinkTarget; a spawn clears its links when it hits.
 */
public final class Link {
	private LinkTarget target;

	public Link(byte id) {
	}

	public void attach(LinkTarget target) {
		this.target = target;
	}
}
