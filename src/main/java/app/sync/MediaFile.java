package app.sync;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nullable;

public class MediaFile extends FileNode {

	private FileContent cachedContent;

	/** Creates a new facade instance.
	 * @param elementKey the key of the file element */
	public MediaFile(AccountRegistry client, ElementKey elementKey) {
		super(client, elementKey);
		// The assertion is checked only when assertions are enabled.
		assert elementKey.getElementType() == 18;
	}
	
	public FileElement getFileElement() {
		return (FileElement) super.getBaseEntry();
	}

	/** The file element the node stands for. */
	public FileElement getFileEntity() {
		return getFileElement();
	}

	@Override
	public void onNotify(Result result, EventType eventType, Object sourceKey) {
		// The result must be a FileElement, since the cast throws otherwise.
		FileElement changedEntry = (FileElement) result;
		if (eventType == EventType.CONTENT_CHANGED || eventType == EventType.GENERAL) {
			FileContent content = getCachedContent();
			if (content != null) {
				content.refresh(changedEntry);
				// If appropriate remove from contentcache again. It will be recalculated on demand
				if (!content.isValid())
					synchronized (this) {
						// Clear the cache only if it still holds the instance just refreshed.
						// Another thread may already have installed a fresh one through
						// getOrCreateContent, and that one must stay.
						if (cachedContent == content) cachedContent = null;
					}
			}
		}
		// The parent is notified after the cached content has been refreshed or dropped.
		super.onNotify(changedEntry, eventType, sourceKey);
	}
	
	@Override
	public String getSharingDescription() throws ItemException {
		// Do not test for read access here!
		if (isPublic()) {
			return Messages3.getString("FilePropertiesFacade.68"); //$NON-NLS-1$
		} else if (hasPublicKeyAccess()) {
			// TODO distinguish between public key user who can read and who cannot
			return Messages3.getString("FilePropertiesFacade.69"); //$NON-NLS-1$
		} else {
			ElementAccess share = getElementAccess();
			switch (share) {
				case PRIVATE:
				case PRIVATE_WITH_SHARED_SUBS:
				case PRIVATE_WITH_PUBLIC_SUBS:
				case PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS:
					return Messages3.getString("FilePropertiesFacade.70"); //$NON-NLS-1$
				case SHARED:
				case SHARED_WITH_PUBLIC_SUBS:
				case SHARED_BY_PASSWORD:
				case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
					boolean hasPrivateKeyUser = hasKeyShare();
					if (hasSharedEntries()) {
						try {
							ShareAccess[] readAndWriteFriendships = getShareAccesses();
							// Count friends and friend groups (starting to build up a string description)
							int friendCount = 0;
							int friendGroupCount = 0;
							for (ShareAccess entry: readAndWriteFriendships) {
								// friendship is with a (user or friend group)
								if (entry instanceof FriendGroupShare) {
									// access is given to a friend group:
									friendGroupCount++;
								} else
									friendCount++;
							}
							String result = ""; //$NON-NLS-1$
							if (hasPrivateKeyUser) {
								// The key user is expected in the list, so it is removed from the
								// count. For example, four non-group entries plus a key user leave
								// a friendCount of 3.
								friendCount--;
								// We expect the friend/friendgroup list to contain the key user, so compensate
								result = Messages3.getString("FilePropertiesFacade.sharedByKey"); //$NON-NLS-1$
							}
							// A friendCount of 1 or less adds no friend line. A count of 2 uses
							// the fixed message, and a count of 5 passes 4 to the plural message.
							if (friendCount > 1) {
								// A newline is added only when a previous part exists, so an empty
								// result never starts with one.
								result = "".equals(result) ? result : result + "\n"; //$NON-NLS-1$
								if (friendCount == 2) {
									result = result + Messages3.getString("FilePropertiesFacade.74"); //$NON-NLS-1$
								} else {
									result = result + Messages3.getString("FilePropertiesFacade.shared.friends", friendCount-1);
								}
							}
							if (friendGroupCount > 0) {
								result = "".equals(result) ? result : result + "\n"; //$NON-NLS-1$
								if (friendGroupCount == 1) {
									result = result + Messages3.getString("FilePropertiesFacade.sharedWithFriendGroup");
								} else {
									result = result + Messages3.getString("FilePropertiesFacade.sharedWithFriendGroups",
											friendGroupCount);
								}
							}
							// This can be an empty string when there is no key user, no group and
							// a friendCount of 1 or less.
							return result;
						} catch (ItemException exp) {
							// Failing to read the shares yields the same text as having no shared
							// entries.
							return Messages3.getString("FilePropertiesFacade.77"); //$NON-NLS-1$
						}
					} else {
						if (hasPrivateKeyUser) {
							return Messages3.getString("FilePropertiesFacade.key");
						} else {
							return Messages3.getString("FilePropertiesFacade.77"); //$NON-NLS-1$
						}
					}
				case PUBLIC:
					return Messages3.getString("FilePropertiesFacade.79"); //$NON-NLS-1$
			}
		}
		// This is reached only for access values the switch does not list.
		throw new ProtocolException3();
	}

	
	
