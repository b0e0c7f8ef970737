/*
 * Carries a Packet inside an Android Message by storing it as a Serializable under the bundle key
 * "M"; fromMessage returns null when that key holds nothing.
 */
package com.zalremex.logging;

import android.os.Bundle;
import android.os.Message;

import com.zalremex.protocol.Packet;

import java.io.Serializable;

public class PacketMessages {

	public static Message toMessage(int what, Packet pack){
		Message msg = Message.obtain();;
		msg.what = what;
		Bundle data = new Bundle();
		data.putSerializable("M", pack);
		msg.setData(data);		
		return msg;
	}
	
	public static Packet fromMessage(Message msg){
		Packet rv = null;
		Bundle data = msg.getData();
		Serializable serializable = data.getSerializable("M");
		if (serializable != null) {
			rv = (Packet) serializable;
		}
		return rv; 
	}

}
