/*
 * Maps an element key's type code to the handler class that serves it, each built around the
 * shared AccountRegistry. Several codes share a handler: 12, 13 and 36; 16 and 17; 70 and 71.
 */
package app.sync;

public class ElementFactoryImpl implements ElementFactory {

  private AccountRegistry dataSource;

  public ElementFactoryImpl(final AccountRegistry dataSource) {
	this.dataSource = dataSource;
  }

  @Override
  public ElementHandler create(final ElementKey key) {
	switch (key.getElementType()) {
	case 2: {
	  return new AccountNode(dataSource, key);
	}
	case 11: {
	  return new RootAccessor(dataSource, key);
	}
	case 12:
	case 13:
	case 36: {
	  return new AdminAccount(dataSource, key);
	}
	case 14: {
	  return new MediaFile(dataSource, key);
	}
	case 15: {
	  return new Company(dataSource, key);
	}
	case 16:
	case 17: {
	  return new DateAccessor(dataSource, key);
	}
	case 18: {
	  return new RefAccessor(dataSource, key);
	}
	case 20: {
	  return new StringAccessor(dataSource, key);
	}
	case 23: {
	  return new ValueAccessor(dataSource, key);
	}
	case 25: {
	  return new LinkAccessor(dataSource, key);
	}
	case 26: {
	  return new Fragment(dataSource, key);
	}
	case 27: {
	  return new MapAccessor(dataSource, key);
	}
	case 29: {
	  // ChildAccessor takes its arguments in the opposite order from the other handlers.
	  return new ChildAccessor(key, dataSource);
	}
	case 35: {
	  return new SetAccessor(dataSource, key);
	}
	case 70:
	case 71: {
	  return new ExtAccessor(dataSource, key);
	}
	case 76: {
	  return new ByteAccessor(dataSource, key);
	}

	}
	// Reached by any type code that has no case above.
	throw new ProtocolException3("Unsupported Element Type: " + key);
  }

  @Override
  public byte[] getElementTypes() {
	// Lists the same twenty type codes as the switch in create, in another order. A code added to
	// one must be added to the other, or create throws for it.
	return new byte[] { 23, 15, 16, 17, 25, 29, 27, 18, 11, 12, 13, 14,
	    36, 76, 71, 70, 20, 2, 35, 26 };
  }

}
