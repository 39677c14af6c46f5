package app.sync;

public class SetAccessor {
}
