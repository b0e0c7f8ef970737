/*
 * Empty base type that Packet.ResultCode extends; it adds no members.
 */
package com.zalremex.protocol;

public class CodeBase {
}
