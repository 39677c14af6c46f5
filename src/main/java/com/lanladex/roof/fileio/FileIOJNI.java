/*
 * Declares the native bindings for the file operations of IFileIO, with one pair of methods per
 * operation. Each pair carries the same @Index number as the IFileIO methods of the same base
 * name, numbered 10 through 44. The _native form takes IFileIO's parameters and returns its result
 * type directly. The _nativeAsync form puts an int futureHandle and an untyped callback object in
 * front of those parameters, and it returns an int instead of a CheckedFuture. A native method
 * whose library is not loaded throws UnsatisfiedLinkError when it is called, so the constructor's
 * loads must happen before any call.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import java.nio.ByteBuffer;
import java.util.List;

import app.sync.Debug;

/**
 * Extends AbstractInterfaceJNI and overrides its init and disposeNative hooks below with native
 * implementations.
 */
public class FileIOJNI extends AbstractInterfaceJNI {

    /**
     * Initialize Roof by loading the common dynamic libraries
     */
    public FileIOJNI() {
        // When Debug.enabled is true, nothing is loaded here, and any native below then fails with
        // UnsatisfiedLinkError unless the same libraries were loaded elsewhere in the JVM.
        if (!Debug.enabled) {
            // The two common libraries are loaded before FileIOJNI's own library, so they are
            // already in the process when it is linked. Loading a name already loaded by the same
            // class loader does not reload it, so building several instances repeats no work.
            System.loadLibrary("CommonFileIOLib");
            System.loadLibrary("ClientFileIOLib");
            System.loadLibrary("FileIOJNI");
        }
    }

    /**
     * Synchronized on this instance, so two threads disposing the same object run one after the
     * other, never at the same time.
     */
    @Override
    public synchronized native void disposeNative();

    /**
     * Receives the interface handle from the superclass as a 64-bit long. Unlike disposeNative,
     * this hook is not synchronized.
     */
    @Override
    native protected void init(long interfaceHandle);


    /**
     * This is the pattern for every pair below. The blocking form returns the String result
     * directly, and the async form with the same index takes futureHandle and cb ahead of the same
     * path argument.
     */
    @Index(10)
    public native String getURI_native(String path);
    @Index(10)
    public native int getURI_nativeAsync(int futureHandle, Object cb, String path);


    @Index(11)
    public native String resolveURI_native(String path);
    @Index(11)
    public native int resolveURI_nativeAsync(int futureHandle, Object cb, String path);


    @Index(12)
    public native String getName_native(String path);
    @Index(12)
    public native int getName_nativeAsync(int futureHandle, Object cb, String path);


    @Index(13)
    public native FileAttributes getAttributes_native(String path);
    @Index(13)
    public native int getAttributes_nativeAsync(int futureHandle, Object cb, String path);


    @Index(14)
    public native int getChildrenCount_native(String path);
    @Index(14)
    public native int getChildrenCount_nativeAsync(int futureHandle, Object cb, String path);


    @Index(15)
    public native boolean exists_native(String path);
    @Index(15)
    public native int exists_nativeAsync(int futureHandle, Object cb, String path);


    /**
     * Returns an int, the same type as the enumerationID that getNextChildren,
     * getNextChildrenWithAttributes and closeEnumeration take.
     */
    @Index(16)
    public native int enumerateChildren_native(String path);
    @Index(16)
    public native int enumerateChildren_nativeAsync(int futureHandle, Object cb, String path);


    /**
     * count goes straight to native code, and no range check is made on it in Java.
     */
    @Index(17)
    public native List<String> getNextChildren_native(int enumerationID, int count);
    @Index(17)
    public native int getNextChildren_nativeAsync(int futureHandle, Object cb, int enumerationID, int count);


    @Index(18)
    public native List<FileAttributes> getNextChildrenWithAttributes_native(int enumerationID, int count);
    @Index(18)
    public native int getNextChildrenWithAttributes_nativeAsync(int futureHandle, Object cb, int enumerationID, int count);


    @Index(19)
    public native void closeEnumeration_native(int enumerationID);
    @Index(19)
    public native int closeEnumeration_nativeAsync(int futureHandle, Object cb, int enumerationID);


    @Index(20)
    public native String getParent_native(String path);
    @Index(20)
    public native int getParent_nativeAsync(int futureHandle, Object cb, String path);


    @Index(21)
    public native String findChild_native(String path, String name);
    @Index(21)
    public native int findChild_nativeAsync(int futureHandle, Object cb, String path, String name);


    @Index(22)
    public native List<String> getPath_native(String path);
    @Index(22)
    public native int getPath_nativeAsync(int futureHandle, Object cb, String path);


    /**
     * pathSegments is handed to native code as a java.util.List object, not as an array.
     */
    @Index(23)
    public native String resolvePath_native(String path, List<String> pathSegments);
    @Index(23)
    public native int resolvePath_nativeAsync(int futureHandle, Object cb, String path, List<String> pathSegments);


    @Index(24)
    public native String createFolder_native(String path, String name);
    @Index(24)
    public native int createFolder_nativeAsync(int futureHandle, Object cb, String path, String name);