	@Override
	public void saveMetadata() {
		try {
			// If storing the blob fails, the inherited save is used instead.
			getFolderOperation().setBlob(getElementKey(), getBlob());
		} catch (ItemException exc) {
			super.saveMetadata();
		}
	}
	
	public void notifyContentChanged(Node2 oldBlobId) {
		try {
			super.onNotify(getFileElement(), EventType.CONTENT_CHANGED, null);

			if (getFileElement().getRights().allows(AccessMode.EDIT_ELEMENT)) {
				new EditNotification(getFileElement().getFolderKey(), getElementKey(),
						oldBlobId).start();
			}
		} catch (ItemException e) {
			// All was right before, then it should be ok
		} catch (LoadException e) {
			// All was right before, then it should be ok
		}
	}
	
	@Override
	public DeleteMethod processDelete(DeleteMethod method) throws ItemException {
		method = super.processDelete(method);
		if (method == DeleteMethod.MOVE_TO_BIN) {
			// Check if we can actually move to trash we don't move to trash
			// if we cannot access the file anyway
			waitForUpdate(5000);
			// A file that is neither writable nor has any non-empty revision is deleted directly
			// instead of being moved to the bin.
			if (!hasWriteRights() && !hasContent()) {
				return DeleteMethod.DIRECT;
			}
		}
		return method;
	}
	
	private boolean hasContent() {
		FileElement element = getFileElement();
		for (ElementRevision rev: element.getRevisions()) {
			// Any revision larger than zero counts. No revisions, or only empty ones, give false.
			if (rev.getNode().getSize() > 0) return true;
		}
		return false;
	}

	public FileContent getCachedContent() {
		// The field is read once into a local, so the validity check and the returned value refer
		// to the same instance even if the field is cleared meanwhile.
		FileContent result = cachedContent;
		return result != null && result.isValid() ? result : null;
	}
	
	@Override
	public void onSettled(DownloadState2 state) {
		if (state.isDone()) {
			try {
				// Settling creates the content if none is cached yet.
				FileContent content = getOrCreateContent();
				if (content != null) {
					content.refresh();
				}
			} catch (ItemException exp) {
				// No action
			}
		}
		super.onSettled(state);
	}

	public FileContent getOrCreateContent() {
		synchronized (this) {
			if (cachedContent != null && cachedContent.isValid()) return cachedContent;
		}
		// The content is created outside the lock, so the monitor is not held during creation. Two
		// threads may therefore both create one.
		FileContent content = FileContent.create(this, AppRegistry.getStore().getCache());
		synchronized (this) {
			// If someone raised us synchronously
			if (cachedContent != null && cachedContent.isValid()) return cachedContent;
			cachedContent = content;
			return cachedContent;
		}
	}

	/** Opens a (small) preview of this object.
	 * @return a stream with a preview image
	 * @throws IOException if the image cannot be displayed
	 * @deprecated use {@link #openThumbnail(ThumbnailCreator)} instead */
	@Deprecated
	public PreviewStream openDefaultPreview() {
		return openThumbnail(ImageSystem.getInstance());
	}

