/*
 * Gson type token that gives SessionManager the UserInfo type for decoding stored JSON.
 */
package com.zalremex.chejia.util;

import com.zalremex.chejia.bean.UserInfo;
import com.google.gson.reflect.TypeToken;

final class UserInfoTypeToken extends TypeToken<UserInfo> {
}
