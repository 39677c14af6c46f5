/*
 * Groups two ints, start and end, with a Fragment2 in final public fields.
 */
package app.sync;

public class SegmentRange {
	public final int start;
	public final int end;
	public final Fragment2 segment;

	public SegmentRange(int start, int end, Fragment2 segment) {
		this.start = start;
		this.end = end;
		this.segment = segment;
	}
}
