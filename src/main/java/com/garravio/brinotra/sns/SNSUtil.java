/*
 * Shows a full-width dialog at the bottom of the screen with ten share targets and posts the given
 * text to the chosen one through a social-sharing service. init must come first, because it sets
 * the context and the service that every other method uses. A tap in the dialog goes through
 * shareSNS, which drops repeat taps for three seconds. It then calls share, which maps the tag to
 * a platform, registers any sign-in or platform handler, sets the content and posts.
 * activityResult sends sign-in results back to the registered handler.
 */
package com.garravio.brinotra.sns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

public class SNSUtil {
	public static int SINA = 1;
	public static int TENCENT = 2;
	public static int WEIXIN = 3;
	public static int WEIXIN_CIRCLE = 4;
	public static int QZONE = 5;
	public static int QQ = 6;
	public static int RENREN = 7;
	public static int DOUBAN = 8;
	public static int EMAIL = 9;
	public static int SMS = 10;

	/**
	 * Also cast to Activity for the QZONE and QQ tags, so those two tags need an Activity here.
	 */
	private Context context;
	/**
	 * Holds the most recently shown dialog, so share can dismiss it after posting. It stays null
	 * if share is called before any dialog has been built.
	 */
	private Dialog dialog;
	/**
	 * One shared service. Each send method sets the share media on it just before posting, so the
	 * last media set is the one that gets posted.
	 */
	private UMSocialService mController;
	/**
	 * Cleared by shareSNS and set back to true by a background thread 3000 ms later.
	 */
	private boolean canShare = true;

	public void init(Context context) {
		this.context = context;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
	}

	@SuppressWarnings("deprecation")
	public void shareDialog(final String shareStr, final String weixinStr,
			final String weixinUrl, DialogInterface.OnDismissListener dismissListener) {
		// A new dialog is built on each call and replaces the one in the dialog field.
		dialog = new Dialog(context, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.sns_alert, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.addContentView(view, params);
		dialog.show();
		// Runs once the dialog is showing: the width comes from Common.getWidth and the height
		// wraps the inflated view.
		dialog.getWindow().setLayout(Common.getWidth(context),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				// Returning false leaves the key event unconsumed, so the back key's default
				// handling still runs after the explicit dismiss.
				return false;
			}
		});
		
		TextView sina = (TextView) view.findViewById(R.id.sina);
		TextView tencent = (TextView) view.findViewById(R.id.tencent);
		TextView weixin = (TextView) view.findViewById(R.id.weixin);
		TextView cricle = (TextView) view.findViewById(R.id.cricle);
		TextView qq = (TextView) view.findViewById(R.id.qq);
		TextView qqZone = (TextView) view.findViewById(R.id.qq_zone);
		TextView renren = (TextView) view.findViewById(R.id.renren);
		TextView douban = (TextView) view.findViewById(R.id.douban);
		TextView email = (TextView) view.findViewById(R.id.email);
		TextView sms = (TextView) view.findViewById(R.id.sms);

