package com.lanladex.roof.client.rpc;

import com.lanladex.roof.fileio.FileType;
import com.lanladex.roof.fileio.HandleStatus;
import com.lanladex.roof.fileio.ModeOpen;
import com.lanladex.roof.infos.OS;
import com.lanladex.roof.infos.ProductType;
import com.lanladex.roof.infos.ProtocolFileIO;
import com.lanladex.roof.nas_config.Access;
import com.lanladex.roof.nas_config.ActionsErrors;
import com.lanladex.roof.nas_config.Through;
import com.lanladex.roof.nas_network.ConnectionStatus;
import com.lanladex.roof.rpc.IRoofEnum;

import java.io.IOException;

import org.msgpack.MessagePack;
import org.msgpack.MessageTypeException;
import org.msgpack.packer.Packer;
import org.msgpack.template.AbstractTemplate;
import org.msgpack.unpacker.Unpacker;

/**
 * The MessagePack of the device connections: the library's enums travel as their codes.
 */
public class RoofMessagePack extends MessagePack {

	static {
		// msgpack's Javassist templates can't define classes on Java 17; its reflection builder can.
		System.setProperty("msgpack.dynamic-codegen.enabled", "false");
	}

	public RoofMessagePack() {
		registerEnum(FileType.class);
		registerEnum(HandleStatus.class);
		registerEnum(ModeOpen.class);
		registerEnum(OS.class);
		registerEnum(ProductType.class);
		registerEnum(ProtocolFileIO.class);
		registerEnum(Access.class);
		registerEnum(ActionsErrors.class);
		registerEnum(Through.class);
		registerEnum(ConnectionStatus.class);
	}

	private <E extends Enum<E> & IRoofEnum> void registerEnum(Class<E> type) {
		register(type, new CodeTemplate<E>(type));
	}

	private static class CodeTemplate<E extends Enum<E> & IRoofEnum> extends AbstractTemplate<E> {
		private final Class<E> type;

		CodeTemplate(Class<E> type) {
			this.type = type;
		}

		@Override
		public void write(Packer pk, E v, boolean required) throws IOException {
			if (v == null) {
				if (required) {
					throw new MessageTypeException("attempted to write null");
				}
				pk.writeNil();
				return;
			}
			pk.write(v.getCode());
		}

		@Override
		public E read(Unpacker u, E to, boolean required) throws IOException {
			if (!required && u.trySkipNil()) {
				return null;
			}
			int code = u.readInt();
			for (E e : type.getEnumConstants()) {
				if (e.getCode() == code) {
					return e;
				}
			}
			throw new MessageTypeException("no " + type.getSimpleName() + " with code " + code);
		}
	}
}
