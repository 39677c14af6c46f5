package app.sync;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class UploadFailureHandlerTest {

	@Test
	void aFailedUploadIsShownAndIgnoringItSilencesItsRoot() {
		final Throwable[] shown = new Throwable[1];
		DialogPresenter presenter = new DialogPresenter() {
			@Override
			public void showError(Throwable error) {
				shown[0] = error;
			}
		};
		ClientConfig config = new ClientConfig(null, null);
		UploadFailureHandler handler = new UploadFailureHandler(presenter, config);
		ElementKey job = new ElementKey(new ChildKey((byte) 18, 0, 9));
		MediaFile file = new MediaFile(new AccountRegistry(null, null, null), job);
		FileElement element = new FileElement();
		element.rename(ElementType.of("report.pdf"));
		file.onEvent(element, EventType.GENERAL, null);
		IOException failure = new IOException("no space");

		handler.notifyUploadFailure(job, failure, file);

		UploadFailedError error = (UploadFailedError) shown[0];
		assertSame(failure, error.getCause());
		assertFalse(config.getExclusions().contains(job.getRoot()));
		error.ignore();
		assertTrue(config.getExclusions().contains(job.getRoot()));
	}
}
