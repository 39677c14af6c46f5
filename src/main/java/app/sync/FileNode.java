package app.sync;

public abstract class FileNode {
}
