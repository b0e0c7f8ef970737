/*
 * Holds one protocol message: header fields (version, id, subject, result, session), a flags byte
 * and a body object. PacketEncoder writes the header fields and body in a fixed order and
 * PacketDecoder builds a Packet back from them; flags is stored but is not part of that order. The
 * nested SubjectCode and ResultCode tables turn numeric codes into display names for toString.
 * PacketMessages stores a Packet in a bundle as a Serializable.
 */
package com.zalremex.protocol;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Packet implements Serializable {
	
	private static final long serialVersionUID = -7844025604903058805L;
	/**
	 * Maps subject codes to display names; nameOf returns "UNKNOW" for a code not in the table,
	 * such as 0x103.
	 */
	public static final class SubjectCode extends MessageBase {
		/**
		 * 主题名称
		 *
		 * @param code
		 * @return
		 */
		public static String nameOf(final int code) {
			String rv = SubjectCode.NAMES.get(code);
			if (rv == null) {
				return "UNKNOW";
			}

			return rv;
		}


		private static final Map<Integer, String> NAMES = new HashMap<Integer, String>();
        static {
        	// Keys are hexadecimal, so 0x00000110 is 272, not 110; a subject gets a name only if
        	// it equals one of these values exactly.
        	NAMES.put(0x00000101, "登陆");
        	NAMES.put(0x00000102, "HEARTBEAT");
        	NAMES.put(0x00000104, "评估师列表");
        	NAMES.put(0x00000106, "聊天消息");
        	NAMES.put(0x00000107, "登录");
        	NAMES.put(0x00000109, "获取离线列表");
        	NAMES.put(0x00000110, "在线状态");
        	NAMES.put(0x00000111, "正在聊天统计");
        	NAMES.put(0x00000112, "评估师评价");
        	NAMES.put(0x00000113, "评估师上线或离线");
        	NAMES.put(0x00000114, "消息应答");
        	
	    };
	}
	/**
	 * Maps result codes, negative ones included, to names; nameOf returns "NONE" for an unmapped
	 * code such as 0 or 6.
	 */
	public static final class ResultCode extends CodeBase {
		public static String nameOf(int code) {
			String rv = ResultCode.NAMES.get(code);
			if (rv == null) {
				return "NONE";
			}

			return rv;
		}

		private static final Map<Integer, String> NAMES = new HashMap<Integer, String>();
		static {
			NAMES.put(1, "SUCCESS");
			NAMES.put(2, "ERROR");
			NAMES.put(3, "TIMEOUT");
			NAMES.put(4, "REUSE");
			NAMES.put(5, "FAILD");
			NAMES.put(7, "PARAMS_ERROR");
			
			NAMES.put(-1, "未经授权");
			NAMES.put(-2, "用户名或密码错误");
			NAMES.put(-3, "用户名不存在");
			NAMES.put(-19, "用户重复登录");
			NAMES.put(-200, "用户重复登录");
			NAMES.put(-24, "用户token 失效");
			NAMES.put(-23, "token为空");
		}
	}
	private byte version;
	private long id;
	private int result;
	private long session;
	/**
	 * Shared by all packets, so ids drawn by Packet(true) rise from 1, since incrementAndGet
	 * returns the value after adding.
	 */
	private final static AtomicLong idSource = new AtomicLong(0);  
	private int subject;
	private byte flags;	
	private Object body;

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	

	public byte getVersion() {
		return version;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	public long getSession() {
		return session;
	}

	public void setSession(long session) {
		this.session = session;
	}

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public Object getBody() {
		return body;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	public Packet() {
	}

	/**
	 * True draws the next id from the shared counter, so the first such packet gets 1 and the next
	 * 2; false leaves id at 0, as the no-argument constructor does.
	 */
	public Packet(boolean id) {
		if (id)
			this.id = idSource.incrementAndGet();
		;
	}

	
	
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * PacketEncoder reads this to pick the start code for payloads longer than 16 bytes; it starts
	 * off.
	 */
	public static boolean compressionEnabled = false;
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Version:");
		builder.append(version);
		builder.append(",");
		builder.append("Id:");
		builder.append(id);
		builder.append(",");
		builder.append("Subject:");
		builder.append(SubjectCode.nameOf(subject));
		builder.append(",");
		builder.append("Session:");
		builder.append(getSession());
		builder.append(",");
		builder.append("Result:");
		builder.append(ResultCode.nameOf(result));
		builder.append("\n");
		builder.append("{");
		if (body != null) {
			builder.append(body);
		}
		builder.append("}");
		

		return builder.toString();
	}

}
