/*
 * Binds a list of chat messages to list rows, using a left layout for incoming messages and a
 * right layout for outgoing ones. getView inflates or reuses a row and caches its child views in a
 * ViewHolder. It then resets every optional part, and bindContent routes by message type to a
 * binder. The binder shows the header (time, avatar, name) and the matching body: text, image,
 * map, car inquiry, voice, car source or group notice. Small listener classes in the same package
 * hold the adapter and read its package-private fields to open screens, resend messages or copy
 * text. Voice playback animation runs through a Handler that shares playingHolder and voiceFrame
 * with the adapter.
 */
package com.zalremex.chejia.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalremex.chechong.R;
import com.zalremex.chejia.activity.ChatBigImageActivity;
import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.bean.ChatExtendsMsgBean;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.util.DateFormatter;
import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.ToastPopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter
{
	/**
	 * The caller's list is stored as given and read directly, so changes to it show after
	 * notifyDataSetChanged.
	 */
	private List<ChatMessageBean> messages;
	/**
	 * Optional view above the list; while it is visible, the first row gets 50 dp of top padding.
	 */
	private TextView headerTipView;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions headOptions;
	/**
	 * Kept as a builder rather than built options, because bindImage sets disk caching and calls
	 * build() for each image it shows.
	 */
	private com.nostra13.universalimageloader.core.DisplayImageOptions.Builder imageOptions;
	/**
	 * When false, incoming avatars get no click listener.
	 */
	private boolean allowAvatarClick = true;
	private View.OnClickListener avatarClickListener = new ChatItemClickListener(
			this);
	private String groupName = null;
	private com.nostra13.universalimageloader.core.DisplayImageOptions mapOptions;
	private com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions;
	/**
	 * Created once in the constructor and reused for every long press on a text message.
	 */
	private AlertDialog copyDialog;
	/**
	 * Message last long-pressed; set by MessageLongClickListener and read by CopyDialogListener
	 * when the copy item is chosen.
	 */
	protected ChatMessageBean selectedMessage;
	/**
	 * Package-private so the listener classes can start activities from it and use it as a
	 * context.
	 */
	IMChatActivity activity;
	boolean hideNameView = false;
	/**
	 * Passed to IMChatActivity.dispatchMessage by the resend listeners.
	 */
	boolean resendFlag = false;
	/**
	 * Set only by the nickname constructor, and only for a non-empty nickname; it enables the
	 * avatar click listener on incoming rows.
	 */
	private boolean showNickname;
	String nickname;
	private com.nostra13.universalimageloader.core.DisplayImageOptions selfHeadOptions;

	public ChatMessageAdapter(IMChatActivity activity,
			List<ChatMessageBean> messages, boolean allowAvatar,
			String groupName, boolean hideNameView, boolean resend)
	{
		this.resendFlag = resend;
		this.allowAvatarClick = allowAvatar;
		this.messages = messages;
		this.groupName = groupName;
		this.hideNameView = hideNameView;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		// Avatar corners are rounded with a radius of 30 dp converted to pixels, rounded up:
		// density 2 gives 60 px.
		headOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.person_default_header)
				.showImageOnFail(R.drawable.person_default_header)
				.showImageOnLoading(R.drawable.person_default_header)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) Math.ceil(ScreenInfo.density * 30))).build();
		selfHeadOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.person_default_header)
				.showImageOnFail(R.drawable.person_default_header)
				.showImageOnLoading(R.drawable.person_default_header)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) Math.ceil(ScreenInfo.density * 30))).build();
		// Loading starts after density × 100 ms, e.g. 200 ms at density 2.
		imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.lib_photo_default)
				.showImageOnLoading(R.drawable.lib_photo_default)
				.delayBeforeLoading((int) (ScreenInfo.density * 100));
		mapOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.map_default).showImageOnLoading(R.drawable.map_default)
				.showImageOnFail(R.drawable.map_default).build();
		defaultOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true).showImageForEmptyUri(R.drawable.defult_pic).showImageOnFail(R.drawable.defult_pic)
				.showImageOnLoading(R.drawable.defult_pic).build();
		this.activity = activity;

		// Must run after activity is assigned above, because the dialog builder uses it as its
		// context.
		initCopyDialog();
	}

	/**
	 * Delegates to the main constructor, then turns on nickname handling only for a non-empty
	 * nickname; null or empty leaves showNickname false.
	 */
	public ChatMessageAdapter(IMChatActivity activity,
			List<ChatMessageBean> messages, String nickname,
			boolean allowAvatar, String groupName, boolean hideNameView,
			boolean resend)
	{
		this(activity, messages, allowAvatar, groupName, hideNameView, resend);

		if (!TextUtils.isEmpty(nickname))
		{
			this.showNickname = true;
			this.nickname = nickname;
		}
	}

	private void initCopyDialog()
	{
		copyDialog = new AlertDialog.Builder(activity).setItems(new String[]
		{ "复制", "取消" }, new CopyDialogListener(this)).setCancelable(true)
				.create();
	}

	@Override
	public int getCount()
	{
		return messages.size();
	}

	@Override
	public Object getItem(int position)
	{
		return messages.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * 0 for incoming and 1 for outgoing, so recycled rows stay on the matching left or right
	 * layout; this must agree with getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position)
	{
		ChatMessageBean entity = messages.get(position);

		if (entity.isComMsg())
		{
			return 0;
		}
		else
		{
			return 1;
		}
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ChatMessageBean entity = messages.get(position);

		boolean isComeMsg = entity.isComMsg();
		ViewHolder viewHolder = null;
		// A null convertView means there is no row to reuse, so one is inflated for the message's
		// direction and gets a new holder as its tag. Otherwise the tag's holder fits, because
		// view types keep the two directions apart.
		if (convertView == null)
		{
			if (isComeMsg)
			{
				convertView = inflater.inflate(R.layout.im_item_msg_left, null);
			}
			else
			{
				convertView = inflater
						.inflate(R.layout.im_item_msg_right, null);
			}

			viewHolder = new ViewHolder(convertView, isComeMsg);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Padding is set on every bind because rows are recycled; a row that was once first must
		// lose its top padding.
		setItemPadding(position, convertView);

		viewHolder.setPosition(position);

		bindContent(viewHolder, entity);

		return convertView;
	}

	private void setItemPadding(int position, View convertView)
	{
		if (position == 0 && headerTipView != null
				&& headerTipView.getVisibility() == View.VISIBLE)
		{
			convertView.setPadding(0, (int) (50 * ScreenInfo.density), 0, 0);
		}
		else
		{
			convertView.setPadding(0, 0, 0, 0);
		}
	}

	private void bindContent(ViewHolder viewHolder, ChatMessageBean entity)
	{
		// Hides every optional part so leftovers from a recycled row's previous message don't
		// show; each binder then re-enables only what it needs. A message matching none of the
		// types stays fully hidden.
		viewHolder.resetViews();

		if (entity.isTextType() || entity.isAppr())
		{
			bindHeader(viewHolder, entity);
			bindText(viewHolder, entity);
		}
		else if (entity.isImageType())
		{
			bindHeader(viewHolder, entity);
			bindImage(viewHolder, entity);
		}
		else if (entity.isMapType())
		{
			bindHeader(viewHolder, entity);
			bindMap(viewHolder, entity);
		}
		else if (entity.isCarType())
		{
			bindHeader(viewHolder, entity);
			bindCar(viewHolder, entity);
		}
		else if (entity.isSoundType())
		{
			bindHeader(viewHolder, entity);
			bindVoice(viewHolder, entity);
		}
		else if (entity.isCarSourceType())
		{
			bindHeader(viewHolder, entity);
			bindCarSource(viewHolder, entity);
		}
		else if (entity.isInGroupNoticeType())
		{
			bindHeader(viewHolder, entity);
			bindNotice(viewHolder, entity);
		}
	}

	private void bindNotice(ViewHolder viewHolder, ChatMessageBean entity)
	{
		// Notices are bare centered text: after bindHeader made the avatar and content area
		// visible, this hides them again along with the name.
		viewHolder.headImage.setVisibility(View.GONE);

		if (viewHolder.isComMsg && viewHolder.userName != null)
			viewHolder.userName.setVisibility(View.GONE);

		viewHolder.contentLayout.setVisibility(View.GONE);

		viewHolder.noticeText.setVisibility(View.VISIBLE);
		viewHolder.noticeText.setText(entity.message);

	}

	private void bindCarSource(ViewHolder viewHolder, ChatMessageBean entity)
	{

		viewHolder.carSourceLayout.setVisibility(View.VISIBLE);

		try
		{
			// The body is JSON for a CarSourceBean; any parse or binding failure is caught and
			// printed while the layout stays visible.
			String content = entity.message;
			Gson gson = new Gson();
			CarSourceBean carSource = gson.fromJson(content,
					new CarSourceTypeToken(this).getType());

			viewHolder.carSourceLayout
					.setOnClickListener(new CarSourceDetailClickListener(this, carSource));
			// An empty image list passes null, which makes the loader show the empty-URI default
			// picture.
			imageLoader.displayImage(carSource.car_imgs.isEmpty() ? null : carSource.car_imgs.get(0),
					viewHolder.carSourcePic, defaultOptions);
			viewHolder.carSourceDes.setText(carSource.des);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void bindVoice(ViewHolder viewHolder, ChatMessageBean entity)
	{
		viewHolder.voiceLayout.setVisibility(View.VISIBLE);

		try
		{
			// The body is "path|seconds", and the seconds drive both the label and the bubble
			// width. A missing or non-numeric part throws; the catch then removes the click
			// listener, so tapping does nothing.
			String[] content = entity.message.split("\\|");
			final String path = content[0];
			final int sec = Integer.parseInt(content[1]);

			viewHolder.voiceSecText.setText(sec + "\"");

			int len = voiceWidth(Integer.parseInt(content[1]));
			
			viewHolder.voiceLayout.setLayoutParams(new RelativeLayout.LayoutParams(len,
					RelativeLayout.LayoutParams.WRAP_CONTENT));

			com.gauss.speex.encode.b_2.a().a(path);

			// Re-applies the animation state on rebind: a playing message restarts the frame cycle
			// on this holder; otherwise the animation is stopped if this row holds it.
			if (entity.playingSpeeker)
			{
				startVoiceAnim(viewHolder);
			}
			else
			{
				stopVoiceAnim(viewHolder);
			}

			viewHolder.voiceLayout
					.setOnClickListener(new VoiceClickListener(this,entity, path, viewHolder));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			viewHolder.voiceLayout.setOnClickListener(null);
		}

		// For outgoing messages, the state picks the indicator. A failure shows the retry view, an
		// upload in progress shows the sending view and starts the upload, and a sent message
		// shows the seconds label.
		if (entity.isComMsg())
		{
			viewHolder.voiceSecText.setVisibility(View.VISIBLE);
		}
		else
		{
			if (entity.isFaild() || entity.isUploadFaild())
			{
				viewHolder.sendFailView.setVisibility(View.VISIBLE);
				viewHolder.imageProgressLayout.setVisibility(View.GONE);
				viewHolder.sendFailView
						.setOnClickListener(new ResendClickListener(this, entity,viewHolder));
			}
			else if (entity.isUploading())
			{
				viewHolder.sendingView.setVisibility(View.VISIBLE);
				// The holder passed in exposes setUploadProgress, onSendFailed and onUploading for
				// updating this row.
				entity.sendFile(viewHolder);
			}
			else if (entity.isSending())
			{
				Logger.debug("图片发送中...");
				viewHolder.sendingView.setVisibility(View.VISIBLE);
			}
			else if (entity.isSucess())
			{
				viewHolder.voiceSecText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// Clips up to 10 s take up to two thirds of the maximum width, longer clips share the remaining third.
	private int voiceWidth(int sec)
	{
		int max = activity.getResources().getDimensionPixelSize(R.dimen.voice_len);
		
		// Worked values with max 300 px: 5 s gives 100; 1 s gives 20, raised to the floor max/8 =
		// 37; 40 s gives 200 + 100 × 30/50 = 260; 60 s reaches 300, and longer clips go past max
		// (70 s gives 320).
		if(sec<=10)
		{
			int len = (int) (max*2.0/3*(sec/10.0));
			
			return Math.max(len, max/8);
		}
		else
		{
			return (int) (max*2.0/3+max/3.0*((sec-10)/50.0));
		}
	}
	

	private void bindCar(ViewHolder viewHolder, ChatMessageBean entity)
	{
		viewHolder.carLayout.setVisibility(View.VISIBLE);
		try
		{
			String carInfo = entity.message;
			Gson gson = new Gson();
			// The body is JSON for a RateResult. Its car field is placed in an HTML inquiry
			// sentence with the name highlighted, and tapping the sentence hands the parsed result
			// to RateResultClickListener.
			RateResult result = gson.fromJson(carInfo,
					new TypeToken<RateResult>()
					{
					}.getType());

			viewHolder.carName
					.setText(Html
							.fromHtml("<body size=32>您好，我想向您咨询一下"
									+ "<font color='#ff6d02'>\"" + result.car
									+ "\"</font>"
									+ "车的具体信息，您方便么？</body>"));

			viewHolder.carName.setOnClickListener(new RateResultClickListener(
					this, result));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	

	private void bindHeader(ViewHolder viewHolder, ChatMessageBean entity)
	{
		// Outgoing rows show the logged-in user's image, or a default drawable when the session is
		// not valid; incoming rows load the sender's avatar and name.
		if (entity.isShowTime())
		{
			viewHolder.sendTime.setVisibility(View.VISIBLE);
			viewHolder.sendTime.setText(DateFormatter
					.formatTimestamp(entity.time));
		}

		viewHolder.headImage.setVisibility(View.VISIBLE);

		viewHolder.contentLayout.setVisibility(View.VISIBLE);

		if (entity.isComMsg())
		{
			imageLoader.displayImage(entity.headImg, viewHolder.headImage, headOptions);

			bindNameView(viewHolder.userName, entity);
		}
		else
		{
			if (SessionManager.isUserValid())
			{
				UserInfo userInfo = SessionManager.getUserInfo();
				imageLoader.displayImage(userInfo.img, viewHolder.headImage,
						selfHeadOptions);
			}
			else
			{
				viewHolder.headImage.setImageResource(SessionManager
						.getDefaultHeadRes());
			}
		}

		if (entity.isComMsg() && this.allowAvatarClick)
		{
			// All rows share one listener instance, so the message is stored in the view's tag,
			// where that listener can read it.
			viewHolder.headImage.setOnClickListener(this.avatarClickListener);
			viewHolder.headImage.setTag(entity);
		}
	}

	private void bindNameView(TextView userName, ChatMessageBean entity)
	{
		// Precedence: a non-empty name from the message extension first, then INVISIBLE if
		// hideNameView is set, then groupName, else INVISIBLE. INVISIBLE keeps the name's space in
		// the layout, unlike GONE.
		ChatExtendsMsgBean extend = entity.getExtend();

		if (extend != null && !TextUtils.isEmpty(extend.name))
		{
			userName.setVisibility(View.VISIBLE);
			userName.setText(extend.name);
		}
		else if (hideNameView)
		{
			userName.setVisibility(View.INVISIBLE);
		}
		else
		{
			if (!hideNameView && !TextUtils.isEmpty(this.groupName))
			{
				userName.setVisibility(View.VISIBLE);
				userName.setText(this.groupName);
			}
			else
			{
				userName.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void bindMap(ViewHolder viewHolder, ChatMessageBean message)
	{
		viewHolder.mapLayout.setVisibility(View.VISIBLE);

		try
		{
			String content = message.message;
			// The body is "lat|lon|label"; fewer than three parts throws, and the error is caught
			// and printed.
			String[] points = content.split("\\|");
			final String lat = points[0];
			final String lon = points[1];
			String text = points[2];

			String mapUrl = buildMapUrl(lat, lon);

			Logger.debug(mapUrl);

			viewHolder.mapImage.setVisibility(View.VISIBLE);

			imageLoader.displayImage(mapUrl, viewHolder.mapImage, mapOptions);

			viewHolder.mapText.setText(text);

			viewHolder.mapLayout
					.setOnClickListener(new MapClickListener(this, lat, lon));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Only outgoing map messages in the failed state get a retry, through ResendTextListener.
		if (!message.isComMsg() && message.isFaild())
		{
			viewHolder.sendFailView.setVisibility(View.VISIBLE);
			viewHolder.sendFailView
					.setOnClickListener(new ResendTextListener(this, message));
		}
	}

	private String buildMapUrl(String lat, String lon)
	{

		// The static map service takes longitude before latitude in center, so the order is
		// reversed from the body: "31.2|121.5|x" gives center=121.5,31.2.
		return "http://api.map.baidu.com/staticimage?center=" + lon + ","
				+ lat + "&width=300&height=200&zoom=16";
	}

	private void bindImage(ViewHolder viewHolder, ChatMessageBean message)
	{
		viewHolder.imageLayout.setVisibility(View.VISIBLE);
		
		try
		{
			// The body is "url|width|height". The bubble's longer side is fixed at 100 dp and the
			// other side follows the aspect ratio. At density 2, a 400×200 image gives 200×100 px,
			// and a 200×400 image gives 100×200.
			String[] content = message.message.split("\\|");

			
			double width = Double.parseDouble(content[1]);
			double height = Double.parseDouble(content[2]);
			
			Logger.debug("widht:"+width+";height:"+height);
			
			if(width>=height)
			{
				viewHolder.imageLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (ScreenInfo.density*100),
						(int) (height/width*100*ScreenInfo.density)));
			}
			else
			{
				viewHolder.imageLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (width/height*100*ScreenInfo.density),
						(int) (ScreenInfo.density*100)));
			}
			

			// Incoming images, and outgoing ones without a local copy, load from the URL in the
			// body; otherwise the local file is shown.
			if (message.isComMsg()
					|| TextUtils.isEmpty(message.getLocalPath()))
			{
				imageOptions.cacheOnDisk(true);
				imageLoader
						.displayImage(content[0], viewHolder.chatImage,
								imageOptions.build());
			}
			else
			{
				imageOptions.cacheOnDisk(true);
				imageLoader.displayImage("file://" + message.getLocalPath(),
						viewHolder.chatImage, imageOptions.build());
			}
		}
		catch (Exception e)
		{
			// On a parse failure the pending load is cancelled, so a late result cannot land on
			// this row; a placeholder is shown at wrap_content size.
			e.printStackTrace();
			imageLoader.cancelDisplayTask(viewHolder.chatImage);
			viewHolder.chatImage.setImageResource(R.drawable.lib_photo_default);
			viewHolder.imageLayout.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}

		viewHolder.imageLayout
				.setOnClickListener(new ShowBigImageListener(this, message));

		if (!message.isComMsg())
		{
			if (message.isFaild() || message.isUploadFaild())
			{
				viewHolder.sendFailView.setVisibility(View.VISIBLE);
				viewHolder.imageProgressLayout.setVisibility(View.GONE);
				viewHolder.sendFailView
						.setOnClickListener(new RetrySendListener(this, message,viewHolder));
			}
			else if (message.isUploading())
			{
				// While uploading, the progress layout shows instead of the sending view, and
				// sendFile gets this row's holder.
				viewHolder.imageProgressLayout.setVisibility(View.VISIBLE);
				message.sendFile(viewHolder);
			}
			else if (message.isSending())
			{
				Logger.debug("图片发送中...");
				viewHolder.sendingView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Joins the URL of every image message, local file preferred, with "|", and finds the clicked
	 * image's index among images only. For [text, A, B, text, C] with B clicked, the URLs are
	 * "A|B|C" and pos is 1. If several images share the clicked URL, the last one's index wins.
	 */
	protected void openBigImage(ChatMessageBean message)
	{
		StringBuffer buffer = new StringBuffer();

		String currentUrl = getMessageUrl(message);

		int current = 0;
		int pos = 0;
		for (int i = 0; i < messages.size(); i++)
		{
			ChatMessageBean mes = messages.get(i);

			if (mes.isImageType())
			{
				String url = getMessageUrl(mes);
				if (currentUrl != null && currentUrl.equals(url))
				{
					pos = current;
				}

				buffer.append(url).append("|");
				current++;
			}
		}

		// Drops the trailing separator added after the last URL.
		int index = buffer.lastIndexOf("|");

		String urls = buffer.substring(0, index);
		
		Intent intent = new Intent(activity, ChatBigImageActivity.class);
		
		intent.putExtra("URL", urls);
		intent.putExtra("pos", pos);

		activity.startActivity(intent);
	}

	/**
	 * The local path wins over the remote URL, so a sent image can display from the device copy.
	 */
	private String getMessageUrl(ChatMessageBean mes)
	{
		return TextUtils.isEmpty(mes.getLocalPath()) ? mes
				.getUrl() : ("file://" + mes.getLocalPath());
	}

	private void bindText(ViewHolder viewHolder, ChatMessageBean message)
	{
		// Outgoing text is drawn white and shows its sending or failed state; a failed one gets a
		// retry that checks the connection first.
		if (!message.isComMsg())
		{
			if (message.isSending())
			{
				viewHolder.sendingView.setVisibility(View.VISIBLE);
			}
			else if (message.isFaild())
			{
				viewHolder.sendFailView.setVisibility(View.VISIBLE);
				viewHolder.sendFailView
						.setOnClickListener(new ResendWithNetCheckListener(
								this, message));
			}

			viewHolder.chatText.setTextColor(0xffffffff);
		}

		viewHolder.chatText.setVisibility(View.VISIBLE);
		viewHolder.chatText.setText(message.message);

		// Every text row gets a long-press copy listener, which resetViews clears before the next
		// bind.
		viewHolder.contentLayout
				.setOnLongClickListener(new MessageLongClickListener(this, message));

	}

	protected void showCopyDialog()
	{
		// Shows the shared dialog unless it is already on screen, so a second long press while it
		// is open does nothing.
		if (copyDialog != null && !copyDialog.isShowing())
		{
			copyDialog.show();
		}
	}

	public void setHeaderTipView(TextView headerTipView)
	{
		this.headerTipView = headerTipView;
	}

	/**
	 * Caches one row's child views. It is Serializable, which lets startVoiceAnim put it into a
	 * Bundle for the animation handler.
	 */
	public class ViewHolder implements Serializable
	{

		/**
		 * Row index of the current bind; stopVoiceAnim compares it to find the animating row.
		 */
		public int position;
		public boolean isComMsg;
		public ImageView voiceSpeaker;
		private TextView sendTime;
		private TextView userName;
		private ImageView headImage;
		private ImageView chatImage;
		private TextView chatText;

		private View sendingView;
		private View sendFailView;
		private ImageView carImage;
		private TextView carName;
		private TextView carPrice;
		private ImageView mapImage;
		private TextView mapText;

		private View imageLayout;

		private TextView imageProgressText;

		private View imageProgressLayout;

		private RelativeLayout mapLayout;

		private View carLayout;

		private View voiceLayout;

		private TextView voiceSecText;

		private View carSourceLayout;

		private ImageView carSourcePic;

		private TextView carSourceDes;

		private View contentLayout;

		private TextView noticeText;

		public ViewHolder(View view, boolean isComMsg)
		{
			sendTime = (TextView) view.findViewById(R.id.tv_sendtime);
			headImage = (ImageView) view.findViewById(R.id.iv_userhead);
			sendFailView = view.findViewById(R.id.tv_send_faild);
			sendingView = view.findViewById(R.id.tv_sending);
			chatText = (TextView) view.findViewById(R.id.chat_text);
			chatImage = (ImageView) view.findViewById(R.id.chat_img);
			mapLayout = (RelativeLayout) view.findViewById(R.id.chat_map_layout);
			mapText = (TextView) view.findViewById(R.id.chat_map_text);
			mapImage = (ImageView) view.findViewById(R.id.chat_map_img);
			imageLayout = view.findViewById(R.id.chat_img_layout);
			imageProgressLayout = view
					.findViewById(R.id.chat_img_progress_layout);
			imageProgressText = (TextView) view.findViewById(R.id.chat_img_text);
			carLayout = view.findViewById(R.id.chat_car_layout);
			carName = (TextView) view.findViewById(R.id.chat_car_name);
			carImage = (ImageView) view.findViewById(R.id.chat_car_img);
			carPrice = (TextView) view.findViewById(R.id.chat_car_price);
			voiceSecText = (TextView) view.findViewById(R.id.im_voice_sec_text);
			voiceLayout = view.findViewById(R.id.chat_voice_layout);
			voiceSpeaker = (ImageView) view.findViewById(R.id.chat_voice_speeker);

			carSourceLayout = view.findViewById(R.id.chat_car_source_layout);
			carSourcePic = (ImageView) view.findViewById(R.id.chat_car_source_pic);
			carSourceDes = (TextView) view.findViewById(R.id.chat_car_source_des);

			contentLayout = view.findViewById(R.id.chat_content_layout);

			noticeText = (TextView) view.findViewById(R.id.notice_text);

			this.isComMsg = isComMsg;

			// The name view exists only in the incoming layout, so it stays null for outgoing rows
			// and is null-checked where used.
			if (this.isComMsg)
			{
				userName = (TextView) view.findViewById(R.id.iv_user_name);
			}

			// showNickname is already final for this adapter here, because rows are created only
			// in getView, after the nickname constructor has finished.
			if (this.isComMsg && showNickname)
				headImage.setOnClickListener(new ApprCenterClickListener(this, ChatMessageAdapter.this));
		}

		public void setPosition(int position)
		{
			this.position = position;
		}

		public void resetViews()
		{
			carSourceLayout.setVisibility(View.GONE);
			sendingView.setVisibility(View.GONE);
			sendFailView.setVisibility(View.GONE);
			sendTime.setVisibility(View.GONE);
			imageLayout.setVisibility(View.GONE);
			chatText.setVisibility(View.GONE);
			mapLayout.setVisibility(View.GONE);
			imageProgressLayout.setVisibility(View.GONE);
			carLayout.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.GONE);
			voiceSecText.setVisibility(View.GONE);
			// Back to black because binding outgoing text switches it to white.
			chatText.setTextColor(0xff000000);

			noticeText.setVisibility(View.GONE);
			headImage.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			contentLayout.setOnLongClickListener(null);
			if (this.userName != null)
				this.userName.setVisibility(View.GONE);
		}

		public void setUploadProgress(int progress)
		{
			imageProgressText.setText(progress + "%");
		}

		public void onSendFailed(ChatMessageBean message)
		{
			ToastPopup.showOnUiThread(activity, "消息发送失败");

			imageProgressLayout.setVisibility(View.GONE);
			sendFailView.setVisibility(View.VISIBLE);
			sendingView.setVisibility(View.GONE);
			// Rebinds the rows, so each one is redrawn from its message's current state.
			notifyDataSetChanged();
		}

		public void onUploading(ChatMessageBean message)
		{
			imageProgressLayout.setVisibility(View.GONE);
			sendFailView.setVisibility(View.GONE);
			sendingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Row whose speaker icon is animating; VoiceAnimHandler sets it from the message Bundle.
	 */
	ViewHolder playingHolder;
	/**
	 * Frame counter for the animation; taken modulo 3 to choose a speaker image.
	 */
	int voiceFrame;

	Handler voiceHandler = new VoiceAnimHandler(this);

	public void startVoiceAnim(ViewHolder holder)
	{
		// Stops any animation already on this same row and restarts the frame count. The message
		// sent below carries the holder, which the handler adopts as playingHolder before it
		// starts cycling.
		stopVoiceAnim(holder);

		voiceFrame = 0;

		Message message = voiceHandler.obtainMessage();

		Bundle data = new Bundle();

		data.putSerializable("K", holder);

		message.setData(data);
		message.what = 10;

		voiceHandler.sendMessage(message);
	}

	public void stopVoiceAnim(ViewHolder holder)
	{
		// Acts only if the animating row has this holder's position. Pending 10 messages are
		// removed to end the cycle, and -1 makes the handler show the idle frame.
		if (playingHolder != null && holder.position == playingHolder.position)
		{
			voiceHandler.removeMessages(10);
			voiceHandler.sendEmptyMessage(-1);
		}
	}
}
