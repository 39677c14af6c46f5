/*
 * Produces successor names by incrementing a trailing number. nextName ignores its arguments and
 * works on getName(): the lazy first group takes the prefix and the greedy digit group takes all
 * trailing digits. next wraps the new string in a fresh instance and turns a CopyException into
 * ProtocolException3. The string constructor rejects names that change when passed to the
 * superclass, are shorter than four characters, or fail isValid.
 */
package app.sync;

import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Use for making names like foo0, foo1, foo2, etc. from foo.
 */
public class IncrementingName extends AbstractName {

  private static final Pattern NAME_PATTERN = Pattern.compile("(.*?)([0-9]*)");

  @Override
  protected String nextName(String baseName, String elementDesc) {
    Matcher m = NAME_PATTERN.matcher(getName());
    String newName;
    // "file9" becomes "file10" and "file" becomes "file0". A digit run too long for an int, such
    // as "file99999999999", makes parseInt throw NumberFormatException.
    if (m.matches() && !m.group(2).equals(""))
      newName = m.group(1) + (Integer.parseInt(m.group(2)) + 1);
    else
      newName = m.group(1) + "0";
    return newName;
  }

  public IncrementingName(String name) throws CopyException {
    super(name, true);
    String oldName = getName();
    // The superclass may alter the name it stores; any difference is rejected here rather than
    // silently accepted.
    if (!oldName.equals(name))
      throw new InvalidNameFormatException(4);
    if (oldName.length() < 4)
      throw new CopyException();
    if (!isValid(oldName))
      throw new CopyException();
  }

  public IncrementingName(ByteBuffer b) {
    super(b);
  }

  public IncrementingName next() {
    try {
      // Both arguments are unused by nextName, so passing null is harmless.
      IncrementingName n = new IncrementingName(nextName(null, null));
      return n;
    }
    catch (CopyException e) {
      throw new ProtocolException3(e);
    }
  }

  @SuppressWarnings("unused")
  public static IncrementingName read(ByteBuffer b) {
    return new IncrementingName(b);
  }

  protected IncrementingName create(String name) throws CopyException {
    return new IncrementingName(name);
  }

  @Override
  public ElementType successor() {
    return next();
  }

  @Override
  protected AbstractName newInstance(String name)
      throws CopyException {
    return create(name);
  }

}
