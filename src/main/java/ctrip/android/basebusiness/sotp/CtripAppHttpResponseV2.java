/*
 * A protobuf-mapped response bean that mirrors the request: string metadata at tag 1, defaulting
 * to empty, and a byte body at tag 2, left null. The constructor assigns the same fixed
 * realServiceCode.
 */
package ctrip.android.basebusiness.sotp;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

import okio.ByteString;

public class CtripAppHttpResponseV2 extends CtripBusinessBean {

	@ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
	public String metaData = "";
	
	@ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.BYTES, label = ProtoBufferField.Label.OPTIONAL)
	public ByteString bodyData;
	
	public CtripAppHttpResponseV2(){
		realServiceCode = "95000001";
	}

}