		// Every button goes through shareSNS rather than share, so the repeat-tap guard covers all
		// ten targets.
		sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSNS(SINA, shareStr, weixinStr, weixinUrl);
			}
		});
		tencent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSNS(TENCENT, shareStr, weixinStr, weixinUrl);
			}
		});
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSNS(WEIXIN, shareStr, weixinStr, weixinUrl);
			}
		});
		cricle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSNS(WEIXIN_CIRCLE, shareStr, weixinStr, weixinUrl);
			}
		});
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSNS(QQ, shareStr, weixinStr, weixinUrl);
			}
		});
		qqZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSNS(QZONE, shareStr, weixinStr, weixinUrl);
			}
		});
		renren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSNS(RENREN, shareStr, weixinStr, weixinUrl);
			}
		});
		douban.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSNS(DOUBAN, shareStr, weixinStr, weixinUrl);
			}
		});
		email.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				shareSNS(EMAIL, shareStr, weixinStr, weixinUrl);
			}
		});
		sms.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				shareSNS(SMS, shareStr, weixinStr, weixinUrl);
			}
		});
		// Also fires when share dismisses the dialog after a post. Passing null sets no listener.
		dialog.setOnDismissListener(dismissListener);
	}

	/**
	 * The flag is cleared before share runs, so only the first call in each 3000 ms window reaches
	 * share.
	 */
	public void shareSNS(int tag, final String shareStr,
			final String weixinStr, final String weixinUrl) {
		// Ignore further taps until 3 seconds after a share has started
		if (canShare) {
			canShare = false;
			share(tag, shareStr, weixinStr, weixinUrl);
			// The reset waits on its own thread so the caller is not blocked. If that thread is
			// interrupted, the flag is reset early.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					canShare = true;
				}
			}).start();
		}
	}

	public void share(int tag, String shareStr, String weixinStr,
			String weixinUrl) {
		// Both values are read on every call, although only tags 5 and 6 use them.
		String qq_id = Common.getQQid();
		String qq_key = Common.getQQkey();
		SHARE_MEDIA media;
		// Tags 3 and 4 use only weixinStr and weixinUrl; all other tags use only shareStr. For
		// example, tag 5 builds a QZONE post whose target URL is Common.getSinaUrl(shareStr).
		switch (tag) {
		case 1:
			media = SHARE_MEDIA.SINA;
			// The sign-in handler goes on the shared config before posting, so activityResult can
			// later find it by request code.
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			sendMessage(media, shareStr);
			break;
		case 2:
			media = SHARE_MEDIA.TENCENT;
			mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
			sendMessage(media, shareStr);
			break;
		case 3:
			media = SHARE_MEDIA.WEIXIN;
			sendWeixinMessageWXSceneSession(weixinStr, weixinUrl);
			break;
		case 4:
			media = SHARE_MEDIA.WEIXIN_CIRCLE;
			this.sendWeixinMessageWXSceneTimeline(weixinStr, weixinUrl);
			break;
		case 5:
			media = SHARE_MEDIA.QZONE;
			mController.getConfig().setSsoHandler(
					new QZoneSsoHandler((Activity) context, qq_id, qq_key));
			sendQZoneMessage(media, shareStr, Common.getSinaUrl(shareStr));
			break;
		case 6:
			media = SHARE_MEDIA.QQ;
			// Sets up QQ support with the same id, key and target URL that sendQQMessage puts on
			// the content.
			mController.getConfig()
					.supportQQPlatform((Activity) context, qq_id, qq_key,
							Common.getSinaUrl(shareStr));
			sendQQMessage(media, shareStr, Common.getSinaUrl(shareStr));
			break;
		case 7:
			media = SHARE_MEDIA.RENREN;
			sendMessage(media, shareStr);
			break;
		case 8:
			media = SHARE_MEDIA.DOUBAN;
			sendMessage(media, shareStr);
			break;
		case 9:
			media = SHARE_MEDIA.EMAIL;
			sendMessage(media, shareStr);
			break;
		case 10:
			media = SHARE_MEDIA.SMS;
			sendMessage(media, shareStr);
			break;
		}
		// Runs for every tag, including values with no matching case.
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	/**
	 * Content is shareStr with an empty title, the app icon and the target URL. The post listener
	 * does nothing, so success or failure is not reported.
	 */
	private void sendQQMessage(SHARE_MEDIA media, String shareStr, String targetUrl){
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareStr);
		qqShareContent.setTitle("");
		qqShareContent.setShareImage(new UMImage(context, R.drawable.icon));
		qqShareContent.setTargetUrl(targetUrl);
		mController.setShareMedia(qqShareContent);
		mController.postShare(context, media,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
					}
				});
	}
	
	/**
	 * Same steps as sendQQMessage, but with QZone content.
	 */
	private void sendQZoneMessage(SHARE_MEDIA media, String shareStr, String targetUrl){
		QZoneShareContent qzoneShareContent = new QZoneShareContent();
		qzoneShareContent.setShareContent(shareStr);
		qzoneShareContent.setTitle("");
		qzoneShareContent.setShareImage(new UMImage(context, R.drawable.icon));
		qzoneShareContent.setTargetUrl(targetUrl);
		mController.setShareMedia(qzoneShareContent);
		mController.postShare(context, media,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
					}
				});
	}
	
	/**
	 * Sends an image-only media of the decoded icon, with shareStr as separate share content. Only
	 * this send path catches exceptions from postShare; it prints them and continues.
	 */
	private void sendMessage(SHARE_MEDIA media, String shareStr) {
		UMImage mUMImgBitmap = new UMImage(context, BitmapFactory.decodeResource(
						context.getResources(), R.drawable.icon));
		mUMImgBitmap.setTitle("");
		mController.setShareMedia(mUMImgBitmap);
		mController.setShareContent(shareStr);
		try {
			mController.postShare(context, media,
					new SocializeListeners.SnsPostListener() {
						@Override
						public void onStart() {
						}
						@Override
						public void onComplete(SHARE_MEDIA platform, int stCode,
								SocializeEntity entity) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendWeixinMessageWXSceneSession(String weixinStr,
			String weixinUrl) {
		// Registers the platform with weixinUrl on every call, then posts the icon with a fixed
		// title, linked to weixinUrl, with weixinStr as the text.
		String appId = Common.getWeiXin();
		mController.getConfig().supportWXPlatform(
				context, appId, weixinUrl);
		UMImage mUMImgBitmap = new UMImage(context, BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon));
		mUMImgBitmap.setTitle("分享到微信");
		mUMImgBitmap.setTargetUrl(weixinUrl);
		mController.setShareMedia(mUMImgBitmap);
		mController.setShareContent(weixinStr);
		mController.postShare(context, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
					}
				});
	}

	private void sendWeixinMessageWXSceneTimeline(String weixinStr,
			String weixinUrl) {
		String appId = Common.getWeiXin();
		// The handler is marked for the circle and added to the SDK before posting, so the post
		// goes to WEIXIN_CIRCLE.
		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(context, appId, weixinUrl);
		circleHandler.setToCircle(true);
		circleHandler.addToSocialSDK();
		UMImage mUMImgBitmap = new UMImage(context, BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon));
		CircleShareContent circleMedia = new CircleShareContent();
		// The body here is fixed text and weixinStr becomes the title. The content itself gets no
		// target URL; weixinUrl only reaches the handler.
		circleMedia.setShareContent("分享到微信朋友圈");
		circleMedia.setTitle(weixinStr);
		circleMedia.setShareImage(mUMImgBitmap);
		mController.setShareMedia(circleMedia);
		mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						Toast.makeText(context, "开始分享", Toast.LENGTH_SHORT)
								.show();
					}
					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
						// The success toast appears only for status code 200; any other code ends
						// silently.
						if (stCode == 200) {
							Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	public void activityResult(int requestCode, int resultCode, Intent data) {
		// Does nothing when no handler is registered for this request code.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
