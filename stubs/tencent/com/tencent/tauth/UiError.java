// Stand-in for the QQ Connect SDK's error (com.tencent.tauth.UiError).
package com.tencent.tauth;

public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
