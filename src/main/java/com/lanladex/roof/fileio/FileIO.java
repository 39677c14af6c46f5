/*
 * Client-side proxy for a remote file system capability: every operation forwards its arguments
 * with a fixed numeric id to callMethod or callMethodAsync, inherited from AbstractInterface. The
 * blocking form casts the returned Object to the declared result type. The _async form returns a
 * CheckedFuture typed to the same result. Items, parents and paths travel as Strings.
 * enumerateChildren and open return int results, while later calls take int enumeration or handle
 * arguments.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.sync.CheckedFuture;

public class FileIO extends AbstractInterface implements IFileIO {
    @Override
    protected ArrayList<Method> getMethods() {
        // The inherited findNativeMethods collects the native methods declared on FileIOJNI;
        // getJNIClass below names the same class.
        return findNativeMethods(FileIOJNI.class);
    }

    @Override
    protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
        return FileIOJNI.class;
    }

    @Override
    public String getURI(java.lang.String item){
        // Ids run consecutively from 10 here to 44 at the end, one per operation, and each
        // blocking method and its _async twin pass the same id and arguments.
        return (String)callMethod(10, item);
    }
    @Override
    public CheckedFuture<String, RoofException> getURI_async(java.lang.String item){
        return callMethodAsync(10, item);
    }

    @Override
    public String resolveURI(java.lang.String uri){
        // Takes and returns a String, like getURI, but under its own id.
        return (String)callMethod(11, uri);
    }
    @Override
    public CheckedFuture<String, RoofException> resolveURI_async(java.lang.String uri){
        return callMethodAsync(11, uri);
    }

    @Override
    public String getName(java.lang.String item){
        return (String)callMethod(12, item);
    }
    @Override
    public CheckedFuture<String, RoofException> getName_async(java.lang.String item){
        return callMethodAsync(12, item);
    }

    @Override
    public FileAttributes getAttributes(java.lang.String item){
        // FileAttributes comes back as an Object and is cast here; a result of another type throws
        // ClassCastException at this line.
        return (FileAttributes)callMethod(13, item);
    }
    @Override
    public CheckedFuture<FileAttributes, RoofException> getAttributes_async(java.lang.String item){
        return callMethodAsync(13, item);
    }

    @Override
    public int getChildrenCount(java.lang.String item){
        // Casting to Integer before unboxing means a null result would throw NullPointerException;
        // the same holds for the Boolean and Long results below.
        return (Integer)callMethod(14, item);
    }
    @Override
    public CheckedFuture<Integer, RoofException> getChildrenCount_async(java.lang.String item){
        // The async form yields a future of boxed Integer, so no unboxing happens until the caller
        // reads it.
        return callMethodAsync(14, item);
    }

    @Override
    public boolean exists(java.lang.String item){
        return (Boolean)callMethod(15, item);
    }
    @Override
    public CheckedFuture<Boolean, RoofException> exists_async(java.lang.String item){
        return callMethodAsync(15, item);
    }

    @Override
    public int enumerateChildren(java.lang.String item){
        // Returns an int; getNextChildren, getNextChildrenWithAttributes and closeEnumeration
        // below each take an int enumeration argument.
        return (Integer)callMethod(16, item);
    }
    @Override
    public CheckedFuture<Integer, RoofException> enumerateChildren_async(java.lang.String item){
        return callMethodAsync(16, item);
    }

    @Override
    public java.util.List<String> getNextChildren(int enumeration, int count){
        // The cast to a generic List is unchecked, so a list holding non-String elements passes
        // here and fails only where an element is used as a String.
        return (java.util.List<java.lang.String>) callMethod(17, enumeration, count);
    }
    @Override
    public CheckedFuture<java.util.List<String>, RoofException> getNextChildren_async(int enumeration, int count){
        return callMethodAsync(17, enumeration, count);
    }

    @Override
    public java.util.List<FileAttributes> getNextChildrenWithAttributes(int enumeration, int count){
        // Same unchecked cast as getNextChildren; element types are verified only when elements
        // are read.
        return (java.util.List<com.lanladex.roof.fileio.FileAttributes>) callMethod(18, enumeration, count);
    }
    @Override
    public CheckedFuture<java.util.List<FileAttributes>, RoofException> getNextChildrenWithAttributes_async(int enumeration, int count){
        return callMethodAsync(18, enumeration, count);
    }

    @Override
    public void closeEnumeration(int enumeration){
        // Void operations discard callMethod's return value; failures reach the caller only
        // through what callMethod throws.
        callMethod(19, enumeration);
    }
    @Override
    public CheckedFuture<Void, RoofException> closeEnumeration_async(int enumeration){
        return callMethodAsync(19, enumeration);
    }

    @Override
    public String getParent(java.lang.String item){
        return (String)callMethod(20, item);
    }
    @Override
    public CheckedFuture<String, RoofException> getParent_async(java.lang.String item){
        return callMethodAsync(20, item);
    }

    @Override
    public String findChild(java.lang.String parent, java.lang.String name){
        // Arguments are forwarded positionally, so parent must stay before name.
        return (String)callMethod(21, parent, name);
    }
    @Override
    public CheckedFuture<String, RoofException> findChild_async(java.lang.String parent, java.lang.String name){
        return callMethodAsync(21, parent, name);
    }

    @Override
    public java.util.List<String> getPath(java.lang.String item){
        return (java.util.List<java.lang.String>) callMethod(22, item);
    }
    @Override
    public CheckedFuture<java.util.List<String>, RoofException> getPath_async(java.lang.String item){
        return callMethodAsync(22, item);
    }

    @Override
    public String resolvePath(java.lang.String root, java.util.List<String> path){
        // The path list is passed through as a single argument alongside root.
        return (String)callMethod(23, root, path);
    }
    @Override
    public CheckedFuture<String, RoofException> resolvePath_async(java.lang.String root, java.util.List<String> path){
        return callMethodAsync(23, root, path);
    }

    @Override
    public String createFolder(java.lang.String parent, java.lang.String name){
        return (String)callMethod(24, parent, name);
    }
    @Override
    public CheckedFuture<String, RoofException> createFolder_async(java.lang.String parent, java.lang.String name){
        return callMethodAsync(24, parent, name);
    }

    @Override
    public String createFile(java.lang.String parent, java.lang.String name){
        return (String)callMethod(25, parent, name);
    }
    @Override
    public CheckedFuture<String, RoofException> createFile_async(java.lang.String parent, java.lang.String name){
        return callMethodAsync(25, parent, name);
    }

    @Override
    public String move(java.lang.String item, java.lang.String newParent, java.lang.String newName){
        // Three Strings are forwarded in the order item, newParent, newName, and the String result
        // is cast from Object.
        return (String)callMethod(26, item, newParent, newName);
    }
    @Override
    public CheckedFuture<String, RoofException> move_async(java.lang.String item, java.lang.String newParent, java.lang.String newName){
        return callMethodAsync(26, item, newParent, newName);
    }

    @Override
    public void deleteItem(java.lang.String item){
        // deleteItem and deleteAll take the same single String and differ only in id.
        callMethod(27, item);
    }
    @Override
    public CheckedFuture<Void, RoofException> deleteItem_async(java.lang.String item){
        return callMethodAsync(27, item);
    }

    @Override
    public void deleteAll(java.lang.String item){
        callMethod(28, item);
    }
    @Override
    public CheckedFuture<Void, RoofException> deleteAll_async(java.lang.String item){
        return callMethodAsync(28, item);
    }

    @Override
    public int open(java.lang.String item, ModeOpen mode){
        // Returns an int; the methods from getContentSize to destroy take an int handle, and
        // copyFileWithHandle takes two.
        return (Integer)callMethod(29, item, mode);
    }
    @Override
    public CheckedFuture<Integer, RoofException> open_async(java.lang.String item, ModeOpen mode){
        return callMethodAsync(29, item, mode);
    }

    @Override
    public long getContentSize(int handle){
        return (Long)callMethod(30, handle);
    }
    @Override
    public CheckedFuture<Long, RoofException> getContentSize_async(int handle){
        return callMethodAsync(30, handle);
    }

    @Override
    public ByteBuffer read(int handle, long offset, int length, int bufferOffset, ByteBuffer buffer){
        // All five arguments, the caller's buffer and both offsets included, are forwarded in
        // order; the result is whatever ByteBuffer callMethod returns.
        return (ByteBuffer)callMethod(31, handle, offset, length, bufferOffset, buffer) ;
    }
    @Override
    public CheckedFuture<ByteBuffer, RoofException> read_async(int handle, long offset, int length, int bufferOffset, ByteBuffer buffer){
        return callMethodAsync(31, handle, offset, length, bufferOffset, buffer);
    }

    @Override
    public void write(int handle, long offset, ByteBuffer data){
        // The long offset is boxed and passed beside the data buffer; the call returns nothing.
        callMethod(32, handle, offset, data);
    }
    @Override
    public CheckedFuture<Void, RoofException> write_async(int handle, long offset, ByteBuffer data){
        return callMethodAsync(32, handle, offset, data);
    }

    @Override
    public void truncate(int handle, long size){
        // The new size is a long while the handle is an int; both are boxed and forwarded.
        callMethod(33, handle, size);
    }
    @Override
    public CheckedFuture<Void, RoofException> truncate_async(int handle, long size){
        return callMethodAsync(33, handle, size);
    }

    @Override
    public void flush(int handle){
        callMethod(34, handle);
    }
    @Override
    public CheckedFuture<Void, RoofException> flush_async(int handle){
        return callMethodAsync(34, handle);
    }

    @Override
    public void close(int handle){
        callMethod(35, handle);
    }
    @Override
    public CheckedFuture<Void, RoofException> close_async(int handle){
        return callMethodAsync(35, handle);
    }

    @Override
    public WriteStatus getStatus(int handle){
        // WriteStatus is cast from Object like the other non-primitive results.
        return (WriteStatus)callMethod(36, handle);
    }
    @Override
    public CheckedFuture<WriteStatus, RoofException> getStatus_async(int handle){
        return callMethodAsync(36, handle);
    }

    @Override
    public void waitForSynchronized(int handle, int timeout){
        // The timeout is forwarded unchanged as an int.
        callMethod(37, handle, timeout);
    }
    @Override
    public CheckedFuture<Void, RoofException> waitForSynchronized_async(int handle, int timeout){
        return callMethodAsync(37, handle, timeout);
    }

    @Override
    public boolean destroy(int handle, int timeout){
        // Unlike the other handle calls it yields a boolean, unboxed from the result.
        return (Boolean)callMethod(38, handle, timeout);
    }
    @Override
    public CheckedFuture<Boolean, RoofException> destroy_async(int handle, int timeout){
        return callMethodAsync(38, handle, timeout);
    }

    @Override
    public void closeAllFiles(){
        // The only operation with no arguments; callMethod receives just the id.
        callMethod(39);
    }
    @Override
    public CheckedFuture<Void, RoofException> closeAllFiles_async(){
        return callMethodAsync(39);
    }

    @Override
    public String copyItem(java.lang.String item, java.lang.String newParent, java.lang.String newName){
        // Same argument order as move, under a separate id.
        return (String)callMethod(40, item, newParent, newName);
    }
    @Override
    public CheckedFuture<String, RoofException> copyItem_async(java.lang.String item, java.lang.String newParent, java.lang.String newName){
        return callMethodAsync(40, item, newParent, newName);
    }

    @Override
    public void copyFolder(java.lang.String source, java.lang.String target){
        callMethod(41, source, target);
    }
    @Override
    public CheckedFuture<Void, RoofException> copyFolder_async(java.lang.String source, java.lang.String target){
        return callMethodAsync(41, source, target);
    }

    @Override
    public void copyFile(java.lang.String source, java.lang.String target){
        // Takes source and target Strings, whereas copyFileWithHandle below takes two int handles.
        callMethod(42, source, target);
    }
    @Override
    public CheckedFuture<Void, RoofException> copyFile_async(java.lang.String source, java.lang.String target){
        return callMethodAsync(42, source, target);
    }

    @Override
    public void copyFileWithHandle(int sourceHandle, int targetHandle){
        callMethod(43, sourceHandle, targetHandle);
    }
    @Override
    public CheckedFuture<Void, RoofException> copyFileWithHandle_async(int sourceHandle, int targetHandle){
        return callMethodAsync(43, sourceHandle, targetHandle);
    }

    @Override
    public void setLastMofificationDate(java.lang.String item, long date) {
        // The date is forwarded as a raw long with no conversion here.
        callMethod(44, item, date);
    }
    @Override
    public CheckedFuture<Void, RoofException> setLastMofificationDate_async(java.lang.String item, long date) {
        return callMethodAsync(44, item, date);
    }
}