	/** Opens a (small) preview of this object.
	 * @param thumbnailCreator the method to create the thumbnail
	 * @return a stream with a preview image
	 * @throws IOException if the image cannot be displayed */
	public PreviewStream openThumbnail(ImageSystem thumbnailCreator) {
		try {
			assert thumbnailCreator != null;
			ensureReady(0);
		
			FileElement entry = getFileElement();
			ElementRevision revision = entry.getContentRevision();
			// A writable revision is streamed from its content directly, with none of the size
			// limits below.
			if (revision != null && revision.isWritable()) {
				FileContent content = new FileContent(this, revision, entry.getAccessContext(),
						AppRegistry.getStore().getCache()); 
				ContentInputStream source = new ContentInputStream(content, false);
				return new PreviewStream(source, revision.getNode().getSize());
			} else {
				// Only media types that support thumbnails and are no GIFs get a re-encoded preview
				byte type = getMediaType();
				// Types without thumbnail support, and GIFs, are served as the original only below
				// 5*1024*1024 = 5,242,880 bytes. Larger files raise an IOException.
				if (!ThumbTypes.supportsThumbnail(type) || getFileName().getExtension().toLowerCase().equals("gif")) { //$NON-NLS-1$
					if (getSize() < 5 *(1024*1024)) {
						return new PreviewStream(this);
					} else {
						throw new IOException();
					}
				}
				
				// This only logs; a preview is still attempted below.
				if (getSize() > 300000) {
					log.info("No preview image available for "+getDisplayName(true)); //$NON-NLS-1$
				}
				
				MediaImageRequest source = new MediaImageRequest(this);
		
				// Shortcut to the original image, we only reencode if necessary
				ImageProvider thumbnailImage = null;
				try {
					thumbnailImage = thumbnailCreator.load(source);
					ImageSize imageInfo = thumbnailImage.getSize();
					// Default thumbnail mode and image small enough
					if (thumbnailImage.getMode()==ThumbnailMode.DEFAULT // 
							&& Math.max(imageInfo.getWidth(), imageInfo.getHeight()) <= 1024) { 
						return new PreviewStream(this);
					} else {
						try {
							// limit preview to 1024
							int width = Math.max(8, Math.min(1024, imageInfo.getWidth()));
							int height = Math.max(8, Math.min(1024, imageInfo.getHeight()));
							EncodedImage thumb = thumbnailImage.scale(width, height,
									ImageKind.THUMB, false, false);
							return new PreviewStream(new ByteArrayInputStream(thumb.toByteArray()), thumb.size());
						} finally {
							thumbnailImage.close();
						}
					}
				} catch (ImageException exp) {
					// We create no thumbnail and can only show the original file
					if (getSize() < 5 *(1024*1024)) {
						return new PreviewStream(this);
					} else {
						IOException exception = new IOException();
						exception.initCause(exp);
						throw exception;
					}
				} finally {
					// This is null when open itself threw.
					if (thumbnailImage != null) {
						thumbnailImage.close();
					}
				}
			}
		} catch (Throwable undeclared) {
			// Checked exceptions such as the IOException above leave this method undeclared, with
			// their original type.
			throw sneakyThrow(undeclared);
		}
	}

	/** Creates a new encrypted viewer window for this file.
	 * @return the operation to execute */
	public FolderOperation newViewer() {
		return FolderOperations.createViewer(getClient().getSession(),
				getFileElement(), new MediaImageRequest(this)).execute();
	}
	
	@Override
	public DownloadState2 openRevision(@Nullable Downloadable media, long timestamp) throws NotAvailableException {
		saveMetadata();
		ensureReady(0);
		DownloadState2 downloadState = getOrCreateContent().createState(timestamp, false);
		if (media != null) {
			downloadState.attach(media);
		}
		return downloadState;
	}

	@Override
	public boolean isLocallyWritable() throws ItemException {
		// If not connected, not editing, and readable we can meet the criteria for writability
		return (!isOffline() && !isEditLocked() && isReadable());
	}

	@Override
	public boolean isAccessible() throws ItemException {
		// This is false only when the file is both unreadable and not available offline.
		if (!isReadable() && !isOffline()) return false;
		return true;
	}

	private boolean isFileWritable() throws ContentLockedException, ItemException {
		try {
			return getFileElement().isWritable();
		} catch (ContentStateException exp) {
			// A content state failure still answers false. With write access in a managed folder,
			// the element is also registered with its manager.
			if (checkAccess(AccessMode.WRITE) && getOwner() instanceof ManagedFolder) {
				((ManagedFolder) getOwner()).getManager().register(getFileElement());
			}
			return false;
		}
	}
	
