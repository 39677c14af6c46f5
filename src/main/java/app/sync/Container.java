package app.sync;

public abstract class Container {
}
