/*
 * Exposes an element's type and subtype as byte codes.
 */
package app.sync;

public interface TypedElement {  
  byte getElementType();
  byte getSubType();
}
