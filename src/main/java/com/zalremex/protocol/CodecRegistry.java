/*
 * Fills the PacketBuffer codec table that maps a short type code to the codec used for values
 * tagged with that code. PacketBuffer, which extends this class, calls registerAll from its static
 * initializer, so the table is filled once when PacketBuffer is loaded. Codes 1 to 5 cover bytes,
 * ints, longs and strings; the rest map message classes to their nested codecs.
 */
package com.zalremex.protocol;

import com.zalremex.message.Account;
import com.zalremex.message.Batch;
import com.zalremex.message.Config;
import com.zalremex.message.Device;
import com.zalremex.message.Group;
import com.zalremex.message.Label;
import com.zalremex.message.Notice;
import com.zalremex.message.Preference;
import com.zalremex.message.Report;
import com.zalremex.message.Session;
import com.zalremex.message.Status;
import com.zalremex.message.Tags;

public class CodecRegistry {
	
	 /**
	  * Each call replaces any earlier codec under the same code, so two entries sharing a code
	  * would leave only the later one; code 0 stays unregistered because PacketBuffer writes 0 for
	  * a null value.
	  */
	 @SuppressWarnings("unchecked")
	public static void registerAll(){
		 //简单类型
		 PacketBuffer.register((short)0x01, ValueCodec.ByteCodec.INSTANCE);
		 PacketBuffer.register((short)0x02, ValueCodec.SignedByteCodec.INSTANCE);
		 PacketBuffer.register((short)0x03, ValueCodec.IntCodec.INSTANCE);
		 PacketBuffer.register((short)0x04, ValueCodec.LongCodec.INSTANCE);
		 PacketBuffer.register((short)0x05, ValueCodec.StringCodec.INSTANCE);
		 
		 //通信bean
		 PacketBuffer.register((short)-6915, Report.ReportCodec.INSTANCE);
		 PacketBuffer.register((short)9983, Notice.NoticeCodec.INSTANCE);
		 PacketBuffer.register((short)-29581, Config.ConfigCodec.INSTANCE);
		 PacketBuffer.register((short)-129, Session.SessionCodec.INSTANCE);
		 PacketBuffer.register((short)-22673, Label.LabelCodec.INSTANCE);
		 PacketBuffer.register((short)-11651, Batch.BatchCodec.INSTANCE);
		 PacketBuffer.register((short)10479, Account.AccountCodec.INSTANCE);
		 PacketBuffer.register((short)-9731, Group.GroupCodec.INSTANCE);
		 PacketBuffer.register((short)-32517, Status.StatusCodec.INSTANCE);
		 PacketBuffer.register((short)-5907, Preference.PreferenceCodec.INSTANCE);
		 PacketBuffer.register((short)1005, Tags.TagsCodec.INSTANCE);
		 PacketBuffer.register((short)-318, Device.DeviceCodec.INSTANCE);
	}
}
