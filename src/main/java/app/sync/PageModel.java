package app.sync;

/**
 * What a browser shows: a list or one page of it. A navigator opens it.
 */
public interface PageModel {
}
