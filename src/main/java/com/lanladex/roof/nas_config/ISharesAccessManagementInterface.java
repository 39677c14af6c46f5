/*
 * Defines share access-rights operations as @Index pairs from 10 to 25. Each has a blocking form
 * and an _async form returning a CheckedFuture that fails with RoofException. Rights are granted
 * per share to a user or a group with an Access level, and removed by the same share and user or
 * group ids. The queries come as list and count pairs for shares seen by a user, users seeing a
 * share, and groups tied to a share; list forms take a ListInfo.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.sync.CheckedFuture;

@Capability("com.lacie.nas_config.SharesAccessManagement.v1")
public interface ISharesAccessManagementInterface {

	/**
	 * access_level is an Access constant with a code from 0 to 3; Access.fromCode returns null for
	 * any other code.
	 */
	@Index(10) public void add_user_access(int share_id, int user_id, Access access_level);
	@Index(10) public CheckedFuture<Void,RoofException> add_user_access_async(int share_id, int user_id, Access access_level);
	
	@Index(11) public void add_group_access(int share_id, int group_id, Access access_level);
	@Index(11) public CheckedFuture<Void,RoofException> add_group_access_async(int share_id, int group_id, Access access_level);

	/**
	 * Removal takes only the share and user ids, with no Access level.
	 */
	@Index(12) public void remove_user_access(int share_id, int user_id);
	@Index(12) public CheckedFuture<Void,RoofException> remove_user_access_async(int share_id, int user_id);

	@Index(13) public void remove_group_access(int share_id, int group_id);
	@Index(13) public CheckedFuture<Void,RoofException> remove_group_access_async(int share_id, int group_id);

	/**
	 * The direct_mapping queries return ShareAccess or UserAccess entries, while the any_mapping
	 * ones return the ShareAccessThrough or UserAccessThrough types.
	 */
	@Index(14) public List<ShareAccess> list_shares_accessed_with_direct_mapping(int user_id, ListInfo nblistInfo);
	@Index(14) public CheckedFuture<List<ShareAccess>,RoofException> list_shares_accessed_with_direct_mapping_async(int user_id, ListInfo nblistInfo);

	/**
	 * Count companion of index 14; it takes only the user id and no ListInfo.
	 */
	@Index(15) public int nb_shares_accessed_with_direct_mapping(int user_id);
	@Index(15) public CheckedFuture<Integer,RoofException> nb_shares_accessed_with_direct_mapping_async(int user_id);

	@Index(16) public List<ShareAccessThrough> list_shares_accessed_with_any_mapping(int user_id, ListInfo listInfo);
	@Index(16) public CheckedFuture<List<ShareAccessThrough>,RoofException> list_shares_accessed_with_any_mapping_async(int user_id, ListInfo listInfo);

	@Index(17) public int nb_shares_accessed_with_any_mapping(int user_id);
	@Index(17) public CheckedFuture<Integer,RoofException> nb_shares_accessed_with_any_mapping_async(int user_id);

	@Index(18) public List<UserAccessThrough> list_users_accessing_with_any_mapping(int share_id, ListInfo nblistInfo);
	@Index(18) public CheckedFuture<List<UserAccessThrough>,RoofException> list_users_accessing_with_any_mapping_async(int share_id, ListInfo nblistInfo);

	@Index(19) public int nb_users_accessing_with_any_mapping(int share_id);
	@Index(19) public CheckedFuture<Integer,RoofException> nb_users_accessing_with_any_mapping_async(int share_id);

	@Index(20) public List<UserAccess> list_users_accessing_with_direct_mapping(int share_id, ListInfo nblistInfo);
	@Index(20) public CheckedFuture<List<UserAccess>,RoofException> list_users_accessing_with_direct_mapping_async(int share_id, ListInfo nblistInfo);

	@Index(21) public int nb_users_accessing_with_direct_mapping(int share_id);
	@Index(21) public CheckedFuture<Integer,RoofException> nb_users_accessing_with_direct_mapping_async(int share_id);

	/**
	 * Unlike the earlier pairs, the count for groups (22) comes before its list (23), and likewise
	 * 24 comes before 25.
	 */
	@Index(22) public int nb_groups_accessing(int share_id);
	@Index(22) public CheckedFuture<Integer,RoofException> nb_groups_accessing_async(int share_id);
	
	@Index(23) public List<GroupAccess> list_groups_accessing(int share_id, ListInfo nblistInfo);
	@Index(23) public CheckedFuture<List<GroupAccess>,RoofException> list_groups_accessing_async(int share_id, ListInfo nblistInfo);

	@Index(24) public int nb_shares_accessed_by_group(int group_id);
	@Index(24) public CheckedFuture<Integer,RoofException> nb_shares_accessed_by_group_async(int group_id);

	@Index(25) public List<ShareAccess> list_shares_accessed_by_group(int group_id, ListInfo nblistInfo);
	@Index(25) public CheckedFuture<List<ShareAccess>,RoofException> list_shares_accessed_by_group_async(int group_id, ListInfo nblistInfo);
}
