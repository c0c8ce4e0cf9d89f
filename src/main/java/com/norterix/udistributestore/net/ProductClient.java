/*
 * A static client for the store backend, with one method per remote call. Each call builds a
 * request, either an ApiMessage with a JSON head and body or an XmlMessageBuilder that serialises
 * an entity, sets the remote method name, and copies header fields from the Session singleton.
 * getHttpString then signs and posts the request. The reply is wrapped in ApiMessage and is often
 * handed to ResponseParser; a few calls read it with Gson instead. Session is the shared state: it
 * supplies the channel URL, user id, user name, channel type and area code, and launchApp and
 * cancelOrder write values back into it. Two helpers load images, one over a plain URLConnection
 * and one through the Fresco pipeline.
 */
package com.norterix.udistributestore.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import android.util.Log;
import com.yglibary.crypto.CryptoUtils;
import com.yglibary.util.CryptoUtils2;
import com.norterix.udistributestore.entity.EAddressMod;
import com.norterix.udistributestore.entity.EGoodListMod;
import com.norterix.udistributestore.entity.EMsgMod;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.BottomIcons;
import com.norterix.udistributestore.entity.model.DeliveryVotes;
import com.norterix.udistributestore.entity.model.ECart;
import com.norterix.udistributestore.entity.model.ECategoryParent;
import com.norterix.udistributestore.entity.model.EComdtyPromotion;
import com.norterix.udistributestore.entity.model.ECommentList;
import com.norterix.udistributestore.entity.model.EDeveloperSetting;
import com.norterix.udistributestore.entity.model.EGood;
import com.norterix.udistributestore.entity.model.EHomeItem;
import com.norterix.udistributestore.entity.model.EOrderCardSettings;
import com.norterix.udistributestore.entity.model.EOrderDetail;
import com.norterix.udistributestore.entity.model.EOrderInfo;
import com.norterix.udistributestore.entity.model.EPayGroup;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.entity.model.EProvinceCity;
import com.norterix.udistributestore.entity.model.EPubComment;
import com.norterix.udistributestore.entity.model.EQuestion;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.PrefsHelper;
import com.norterix.udistributestore.utils.ResponseParser;
import com.norterix.udistributestore.utils.ScreenUtils;
import com.norterix.udistributestore.utils.XmlMessageBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the only state shared between callers is pageSize plus whatever
 * Session holds. Most methods catch their own exceptions, print them and return null; a few return
 * empty containers or propagate the exception instead, as noted on each.
 */
public class ProductClient {

	/**
	 * Mutable and read on every call, so a change affects every later paged request: comment
	 * lists, recommendations, the goods list and getJiasProducts. Other requests send no page
	 * size.
	 */
	public static int pageSize = 20;

	/**
	 * The signature is computed over the exact string that is then sent as UTF-8 bytes, so the
	 * payload must not change between signing and posting. The signature is appended straight to
	 * the Session channel with no separator added here. XML payloads from XmlMessageBuilder also
	 * pass through here despite the parameter name. The full response is written to the debug log,
	 * and a null return from CryptoUtils.post reaches every caller as "no response".
	 */
	private static String getHttpString(final String json) throws UnsupportedEncodingException {
		final String sign = CryptoUtils2.sign(json);
		final String url = Session.getInstance().getChannel() + sign;
		final byte[] bytes = json.getBytes("utf-8");
		String result = CryptoUtils.post(url, bytes);
		Log.d("ProductClient", "getHttpString result: " + result);
		return result;
	}

