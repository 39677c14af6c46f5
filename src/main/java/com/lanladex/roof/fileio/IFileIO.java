/*
 * Declares the file operations of one capability: path queries, folder enumeration, handle-based
 * reading and writing, and copies. Every operation appears twice under one @Index number, as a
 * blocking form and as an _async form that returns a CheckedFuture with RoofException as its
 * failure type. In the async forms, primitive results are boxed and void results become Void.
 * Handles come from open and are used by the handle methods; FileIOInputStream, for instance,
 * calls open, then read, then close, waitForSynchronized and destroy in that order. No method
 * declares a checked exception in its signature.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.nio.ByteBuffer;
import java.util.List;

import app.sync.CheckedFuture;

@Capability("com.lacie.system.fileio.v0")
public interface IFileIO {

    @Index(10)
    String getURI(String path);
    @Index(10)
    CheckedFuture<String, RoofException> getURI_async(String path);

    @Index(11)
    String resolveURI(String path);
    @Index(11)
    CheckedFuture<String, RoofException> resolveURI_async(String path);

    @Index(12)
    String getName(String path);
    @Index(12)
    CheckedFuture<String, RoofException> getName_async(String path);

    @Index(13)
    FileAttributes getAttributes(String path);
    @Index(13)
    CheckedFuture<FileAttributes, RoofException> getAttributes_async(String path);

    @Index(14)
    int getChildrenCount(String path);
    @Index(14)
    CheckedFuture<Integer, RoofException> getChildrenCount_async(String path);

    @Index(15)
    boolean exists(String path);
    @Index(15)
    CheckedFuture<Boolean, RoofException> exists_async(String path);

    /**
     * Returns an int, the type that getNextChildren, getNextChildrenWithAttributes and
     * closeEnumeration take as enumerationID.
     */
    @Index(16)
    int enumerateChildren(String path);
    @Index(16)
    CheckedFuture<Integer, RoofException> enumerateChildren_async(String path);

    @Index(17)
    List<String> getNextChildren(int enumerationID, int count);
    @Index(17)
    CheckedFuture<List<String>, RoofException> getNextChildren_async(int enumerationID, int count);

    /**
     * Takes the same arguments as getNextChildren, but each entry is a FileAttributes object
     * instead of a bare String.
     */
    @Index(18)
    List<FileAttributes> getNextChildrenWithAttributes(int enumerationID, int count);
    @Index(18)
    CheckedFuture<List<FileAttributes>, RoofException> getNextChildrenWithAttributes_async(int enumerationID, int count);

    @Index(19)
    void closeEnumeration(int enumerationID);
    @Index(19)
    CheckedFuture<Void, RoofException> closeEnumeration_async(int enumerationID);

    @Index(20)
    String getParent(String path);
    @Index(20)
    CheckedFuture<String, RoofException> getParent_async(String path);

    @Index(21)
    String findChild(String path, String name);
    @Index(21)
    CheckedFuture<String, RoofException> findChild_async(String path, String name);

    @Index(22)
    List<String> getPath(String path);
    @Index(22)
    CheckedFuture<List<String>, RoofException> getPath_async(String path);

    @Index(23)
    String resolvePath(String path, List<String> pathSegments);
    @Index(23)
    CheckedFuture<String, RoofException> resolvePath_async(String path, List<String> pathSegments);

    @Index(24)
    String createFolder(String path, String name);
    @Index(24)
    CheckedFuture<String, RoofException> createFolder_async(String path, String name);

    @Index(25)
    String createFile(String path, String name);
    @Index(25)
    CheckedFuture<String, RoofException> createFile_async(String path, String name);

    @Index(26)
    String move(String itemPath, String newName, String destinationPath);
    @Index(26)
    CheckedFuture<String, RoofException> move_async(String itemPath, String newName, String destinationPath);

    @Index(27)
    void deleteItem(String path);
    @Index(27)
    CheckedFuture<Void, RoofException> deleteItem_async(String path);

    @Index(28)
    void deleteAll(String path);
    @Index(28)
    CheckedFuture<Void, RoofException> deleteAll_async(String path);

    /**
     * FileIOInputStream wraps a RoofException or InterruptedException raised here in an
     * IOException, and on InterruptedException it first restores the thread's interrupt flag.
     */
    @Index(29)
    int open(String path, ModeOpen mode);
    @Index(29)
    CheckedFuture<Integer, RoofException> open_async(String path, ModeOpen mode);

    @Index(30)
    long getContentSize(int handle);
    @Index(30)
    CheckedFuture<Long, RoofException> getContentSize_async(int handle);

    /**
     * FileIOInputStream reads the outcome from result's position and limit and never uses the
     * returned buffer. It treats an EndOfFileException from this call as end of stream and returns
     * -1.
     */
    @Index(31)
    ByteBuffer read(int handle, long position, int byteCount, int timeout, ByteBuffer result);
    @Index(31)
    CheckedFuture<ByteBuffer, RoofException> read_async(int handle, long position, int byteCount, int timeout, ByteBuffer result);

    @Index(32)
    void write(int handle, long position, ByteBuffer data);
    @Index(32)
    CheckedFuture<Void, RoofException> write_async(int handle, long position, ByteBuffer data);

    @Index(33)
    void truncate(int handle, long size);
    @Index(33)
    CheckedFuture<Void, RoofException> truncate_async(int handle, long size);

    @Index(34)
    void flush(int handle);
    @Index(34)
    CheckedFuture<Void, RoofException> flush_async(int handle);

    @Index(35)
    void close(int handle);
    @Index(35)
    CheckedFuture<Void, RoofException> close_async(int handle);

    @Index(36)
    WriteStatus getStatus(int handle);
    @Index(36)
    CheckedFuture<WriteStatus, RoofException> getStatus_async(int handle);

    /**
     * FileIOInputStream calls this with 0 after close and before destroy. It turns a
     * TimeoutException from this call into an IOException, so destroy is not reached when the wait
     * times out.
     */
    @Index(37)
    void waitForSynchronized(int handle, int timeOut);
    @Index(37)
    CheckedFuture<Void, RoofException> waitForSynchronized_async(int handle, int timeOut);

    /**
     * FileIOInputStream ignores the boolean this returns.
     */
    @Index(38)
    boolean destroy(int handle, int timeOut);
    @Index(38)
    CheckedFuture<Boolean, RoofException> destroy_async(int handle, int timeOut);

    /**
     * Takes no handle or path, unlike close, which acts on a single handle.
     */
    @Index(39)
    void closeAllFiles();
    @Index(39)
    CheckedFuture<Void, RoofException> closeAllFiles_async();

    /**
     * Unlike copyFolder and copyFile, copyItem takes a targetName and returns a String.
     */
    @Index(40)
    String copyItem(String srcPath, String targetPath, String targetName);
    @Index(40)
    CheckedFuture<String, RoofException> copyItem_async(String srcPath, String targetPath, String targetName);

    @Index(41)
    void copyFolder(String srcPath, String targetPath);
    @Index(41)
    CheckedFuture<Void, RoofException> copyFolder_async(String srcPath, String targetPath);

    @Index(42)
    void copyFile(String srcPath, String targetPath);
    @Index(42)
    CheckedFuture<Void, RoofException> copyFile_async(String srcPath, String targetPath);

    /**
     * Takes two handles of the kind open returns, rather than paths.
     */
    @Index(43)
    void copyFileWithHandle(int srcHandle, int targetHandle);
    @Index(43)
    CheckedFuture<Void, RoofException> copyFileWithHandle_async(int srcHandle, int targetHandle);

    /**
     * absoluteMS is a long. The async form, like every void operation here, completes with a
     * CheckedFuture of Void.
     */
    @Index(44)
    void setLastMofificationDate(String path, long absoluteMS);
    @Index(44)
    CheckedFuture<Void, RoofException> setLastMofificationDate_async(String path, long absoluteMS);
}
