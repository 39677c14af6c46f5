/*
 * Declares two operations on volumes, a count and a list of per-volume entries, each in a blocking
 * form and a CheckedFuture form; paired forms share an @Index value, 10 or 11.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.sync.CheckedFuture;

@Capability("com.lacie.system.volumesfileio.v1")
public interface IVolumesFileIOInterface {
	
	
	@Index(10)
	public int get_number_of_volumes();
	
	@Index(10)
	public CheckedFuture<Integer, RoofException>  get_number_of_volumes_async();
	
	
	@Index(11)
	public List<VolumesFileIO> get_infos();
	
	@Index(11)
	public CheckedFuture<List<VolumesFileIO>, RoofException>  get_infos_async();
	
	
	
}