	public boolean hasRights(long timestamp) throws ItemException {
		// Long.MAX_VALUE stands for the current state; the same rule applies to getSizeAt.
		if (Long.MAX_VALUE == timestamp) return hasWriteRights();
		try {
			FileContent content = getContentAt(timestamp);
			if (content != null && content.checkWritable(Debug.enabled)) return true;
			return false;
		} catch (ConversionAbort exp) {
			// A ConversionAbort is wrapped in an ItemException with code 8.
			throw new ItemException(exp, null, 8);
		}

	}
	
	private final boolean hasWriteRights() throws ItemException {
		try {
			try {
				if (isFileWritable()) return true;
				return getOrCreateContent().checkWritable(Debug.enabled);
			} catch (ContentLockedException exp) {
				return getOrCreateContent().checkWritable(true);
			}
		} catch (ConversionAbort exp) {
			throw new ItemException(exp, null, 8);
		}
	}

	private final boolean hasReadRights() throws ItemException {
		try {
			if (isFileWritable()) return true;
			return getOrCreateContent().checkReadable(false);
		} catch (ContentLockedException exp) {
			return getOrCreateContent().checkReadable(true);
		}
	
	}

	@Override
	public boolean isReadable() throws ItemException {
		return hasReadRights();
	}

	@Override
	public boolean isWritable() throws ItemException {
		return hasWriteRights();
	}

	@Override
	public boolean isOffline() {
		try {
			FileContent content = getOrCreateContent();
			// Offline means the content exists and is available. A SyncAbortException also yields
			// false.
			if (content == null || !content.isAvailable()) return false;
		} catch (SyncAbortException exp) {
			return false;
		}
		return true;
	}

	@Override
	public long getSize() {
		// A valid cached content's length takes precedence over the element's recorded size.
		FileContent content = getCachedContent();
		if (content == null) {
			return getFileElement().getSize();
		} else {
			return content.getLength();
		}
	}

	@Override
	public long getSizeAt(long timestamp) {
		if (timestamp == java.lang.Long.MAX_VALUE) return getSize();
		return getFileElement().getRevisionAt(timestamp).getNode().getSize();
	}
	
	@Override
	public long[] getTimestamps() {
		long[] fileTimestamps = getFileElement().getRevisionDates();
		// Without revision dates, the inherited timestamps are used.
		if (fileTimestamps.length == 0) return super.getTimestamps();
		// The layout is creation date, then the revision dates, then the modified date. For
		// example, 3 revision dates give a length of 5.
		long[] result = new long[2 + fileTimestamps.length];
		System.arraycopy(fileTimestamps, 0, result, 1, fileTimestamps.length);
		result[0] = getFileElement().getCreationDate();
		result[result.length-1] = getFileElement().getModifiedDate();
		return result;
	}
	
	@Override
	public String getFormattedSize(long timestamp) {
		return TimeFormat.formatSize(getSizeAt(timestamp));
	}

	@Override
	public byte getMediaType() {
		return FileTypes.getMediaType(getFileName());
	}
	
	public boolean isThumbnailable() {
		return FileTypes.isThumbnailable(getMediaType());
	}

	public void publishChanges() throws ConversionAbort, UnsupportedActionException, UnavailableException, MissingDataException {
		getOrCreateContent().getRevision().delete(new ElementKey[]{getElementKey()});
	}

	public String getUnavailableMessage() {
		try {
			if (isReadable()) {
				return null;
			} else {
				// Null means readable, or that readability could not be determined.
				return Messages3.getString("MFile.NotYet"); //$NON-NLS-1$
			}
		} catch (ItemException e) {
			return null;
		}
	}

	/** Describes the content type of the current revision.
	 * @return the description of the content type */
	public String getContentType() {
		
		ElementRevision revision = getFileElement().getCurrentRevision();
		ChildKey originalOKB = getFileElement().getAttributes().getAttribute((byte) 41); 
		// No revision with content found
		if (revision == RevisionKind.NONE) {
			return "Old, no content found " + originalOKB;
		}
		
		if (revision.getNode().isEmptyContent()) {
			return revision.getNode().toString();
		} else {
			return "Old, converted, " + revision.getNode().toString();
		}
	}

