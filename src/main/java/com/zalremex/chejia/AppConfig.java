/*
 * Holds static connection settings (API version, API and chat hosts, socket port), message-type
 * tags, and the fixed labels that stand in for non-text chat messages in previews. The static
 * block runs once when the class loads: it turns off two loggers and derives baseUrl from apiHost.
 * IApplication may later overwrite chatHost with an address stored in preferences.
 */
package com.zalremex.chejia;

import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.util.Logger;

public class AppConfig
{
	public static String apiVersion = "10.0.5";
	
	public static String apiHost = "api.service.example"; 
	
	public static String chatHost = "chat.service.example";
	
	public static int socketPort = 50000;
	
	public static String baseUrl;
	
	static {
		Logger.disable();
		com.nostra13.universalimageloader.utils.L.disableLogging();
		baseUrl = "http://" + apiHost;
	}
	
	public static class ChatMessageText{

		public static String getImageLabel()
		{
			return "[图片]";
		}
		
		public static String getMapLabel()
		{
			return "[地图]";
		}
		
		public static String getCarModelLabel()
		{
			return "[车型]";
		}
		
		public static String getVoiceLabel()
		{
			return "[语音]";
		}
		
		public static String getCarSourceLabel()
		{
			return "[车源]";
		}
		
		/**
		 * These two labels are private because only getPreviewText uses them.
		 */
		private static String getAddFriendSuccessText()
		{
			return "添加好友成功";
		}
		private static String getAddFriendText()
		{
			return "请求加您为好友";
		}
		
		/**
		 * Starts from the message's own text and replaces it with the label of the first type that
		 * matches, checked in the order below; a message of no listed type keeps its raw text,
		 * which is null if message is null.
		 */
		public static String getPreviewText(ChatMessageBean msgBean)
		{
			String previewText = msgBean.message;
			if(msgBean.isImageType()){
				previewText = getImageLabel();
			}else if(msgBean.isMapType()){
				previewText = getMapLabel();
			}else if(msgBean.isSoundType()){
				previewText = getVoiceLabel();
			}else if(msgBean.isCarType()){
				previewText = getCarModelLabel();
			}else if(msgBean.isAddFriend()){
				previewText = getAddFriendText();
			}else if(msgBean.isAddFriendSuccess()){
				previewText = getAddFriendSuccessText();
			}else if(msgBean.isCarSourceType()){
				previewText = getCarSourceLabel();
			}

			return previewText;
		}
	}
	
	public static String carMsgType = "CAR";
	public static String optionMsgType = "OPTION";
	public static String aprsMsgType = "APRS";
	public static String imageSuffix = "_IMG";
	// the intent key of a rate result or chosen car: the same key as carMsgType
	public static String RATE_RESULT_EXTRA = carMsgType;
	public static String KEY_EXTRA = carMsgType;
	
}
