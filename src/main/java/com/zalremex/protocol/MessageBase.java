/*
 * Empty base type that Packet.SubjectCode extends; it adds no members.
 */
package com.zalremex.protocol;

public class MessageBase {
	
}
