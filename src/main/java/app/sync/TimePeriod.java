/*
 * Five calendar units used for scheduling, each with a localized name, an approximate length in
 * milliseconds and a calendar step. range starts at time next and steps by the unit until it
 * passes referenceStart. advance keeps month steps on the starting day of the month. Serialized as
 * the ordinal in a short, so reordering the constants changes what stored values mean.
 */
package app.sync;

import java.nio.ByteBuffer;
import java.util.Calendar;

public enum TimePeriod {
  MINUTE, HOUR, DAY, WEEK, MONTH;

  public String getName() {
    switch (this) {
    case MINUTE:
      return Messages3.getString("TimePeriodAdj.4"); //$NON-NLS-1$
    case HOUR:
      return Messages3.getString("TimePeriodAdj.5"); //$NON-NLS-1$
    case DAY:
      return Messages3.getString("TimePeriodAdj.0"); //$NON-NLS-1$
    case MONTH:
      return Messages3.getString("TimePeriodAdj.2"); //$NON-NLS-1$
    default:
      // WEEK takes this default branch.
      return Messages3.getString("TimePeriodAdj.1"); //$NON-NLS-1$
    }
  }

  public long getMillis() {
    switch (this) {
    case MINUTE:
      return 1000 * 60;
    case HOUR:
      return 1000 * 60 * 60;
    case DAY:
      return 1000 * 60 * 60 * 24;
    case WEEK:
      // Int arithmetic is enough here: a week is 604,800,000 ms, below Integer.MAX_VALUE. Thirty
      // days is 2,592,000,000 ms, which would overflow, so MONTH uses 1000L.
      return 1000 * 60 * 60 * 24 * 7;
    case MONTH:
      return 1000L * 60 * 60 * 24 * 30;
    }
    throw new RuntimeException();
  }

  static public TimePeriod[] all() {
    return TimePeriod.values();
  }

  public void advance(Calendar c, Calendar base) {
    switch (this) {
    case MINUTE: {
      c.add(Calendar.MINUTE, 1);
      break;
    }
    case HOUR: {
      c.add(Calendar.HOUR_OF_DAY, 1);
      break;
    }
    case DAY: {
      c.add(Calendar.DAY_OF_MONTH, 1);
      break;
    }
    case WEEK: {
      c.add(Calendar.WEEK_OF_YEAR, 1);
      break;
    }
    case MONTH: {
      c.add(Calendar.MONTH, 1);
      // Calendar.add clamps the day, so Jan 31 plus one month gives Feb 28. On the next step Mar
      // 28 is less than base's 31, so the day is reset to min(31, 31) = 31.
      if (c.get(Calendar.DAY_OF_MONTH) < base
          .get(Calendar.DAY_OF_MONTH))
        c.set(
            Calendar.DAY_OF_MONTH,
            Math.min(
                c
                .getActualMaximum(Calendar.DAY_OF_MONTH),
                base
                .get(Calendar.DAY_OF_MONTH)));
    }
    }
  }

  /**
   * Returns next unchanged if it is already after referenceStart. Example with MONTH: next Jan 31
   * and reference Mar 15 step to Feb 28, then Mar 31, which is returned.
   */
  public Calendar range(long referenceStart, long next) {
    Calendar base = Calendar.getInstance();
    base.setTimeInMillis(next);
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(next);
    Calendar reference = Calendar.getInstance();
    reference.setTimeInMillis(referenceStart);
    while (!c.after(reference))
      advance(c, base);
    return c;
  }

  public static TimePeriod read(ByteBuffer b) {
    // A short outside 0 to 4 throws ArrayIndexOutOfBoundsException.
    return values()[b.getShort()];
  }

  public void toBytes(ByteBuffer b) {
    assert ordinal() < Short.MAX_VALUE;
    b.putShort((short) ordinal());
  }

}