	public void openForEdit(AccessRequest mode, boolean toSave) {
		try {
			assert getParentNode().getFolder() instanceof Folder;
			try {
				FileOperations
					.openEditor(getClient().getSession(),
							(Folder) getParentNode().getFolder(),
							null, getFileElement(), true, mode, null,
							toSave).execute().finish();
			} catch (ConverterException exp) {
				throw ErrorMapper.wrap(exp);
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}
	
	@Override
	public long getModificationDateAt(long timestamp) {
		return getFileElement().getRevisionAt(timestamp).getModificationDate();
	}

	public FileHash getEncryptionInfo() {
		return getFileElement().getCurrentRevision().getNode().getHash();
	}

	public Node2 getBlob() {
		return getFileElement().getCurrentRevision().getNode();
	}
	
	/** Indicates if this file is already synchronized.
	 * @return true if the file element is synced */
	public boolean isSynced() {
		return getFileElement().isSynced();
	}

	public boolean hasContentBlob() {
		if (getFileElement().getContentRevision() != null) return true;
		return false;
	}

	/** Retrieves the content for the content revision.
	 * @return the content, or null if there is no content revision */
	public FileContent getCurrentContent() {
		FileElement entry = getFileElement();
		ElementRevision revision = entry.getContentRevision();
		return revision == null ? null : new FileContent(this, revision, entry.getAccessContext(),
				AppRegistry.getStore().getCache()); 
	}

	/** Retrieves the content for a revision at the received date.
	 * @param timestamp the requested timestamp
	 * @return the content */
	public FileContent getContentAt(long timestamp) {
		FileElement entry = getFileElement();
		// for current content we share the content object to avoid multiple fetching
		if (entry.hasContentAt(timestamp)) return getOrCreateContent();

		// Older revisions get a new content object each time
		ElementRevision revision = entry.getRevisionAt(timestamp);
		return new FileContent(this, revision, entry.getAccessContext(),
				AppRegistry.getStore().getCache()); 
	}

	/** Retrieves the content of all (encrypted) revisions.
	 * @return an array with one content per revision */
	public FileContent[] getAllContents() {
		FileElement entry = getFileElement();
		ElementRevision[] revisions = entry.getRevisions();
		FileContent[] results = new FileContent[revisions.length];
		for (int i =0; i <revisions.length; i++) {
			results[i] = new FileContent(this, revisions[i], entry.getAccessContext(),
					AppRegistry.getStore().getCache()); 
		}
		return results;
	}

	public boolean isCurrentContent(FileContent content) {
		// This compares identity only and does not check isValid; an invalid instance still counts
		// as current until it is cleared.
		if (content == cachedContent) return true;
		return false;
	}

	public long getFlagsAt(long timestamp) {
		return getFileElement().getFlagsAt(timestamp);
	}

	public boolean isEditing() {
		return getClient().isEditingAllowed();
	}

	public void startConversion(BlobSite localInfo) throws InterruptedException, CancelException {
		try {
			convertFile(AppRegistry.getStore().getLocalInfo(), new MessageSender(SharedProxy.getInstance()), localInfo,
					false);
		} catch (CancelException2 exp) {
			// The checked CancelException2 is wrapped, since this method does not declare it.
			throw new RuntimeException(exp);
		}
	}
	
	public void convertFile(app.sync.Converter converter, MessageSender messageSender, BlobSite localInfo, boolean receiveLaterMessage) throws InterruptedException, CancelException, CancelException2 {
		FileContent fileContent = getOrCreateContent();
		Node2 blob = fileContent.getRevision().getNode();
		// Only blobs of type 3 are converted
		if (blob.getType() != 3) return;
		try {
			
			log.info("Converting "+getDisplayName()+" - "+blob);
			
			try { 
				ConversionResult result = prepareConversion(converter, messageSender, fileContent, blob, receiveLaterMessage);
				uploadConverted(localInfo, fileContent, result);
				//If not dirty generate update message based on the transition
				if (!fileContent.isDirty()) {
					messageSender.sendBlocking((ConvertibleBlob) blob, result.getConvertedBlob(), new ChunkKey(fileContent.getEntry(), result.getChunkData()));
				}
			} catch (CancelException exp) {
				// On a failed cast of the blob id registration convert again without message sender
				if (exp.getMessage() != null && exp.getMessage().contains("BlobIdRegistration cannot be cast")) {
					ConversionResult result = prepareConversion(converter, null, fileContent, blob, receiveLaterMessage);
					uploadConverted(localInfo, fileContent, result);
				} else {
					// Any other cancellation propagates unchanged.
					throw exp;
				}
			}
		} catch (IOException e) {
			// IO and mismatch failures are logged and swallowed, while missing data and timeouts
			// surface as RuntimeException.
			log.error("Failed to convert "+fileContent, e);
		} catch (MissingDataException e) {
			throw new RuntimeException(e);
		} catch (MismatchException e) {
			log.error("Failed to convert "+fileContent, e);
		} catch(TimeoutException e) {
			throw new RuntimeException(e);
		}
	}

	private void uploadConverted(BlobSite localInfo, FileContent fileContent,
			ConversionResult result) {
		FragmentUpload upload = new FragmentUpload(getFileElement(), localInfo, fileContent.getDescriptor(), result);
		upload.start();
		upload.finish();
		
		// The log line is written only after finish returns.
		log.info("Uploaded fragmented "+ fileContent +" as "+result.toString());
	}

	private ConversionResult prepareConversion(app.sync.Converter converter, MessageSender messageSender,
			FileContent fileContent, Node2 blob,
			boolean receiveLaterMessage) throws IOException, InterruptedException,
			CancelException2, MissingDataException, MismatchException {
		ChunkHolder chunkHolder = new ChunkHolder();
		if (messageSender == null) {
			// Without message sender start with an empty chunk holder
			chunkHolder.setChunk(null, null, 0L);
		} else {
			messageSender.sendSimple(chunkHolder, (ConvertibleBlob) blob);
			if (receiveLaterMessage) {
				long offset = chunkHolder.getOffset();
				// A positive offset delays conversion by that many milliseconds, and -1 cancels
				// it. Zero or other negative values proceed at once.
				if (offset > 0) {
					log.info("Waiting with conversion for "+offset+"ms as server told us so");
					Thread.sleep(offset);
				} else if (offset == -1) {
					throw new CancelException2();
				}
			}
		}
		
		Chunk2 chunks = chunkHolder.getFirstChunk();
		// Dirty content is converted again even if chunks already exist.
		if (chunks == null || fileContent.isDirty()) {
			// Not yet converted so convert once
			return convertContent(converter, fileContent);
		} else {
			log.info(blob + " was alredy converted to " + chunks + " previously");
			try {
				Node2 blobId = chunkHolder.getKey().resolve(fileContent.getEntry());
				return new ConversionResult(chunks, blobId, fileContent.getModificationDate(), blob.getSize());
			} catch (VersionMismatchException exp) {
				throw new RuntimeException(exp);
			}
		}
	}
	
	private ConversionResult convertContent(app.sync.Converter converter, FileContent fileContent) throws IOException, MissingDataException, MismatchException {
		ContentOutput contentOutput = converter.convert(new ContentInputStream(fileContent, ReadMode.HINT, true));
		// Integrity is verified only for non-empty content. Missing verification info is logged,
		// and the result is still returned.
		if (fileContent.getLength() != 0) {
			try {
				fileContent.verify(this, new IntegrityCheck());
			} catch (NoInfoException e) {
				log.warn("Converted old file " + getDisplayName()
						+ " without being able to verify integrity");
			}
		}
		return new ConversionResult(contentOutput, fileContent.getModificationDate());
	}

	@Override
	public boolean isFinalized() {
		return getParentNode().isFinalized(); // Use fact that our parent is already final to see if we are as well
	}

	
	@Override
	public Element2 getBaseEntry() {
		return getFileElement();
	}

	/**
	 * The path of the file from the root of its tree, the root's own name left out.
	 *
	 * @throws ItemException if the file's element cannot be loaded
	 */
	public NodeRef getPath() throws ItemException {
		ensureLoaded();
		NodeContent root = getParent();
		if (root == null) {
			return new NodeRef(NodeRef.ROOT, getFileName());
		}
		while (root.getParent() != null) {
			root = root.getParent();
		}
		return toNodeRef(root);
	}

	/** Throws the given throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked, and T is inferred as RuntimeException at call sites, so callers
		// need no throws clause. This method never returns normally.
		throw (T) thrown;
	}
}
