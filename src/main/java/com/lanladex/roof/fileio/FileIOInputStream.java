package com.lanladex.roof.fileio;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.TimeoutException;
import com.lanladex.roof.fileio.exceptions.EndOfFileException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import lombok.SneakyThrows;

import app.sync.Debug;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * InputStream over one IFileIO handle. The read position is kept here and passed with every call.
 * The end of stream comes from the fileSize given to the constructor, not from the handle.
 */
public class FileIOInputStream extends InputStream {

	private static final Logger log = LoggerFactory.getLogger(FileIOInputStream.class);

    /**
     * 32 * 1024 = 32768 bytes when Debug.enabled, else 100 * 1024 = 102400.
     */
    public static final int MAX_READ_SIZE = (Debug.enabled ? 32 : 100) * 1024;

    private final IFileIO fileIO;
    /**
     * Set once by open. read, close, waitForSynchronized and destroy all pass it back.
     */
    private int fileHandle;
    private final int readTimeout;
    private long pos = 0;
    /**
     * Reused by read() for every single byte, so that call allocates nothing.
     */
    private ByteBuffer buffer = ByteBuffer.allocate(1);
    final private long fileSize;
    
    /**
     * Opens a file for reading. When successful, we store the fileHandle (given from 
     * Roof) to maintain read access. When open fails we throw.
     * @param fileIO the interface used for the file calls
     * @param fileSize to know where the file ends
     * @param path the file to open
     * @param readTimeout how long to wait for a read call to return
     * @throws IOException
     */
    public FileIOInputStream(IFileIO fileIO, long fileSize, String path, int readTimeout)
        throws IOException {
    	
        this.fileIO = fileIO;
        this.fileSize = fileSize;

        this.readTimeout = readTimeout;
        
        try {
            // IFileIO does not declare the checked exceptions it raises; these lines let them be caught.
            if (false) {
                throw (RoofException) null;
            }
            if (false) {
                throw (InterruptedException) null;
            }
            fileHandle = fileIO.open(path, ModeOpen.READ);
        }
        catch (RoofException e) {
            throw createIOException(e);
        }
        catch (InterruptedException e) {
            // Restore the interrupt flag before wrapping, so callers still see the interruption.
            Thread.currentThread().interrupt();
            throw createIOException(e);
        }
    }

    @Override
    @SneakyThrows
    public int read() {
        if (pos < fileSize) {
            try {
                if (false) {
                    throw (EndOfFileException) null;
                }
                if (false) {
                    throw (InterruptedException) null;
                }
            	// the shared one-byte buffer must not be used by concurrent reads.
           		synchronized (buffer) {
                    buffer.clear();
                    fileIO.read(fileHandle, pos, 1, readTimeout, buffer);
                    // No byte placed in the buffer means end of stream. pos advances only when a
                    // byte arrives.
                    if (buffer.position() > 0) {
                    	++pos;
                    	// Mask to 0..255 so a 0xFF byte is not mistaken for the -1 end marker.
                    	return buffer.get(0) & 0xFF;
                    } else {
                    	return -1;
                    }
                }
            }
            catch (EndOfFileException e) {
            	return -1;
            } catch (RoofException e) {
                throw createIOException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw createIOException(e);
            }
        } else {
        	return -1;
        }
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
    
    	if (log.isDebugEnabled()) {
    		log.debug(fileHandle + " read offset:" + offset + " len:" + length + " pos:" + pos + " filesize:" + fileSize);
    	}
            	
    	if (pos < fileSize) {
    		try {
                if (false) {
                    throw (EndOfFileException) null;
                }
                if (false) {
                    throw (InterruptedException) null;
                }
    			// try to fill as many bytes as possible up until EndOfFile or length as given 
    			ByteBuffer bbuf = ByteBuffer.wrap(bytes, offset, length);

    			// Ask only for what remains. With fileSize 1000, pos 900 and length 4096, it
    			// requests 100. The minimum never exceeds length, so the int cast keeps its value.
    			fileIO.read(fileHandle, pos, (int)Math.min(length, fileSize - pos), readTimeout, bbuf);
    			bbuf.flip();

    			// update position
    			int count = bbuf.limit() - offset; // bytes placed after offset, measured after flip
    			pos += count;
    			return count;

    		} catch (EndOfFileException e) {
    			// EndOfFileException becomes the usual -1 end-of-stream value.
    			return -1;
            } catch (RoofException e) {
    			log.debug("read failed " + fileHandle + " pos " + pos + " len " + length);
                throw createIOException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw createIOException(e);
            }
    	} else {
    		return -1;
    	}
    }

    /**
     * Close the input stream by closing a roof file
     */
	@Override
	public void close() throws IOException {
        try {
            if (false) {
                throw (RoofException) null;
            }
            if (false) {
                throw (InterruptedException) null;
            }
        	// Order matters: destroy runs only after close and waitForSynchronized return. A
        	// timeout there skips destroy and surfaces as IOException.
        	fileIO.close(fileHandle);
        	try {
                if (false) {
                    throw (TimeoutException) null;
                }
        		fileIO.waitForSynchronized(fileHandle, 0);
            } catch (TimeoutException e) {
                throw createIOException(e);
            }
        	fileIO.destroy(fileHandle, 0);
        }
        catch (RoofException e) {
            throw createIOException(e);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw createIOException(e);
        }
    }

    @Override
    public int available() {
    	// Clamped to int, so 3221225472 bytes left reports 2147483647.
    	return (int) Math.min(Integer.MAX_VALUE, fileSize - pos);
    }

    /**
     * attempts to skip n bytes
     */
    @Override
    public long skip(long n) {
    	// Only the local position moves; there is no native call. With fileSize 10, pos 8 and n 5,
    	// it skips 2.
    	long s = Math.min(n, fileSize - pos);
    	pos += s;
    	return s;
    }

    /**
     * The cause keeps the original exception reachable through getCause.
     */
    private static IOException createIOException(Exception exc) {
        IOException res = new IOException("creating/reading stream failed.");
        res.initCause(exc);
        return res;
    }
}
