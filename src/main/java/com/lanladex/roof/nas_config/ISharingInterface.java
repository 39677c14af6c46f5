package com.lanladex.roof.nas_config;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.sync.CheckedFuture;

/**
 * Extends IMyShares, which owns index 10, so this capability's own calls start at 11.
 */
@Capability("com.lacie.nas_config.Sharing.v1")
public interface ISharingInterface extends IMyShares
{
	/**
		Creates a new share.
		@param share Infos of the share to create.
		@return New created share infos.
	*/
	@Index(11) public Share add_share(Share share);
	@Index(11) public CheckedFuture<Share,RoofException> add_share_async(Share share);

	/**
		Removes a share.
		@param share_id ID of the share to remove.
	*/
	@Index(12) public void remove_share(int share_id);
	@Index(12) public CheckedFuture<Void,RoofException> remove_share_async(int share_id);

	/**
		Lists the shares, paged.
		@return List of shares.
	*/
	@Index(13) public List<Share> list(int start, int nblistInfo);
	/**
	 * The second parameter is named listInfo here and nblistInfo in list, but both are the same
	 * int argument of call 13.
	 */
	@Index(13) public CheckedFuture<List<Share>,RoofException> list_async(int start, int listInfo);

	/**
		Returns the number of shares.
		@return Number of shares.
	*/
	@Index(14) public int nb_shares();
	@Index(14) public CheckedFuture<Integer,RoofException> nb_shares_async();

	/**
	 * Unlike list, paging is passed as a single ListInfo rather than two ints.
	 */
	@Index(15) public List<Share> list_with_search(ListInfo nblistInfo);
	@Index(15) public CheckedFuture<List<Share>,RoofException> list_with_search_async(ListInfo nblistInfo);

	/**
	 * Takes the same ListInfo type as list_with_search.
	 */
	@Index(16) public int nb_shares_with_search(ListInfo listInfo);
	@Index(16) public CheckedFuture<Integer,RoofException> nb_shares_with_search_async(ListInfo listInfo);
	
	/**
		Returns true if no other share exists with the same name.
		@param name The name of the share to check.
		@return Whether the name is available or not.
	*/
	@Index(17) public boolean is_share_name_available(String name);
	@Index(17) public CheckedFuture<Boolean,RoofException> is_share_name_available_async(String name);
	
	/**
		Searches for a share.
		@param name Name of the share to search.
		@return The share's data if found.
	*/
	@Index(18) public Share get_share_by_name(String name);
	@Index(18) public CheckedFuture<Share,RoofException> get_share_by_name_async(String name);
	
	/**
	 * The share id and the Share are sent separately; the returned Share is what comes back from
	 * the call.
	 */
	@Index(19) public Share modify_share(int share_id, Share share);
	@Index(19) public CheckedFuture<Share,RoofException> modify_share_async(int share_id, Share share);
}
