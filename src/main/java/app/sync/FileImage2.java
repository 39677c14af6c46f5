package app.sync;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/** A picture in a local file, chosen to become a profile picture. */
public class FileImage2 extends Image2 {

	private final File file;

	public FileImage2(File file) {
		this.file = file;
	}

	public String getName() {
		return file.getName();
	}

	/** The file's extension in lower case ("" without one). */
	public String getType() {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	public byte[] readBytes() throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	@Override
	public Image createImage(Display display) {
		return new Image(display, file.getPath());
	}

	@Override
	public boolean isIcon() {
		return false;
	}
}
