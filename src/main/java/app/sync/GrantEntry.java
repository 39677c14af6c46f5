/*
 * A record that links a subject key to a grant element and is stored in a versioned binary form.
 * The buffer constructor accepts versions 1 to 3 and fills in flags and the grant for the older
 * layouts, while toBytes always writes version 3. Flag bit 4 marks that the subject equals the
 * grant's grantor; in that case the subject is left out of the bytes and rebuilt from the grant on
 * read. Equality and hashing use only subject and grant, not flags.
 */
package app.sync;

import java.nio.ByteBuffer;

public class GrantEntry extends FlaggedRecord {

  private ChildKey subject;

  private ElementKey grant;

  public GrantEntry(ChildKey subject, ElementKey grant, byte flags) {
    super(flags);
    assert subject.isRelatedTo(grant.getGrantor()) || subject.isGlobal() || subject.equals(ChildKey.GLOBAL) : subject;
    assert grant.getKind().matches((byte) 18);
    assert grant.getGrantor().hasRight(Rights.MANAGE);
    this.subject = subject;
    this.grant = grant;
    // Bit 4 records that the subject is the grantor; toBytes recomputes it before writing anyway.
    if (grant.getGrantor().equals(subject)) this.flags |= 4;
  }

  public GrantEntry(ByteBuffer b) {
    super(b);
    byte version = b.get();
    assert (version == 1 || version == 2 || version == 3);
    if (version == 3) {
      flags = b.get();
      // A version 3 record must have bit 1 or bit 2 set.
      assert (flags & 3) != 0;
      grant = ElementKey.read(b);
      if (BitUtils.isSet(flags, (byte) 4)) {
        subject = grant.getGrantor();
      }
      else {
        subject = ChildKey.read(b);
      }
    }
    else {
      // Versions 1 and 2 carry no flags byte, so flags default to 1. Version 1 stores only the
      // grantor key, and the element key is rebuilt from the subject and that grantor.
      flags = (byte) 1;
      subject = ChildKey.read(b);
      if (version == 1) {
        ChildKey grantGrantor = ChildKey.read(b);
        grant = new ElementKey(subject, grantGrantor);
      }
      else grant = ElementKey.read(b);
    }
    assert subject.isRelatedTo(grant.getGrantor()) || subject.getElementType() == 7 || subject.isGlobal() || subject.equals(ChildKey.GLOBAL) : subject + ", " + version + ", " + grant;
  }

  @Override
  public Entity getEntity() {
    return grant;
  }

  public void toBytes(ByteBuffer b) {
    b.put((byte) 3);
    boolean subjectSameAsGrantor = grant.getGrantor().equals(subject);
    // Recomputed on every write, so bit 4 always agrees with whether the subject is omitted, even
    // if flags were changed after construction.
    flags = BitUtils.set(flags, (byte) 4, subjectSameAsGrantor);
    b.put(flags);
    grant.toBytes(b);
    if (!subjectSameAsGrantor) { // the subject is only written when it differs from the grantor
      subject.toBytes(b);
    }
  }

  @SuppressWarnings("unused")
  public static GrantEntry read(ByteBuffer b) {
    return new GrantEntry(b);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof GrantEntry)) return false;
    return (((GrantEntry) obj).subject.equals(subject) && ((GrantEntry) obj).grant
        .equals(grant));
  }

  @Override
  public int hashCode() {
    return subject.hashCode() ^ grant.hashCode();
  }

  @Override
  public String toString() {
    return subject.toString() + ", " + grant.toString() + ", " + flags;
  }
  
  @Override
  public ChildKey getSubject() {
    return subject;
  }

}
