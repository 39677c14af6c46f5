/*
 * Bridges the single myShares operation. Both the blocking and async calls send index 10 with the
 * ListInfo through the inherited callMethod helpers, and both hooks name MySharesJNI as the native
 * class.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.sync.CheckedFuture;

public class MyShares extends AbstractInterface implements IMyShares {

    @Override
    protected ArrayList<Method> getMethods() {
		return findNativeMethods(MySharesJNI.class);
	}
    
    @Override
    protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
		return MySharesJNI.class;
	}
    
    @Override
    public List<ShareAccessThrough> myShares(ListInfo pageInfo) {
    	// The unchecked cast relies on index 10 yielding ShareAccessThrough elements.
    	return (List<ShareAccessThrough>) callMethod(10, pageInfo);
    }
    
    @Override
    public CheckedFuture<List<ShareAccessThrough>,RoofException> myShares_async(ListInfo pageInfo) {
    	return (CheckedFuture<List<ShareAccessThrough>,RoofException>) callMethodAsync(10, pageInfo);
    }
}
