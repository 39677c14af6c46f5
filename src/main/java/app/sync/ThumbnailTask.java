/*
 * Builds thumbnails for a folder from an image file when the scheduler runs it, and stores them on
 * the folder. The progress monitor advances once after loading, once after scaling and once after
 * storing, which matches the three work units added by UseAsFolderThumbAction. Image and item
 * errors are passed to the monitor, cancellation is ignored, and done is called in every case.
 */
package app.sync;

class ThumbnailTask implements Runnable
{
	final UseAsFolderThumbAction action;
	private final ProgressDialogModel progressMonitor;
	private final FileNode item;
	private final NodeContent folder;

	ThumbnailTask(final UseAsFolderThumbAction action, final ProgressDialogModel progressMonitor, final FileNode item, final NodeContent folder)
	{
		this.action = action;
		this.progressMonitor = progressMonitor;
		this.item = item;
		this.folder = folder;
	}

	@Override
	public void run()
	{
		try
		{
			MediaImageRequest request = new MediaImageRequest((MediaFile) item);
			ImageProvider provider = ImageSystem.getInstance().load(request);
			try
			{
			progressMonitor.getMonitor().worked(1);
			EncodedImage bigIcon = null;
			ImageSize size = provider.getSize();
			// Example: an 800x600 source gives 192, 96 and 16 pixel images; a 64x64 source gives
			// only the 96 and 16 pixel ones.
			if (size.getWidth() > 96 || size.getHeight() > 96)
				bigIcon = provider.scale(192, 192, ImageKind.THUMB, false, false);
			EncodedImage normalIcon = provider.scale(96, 96, ImageKind.THUMB, false, false);
			assert normalIcon != null;
			EncodedImage smallIcon = provider.scale(16, 16, ImageKind.THUMB, false, false);
			assert smallIcon != null;
			// content and formats are parallel arrays: each format byte belongs to the image bytes
			// at the same index, largest first.
			byte[][] content = bigIcon == null
					? new byte[][]{
							normalIcon.toByteArray(),
							smallIcon.toByteArray()}
					: new byte[][]{bigIcon.toByteArray(),
							normalIcon.toByteArray(),
							smallIcon.toByteArray()};
			byte[] formats = bigIcon == null
					? new byte[]{53,
							51}
					: new byte[]{54,
							53,
							51};
			progressMonitor.getMonitor().worked(1);
			folder.setThumbnail(content, formats);
			progressMonitor.getMonitor().worked(1);
			}
			finally
			{
				// The provider is closed even when scaling or storing fails.
				provider.close();
			}
		}
		catch (ImageException e)
		{
			progressMonitor.getMonitor().notifyProblem(new FeedbackException(e));
		}
		catch (ItemException e) 
		{
			progressMonitor.getMonitor().notifyProblem(e);
		}
		catch (CancelException2 e)
		{
			/* nothing to do when the operation is cancelled */
		}finally
		{
			// done runs after success, error or cancel, so the progress dialog always finishes.
			progressMonitor.getMonitor().done();
		}

	}
}
