package app.sync;

import org.slf4j.Marker;

/**
 * Holds a shared logging marker.
 */
public class Markers {

  /**
   * Public and mutable, not assigned in this class, so it is null until something sets it.
   */
  public static Marker MARKER;

}
