package app.sync;

public class Fragment<A, B, C> {
}
