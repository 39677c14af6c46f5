package app.sync;

public abstract class Folder {
}
