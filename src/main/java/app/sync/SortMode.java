package app.sync;

/**
 * Order in which a list of the browser shows its entries; stored by ordinal.
 */
public enum SortMode {
	NAME,
	DATE,
	SIZE,
	TYPE
}
