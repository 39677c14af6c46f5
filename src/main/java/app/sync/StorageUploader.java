package app.sync;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * Stores pieces straight at the upload service, over the connection that carries the service's
 * requests, and asks it whether it holds a piece; each call waits for the service's answer.
 */
public class StorageUploader extends BaseSender implements DirectUploader {

	public StorageUploader(SenderContext transport) {
		super(transport);
	}

	@Override
	public void store(Monitor monitor, BlobGroup sink, InfoHash piece, BlockHashes hashes,
			DataBlock2[] blocks, long rank) throws IOException {
		if (!ask(new PieceStoreRequest(sink, piece, hashes, blocks)))
			throw new IOException("The upload service did not store " + piece);
		monitor.worked(hashes.blockCount() * 128 * 1024);
		monitor.check();
	}

	@Override
	public boolean checkUploaded(InfoHash piece) throws ConversionAbort {
		return ask(new PieceCheckRequest(piece));
	}

	/** A request that fails, or a wait that is interrupted, breaks off the transfer. */
	private boolean ask(MessageBase2 request) throws ConversionAbort {
		final CompletableFuture<Boolean> answer = new CompletableFuture<Boolean>();
		transport.send(request, new PieceHandler() {
			public void setResponse(boolean value, long timestamp, int flags) {
				answer.complete(value);
			}

			public void onError(IndexException e) {
				answer.completeExceptionally(e);
			}

			public void onFailure(ConversionAbort t) {
				answer.completeExceptionally(t);
			}
		});
		try {
			return answer.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw abort(e);
		} catch (ExecutionException e) {
			throw abort(e.getCause());
		}
	}

	private static ConversionAbort abort(Throwable cause) {
		ConversionAbort abort = new ConversionAbort();
		abort.initCause(cause);
		return abort;
	}
}
