package app.sync;

public interface LinkedFileItem {
}
