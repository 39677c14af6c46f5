package app.sync;

import java.io.File;
import java.util.Comparator;

/**
 * Uses String.compareTo on names alone, so ordering is case-sensitive and ignores parent
 * directories.
 */
class FileNameComparator implements Comparator<File> {

  public int compare(File o1, File o2) {
    // Sort by file name in reverse order
    return o2.getName().compareTo(o1.getName());
  }
}