	/**
	 * UserName and Password go through CryptoUtils2.encrypt; AdChannelName is sent as given. The
	 * raw ApiMessage is returned, so callers read the head for the server's verdict. Because
	 * Exception is caught as well, encryption failures also end in null.
	 */
	public static ApiMessage loginUser(final String name, final String psw, final String adChannelName) 
	{
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.user.login");
			request.getBody().putOpt("UserName", CryptoUtils2.encrypt(name));
			request.getBody().putOpt("Password", CryptoUtils2.encrypt(psw));
			request.getBody().putOpt("AdChannelName", adChannelName);
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 快速登陆
	 *
	 * @param mobile
	 * @param smsCode
	 * @return
	 */
	public static ApiMessage quickLogin(final String mobile, final String smsCode) {
		// Mobile number and SMS code are both encrypted before they are put in the body. Null
		// means no response or an exception.
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.account.quickLogin");
			request.getBody().putOpt("Mobile", CryptoUtils2.encrypt(mobile));
			request.getBody().putOpt("SmsCode", CryptoUtils2.encrypt(smsCode));
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Unlike loginUser, name and psw are put into the body exactly as passed, without
	 * CryptoUtils2.encrypt.
	 */
	public static ApiMessage autoLogin(final String name, final String psw) 
	{
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.v3.user.autologin");
			request.getBody().putOpt("UserName", name);
			request.getBody().putOpt("Password", psw);
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * None of the five values is encrypted; all go into the body as passed, under the keys shown.
	 */
	public static ApiMessage unionLogin(final String name, final String openId, final String registerChannel, final String adChannelName,
			final String avatar) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.user.login.union");
			request.getBody().putOpt("NickName", name);
			request.getBody().putOpt("OpenId", openId);
			request.getBody().putOpt("RegisterChannel", registerChannel);
			request.getBody().putOpt("AdChannelName", adChannelName);
			request.getBody().putOpt("Avatar", avatar);
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * APP启动
	 */
	public static ApiMessage launchApp(final String name, final String psw, final String openId, final String registerChannel, final String platformId,
			final String adChannelName) {
		// platformId is placed in the head as the area code rather than in the body; the
		// credentials and channel fields go in the body unencrypted.
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.v3.app.launch");
			request.getHead().setAreaCode(platformId);
			request.getBody().putOpt("UserName", name);
			request.getBody().putOpt("Password", psw);
			request.getBody().putOpt("OpenId", openId);
			request.getBody().putOpt("RegisterChannel", registerChannel);
			request.getBody().putOpt("AdChannelName", adChannelName);
			final String result = getHttpString(request.toJson());
			if (result != null) {
				ApiMessage message = new ApiMessage(result);
				// The server's head time is paired with the local clock read right after parsing.
				// This only happens when a response arrived and parsed, so a failed launch leaves
				// the stored server time unchanged.
				Session.getInstance().setServerTime(message.getHead().getTime(), System.currentTimeMillis());
				return message;
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	//获取应用启动页广告
	public static EHomeItem getStartScreenAd() {
		// The request carries only the method name, with no user or channel header. Any failure,
		// including a parse error inside ResponseParser, returns null.
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.v3.app.home.getstartscreenad");
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return ResponseParser.parseStartScreenAd(new ApiMessage(result));
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The mobile number is encrypted once and sent as both UserName and Mobile. The password is
	 * encrypted once and sent as both Password and Password2, so the two always match.
	 */
	public static ApiMessage register(final String mobile, final String psw, final String code, final String activityCode,
			final String adChannelName) {
		final ApiMessage request = new ApiMessage();

		try {
			final String username = CryptoUtils2.encrypt(mobile);
			final String pwd = CryptoUtils2.encrypt(psw);

			request.getHead().setMethod("norterix.mapi.user.register");
			request.getBody().putOpt("UserName", username);
			request.getBody().putOpt("Mobile", username);
			request.getBody().putOpt("Password", pwd);
			request.getBody().putOpt("Password2", pwd);
			request.getBody().putOpt("Code", CryptoUtils2.encrypt(code));
			request.getBody().putOpt("AdChannelName", adChannelName);

			// TextUtils.isEmpty is true for both null and "", so in either case the ActivityCode
			// key is left out of the body entirely.
			if (!TextUtils.isEmpty(activityCode)) {
				request.getBody().putOpt("ActivityCode", CryptoUtils2.encrypt(activityCode));
			}

			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The same encrypted mobile value is sent under both UserName and Mobile, mirroring register.
	 */
	public static ApiMessage checkRegister(final String mobile) {
		final ApiMessage request = new ApiMessage();

		try {
			final String username = CryptoUtils2.encrypt(mobile);

			request.getHead().setMethod("norterix.mapi.user.register.check");
			request.getBody().putOpt("UserName", username);
			request.getBody().putOpt("Mobile", username);

			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Both the mobile number and the code are encrypted before sending.
	 */
	public static ApiMessage verifySmsCode(final String mobile, final String code) {
		final ApiMessage request = new ApiMessage();

		try {
			final String username = CryptoUtils2.encrypt(mobile);
			request.getHead().setMethod("norterix.mapi.user.mobile.verifysmscode");
			request.getBody().putOpt("Mobile", username);
			request.getBody().putOpt("SmsCode", CryptoUtils2.encrypt(code));

			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * type is sent unchanged as SmsType. The sendSmsCodeType2, 3 and 4 variants build this same
	 * request with a fixed type.
	 */
	public static ApiMessage sendSmsCode(final String mobile, final int type) {
		final ApiMessage request = new ApiMessage();

		try {
			request.getHead().setMethod("norterix.mapi.user.smscode");
			request.getBody().putOpt("SmsType", type);
			request.getBody().putOpt("Mobile", CryptoUtils2.encrypt(mobile));

			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The user name is read from Session at call time rather than passed in, so it reflects
	 * whoever is logged in now. Both new-password fields are sent separately, so the server
	 * receives the confirmation as typed.
	 */
	public static ApiMessage modifyPassword(final String oldPwd, final String newPwd, final String newPwd2) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.user.password.modify");
			request.getBody().putOpt("UserName", CryptoUtils2.encrypt(Session.getInstance().getUsername()));
			request.getBody().putOpt("OldPwd", CryptoUtils2.encrypt(oldPwd));
			request.getBody().putOpt("NewPwd", CryptoUtils2.encrypt(newPwd));
			request.getBody().putOpt("NewPwd2", CryptoUtils2.encrypt(newPwd2));
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns whatever ResponseParser.parseGoodDetail produced, typed as Object, so callers must
	 * check the runtime type. Only JSONException is caught; an UnsupportedEncodingException from
	 * getHttpString, or any runtime exception, propagates to the caller.
	 */
	public static Object getCommodity(final String commodityId, final String network) throws UnsupportedEncodingException {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.v3.commodity.get");
			request.getHead().setChannelType(Session.getInstance().getChannelType());

			request.getBody().putOpt("CommodityId", commodityId);
			request.getBody().putOpt("NetworkType", network);
			final String result = getHttpString(request.toJson());

			if (result != null) {
				return ResponseParser.parseGoodDetail(new ApiMessage(result));
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Page numbers follow getRecommendList, which asks for page 1 as its first page. Because
	 * UnsupportedEncodingException is an IOException, encoding failures are caught here and return
	 * null.
	 */
	public static ECommentList getCommentList(final String commodityId, final int page) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.v3.commodity.vote.list.get");
			request.getHead().setUserId(Session.getInstance().getLoginUserId());
			request.getHead().setPageSize(pageSize);
			request.getHead().setPageNo(page);
			request.getHead().setChannelType(Session.getInstance().getChannelType());
			request.getBody().putOpt("CommodityId", commodityId);
			final String result = getHttpString(request.toJson());

			if (result != null) {
				return ResponseParser.parseCommentList(new ApiMessage(result));
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * voteType and isContainSystem are turned into strings with "" + int, so 3 is sent as the JSON
	 * string "3", not a number. By contrast, Sort in getGoodList is sent as an int.
	 */
	public static ECommentList getFilteredCommentList(final String commodityId, final int page, final int voteType,
			final int isContainSystem) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.v3.commodity.vote.list.get");
			request.getHead().setUserId(Session.getInstance().getLoginUserId());
			request.getHead().setPageSize(pageSize);
			request.getHead().setPageNo(page);
			request.getHead().setChannelType(Session.getInstance().getChannelType());
			request.getBody().putOpt("CommodityId", commodityId);
			request.getBody().putOpt("VoteType", "" + voteType);
			request.getBody().putOpt("IsContainSystem", "" + isContainSystem);

			final String result = getHttpString(request.toJson());
			if (result != null) {
				return ResponseParser.parseCommentList(new ApiMessage(result));
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Always asks for the first page of pageSize items. On an exception or no response it returns
	 * a new empty list instead of null; a successful call returns whatever parseGoods gives.
	 */
	public static ArrayList<EGood> getRecommendList(final String categotyId, final String commodityId) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.v3.commodity.recommendlist.get");
			request.getHead().setUserId(Session.getInstance().getLoginUserId());
			request.getHead().setPageSize(pageSize);
			request.getHead().setPageNo(1);
			request.getHead().setChannelType(Session.getInstance().getChannelType());
			request.getBody().putOpt("CategoryId", categotyId);
			request.getBody().putOpt("CommodityId", commodityId);
			final String result = getHttpString(request.toJson());

			if (result != null) {
				return ResponseParser.parseGoods(new ApiMessage(result));
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return new ArrayList<EGood>();
	}

	/**
	 * Never returns null. On failure the default EGoodListMod comes back with nothing set on it.
	 * On success the paging fields are copied from the response head, not from the request. For
	 * example, asking for page 3 with a server head of PageCount 2 yields pageNo and pageCount as
	 * the server states them, so callers should stop paging using getPageCount.
	 */
	public static EGoodListMod getGoodList(final String categoryId, final String categoryCode, final String keyword, final int sort, int page) throws UnsupportedEncodingException {
		EGoodListMod goodsListMod  = new EGoodListMod();
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.v3.commodity.list.get");
			request.getHead().setChannelType(Session.getInstance().getChannelType());
			request.getHead().setPageNo(page);
			request.getHead().setPageSize(pageSize);
			request.getBody().putOpt("CategoryId", categoryId);
			request.getBody().putOpt("CategoryCode", categoryCode);
			request.getBody().putOpt("Keyword", keyword);
			request.getBody().putOpt("Sort", sort);
			final String result = getHttpString(request.toJson());

			if (result != null) {
				ApiMessage apiMessage = new ApiMessage(result);
				goodsListMod.setCommoditys(ResponseParser.parseGoods(apiMessage));
				goodsListMod.setPageNo(apiMessage.getHead().getPageNo());
				goodsListMod.setPageSize(apiMessage.getHead().getPageSize());
				goodsListMod.setPageCount(apiMessage.getHead().getPageCount());
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return goodsListMod;
	}

	/**
	 * The head's load-all flag is set so the whole category tree is asked for in one call, with no
	 * paging. Only JSONException is caught here.
	 */
	public static ArrayList<ECategoryParent> getCategoryList() throws UnsupportedEncodingException {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.v3.category.all.get");
			request.getHead().setChannelType(Session.getInstance().getChannelType());
			request.getHead().setLoadAll(true);
			final String result = getHttpString(request.toJson());

			if (result != null) {
				return ResponseParser.parseCategories(new ApiMessage(result));
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends only the method name. Null means no response, a JSON error or an I/O failure.
	 */
	public static String[] getHotWords() {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.commodity.hotwords.get");
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return ResponseParser.parseHotWords(new ApiMessage(result));
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Sends the logged-in user id in the head and the order id in the body. The parsed
	 * DeliveryVotes is returned, or null.
	 */
	public static DeliveryVotes getVoteList(final String orderId) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.order.votelist.get");
			request.getHead().setUserId(Session.getInstance().getLoginUserId());
			request.getBody().putOpt("OrderId", orderId);
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return ResponseParser.parseDeliveryVotes(new ApiMessage(result));
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Picture entries are built by index: the loop runs over getCommentImages and reads
	 * getCommentImagesIDs at the same index, so the two lists must be parallel. The id list must
	 * be at least as long as the image list, or an IndexOutOfBoundsException escapes, since only
	 * JSON and I/O exceptions are caught. For example, two images produce [{PictureId: id0,
	 * PictureUrl: img0}, {PictureId: id1, PictureUrl: img1}]. No images still sends an empty
	 * Pictures array.
	 */
	public static ApiMessage addComment(final String orderId, final EPubComment productComment) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.v3.commodity.vote.add");
			request.getHead().setUserId(Session.getInstance().getLoginUserId());
			request.getBody().putOpt("OrderId", orderId);
			request.getBody().putOpt("CommentContent", productComment.getCommentText());
			request.getBody().putOpt("CommodityId", productComment.getCommodityId());
			request.getBody().putOpt("ProductEvaluate", productComment.getCommentLevel());
			request.getBody().putOpt("DeliveryEvaluate", productComment.getDeliveryCommentLevel());

			final JSONArray pictures = new JSONArray();
			for (int i = 0; i < productComment.getCommentImages().size(); i++) {
				JSONObject json = new JSONObject();
				json.putOpt("PictureId", productComment.getCommentImagesIDs().get(i));
				json.putOpt("PictureUrl", productComment.getCommentImages().get(i));
				pictures.put(json);
			}
			request.getBody().putOpt("Pictures", pictures);

			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取订单（最新版）
	 *
	 * @param orderId
	 * @return
	 */
	public static Object getOrder(final String orderId) {
		// Calls the v4 order endpoint. It returns parseOrderDetail's result as an Object, so
		// callers check whether it is an EOrderDetail or some other parsed form.
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.v4.order.get");
			request.getHead().setUserId(Session.getInstance().getLoginUserId());
			request.getBody().putOpt("OrderId", orderId);
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return ResponseParser.parseOrderDetail(new ApiMessage(result));
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取修改订单前事项
	 *
	 * @param requestMode 0：直接返回解析结果；其他值：若结果为EOrderDetail则清空其收货地址
	 * @return 解析结果
	 */
	public static Object getOrderBeforeModify(final int requestMode, final EOrderDetail order) throws UnsupportedEncodingException {
		// The try covers only parsing, because building the XML and posting throw no
		// JSONException; an encoding failure propagates as declared. When requestMode is not 0 and
		// the parse yields an EOrderDetail, the order is parsed again from the same text and that
		// new object gets an empty consignee address. getAdd() must be non-null in that case,
		// since a NullPointerException is not caught.
		final XmlMessageBuilder builder = new XmlMessageBuilder();
		builder.getHead().setMethod("norterix.mapi.v3.order.beforemodify");
		builder.getHead().setChannelType(Session.getInstance().getChannelType());
		builder.getHead().setUserId(Session.getInstance().getLoginUserId());
		builder.getHead().setUserName(Session.getInstance().getUsername());
		final String result = getHttpString(builder.toXml(order));

		try {
			if (result != null) {

				if (requestMode == 0) {
					return ResponseParser.parseOrderDetail(new ApiMessage(result));

				} else if (ResponseParser.parseOrderDetail(new ApiMessage(result)) instanceof EOrderDetail) {
					EOrderDetail order2 = (EOrderDetail) ResponseParser.parseOrderDetail(new ApiMessage(result));
					order2.getAdd().setConsigneeAddress("");
					return order2;
				} else {
					return ResponseParser.parseOrderDetail(new ApiMessage(result));
				}
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 修改订单
	 *
	 * @param order
	 * @return
	 */
	public static ApiMessage modifyOrder(final EOrderDetail order) throws UnsupportedEncodingException {
		// Has no try block at all, so ApiMessage construction throws no checked exception and
		// anything unchecked reaches the caller. The order is sent as XML with channel type, user
		// id and user name in the head.
		final XmlMessageBuilder builder = new XmlMessageBuilder();
		builder.getHead().setMethod("norterix.mapi.v3.order.modify");
		builder.getHead().setChannelType(Session.getInstance().getChannelType());
		builder.getHead().setUserId(Session.getInstance().getLoginUserId());
		builder.getHead().setUserName(Session.getInstance().getUsername());
		final String result = getHttpString(builder.toXml(order));

		if (result != null) {
			return new ApiMessage(result);
		}
		return null;
	}

	/**
	 * 刷新购物车
	 *
	 * @param cart
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String refreshCart(final ECart cart) throws UnsupportedEncodingException {

		// Returns the raw response text without parsing it, or null when the post gave nothing.
		// Callers parse the cart themselves.
		final XmlMessageBuilder builder = new XmlMessageBuilder();
		builder.getHead().setMethod("norterix.mapi.v4.cart.refresh");
		builder.getHead().setChannelType(Session.getInstance().getChannelType());
		builder.getHead().setUserId(Session.getInstance().getLoginUserId());
		builder.getHead().setUserName(Session.getInstance().getUsername());
		final String result = getHttpString(builder.toXml(cart));

		return result;
	}

	/**
	 * The order info is sent as XML and the reply is parsed into a new EOrderInfo. The argument
	 * object is not updated by this method.
	 */
	public static EOrderInfo beforeSubmitOrder(final EOrderInfo orderInfo) throws UnsupportedEncodingException {
		final XmlMessageBuilder builder = new XmlMessageBuilder();
		try {
			builder.getHead().setMethod("norterix.mapi.v3.order.beforeSubmit");
			builder.getHead().setChannelType(Session.getInstance().getChannelType());
			builder.getHead().setUserId(Session.getInstance().getLoginUserId());
			builder.getHead().setUserName(Session.getInstance().getUsername());

			final String result = getHttpString(builder.toXml(orderInfo));
			if (result != null) {
				return ResponseParser.parseOrderInfo(new ApiMessage(result));
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Sends only the user id in the head. The parsed address list is returned, or null on any
	 * caught failure.
	 */
	public static ArrayList<EAddressMod> getAddressList() {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.user.address.list.get");
			request.getHead().setUserId(Session.getInstance().getLoginUserId());
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return ResponseParser.parseAddresses(new ApiMessage(result));
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same shape as getAddressList, but returns parsed messages. The parentheses are empty: no
	 * paging or filter is sent.
	 */
	public static ArrayList<EMsgMod> getMessageList( ) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.msg.getmsglist");
			request.getHead().setUserId(Session.getInstance().getLoginUserId());
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return ResponseParser.parseMessages(new ApiMessage(result));
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Field names differ between the entity and the wire: getConsignee goes as ConsigneeName,
	 * getTelephone as ConsigneeTel, getCityId as AreaId and getRegionId as DistrictId. The boolean
	 * default flag is sent as 1 or 0.
	 */
	public static ApiMessage addAddress(final EAddressMod address) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.user.address.add");
			request.getHead().setUserId(Session.getInstance().getLoginUserId());
			request.getHead().setUserName(Session.getInstance().getUsername());

			request.getBody().putOpt("Action", address.getAction());
			request.getBody().putOpt("ConsigneeId", address.getConsigneeId());
			request.getBody().putOpt("ConsigneeName", address.getConsignee());
			request.getBody().putOpt("ConsigneeTel", address.getTelephone());
			request.getBody().putOpt("ConsigneeMobile", address.getConsigneeMobile());
			request.getBody().putOpt("ConsigneeType", address.getConsigneeType());
			request.getBody().putOpt("AddressDetails", address.getConsigneeAddress());
			request.getBody().putOpt("IsDefault", address.IsDefault() ? 1 : 0);

			request.getBody().putOpt("ProvinceId", address.getProvinceId());
			request.getBody().putOpt("AreaId", address.getCityId());
			request.getBody().putOpt("DistrictId", address.getRegionId());
			request.getBody().put("IsOuterLoop", address.getIsOuterLoop());

			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the order info as XML under the checkpayment method and returns the raw reply. As with
	 * modifyOrder, nothing is caught here.
	 */
	public static ApiMessage checkPayment(final EOrderInfo orderInfo) throws UnsupportedEncodingException {

		final XmlMessageBuilder builder = new XmlMessageBuilder();
		builder.getHead().setMethod("norterix.mapi.v3.order.checkpayment");
		builder.getHead().setChannelType(Session.getInstance().getChannelType());
		builder.getHead().setUserId(Session.getInstance().getLoginUserId());
		builder.getHead().setUserName(Session.getInstance().getUsername());

		final String result = getHttpString(builder.toXml(orderInfo));
		if (result != null) {
			return new ApiMessage(result);
		}
		return null;
	}

	/**
	 * Only IOException is caught, so an encoding failure returns null. A JSONException from
	 * building the request or from parseCities is declared and reaches the caller instead.
	 */
	public static ArrayList<EProvinceCity> getCityList(final String pid, final String grade) throws JSONException {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.app.area.list.get");
			request.getBody().putOpt("PId", pid);
			request.getBody().putOpt("Grade", grade);
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return ResponseParser.parseCities(new ApiMessage(result));
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same request as getCityList. The caller's StringBuilder is handed unchanged to
	 * parseCitiesWithPid, which receives it together with the response.
	 */
	public static ArrayList<EProvinceCity> getCityListWithBuilder(final String pid, final String grade, final StringBuilder builder) throws JSONException {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.app.area.list.get");
			request.getBody().putOpt("PId", pid);
			request.getBody().putOpt("Grade", grade);
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return ResponseParser.parseCitiesWithPid(new ApiMessage(result), builder);
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取城市列表
	 *
	 * @return
	 */
	public static ApiMessage getCityListAll() throws UnsupportedEncodingException {
		// The request has only a method name and no body fields. The raw reply is returned for the
		// caller to read.
		final ApiMessage request = new ApiMessage();
		request.getHead().setMethod("norterix.mapi.v3.app.city.list.get");
		final String result = getHttpString(request.toJson());
		if (result != null) {
			return new ApiMessage(result);
		}
		return null;
	}

	/**
	 * 获取订单支付信息
	 *
	 * @param orderId
	 * @return
	 */
	public static ApiMessage getPayInfo(final String orderId) throws UnsupportedEncodingException {
		// No user id is set in the head; the server gets only the order id. JSONException is
		// caught, while an encoding failure propagates as declared.
		try {
			final ApiMessage request = new ApiMessage();
			request.getHead().setMethod("norterix.mapi.order.pay.get");
			request.getBody().putOpt("OrderId", orderId);
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 通知订单支付成功
	 *
	 * @param orderId
	 * @param outPayId
	 * @param payAmount
	 * @return
	 */
	public static ApiMessage notifyPaySuccess(final String orderId, final String outPayId, final String payAmount)
			throws UnsupportedEncodingException {
		// payAmount is sent as a string exactly as given. Status is always the fixed string
		// literal shown.
		try {
			final ApiMessage request = new ApiMessage();
			request.getHead().setMethod("norterix.mapi.order.pay.notifysuccess");
			request.getBody().putOpt("OrderId", orderId);
			request.getBody().putOpt("PaymentId", outPayId);
			request.getBody().putOpt("PayAmount", payAmount);
			request.getBody().putOpt("Status", "4");
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 取消订单
	 *
	 * @param orderId
	 * @param rebuy
	 * @return
	 */
	public static ApiMessage cancelOrder(final String orderId, final String rebuy) throws UnsupportedEncodingException {
		// If Session has no area code, or an empty one, it is first filled from
		// PrefsHelper.getToken and stored back into Session. That means this call also changes
		// what later requests see from Session.getAreaCode.
		try {
			final ApiMessage request = new ApiMessage();
			request.getHead().setMethod("norterix.mapi.order.cancel");
			if(Session.getInstance().getAreaCode() == null  || Session.getInstance().getAreaCode().isEmpty()) {
				Session.getInstance().setAreaCode(PrefsHelper.getToken(Session.getInstance().getApplicationContext()));
			}
			request.getHead().setAreaCode(Session.getInstance().getAreaCode());
			request.getHead().setUserId(Session.getInstance().getLoginUserId());
			request.getBody().putOpt("OrderId", orderId);
			request.getBody().putOpt("Rebuy", rebuy);

			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取物流信息
	 *
	 * @param orderId
	 * @return
	 */
	public static ApiMessage getTrack(final String orderId) throws UnsupportedEncodingException {
		// The response goes straight to the ApiMessage constructor with no null branch, so a
		// missing response is handled by that constructor instead of returning null here.
		try {
			final ApiMessage request = new ApiMessage();
			request.getHead().setMethod("norterix.mapi.order.track.get");
			request.getHead().setUserId(Session.getInstance().getLoginUserId());
			request.getBody().putOpt("OrderId", orderId);
			final String result = getHttpString(request.toJson());
			return new ApiMessage(result);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts raw bytes to any URL given: no signature, no channel prefix and no ApiMessage
	 * wrapping. Any exception returns null.
	 */
	public static String postBytes(final byte[] body, final String url) {
		try {
			return CryptoUtils.post(url, body);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The same request as sendSmsCode with SmsType fixed at 2.
	 */
	public static ApiMessage sendSmsCodeType2(final String mobile) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.user.smscode");
			request.getBody().putOpt("SmsType", 2);
			request.getBody().putOpt("Mobile", CryptoUtils2.encrypt(mobile));

			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * All five values are encrypted before they are placed in the body.
	 */
	public static ApiMessage resetPassword(final String userName, final String checkCode, final String mobile, final String newPwd,
			final String newPwd2) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.user.password.reset");
			request.getBody().putOpt("UserName", CryptoUtils2.encrypt(userName));
			request.getBody().putOpt("CheckCode", CryptoUtils2.encrypt(checkCode));
			request.getBody().putOpt("Mobile", CryptoUtils2.encrypt(mobile));
			request.getBody().putOpt("NewPwd", CryptoUtils2.encrypt(newPwd));
			request.getBody().putOpt("NewPwd2", CryptoUtils2.encrypt(newPwd2));
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses put rather than putOpt and sends no user id header. Any exception returns null.
	 */
	public static ApiMessage setDefaultAddress(final String addressId) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.user.address.default.set");
			request.getBody().put("ConsigneeId", addressId);
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The same request as sendSmsCode with SmsType fixed at 3.
	 */
	public static ApiMessage sendSmsCodeType3(final String mobile) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.user.smscode");
			request.getBody().putOpt("SmsType", 3);
			request.getBody().putOpt("Mobile", CryptoUtils2.encrypt(mobile));

			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The same request as sendSmsCode with SmsType fixed at 4.
	 */
	public static ApiMessage sendSmsCodeType4(final String mobile) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.user.smscode");
			request.getBody().putOpt("SmsType", 4);
			request.getBody().putOpt("Mobile", CryptoUtils2.encrypt(mobile));

			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The new mobile number and the check code are both encrypted. The user is not named in the
	 * request.
	 */
	public static ApiMessage modifyMobile(final String newMobile, final String checkCode) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.user.mobile.modify");
			request.getBody().put("Mobile", CryptoUtils2.encrypt(newMobile));
			request.getBody().put("CheckCode", CryptoUtils2.encrypt(checkCode));
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * All four values are encrypted and put with put. Any exception, encryption errors included,
	 * returns null.
	 */
	public static ApiMessage updateUnionLogin(final String mobile, final String checkCode, final String newPwd, final String newPwd2) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.user.unionlogin.update");
			request.getBody().put("Mobile", CryptoUtils2.encrypt(mobile));
			request.getBody().put("CheckCode", CryptoUtils2.encrypt(checkCode));
			request.getBody().put("NewPwd", CryptoUtils2.encrypt(newPwd));
			request.getBody().put("NewPwd2", CryptoUtils2.encrypt(newPwd2));
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Always asks for the first page of pageSize products. JIASMoney and Sort are sent as strings;
	 * Sort is always "1".
	 */
	public static List<EProduct> getJiasProducts(final String minValue) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.v3.jiascommodity.list.get");
			request.getBody().put("JIASMoney", minValue);
			request.getBody().put("Sort", "1");
			request.getHead().setPageSize(pageSize);
			request.getHead().setPageNo(1);
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return ResponseParser.parseProductList(new ApiMessage(result));
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The card number and password are put into the body as given, without CryptoUtils2.encrypt.
	 */
	public static ApiMessage rechargeCard(final String cardNo, final String psw) {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.v3.recharge.card");
			request.getBody().put("CardNo", cardNo);
			request.getBody().put("CardPwd", psw);
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取省市区等城市信息
	 *
	 * @return
	 */
	public static ApiMessage getCityInfo(final String province, final String cityName) {
		// Province and city name are sent as given, and the raw reply is returned for the caller
		// to read.
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.app.city.info.get");
			request.getBody().putOpt("Province", province);
			request.getBody().putOpt("CityName", cityName);
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 加入购物车
	 *
	 * @param products
	 * @return
	 */
	public static String addToCart(final List<EProduct> products) {
		// When Session has no user id, no request is made and the string "1" is returned. Callers
		// must therefore tell that marker apart from a real response, and from null, which means a
		// failure during the request. For example, a product with count 2 and an empty promotion
		// type is sent as {CommodityId, CommodityAmount: 2} only, because both promotion keys are
		// skipped when null or "".
		String result = null;
		if (Session.getInstance().hasUserId()) {
			final ApiMessage request = new ApiMessage();

			try {
				request.getHead().setMethod("norterix.mapi.v3.cart.add");

				final JSONArray commoditys = new JSONArray();
				for (int i = 0; i < products.size(); i++) {
					final JSONObject tempJSON = new JSONObject();
					tempJSON.putOpt("CommodityId", products.get(i).getCommodityId());
					tempJSON.putOpt("CommodityAmount", products.get(i).getCount());
					// 促销信息
					if (products.get(i).getPromotionType() != null && !"".equals(products.get(i).getPromotionType())) {
						tempJSON.putOpt("PromotionType", products.get(i).getPromotionType());
					}
					if (products.get(i).getPromotionId() != null && !"".equals(products.get(i).getPromotionId())) {
						tempJSON.putOpt("PromotionId", products.get(i).getPromotionId());
					}
					commoditys.put(tempJSON);
				}
				request.getBody().putOpt("Commoditys", commoditys);
				result = getHttpString(request.toJson());

			} catch (final JSONException e) {
				e.printStackTrace();
			} catch (final Exception e) {
				e.printStackTrace();
			}

		} else {
			result = "1";
		}
		return result;
	}

	/**
	 * 购物车满赠活动列表
	 *
	 * @param cart
	 * @return
	 */
	public static EComdtyPromotion getFullPromotionList(final ECart cart) throws UnsupportedEncodingException {
		// The whole cart is sent as XML, the same way as refreshCart, but the reply is parsed into
		// an EComdtyPromotion. Parse errors return null; an encoding failure propagates.
		try {
			final XmlMessageBuilder builder = new XmlMessageBuilder();
			builder.getHead().setMethod("norterix.mapi.v3.commodity.fullget.list.get");
			builder.getHead().setChannelType(Session.getInstance().getChannelType());
			builder.getHead().setUserId(Session.getInstance().getLoginUserId());
			builder.getHead().setUserName(Session.getInstance().getUsername());

			final String result = getHttpString(builder.toXml(cart));
			if (result != null) {
				return ResponseParser.parseComdtyPromotion(new ApiMessage(result));
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends only the method name. Any exception returns null.
	 */
	public static ArrayList<EQuestion> getFaqs() {
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.v3.faqs.get");
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return ResponseParser.parseQuestions(new ApiMessage(result));
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}



	/**
	 * A blocking network read, so it must run off Android's main thread. Connecting and reading
	 * each allow 15000 ms. The second argument to createFromStream is only a source name. The
	 * input stream is left to the connection, and an IOException returns null.
	 */
	public static Drawable loadDrawableFromUrl(final String url) {
		Drawable d = null;
		try {
			final URL imgUrl = new URL(url);
			final URLConnection conn = imgUrl.openConnection();
			conn.setReadTimeout(15000);
			conn.setConnectTimeout(15000);
			conn.connect();
			final InputStream is = conn.getInputStream();
			d = Drawable.createFromStream(is, "bground.jpg");
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Blocks the calling thread for at most 5 × 200 ms = 1 s while Fresco fetches and decodes the
	 * image, resized to the screen width and height from ScreenUtils. If the image is not done by
	 * then, getResult may be empty and null is returned. A result that is not a CloseableBitmap
	 * fails the cast, and the caught exception also gives null.
	 */
	public static Drawable loadImageDrawable(final String url, Context context) {
		try {
			ImageRequest imageRequest = buildImageRequest(url, ScreenUtils.getInstance(context).getScreenWidth(), ScreenUtils.getInstance(context).getScreenHeight());
			com.facebook.datasource.DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);
			// 最多等待5次，每次200毫秒，直到加载完成
			int time = 0;
			// Counts only sleeps that finish. Progress 1.0 means the data source is complete, so a
			// cached image usually leaves the loop at once.
			while (time < 5 && dataSource.getProgress() != 1.0F) {
				try {
					Thread.sleep(200);
					time++;
				} catch (Exception e) {

				}
			}
			if (dataSource != null) {
				CloseableReference<com.facebook.imagepipeline.image.CloseableImage> closeableReference = dataSource.getResult();
				if (closeableReference != null) {
					com.facebook.imagepipeline.image.CloseableImage imageResult = closeableReference.get();
					if (imageResult != null) {
						Bitmap bitmap = ((com.facebook.imagepipeline.image.CloseableBitmap)imageResult).getUnderlyingBitmap();
						return new BitmapDrawable(context.getResources(), bitmap);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The two float arguments are truncated to int for ResizeOptions, so 1080.7 becomes 1080.
	 * FULL_FETCH as the lowest allowed level lets the request go to the network, not just to
	 * caches. Auto-rotation is on, and progressive rendering and postprocessing are off.
	 */
	private static ImageRequest buildImageRequest(final String url, final float resizeWidthDp, final float resizeHeightDp) {
		final Uri uri = Uri.parse(url);
		final com.facebook.imagepipeline.common.ImageDecodeOptions option = com.facebook.imagepipeline.common.ImageDecodeOptions.newBuilder().build();
		return ImageRequestBuilder.newBuilderWithSource(uri).setImageDecodeOptions(option).setAutoRotateEnabled(true).setLocalThumbnailPreviewsEnabled(true).setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
		.setProgressiveRenderingEnabled(false).setPostprocessor((com.facebook.imagepipeline.request.Postprocessor) null)
		.setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions((int) resizeWidthDp, (int) resizeHeightDp)).build();
	}

	/**
	 * The list starts empty and is only replaced on success, so callers get an empty list, never
	 * null, after a failure.
	 */
	public static ArrayList<EPayGroup> getPayWays() {
		ArrayList<EPayGroup> list = new ArrayList<EPayGroup>();
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.order.payways.get");
			final String result = getHttpString(request.toJson());
			if (result != null) {
				list = ResponseParser.parsePayGroups(new ApiMessage(result));
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 设置推送消息设备号
	 *
	 * @param deviceId 推送设备号
	 * @return
	 */
	public static ApiMessage setPushDevice(String deviceId, int optType) {

		// The device id and the int optType are put with put. The raw reply is returned, or null
		// on any exception.
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.app.setpushmsgdevice");

			request.getBody().put("PushDevice", deviceId);
			request.getBody().put("OptType", optType);
			final String result = getHttpString(request.toJson());
			if (result != null) {
				return new ApiMessage(result);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 开发者模式
	 *
	 * @return
	 */
	public static EDeveloperSetting getDeveloperSetting() {
		// Skips ApiMessage and ResponseParser: the raw reply is parsed as a JSONObject, its Body
		// value is read as a string and mapped by Gson. A missing Body or a Gson error is caught
		// and returns null.
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.user.developersetting");
			final String result = getHttpString(request.toJson());
			if (result != null) {
				final JSONObject obj = new JSONObject(result);
				String body = obj.getString("Body");
				Gson gson = new Gson();
				return gson.fromJson(body, EDeveloperSetting.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 底部铺点
	 *
	 * @return
	 */
	public static BottomIcons getBottomIcons() {
		// Same Body-then-Gson path as getDeveloperSetting, mapped onto BottomIcons.
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.app.bottomicons.get");
			final String result = getHttpString(request.toJson());
			if (result != null) {
				final JSONObject obj = new JSONObject(result);
				String body = obj.getString("Body");
				Gson gson = new Gson();
				return gson.fromJson(body, BottomIcons.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 订单须知
	 *
	 * @return
	 */
	public static EOrderCardSettings getOrderCardSettings() {
		// Same Body-then-Gson path as getDeveloperSetting, mapped onto EOrderCardSettings. Any
		// failure returns null.
		final ApiMessage request = new ApiMessage();
		try {
			request.getHead().setMethod("norterix.mapi.v3.order.getordercardsetting");
			final String result = getHttpString(request.toJson());
			if (result != null) {
				final JSONObject obj = new JSONObject(result);
				String body = obj.getString("Body");
				Gson gson = new Gson();
				return gson.fromJson(body, EOrderCardSettings.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
