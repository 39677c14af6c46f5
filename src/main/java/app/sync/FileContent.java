package app.sync;

public class FileContent {
}
