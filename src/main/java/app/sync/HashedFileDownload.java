package app.sync;

import java.io.IOException;

/**
 * A hashed file to download, with the cache its blocks go to and the fragments it is made of.
 */
public interface HashedFileDownload {

	HashedFile getHashedFile();

	/**
	 * Returns the block cache of the file, creating it the first time.
	 */
	BlockSource getHashedCacheOrCreate();

	/**
	 * Opens the list of the file's fragments for the given elements.
	 * 
	 * @throws IOException if the fragment list cannot be read.
	 */
	FragmentArray openFragments(boolean create, ElementKey[] elements) throws IOException;
}
