/*
 * Maps an element key's type code to a handler: code 30 to an object handler, 37 to an array
 * handler, and 55, 56 and 57 to a numeric handler.
 */
package app.sync;

public class ElementHandlerFactory implements ElementFactory {

  private AccountRegistry provider;

  public ElementHandlerFactory(AccountRegistry provider) {
    this.provider = provider;
  }

  @Override
  public ElementHandler createHandler(ElementKey key) {
    switch (key.getElementType()) {
    case 30:
      return new ObjectElementHandler(provider, key);
    case 37:
      return new ArrayElementHandler(provider, key);
    case 55:
    case 56:
    case 57:
      return new NumericElementHandler(provider, key);
    default:
      // Any other code throws; getElementTypes returns the same five codes in a different order.
      throw new ProtocolException3("Unsupported Element Type: " + key);
    }
  }

  @Override
  public byte[] getElementTypes() {
    return new byte[] { 30, 37, 55, 57, 56 };
  }

}
