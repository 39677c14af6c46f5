/*
 * Contract for visiting one tree node under a scan filter.
 */
package app.sync;

public interface TreeVisitor {
	void visit(NodeRef source, ScanFilter scanFilter) throws InterruptedException, BackupTaskException;
}
