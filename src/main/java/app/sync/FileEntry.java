package app.sync;

public class FileEntry<T> {
}
