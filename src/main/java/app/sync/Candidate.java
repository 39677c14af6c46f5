package app.sync;

/**
 * A search result the user may pick in a find wizard, to be added as a friend or joined as a
 * group.
 */
public class Candidate {

	private final CandidateAccount handle;

	public Candidate(CandidateAccount handle) {
		this.handle = handle;
	}

	CandidateAccount getHandle() {
		return handle;
	}
}
