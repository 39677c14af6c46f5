/*
 * Holds the list service type byte, the ordinal of ServiceType.LIST.
 */
package app.sync;

public class ListTypeHolder {

  public static final byte listType = (byte) ServiceType.LIST.ordinal();
}