    @Index(25)
    public native String createFile_native(String path, String name);
    @Index(25)
    public native int createFile_nativeAsync(int futureHandle, Object cb, String path, String name);


    @Index(26)
    public native String move_native(String itemPath, String newName, String destinationPath);
    @Index(26)
    public native int move_nativeAsync(int futureHandle, Object cb, String itemPath, String newName, String destinationPath);


    @Index(27)
    public native void deleteItem_native(String path);
    @Index(27)
    public native int deleteItem_nativeAsync(int futureHandle, Object cb, String path);


    @Index(28)
    public native void deleteAll_native(String path);
    @Index(28)
    public native int deleteAll_nativeAsync(int futureHandle, Object cb, String path);


    /**
     * ModeOpen crosses as the enum object. FileIOInputStream opens with READ and keeps the
     * returned int as the handle for every later read, close, waitForSynchronized and destroy
     * call.
     */
    @Index(29)
    public native int open_native(String path, ModeOpen mode);
    @Index(29)
    public native int open_nativeAsync(int futureHandle, Object cb, String path, ModeOpen mode);


    @Index(30)
    public native long getContentSize_native(int handle);
    @Index(30)
    public native int getContentSize_nativeAsync(int futureHandle, Object cb, int handle);


    /**
     * result is a buffer the caller supplies. FileIOInputStream passes a one-byte buffer for
     * read() and a wrapped array slice for read(byte[], int, int), and it counts delivered bytes
     * from the buffer's state, not from the returned value.
     */
    @Index(31)
    public native ByteBuffer read_native(int handle, long position, int byteCount, int timeout, ByteBuffer result);
    @Index(31)
    public native int read_nativeAsync(int futureHandle, Object cb, int handle, long position, int byteCount, int timeout, ByteBuffer result);


    /**
     * position is a long byte offset, so offsets past Integer.MAX_VALUE can be addressed, while
     * read's byteCount is limited to an int.
     */
    @Index(32)
    public native void write_native(int handle, long position, ByteBuffer data);
    @Index(32)
    public native int write_nativeAsync(int futureHandle, Object cb, int handle, long position, ByteBuffer data);


    @Index(33)
    public native void truncate_native(int handle, long size);
    @Index(33)
    public native int truncate_nativeAsync(int futureHandle, Object cb, int handle, long size);


    @Index(34)
    public native void flush_native(int handle);
    @Index(34)
    public native int flush_nativeAsync(int futureHandle, Object cb, int handle);


    @Index(35)
    public native void close_native(int handle);
    @Index(35)
    public native int close_nativeAsync(int futureHandle, Object cb, int handle);


    @Index(36)
    public native WriteStatus getStatus_native(int handle);
    @Index(36)
    public native int getStatus_nativeAsync(int futureHandle, Object cb, int handle);


    /**
     * timeOut is an int. FileIOInputStream's close passes 0 here, between close and destroy.
     */
    @Index(37)
    public native void waitForSynchronized_native(int handle, int timeOut);
    @Index(37)
    public native int waitForSynchronized_nativeAsync(int futureHandle, Object cb, int handle, int timeOut);


    /**
     * The only handle operation that returns a boolean. The blocking form returns it as a
     * primitive, and IFileIO's async form boxes it to Boolean.
     */
    @Index(38)
    public native boolean destroy_native(int handle, int timeOut);
    @Index(38)
    public native int destroy_nativeAsync(int futureHandle, Object cb, int handle, int timeOut);

    /**
     * The only pair with no operation arguments, so its async form takes just futureHandle and cb.
     */
    @Index(39)
    public native void closeAllFiles_native();
    @Index(39)
    public native int closeAllFiles_nativeAsync(int futureHandle, Object cb);

    @Index(40)
    public native String copyItem_native(String srcPath, String targetPath, String targetName);
    @Index(40)
    public native int copyItem_nativeAsync(int futureHandle, Object cb, String srcPath, String targetPath, String targetName);


    @Index(41)
    public native void copyFolder_native(String srcPath, String targetPath);
    @Index(41)
    public native int copyFolder_nativeAsync(int futureHandle, Object cb, String srcPath, String targetPath);


    @Index(42)
    public native void copyFile_native(String srcPath, String targetPath);
    @Index(42)
    public native int copyFile_nativeAsync(int futureHandle, Object cb, String srcPath, String targetPath);


    /**
     * Operates on two handles of the kind open_native returns, rather than on paths.
     */
    @Index(43)
    public native void copyFileWithHandle_native(int srcHandle, int targetHandle);
    @Index(43)
    public native int copyFileWithHandle_nativeAsync(int futureHandle, Object cb, int srcHandle, int targetHandle);

    /**
     * absoluteMS is passed as a long. The method name matches IFileIO's letter for letter, along
     * with the shared index 44.
     */
    @Index(44)
    public native void setLastMofificationDate_native(String path, long absoluteMS);
    @Index(44)
    public native int setLastMofificationDate_nativeAsync(int futureHandle, Object cb, String path, long absoluteMS);
}
