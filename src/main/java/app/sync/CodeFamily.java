/*
 * Maps each family of codes to an integer id used in binary messages, along with a flag and a text
 * token. readFrom reads a four-byte int from the buffer and returns the constant with that id;
 * toBytes writes the id back as four bytes, so every listed family round-trips. The ids run from 0
 * to 25 with no gaps and follow the declaration order. An id with no match gives UNKNOWN, except
 * when Debug.ENABLED is set, where it throws instead.
 */
package app.sync;

import java.nio.ByteBuffer;

public enum CodeFamily {
  // *** Protocol-Defined Family Codes ***
  DEFAULT                  (false, "OTHER", 0),
  PURCHASE                 (false, "PURCHASE", 1),
  PROMOCODE                (false, "OTHER", 2),
  GIFTCARD                 (false, "GIFTCARD_2010", 3),
  ETH                      (true, "ETH_2010", 4),
  NEPTUN                   (true, "NEPTUN_2010", 5),
  LACIE_SERIAL             (true, "LACIE_SERIAL", 6),
  FHNWCODE_STUDENT         (true, "FHNW_STUDENT", 7),
  FHNWCODE_EMPLOYEE        (true, "FHNW_EMPLOYEE", 8),
  SCHOOL_OF_VISUAL_ARTS    (false, "SCHOOL_OF_VISUAL_ARTS", 9),
  RESELLER_CARD            (false, "RESELLER_CARD", 10),
  CLOUDBOX                 (false, "CLOUDBOX", 11),
  DEMO_CARD                (false, "DEMO_CARD", 12),
  AKBS_EMPLOYEE            (true, "AKBS_EMPLOYEE", 13),
  AKBS_STUDENT             (true, "AKBS_STUDENT", 14),
  EKNIFE                   (false, "EKNIFE", 15),
  FACHLEHRER               (false, "FACHLEHRER", 16),
  UNKNOWN                  (false, "UNKNOWN", 17), // special family code for lookup failures
  HSG                      (false, "HSG", 18), 
  LACIE_USB_SERIALS        (false, "LACIE_USB_SERIALS", 19),
  EWZ                      (false, "EWZ", 20),
  BGC_JENA                 (false, "BGC_JENA", 21),
  UNUSED_4                 (false, "UNUSED_4", 22),
  UNUSED_5                 (false, "UNUSED_5", 23),
  IPT                      (false, "IPT", 24),
  LANLADEX_EMPLOYEE           (false, "LANLADEX_EMPLOYEE", 25)
;


  private boolean needsKey;

  /**
   * The token is not unique: DEFAULT and PROMOCODE both use "OTHER", so only id can identify a
   * constant on decode.
   */
  private String identifier; // the token that identifies the family

  private int id;  // the standardized code identifying the family for protocol purposes

  CodeFamily(boolean needsKey, String identifier, int id) {
    this.needsKey = needsKey;
    this.identifier = identifier;
    this.id = id;
  }

  public static CodeFamily readFrom(ByteBuffer b) {
    return fromCode(b.getInt());
  }
  
  /**
   * Scans all 26 constants in turn. Code 17 matches UNKNOWN directly, and with debug off an
   * unlisted code such as 99 also returns UNKNOWN, so a caller cannot tell the two cases apart.
   */
  private static final CodeFamily fromCode(int code) {
    for(CodeFamily f: CodeFamily.values()) {
      if(f.id == code) {
        return f;
      }
    }
    if(Debug.ENABLED) {
      throw new RuntimeException("@sam Read unknown code family: " + code);
    }
    return CodeFamily.UNKNOWN;
  }

  public void toBytes(ByteBuffer b) {
    b.putInt(id);
  }
}
