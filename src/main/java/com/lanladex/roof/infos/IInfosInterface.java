/*
 * Declares two operations, each in a blocking form and a CheckedFuture form; both forms of an
 * operation carry the same @Index value, 10 for the product image and 11 for general info.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.nio.ByteBuffer;

import app.sync.CheckedFuture;

@Capability("com.lacie.system.infos.v2")
public interface IInfosInterface {
	
	
	@Index(10)
	public ByteBuffer product_image(ByteBuffer model_type);
	
	@Index(10)
	public CheckedFuture<ByteBuffer, RoofException>  product_image_async(ByteBuffer model_type);
	
	@Index(11)
	public GeneralInfo get_infos();
	
	@Index(11)
	public CheckedFuture<GeneralInfo, RoofException>  get_infos_async();
	
	
	
}
