package app.sync;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores a DbEntry: a version byte, the kind of its entry (0 absent, 1 file, 2 folder), whether it
 * has a name and the name, a file's date and size, then the count and names of the children.
 */
public class ValueSerializer implements Cache.Codec<DbEntry> {

	private static final byte VERSION = 1;

	@Override
	public byte[] encode(DbEntry value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			NodeEntry entry = value.getEntry();
			out.writeByte(VERSION);
			out.writeByte(entry.isFile() ? 1 : entry.isFolder() ? 2 : 0);
			out.writeBoolean(entry.getFileName() != null);
			if (entry.getFileName() != null) {
				out.writeUTF(entry.getFileName().getName());
			}
			if (entry.isFile()) {
				out.writeLong(entry.getModificationDate());
				out.writeLong(entry.getSize());
			}
			List<ElementType> children = new ArrayList<ElementType>(value.getChildren());
			out.writeInt(children.size());
			for (ElementType child : children) {
				out.writeUTF(child.getName());
			}
			out.flush();
		} catch (IOException e) {
			throw new KeyException();
		}
		return bytes.toByteArray();
	}

	@Override
	public DbEntry decode(byte[] bytes) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		try {
			if (in.readByte() != VERSION) {
				throw new KeyException();
			}
			byte kind = in.readByte();
			ElementType name = in.readBoolean() ? ElementType.of(in.readUTF()) : null;
			NodeEntry entry;
			if (kind == 1) {
				entry = NodeState.file(name, in.readLong(), in.readLong());
			} else if (kind == 2) {
				entry = NodeState.folder(name);
			} else {
				entry = NodeEntry.missing(name);
			}
			int count = in.readInt();
			if (count < 0) {
				throw new KeyException();
			}
			List<ElementType> children = new ArrayList<ElementType>();
			for (int i = 0; i < count; i++) {
				children.add(ElementType.of(in.readUTF()));
			}
			return new DbEntry(entry, children);
		} catch (IOException e) {
			throw new KeyException();
		} catch (ProtocolException3 e) {
			throw new KeyException();
		}
	}
}
