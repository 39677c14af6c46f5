package com.lanladex.roof.nas_config;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.sync.CheckedFuture;

/**
 * Takes index 10. Interfaces extending this number their own calls from 11 to avoid a clash.
 */
@Capability("com.lacie.nas_config.MyShares.v1")
public interface IMyShares {
	/**
		Lists the shares the user can access.
	 	@param pageInfo Paging information.
		@return List of the shares the user can access.
	*/
	@Index(10) public List<ShareAccessThrough> myShares(ListInfo pageInfo);
	@Index(10) public CheckedFuture<List<ShareAccessThrough>,RoofException> myShares_async(ListInfo pageInfo);
}
