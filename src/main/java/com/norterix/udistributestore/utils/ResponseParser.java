/*
 * Turns server replies, each an ApiMessage with a head and a JSON body, into the app's entity
 * objects, and also holds a few small utilities: a salted MD5 hash of a user name, a byte-to-hex
 * converter and a coarse network-type check. Most parsers first look at the head: a null head
 * gives an empty or null result, and many also require the response code "1" before reading the
 * body. Body fields are read with optString, optInt and similar calls, so absent keys become empty
 * strings or zero. Calls such as getJSONArray, getString and the number conversions still throw on
 * missing or malformed data. Product rows in carts, orders and promotions all go through
 * parseProduct, whose type argument picks which extra fields it reads, and parseOrderInfo is the
 * one parser that writes shared state, an area code in the Session singleton.
 */
package com.norterix.udistributestore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norterix.udistributestore.entity.EAddressMod;
import com.norterix.udistributestore.entity.EMsgMod;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ActivityGroup;
import com.norterix.udistributestore.entity.model.Commodity;
import com.norterix.udistributestore.entity.model.DeliveryVotes;
import com.norterix.udistributestore.entity.model.EAllPromotionGroups;
import com.norterix.udistributestore.entity.model.ECart;
import com.norterix.udistributestore.entity.model.ECategoryChild;
import com.norterix.udistributestore.entity.model.ECategoryParent;
import com.norterix.udistributestore.entity.model.EComdtyPromotion;
import com.norterix.udistributestore.entity.model.EComment;
import com.norterix.udistributestore.entity.model.ECommentList;
import com.norterix.udistributestore.entity.model.ECoupon;
import com.norterix.udistributestore.entity.model.ECouponValidate;
import com.norterix.udistributestore.entity.model.EGoldMember;
import com.norterix.udistributestore.entity.model.EGood;
import com.norterix.udistributestore.entity.model.EHomeItem;
import com.norterix.udistributestore.entity.model.EInvoiceConfig;
import com.norterix.udistributestore.entity.model.EInvoiceInfo;
import com.norterix.udistributestore.entity.model.EMemberGroup;
import com.norterix.udistributestore.entity.model.EOrderBackInfo;
import com.norterix.udistributestore.entity.model.EOrderCardInfo;
import com.norterix.udistributestore.entity.model.EOrderDetail;
import com.norterix.udistributestore.entity.model.EOrderInfo;
import com.norterix.udistributestore.entity.model.EOrderRefundInfo;
import com.norterix.udistributestore.entity.model.EOrderTrack;
import com.norterix.udistributestore.entity.model.EPackageInfo;
import com.norterix.udistributestore.entity.model.EPayGroup;
import com.norterix.udistributestore.entity.model.EPayWay;
import com.norterix.udistributestore.entity.model.EPayment;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.entity.model.EPromotion;
import com.norterix.udistributestore.entity.model.EPromotionInfo;
import com.norterix.udistributestore.entity.model.EProvinceCity;
import com.norterix.udistributestore.entity.model.EPubComment;
import com.norterix.udistributestore.entity.model.EQuestion;
import com.norterix.udistributestore.entity.model.ERTCInfoEntity;
import com.norterix.udistributestore.entity.model.EShareMod;
import com.norterix.udistributestore.entity.model.EShippingTip;
import com.norterix.udistributestore.entity.model.EUBDeduction;
import com.norterix.udistributestore.entity.model.EUser;
import com.norterix.udistributestore.entity.model.ExtensionTip;
import com.norterix.udistributestore.entity.model.PromotionGroup;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers use the class name directly and never need an instance.
 */
public class ResponseParser
{
	/**
	 * Uppercase hex digits indexed by a half-byte value from 0 to 15; toHexString looks up each
	 * nibble here, so its raw output uses A to F in capitals.
	 */
	private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	// 获取md5值的函数
	public static String md5(String userName)
	{
		// An empty string is returned for an empty user name and also when the MD5 algorithm is
		// unavailable. A null user name throws NullPointerException at the equals call, and the
		// catch below, which covers only NoSuchAlgorithmException, does not stop it.
		String codes = "";
		try
		{
			if (!userName.equals(""))
			{
				String ossKey = "YOUR_MD5_SALT";
				// The name is lowercased with the device's default locale before the fixed suffix
				// is appended, so "Alice" and "ALICE" give the same hash; case mapping for some
				// letters depends on that locale.
				String mMD5Key = userName.toLowerCase(Locale.getDefault()) + ossKey;
				MessageDigest re = MessageDigest.getInstance("MD5");
				// getBytes with no argument uses the platform default charset, so for non-ASCII
				// names the digest input depends on that charset.
				re.update(mMD5Key.getBytes());
				byte[] resultMD5 = re.digest();
				// MD5 always yields 16 bytes, which toHexString turns into 32 uppercase hex
				// characters; the next line lowercases them, giving the usual 32-character
				// lowercase form.
				codes = toHexString(resultMD5);
				codes = codes.replace("-", "").toLowerCase(Locale.getDefault());
			}
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}

		return codes;
	}

	/**
	 * 字节数组转为十六进制字符串
	 * 
	 * @param arr
	 * @return
	 */
	public static String toHexString(byte[] arr)
	{
		// Each byte yields exactly two characters, so the builder is sized to twice the array
		// length up front. An empty array returns an empty string and a null array throws
		// NullPointerException at arr.length.
		StringBuilder ret = new StringBuilder(arr.length << 1);
		for (int i = 0; i < arr.length; i++)
		{
			// The byte is promoted to a sign-extended int before masking, and the mask drops the
			// extra bits: byte -85 is 0xFFFFFFAB as an int, and 0xFFFFFFAB & 0xF0 = 0xA0, which
			// shifted right by 4 gives 10, the digit 'A'.
			ret.append(HEX_DIGITS[(arr[i] & 0xF0) >>> 4]);
			// Low nibble of the same byte: -85 & 0x0F = 0x0B = 11, the digit 'B', so byte -85 is
			// written as "AB".
			ret.append(HEX_DIGITS[arr[i] & 0x0F]);
		}
		return ret.toString();
	}

	/**
	 * Classifies the active network as "wifi", "3g" or "2g". It returns an empty string when there
	 * is no active network, when that network is not available, or when its type name is neither
	 * WIFI nor MOBILE.
	 */
	public static String getNetworkType(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active; the null test below sends
		// that case to the empty-string result.
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		// This checks isAvailable rather than isConnected, which isWifiConnected uses, so a
		// network that is available but not yet connected is still classified.
		if (activeNetInfo != null && activeNetInfo.isAvailable())
		{
			if (activeNetInfo.getTypeName().equalsIgnoreCase("WIFI"))
			{
				return "wifi";
			} else if (activeNetInfo.getTypeName().equalsIgnoreCase("MOBILE"))
			{
				// Mobile networks are told apart only by is3GNetwork. Any radio type that method
				// does not list, such as LTE, falls into its default branch and is reported as
				// "3g".
				if (is3GNetwork(context))
					return "3g";
				else
					return "2g";
			}
		}
		return "";
	}

	/**
	 * 判断是否连接wifi网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as not connected instead of throwing.
		if (cm == null)
		{
			return false;
		}
		// getActiveNetworkInfo is queried three times. The result is true only when a network
		// exists, is connected and has TYPE_WIFI; otherwise the method falls through to false.
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected() && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns false only for the five radio types listed first (unknown, GPRS, EDGE, CDMA and
	 * 1xRTT). Every other value, whether listed below or not, returns true.
	 */
	private static boolean is3GNetwork(Context context)
	{
		boolean is3GNetwork = false;
		// The TelephonyManager is cast straight from getSystemService and asked for the current
		// data network type, which picks the branch.
		switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType())
		{
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			is3GNetwork = false;
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			is3GNetwork = false;
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			is3GNetwork = false;
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			is3GNetwork = false;
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			is3GNetwork = false;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			is3GNetwork = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			is3GNetwork = true;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			is3GNetwork = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			is3GNetwork = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			is3GNetwork = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			is3GNetwork = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			is3GNetwork = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			is3GNetwork = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			is3GNetwork = true;
			break;
		// Radio types not named above, including newer generations, land here and count as 3G, so
		// getNetworkType reports them as "3g".
		default:
			is3GNetwork = true;
			break;
		}
		return is3GNetwork;
	}

	/**
	 * Copies a user object field by field from the given JSON object. optString turns every
	 * missing key into an empty string, so no setter here receives null. The UserLevel key is read
	 * twice, once for the level and once for IsActivate.
	 */
	public static EUser parseUser(JSONObject body)
	{
		EUser eUser = new EUser();
		eUser.setUserId(body.optString("UserId"));
		eUser.setUserName(body.optString("UserName"));
		eUser.setDisplayName(body.optString("DisplayName"));
		eUser.setEmail(body.optString("Email"));
		eUser.setMobile(body.optString("Mobile"));
		eUser.setUserLevel(body.optString("UserLevel"));
		eUser.setLevelText(body.optString("UserLevelText"));
		eUser.setIsActivate(body.optString("UserLevel"));
		eUser.setUB(body.optString("UB"));
		eUser.setBalance(body.optString("Balance"));
		eUser.setCouponCount(body.optString("CouponCount"));
		eUser.setOpenId(body.optString("OpenId"));
		eUser.setRegisterChannel(body.optString("RegisterChannel"));
		return eUser;
	}

	/**
	 * Turns the literal text "null", in any letter case, into an empty string; optString can yield
	 * that text when a JSON field holds null. Any other text is returned unchanged, and a null
	 * argument throws NullPointerException.
	 */
	public static String nullToEmpty(String message)
	{
		if (message.toLowerCase().equals("null"))
		{
			return "";
		}
		return message;
	}

	/**
	 * Builds the category tree: each entry of the body's Categorys array becomes a parent, and its
	 * Childs array becomes that parent's children. Only a non-null head is required; the response
	 * code is not checked. A missing Categorys or Childs key makes getJSONArray throw
	 * JSONException out of the method, so one parent without Childs loses the whole list.
	 */
	public static ArrayList<ECategoryParent> parseCategories(ApiMessage resultMessage) throws JSONException

	{
		ArrayList<ECategoryParent> categorys = new ArrayList<ECategoryParent>();
		if (resultMessage.getHead() != null)
		{
			// getJSONArray is strict, unlike the optString reads below, so Categorys must exist
			// whenever the head is present.
			JSONArray itemNodes = resultMessage.getBody().getJSONArray("Categorys");
			if (itemNodes != null && itemNodes.length() > 0)
			{
				for (int i = 0; i < itemNodes.length(); i++)
				{
					JSONObject itemNode = itemNodes.getJSONObject(i);
					ECategoryParent categoryParent = new ECategoryParent();
					categoryParent.CategoryCode = itemNode.optString("CategoryCode");
					categoryParent.CategoryId = itemNode.optString("CategoryId");
					categoryParent.CategoryName = itemNode.optString("CategoryName");
					categoryParent.PictureUrl = itemNode.optString("PictureUrl");
					categoryParent.description = itemNode.optString("Description");

					categoryParent.iconUrl = itemNode.optString("Icon");
					categoryParent.smallIconUrl = itemNode.optString("SmallIcon");

					categoryParent.SmallSelectedIcon = itemNode.optString("SmallSelectedIcon");
					categoryParent.SmallUnSelectedIcon = itemNode.optString("SmallUnSelectedIcon");

					// Each parent must carry a Childs array, even an empty one; an empty array
					// simply leaves that parent with no children.
					JSONArray subNodes = itemNode.getJSONArray("Childs");
					if (subNodes != null && subNodes.length() > 0)
					{
						ECategoryChild categoryChild;
						JSONObject subNode;
						for (int j = 0; j < subNodes.length(); j++)
						{
							categoryChild = new ECategoryChild();
							subNode = subNodes.getJSONObject(j);
							categoryChild.CategoryCode = subNode.optString("CategoryCode");
							categoryChild.CategoryId = subNode.optString("CategoryId");
							// A child's display name comes from its Description field with each
							// "|" turned into a line break, so "Fresh|Fruit" becomes
							// "Fresh\nFruit". The child's own CategoryName key is not read.
							categoryChild.CategoryName = subNode.optString("Description").replace("|", "\n");
							categoryChild.PictureUrl = subNode.optString("PictureUrl");
							categoryParent.Childs.add(categoryChild);
						}
					}
					categorys.add(categoryParent);
				}
			}
		}
		// An empty list comes back when the head is null or Categorys has no entries.
		return categorys;
	}

	/**
	 * 
	 * 获得消息 列表
	 * 
	 * @param resultMessage
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<EMsgMod> parseMessages(ApiMessage resultMessage) throws JSONException

	{
		// Returns an empty list, never null, when the head is missing or the code is not "1". With
		// code "1", the Message array must exist or getJSONArray throws JSONException.
		ArrayList<EMsgMod> result = new ArrayList<EMsgMod>();
		if (resultMessage.getHead() != null && resultMessage.getHead().getRspCode().equals("1"))
		{
			JSONArray items = resultMessage.getBody().getJSONArray("Message");
			if (items != null && items.length() > 0)
				for (int i = 0; i < items.length(); i++)
				{
					JSONObject item = items.getJSONObject(i);
					// Gson fills EMsgMod through its field mapping from the item's JSON text, so
					// only keys that match the entity's fields are copied. A new Gson instance is
					// built for each message.
					EMsgMod msgVo = new Gson().fromJson(item.toString(), EMsgMod.class);

					result.add(msgVo);
				}
		}
		return result;
	}

	/**
	 * 
	 * 获得地址列表
	 * 
	 * @param resultMessage
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<EAddressMod> parseAddresses(ApiMessage resultMessage) throws JSONException

	{
		// Same guards as parseMessages: empty list on a missing head or a code other than "1", and
		// a required Consignees array once the code is "1".
		ArrayList<EAddressMod> result = new ArrayList<EAddressMod>();
		if (resultMessage.getHead() != null && resultMessage.getHead().getRspCode().equals("1"))
		{
			JSONArray items = resultMessage.getBody().getJSONArray("Consignees");
			if (items != null && items.length() > 0)
				for (int i = 0; i < items.length(); i++)
				{
					EAddressMod addressMod = new EAddressMod();
					JSONObject item = items.getJSONObject(i);
					addressMod.setConsigneeId(item.optString("ConsigneeId"));
					// Name, phone, mobile and city go through nullToEmpty, so a JSON null appears
					// as a blank rather than the word null. The other fields keep whatever
					// optString gives.
					addressMod.setConsignee(nullToEmpty(item.optString("ConsigneeName"))); // 收件人
					addressMod.setConsigneeType(item.optString("ConsigneeType")); // 收件人称呼
					addressMod.setTelephone(nullToEmpty(item.optString("ConsigneeTel")));
					addressMod.setConsigneeMobile(nullToEmpty(item.optString("ConsigneeMobile")));
					addressMod.setProvince(item.optString("ProvinceName"));
					addressMod.setProvinceId(item.optString("ProvinceId"));
					addressMod.setCity(nullToEmpty(item.optString("AreaName")));
					// AreaId feeds both the city id and the area id, and the city name comes from
					// AreaName; the order ConsigneeInfo sends the area id onward.
					addressMod.setCityId(item.optString("AreaId"));
					addressMod.setAreaId(item.optString("AreaId")); // the order's ConsigneeInfo sends it
					addressMod.setRegionId(item.optString("DistrictId"));
					addressMod.setRegion(item.optString("DistrictName"));
					// optInt gives 0 when IsOuterLoop is absent or not a number.
					addressMod.setIsOuterLoop(item.optInt("IsOuterLoop"));
					addressMod.setConsigneeAddress(item.optString("ConsigneeAddress")); // 街道门牌
					addressMod.setFullAddress(item.optString("FullAddress")); // 完整地址
					// IsDefault maps 0 to false and any other integer to true. A missing or
					// non-numeric value reads as 0 through optInt and becomes false, so 2 or -1
					// would both mark the address as default.
					addressMod.setDefault(item.optInt("IsDefault") == 0 ? false : true);
					result.add(addressMod);
				}
		}

		return result;
	}

	/**
	 * 
	 * 获得评价列表
	 * 
	 * @param resultMessage
	 * @return
	 */
	public static DeliveryVotes parseDeliveryVotes(ApiMessage resultMessage)

	{
		// Unlike most parsers here it accepts a null message and always returns a DeliveryVotes
		// object. On a null message, a missing head or a code other than "1", none of the setters
		// below are called on it.
		DeliveryVotes result = new DeliveryVotes();
		if (resultMessage == null || resultMessage.getHead() == null || !"1".equals(resultMessage.getHead().getRspCode()))
			return result;
		ArrayList<EPubComment> votes = new ArrayList<EPubComment>();
		// The SendUb text and URL come from the top level of the body, not from any single vote.
		result.setSendUbText(resultMessage.getBody().optString("SendUbText"));
		result.setSendUbUrl(resultMessage.getBody().optString("SendUbUrl"));
		// Votes is read with optJSONArray, so a missing array gives an empty vote list instead of
		// an exception.
		JSONArray items = resultMessage.getBody().optJSONArray("Votes");
		if (items != null && items.length() > 0)
		{
			for (int i = 0; i < items.length(); i++)
			{
				EPubComment vote = new EPubComment();
				JSONObject node = items.optJSONObject(i);
				vote.setCommodityName(node.optString("CommodityName"));
				vote.setCommodityCount(node.optString("CommodityAmount"));
				vote.setCommodityPrice(node.optString("CommodityTotalPrice"));
				vote.setCommodifyImageUrl(node.optString("SmallPic"));
				vote.setCommodityId(node.optString("CommodityId"));
				// 该商品不可评论
				if (node.optString("CommodityId").equalsIgnoreCase("AAAF9401-E404-4144-BCAD-26AE748D508B"))
				{
					// The id comparison ignores case, so a lowercase spelling of this same fixed
					// id also matches and the item is marked as not publishable.
					vote.setPublishable(false);
				}
				// Every vote carries the order-wide DeliveryEvaluate score from the body rather
				// than a per-item value. optDouble gives NaN when the key is absent, and the float
				// cast keeps it as NaN.
				vote.setDeliveryCommentLevel((float) resultMessage.getBody().optDouble("DeliveryEvaluate"));
				int isAlreadyComment = node.optInt("IsAlreadyComment");
				// IsAlreadyComment equal to 1 means the existing review is copied in and
				// publishing is switched off. Any other value, including a missing key that optInt
				// reads as 0, leaves the item open and attaches the body's UploadFileUrl instead.
				if (isAlreadyComment == 1)
				{
					vote.setCommentLevel((float) node.optDouble("ProductEvaluate"));
					vote.setCommentText(node.optString("CommentContent"));
					vote.setCommentReply(node.optString("ReplyComment"));
					vote.setPublishable(false);

					// Pictures and BigPictures go into two separate lists, each in server order;
					// nothing here checks that the two arrays have the same length.
					JSONArray images = node.optJSONArray("Pictures");
					if (images != null && images.length() > 0)
					{
						for (int j = 0; j < images.length(); j++)
						{
							vote.getCommentImages().add(images.optString(j));
						}
					}
					JSONArray bigImages = node.optJSONArray("BigPictures");
					if (bigImages != null && bigImages.length() > 0)
					{
						for (int j = 0; j < bigImages.length(); j++)
						{
							vote.getCommentBigImages().add(bigImages.optString(j));
						}
					}

				} else
				{
					// Items not yet reviewed get the body-level UploadFileUrl; reviewed items
					// never get it.
					vote.setCommodityUploadURL(resultMessage.getBody().optString("UploadFileUrl"));
				}
				votes.add(vote);
			}
		}
		// The vote list is always set, even when empty, so callers get an empty list rather than
		// an unset value.
		result.setVotes(votes);

		// DeliveryVote is read as text and parsed again, and the single entry then follows the
		// same rules as the per-item loop. When the key is absent, optString gives an empty string
		// and new JSONObject throws JSONException. The catch then leaves the delivery vote unset
		// while the rest of the result is still returned.
		try
		{
			// 配送评价
			JSONObject delivery = new JSONObject(resultMessage.getBody().optString("DeliveryVote"));
			EPubComment vote = new EPubComment();
			vote.setCommodityName(delivery.optString("CommodityName"));
			vote.setCommodityCount(delivery.optString("CommodityAmount"));
			vote.setCommodityPrice(delivery.optString("CommodityTotalPrice"));
			vote.setCommodifyImageUrl(delivery.optString("SmallPic"));
			vote.setCommodityId(delivery.optString("CommodityId"));
			// 该商品不可评论
			if (delivery.optString("CommodityId").equalsIgnoreCase("AAAF9401-E404-4144-BCAD-26AE748D508B"))
			{
				vote.setPublishable(false);
			}
			vote.setDeliveryCommentLevel((float) resultMessage.getBody().optDouble("DeliveryEvaluate"));
			int isAlreadyComment = delivery.optInt("IsAlreadyComment");
			if (isAlreadyComment == 1)
			{
				vote.setCommentLevel((float) delivery.optDouble("ProductEvaluate"));
				vote.setCommentText(delivery.optString("CommentContent"));
				vote.setCommentReply(delivery.optString("ReplyComment"));
				vote.setPublishable(false);

				JSONArray images = delivery.optJSONArray("Pictures");
				if (images != null && images.length() > 0)
				{
					for (int j = 0; j < images.length(); j++)
					{
						vote.getCommentImages().add(images.optString(j));
					}
				}
				JSONArray bigImages = delivery.optJSONArray("BigPictures");
				if (bigImages != null && bigImages.length() > 0)
				{
					for (int j = 0; j < bigImages.length(); j++)
					{
						vote.getCommentBigImages().add(bigImages.optString(j));
					}
				}

			} else
			{
				vote.setCommodityUploadURL(resultMessage.getBody().optString("UploadFileUrl"));
			}
			result.setDeliveryVote(vote);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		// The same DeliveryEvaluate score is stored on the result itself, again NaN when the key
		// is missing.
		result.setDeliveryEvaluate((float) resultMessage.getBody().optDouble("DeliveryEvaluate"));
		return result;
	}

	/**
	 * Returns one of three things: null when the head is missing, the head's RspMsg string when
	 * the code is not "1", and an EOrderDetail otherwise, so callers must check the runtime type.
	 * Optional blocks are added only when their keys exist. Commodity prices, commodity amounts
	 * and the order card Type are converted strictly and throw NumberFormatException when empty or
	 * not numeric.
	 */
	public static Object parseOrderDetail(ApiMessage resultMessage) throws JSONException

	{
		Object result = null;
		if (resultMessage.getHead() != null)
		{
			EOrderDetail order = null;
			if (resultMessage.getHead().getRspCode().equals("1"))
			{
				order = new EOrderDetail();

				JSONObject item = resultMessage.getBody();
				order.setActuallyPayAmount(item.optString("ActuallyPayAmount"));// 实际支付金额
				order.setCreateTime(item.optString("CreateTime"));
				order.setPayTime(item.optString("PayTime"));
				order.setDouLiDiscount(item.optString("DouLiDiscount")); // 逗币折扣
				order.setPromotionAmount(item.optString("PromotionAmount")); // 单品促销
				order.setWholePromotionAmount(item.optString("WholePromotionAmount")); // 规则促销
				order.setCouponAmount(item.optString("CouponAmount"));
				order.setFreightTip(item.optString("FreightTip"));
				order.setCoinAmount(item.optString("CoinAmount")); // 盟友币抵用
				order.setOnlinePayDiscountAmount(item.optString("OnlinePayDiscountAmount")); // 在线支付优惠金额

				// has() only checks that OrderTrack is present; getJSONObject still throws
				// JSONException if the value is not an object.
				if (item.has("OrderTrack"))
				{
					EOrderTrack orderTrack = new EOrderTrack();
					JSONObject track = item.getJSONObject("OrderTrack");
					orderTrack.setEventId(track.optString("EventId"));
					orderTrack.setEventMsg(track.optString("EventMsg"));
					orderTrack.setInfo(track.optString("Info"));
					orderTrack.setOperator(track.optString("Operator"));
					orderTrack.setRemark(track.optString("Remark"));
					orderTrack.setTime(track.optString("Time"));
					order.setOrderTrack(orderTrack);
				}

				order.setIsRTC(item.optString("IsRTC")); // 是否支持发配分离
				// 发配分离信息
				if (!item.optString("RTCInfo").equals(""))
				{
					// RTCInfo is fetched as text and parsed again, so it may arrive as a nested
					// object or as a string that holds one. Text that is not an object makes the
					// constructor throw JSONException out of the method.
					JSONObject object = new JSONObject(item.optString("RTCInfo"));
					JSONArray dateTimeList = object.optJSONArray("DeliveryDateTimeList");
					ERTCInfoEntity eRTCInfoEntity = new ERTCInfoEntity();

					// Each date entry holds Text and Value plus an optional TimeList of Text/Value
					// slots, and a date with no slots keeps no time list. The cast throws
					// ClassCastException if an entry is not an object.
					if (dateTimeList != null && dateTimeList.length() > 0)
					{
						ArrayList<EOrderInfo.DeliveryDateTimeListEntity> deliveryDateTimeList = new ArrayList<EOrderInfo.DeliveryDateTimeListEntity>();
						for (int j = 0; j < dateTimeList.length(); j++)
						{
							EOrderInfo.DeliveryDateTimeListEntity deliveryDateTimeListEntity = new EOrderInfo.DeliveryDateTimeListEntity();
							deliveryDateTimeListEntity.setText(((JSONObject) dateTimeList.get(j)).optString("Text"));
							deliveryDateTimeListEntity.setValue(((JSONObject) dateTimeList.get(j)).optString("Value"));
							JSONArray timeList = ((JSONObject) dateTimeList.get(j)).optJSONArray("TimeList");
							if (timeList != null && timeList.length() > 0)
							{
								ArrayList<EOrderInfo.DateTimeEntity> timeLists = new ArrayList<EOrderInfo.DateTimeEntity>();
								for (int k = 0; k < timeList.length(); k++)
								{
									EOrderInfo.DateTimeEntity dateTimeEntity = new EOrderInfo.DateTimeEntity();
									dateTimeEntity.setText(((JSONObject) timeList.get(k)).optString("Text"));
									dateTimeEntity.setValue(((JSONObject) timeList.get(k)).optString("Value"));
									timeLists.add(dateTimeEntity);
								}
								deliveryDateTimeListEntity.setTimeList(timeLists);
							}
							deliveryDateTimeList.add(deliveryDateTimeListEntity);
						}
						eRTCInfoEntity.setDeliveryDateTimeList(deliveryDateTimeList);
					}
					// The RTC entity is attached whenever RTCInfo is non-empty, even if its date
					// list was missing or empty.
					order.setRTCInfo(eRTCInfoEntity);
				}
				order.setIsOpenGoldMember(item.optString("IsOpenGoldMember")); // 是否开通金会员

				order.setCycle(item.optString("Cycle")); // 送货周期
				// 金会员信息
				if (!item.optString("GoldMember").equals(""))
				{
					// GoldMember is handled like RTCInfo: it is parsed again from text and uses
					// the same nested date and time-slot layout, with the member flag, description
					// and icons added.
					JSONObject object = new JSONObject(item.optString("GoldMember"));
					EGoldMember goldMember = new EGoldMember();
					goldMember.setIsGoldMember(object.optString("IsGoldMember"));
					goldMember.setGoldMemberDesc(object.optString("GoldMemberDesc"));
					goldMember.setGoldMemberIcon(object.optString("GoldMemberIcon"));
					goldMember.setUserLevelIcon(object.optString("UserLevelIcon"));
					JSONArray dateTimeList = object.optJSONArray("DeliveryDateTimeList");

					if (dateTimeList != null && dateTimeList.length() > 0)
					{
						ArrayList<EOrderInfo.DeliveryDateTimeListEntity> deliveryDateTimeList = new ArrayList<EOrderInfo.DeliveryDateTimeListEntity>();
						for (int j = 0; j < dateTimeList.length(); j++)
						{
							EOrderInfo.DeliveryDateTimeListEntity deliveryDateTimeListEntity = new EOrderInfo.DeliveryDateTimeListEntity();
							deliveryDateTimeListEntity.setText(((JSONObject) dateTimeList.get(j)).optString("Text"));
							deliveryDateTimeListEntity.setValue(((JSONObject) dateTimeList.get(j)).optString("Value"));
							JSONArray timeList = ((JSONObject) dateTimeList.get(j)).optJSONArray("TimeList");
							if (timeList != null && timeList.length() > 0)
							{
								ArrayList<EOrderInfo.DateTimeEntity> timeLists = new ArrayList<EOrderInfo.DateTimeEntity>();
								for (int k = 0; k < timeList.length(); k++)
								{
									EOrderInfo.DateTimeEntity dateTimeEntity = new EOrderInfo.DateTimeEntity();
									dateTimeEntity.setText(((JSONObject) timeList.get(k)).optString("Text"));
									dateTimeEntity.setValue(((JSONObject) timeList.get(k)).optString("Value"));
									timeLists.add(dateTimeEntity);
								}
								deliveryDateTimeListEntity.setTimeList(timeLists);
							}
							deliveryDateTimeList.add(deliveryDateTimeListEntity);
						}
						goldMember.setDeliveryDateTimeList(deliveryDateTimeList);
					}
					order.setGoldMember(goldMember);
				}
				order.setCycleText(item.optString("CycleText")); // 送货周期信息描述
				if (item.has("RefundInfo"))
				{
					EOrderRefundInfo refundInfo = new EOrderRefundInfo();
					JSONObject refund = item.optJSONObject("RefundInfo");
					refundInfo.setIsHasRefund(refund.optString("IsHasRefund"));
					refundInfo.setRefundNumber(refund.optString("RefundNumber"));
					refundInfo.setRefundState(refund.optString("RefundState"));
					refundInfo.setRefundStateText(refund.optString("RefundStateText"));
					order.setRefundInfo(refundInfo);
				}
				order.setCancelType(item.optString("CancelType")); // 订单取消方式
				order.setSerialNumber(item.optString("SerialNumber"));
				order.setTotalPrice(item.optString("TotalPrice"));
				order.setDiscountAmount(item.optString("DiscountAmount"));
				order.setFreight(item.optString("Freight"));
				order.setDeliveryDate(item.optString("DeliveryDate"));
				// The order state shown is the OrderStateText label, not a numeric state code.
				order.setOrderState(item.optString("OrderStateText"));
				order.setTotalPrice(item.optString("TotalPrice"));
				order.setWaitForOnlinePay(item.optString("WaitForOnlinePay"));
				order.setCanCancel(item.optString("CanCancel"));
				order.setCanModify(item.optString("CanModify"));
				order.setCanRebuy(item.optString("CanRebuy"));
				order.setOrderVoteState(item.optString("OrderVoteState"));
				order.setIsShowOrderVote(item.optString("IsShowOrderVote"));
				order.setIsSupportOrderCard(item.optString("IsSupportOrderCard"));
				order.setShowTrack(item.optString("ShowTrack"));
				order.setIsCanReturn(item.optString("IsCanReturn")); // 是否可整单退
				order.setWebRemark(item.optString("WebRemark")); // 备注
				// 收货人信息
				JSONObject consigneeInfo = item.optJSONObject("ConsigneeInfo");

				// The consignee block is optional; without it the order has no address set.
				if (consigneeInfo != null)
				{
					EAddressMod eAddressMod = new EAddressMod();
					eAddressMod.setConsignee(consigneeInfo.optString("Consignee"));
					eAddressMod.setFullAddress(consigneeInfo.optString("FullAddress"));
					eAddressMod.setConsigneeAddress(consigneeInfo.optString("ConsigneeAddress"));
					eAddressMod.setConsigneeMobile(consigneeInfo.optString("ConsigneeMobile"));
					eAddressMod.setProvince(consigneeInfo.optString("ProvinceName"));
					// The province id is read from the key "provinceId" with a lowercase p, and
					// JSON keys are case-sensitive.
					eAddressMod.setProvinceId(consigneeInfo.optString("provinceId"));
					eAddressMod.setCity(consigneeInfo.optString("CityName"));
					eAddressMod.setCityId(consigneeInfo.optString("CityId"));
					eAddressMod.setRegion(consigneeInfo.optString("DistrictName"));
					eAddressMod.setRegionId(consigneeInfo.optString("DistrictId"));
					eAddressMod.setAreaName(consigneeInfo.optString("AreaName"));
					eAddressMod.setAreaId(consigneeInfo.optString("AreaId"));
					eAddressMod.setIsNorteRixLogistics(consigneeInfo.optString("IsNorteRixLogistics"));
					eAddressMod.setRegionId(consigneeInfo.optString("DistrictId"));
					eAddressMod.setConsigneeType(consigneeInfo.optString("ConsigneeType")); // 收件人称呼
					order.setAdd(eAddressMod);
				}

				// 商品清单
				JSONArray commoditys = item.optJSONArray("Commoditys");
				if (commoditys != null && commoditys.length() > 0)
				{

					for (int i = 0; i < commoditys.length(); i++)
					{
						EProduct eProduct = new EProduct();
						// getJSONObject(i) is called again for each field, and every entry must be
						// an object or it throws JSONException.
						eProduct.setCommodityLabel(commoditys.getJSONObject(i).optString("CommodityLabel"));
						eProduct.setCommodityId(commoditys.getJSONObject(i).optString("CommodityId"));
						// Float.valueOf and Integer.valueOf are strict here, unlike parseProduct.
						// An empty CommodityPrice or CommodityAmount throws NumberFormatException,
						// which is unchecked and so is not covered by the declared JSONException.
						eProduct.setPrice(Float.valueOf(commoditys.getJSONObject(i).optString("CommodityPrice")));
						eProduct.setCommodityName(commoditys.getJSONObject(i).optString("CommodityName"));
						eProduct.setCount(Integer.valueOf(commoditys.getJSONObject(i).optString("CommodityAmount")));
						eProduct.setSmallPic(commoditys.getJSONObject(i).optString("SmallPic"));
						eProduct.setSpec(commoditys.getJSONObject(i).optString("Spec"));
						eProduct.setIsCanReturn(commoditys.getJSONObject(i).optString("IsCanReturn"));
						order.getGoodList().add(eProduct);
					}
				}

				// 支付方式
				JSONArray payments = item.optJSONArray("Payments");
				if (payments != null && payments.length() > 0)
				{
					for (int i = 0; i < payments.length(); i++)
					{
						EPayment payment = new EPayment();
						payment.setPaymentType(payments.getJSONObject(i).optString("PaymentType"));
						payment.setPaymentPrice(payments.getJSONObject(i).optString("PaymentPrice"));
						payment.setPaymentId(payments.getJSONObject(i).optString("PaymentId"));
						payment.setPaymentName(payments.getJSONObject(i).optString("PaymentName"));
						payment.setCardCode(payments.getJSONObject(i).optString("CardCode"));
						payment.setDiscountId(payments.getJSONObject(i).optString("DiscountId"));
						order.getPaymentList().add(payment);
					}
				}

				// 送货日期
				JSONArray deliveryDates = item.optJSONArray("DeliveryDateList");
				if (deliveryDates != null && deliveryDates.length() > 0)
				{
					// Delivery dates keep server order, and each entry is expected to be an object
					// with Value and Text.
					ArrayList<EOrderInfo.DateTimeEntity> deliveryDateLists = new ArrayList<EOrderInfo.DateTimeEntity>();
					for (int i = 0; i < deliveryDates.length(); i++)
					{
						EOrderInfo.DateTimeEntity date = new EOrderInfo.DateTimeEntity();
						date.setValue(deliveryDates.optJSONObject(i).optString("Value"));
						date.setText(deliveryDates.optJSONObject(i).optString("Text"));
						deliveryDateLists.add(date);
					}
					order.setDeliveryDateList(deliveryDateLists);
				}

				// 发票信息
				JSONObject invoice = item.optJSONObject("Invoice");
				if (invoice != null)
				{
					EInvoiceInfo invoiceInfo = new EInvoiceInfo();
					invoiceInfo.setInvoiceType(invoice.optString("InvoiceType"));
					invoiceInfo.setInvoiceTitle(invoice.optString("InvoiceTitle"));
					invoiceInfo.setTaxerNum(invoice.optString("TaxerNum"));
					invoiceInfo.setInvoiceContent(invoice.optString("InvoiceContent"));
					invoiceInfo.setMobilePhone(invoice.optString("MobilePhone"));
					invoiceInfo.setDelivery(invoice.optString("Delivery"));
					invoiceInfo.setEleInvoiceUrl(invoice.optString("EleInvoiceUrl"));
					invoiceInfo.setDeliveryText(invoice.optString("DeliveryText"));
					order.setInvoice(invoiceInfo);
				}
				order.setIsDisplyPrice(item.optString("IsDisplyPrice")); // 是否显示商品价格和总价的信息

				// 订货卡信息
				JSONObject OrderCardInfoModel = item.optJSONObject("OrderCardInfo");
				if (OrderCardInfoModel != null)
				{
					EOrderCardInfo cardVo = new EOrderCardInfo();
					cardVo.setOrderCardInfoId(OrderCardInfoModel.optString("OrderCardInfoId"));
					cardVo.setOrderId(OrderCardInfoModel.optString("OrderId"));
					// IsNeedCard is true only for the exact string "1"; "0", "true" or a missing
					// key all give false.
					cardVo.setIsNeedCard(OrderCardInfoModel.optString("IsNeedCard").equals("1") ? true : false);
					cardVo.setRecipientName(OrderCardInfoModel.optString("RecipientName"));
					cardVo.setWishes(OrderCardInfoModel.optString("Wishes"));
					// Integer.parseInt throws NumberFormatException when Type is empty or not
					// numeric, which ends the whole order parse.
					cardVo.setType(Integer.parseInt(OrderCardInfoModel.optString("Type")));
					cardVo.setGiver(OrderCardInfoModel.optString("Giver"));
					order.setOrderCardInfo(cardVo);
				}

				// 取消订单/修改订单提示弹窗信息
				JSONObject orderBackInfo = item.optJSONObject("OrderBackInfo");
				if (orderBackInfo != null)
				{
					EOrderBackInfo backVo = new EOrderBackInfo();
					// optInt reads IsHasBackOrder as 0 when it is absent.
					backVo.setIsHasBackOrder(orderBackInfo.optInt("IsHasBackOrder"));
					backVo.setShowText(orderBackInfo.optString("ShowText"));
					backVo.setBackOrderId(orderBackInfo.optString("BackOrderId"));
					order.setOrderBackInfo(backVo);
				}

				result = order;
			} else
			{
				// On a code other than "1", the caller gets the server's message text instead of
				// an order.
				result = resultMessage.getHead().getRspMsg();
			}
		}
		return result;
	}

	/**
	 * 
	 * 
	 * @param resultMessage
	 * @return
	 * @throws JSONException
	 */
	public static ECart parseCart(ApiMessage resultMessage) throws JSONException

	{
		// Returns null only when the head is missing. Otherwise an ECart is built from the body
		// whatever the response code, and the code and message are copied onto it. Product rows
		// use parseProduct with type 1 for cart and coupon items, which adds promotions and the
		// label, type 6 for gifts, which reads base fields only, and type 7 for promotion items.
		ECart result = null;

		if (resultMessage.getHead() != null)
		{
			result = new ECart();
			JSONObject cartItem = resultMessage.getBody();
			// 购物车信息
			result.setCategoryId(cartItem.optString("CategoryId"));
			result.setCouponType(cartItem.optString("CouponType"));
			result.setPostBackId(cartItem.optString("PostBackId")); // 邮费赠品Id
			result.setTotalPrice(cartItem.optString("TotalPrice"));
			result.setSumAmount(cartItem.optString("SumAmount"));
			result.setDiscount(cartItem.optString("DiscountAmount"));
			result.setPayAmount(cartItem.optString("PayAmount"));

			// 赠单品数量
			result.setCommodityGiftCount(cartItem.optString("CommodityGiftTotalCount"));
			result.setCartVersion(cartItem.optString("CartVersion"));
			// 凑单价
			JSONObject jais = cartItem.optJSONObject("JAIS");
			// JAISMoney and IsShowJAISTips are read only when the JAIS object exists; otherwise
			// those two cart fields are never set.
			if (jais != null)
			{
				result.setGatherPrice(jais.optString("JAISMoney"));
				result.setIsGather(jais.optString("IsShowJAISTips"));
			}
			// 赠品提示
			JSONArray giftRules = cartItem.optJSONArray("GiftRules");
			if (giftRules != null && giftRules.length() > 0)
			{
				for (int i = 0; i < giftRules.length(); i++)
				{
					// Gift rules are plain strings; optString gives the text form of any
					// non-string entry.
					result.getGiftRules().add(giftRules.optString(i));
				}
			}
			// 商品信息
			JSONArray commondys = cartItem.optJSONArray("Commoditys");
			if (commondys != null && commondys.length() > 0)
			{
				for (int i = 0; i < commondys.length(); i++)
				{
					JSONObject select = commondys.getJSONObject(i);
					// getJSONObject throws JSONException on a non-object entry, which aborts the
					// whole cart.
					result.getCommoditys().add(parseProduct(select, 1));
				}
			}
			// 赠品信息
			JSONArray gifts = cartItem.optJSONArray("Gifts");
			if (gifts != null && gifts.length() > 0)
			{
				for (int i = 0; i < gifts.length(); i++)
				{
					JSONObject select = gifts.getJSONObject(i);
					result.getGifts().add(parseProduct(select, 6));
				}
			}
			// 优惠券
			JSONObject coupon = cartItem.optJSONObject("Coupon");
			if (coupon != null)
			{
				ECoupon eCoupon = new ECoupon();
				eCoupon.setCouponKind(coupon.optString("CouponKind"));
				eCoupon.setCouponCode(coupon.optString("CouponCode"));
				eCoupon.setCouponName(coupon.optString("CouponName"));
				// Coupon sharing is true only when IsShared is "1"; any other value or a missing
				// key gives false.
				eCoupon.setShared(coupon.optString("IsShared").equals("1") ? true : false);
				eCoupon.setMaxCount(coupon.optString("MaxSelectCount"));
				eCoupon.setSelectId(coupon.optString("SelectCommodityIds"));
				eCoupon.setHasErrorMsg(coupon.optString("HasErrorMsg"));
				JSONArray couponCommodyty = coupon.optJSONArray("Commoditys");
				if (couponCommodyty != null && couponCommodyty.length() > 0)
				{
					for (int i = 0; i < couponCommodyty.length(); i++)
					{
						JSONObject product = couponCommodyty.getJSONObject(i);
						eCoupon.getCommoditys().add(parseProduct(product, 1));
					}
				}
				result.setCoupon(eCoupon);
			}
			// 优惠券
			JSONArray couponListItem = cartItem.optJSONArray("CouponList");
			if (couponListItem != null && couponListItem.length() > 0)
			{
				for (int i = 0; i < couponListItem.length(); i++)
				{
					JSONObject coupon2 = couponListItem.optJSONObject(i);
					// Non-object entries in CouponList are skipped rather than failing the parse,
					// unlike the product arrays above.
					if (coupon2 == null)
						continue;
					ECoupon eCoupon = new ECoupon();
					eCoupon.setCouponKind(coupon2.optString("CouponKind"));
					eCoupon.setCouponCode(coupon2.optString("CouponCode"));
					eCoupon.setCouponName(coupon2.optString("CouponName"));
					eCoupon.setShared(coupon2.optString("IsShared").equals("1") ? true : false);
					eCoupon.setMaxCount(coupon2.optString("MaxSelectCount"));
					eCoupon.setSelectId(coupon2.optString("SelectCommodityIds"));
					eCoupon.setHasErrorMsg(coupon2.optString("HasErrorMsg"));
					JSONArray coupon2Commodyty = coupon2.optJSONArray("Commoditys");
					if (coupon2Commodyty != null && coupon2Commodyty.length() > 0)
					{
						for (int i1 = 0; i1 < coupon2Commodyty.length(); i1++)
						{
							JSONObject product = coupon2Commodyty.getJSONObject(i1);
							eCoupon.getCommoditys().add(parseProduct(product, 1));
						}
					}
					result.getCouponList().add(eCoupon);
				}
			}

			result.setCounpCount(cartItem.optString("CouponCount"));
			result.setHideCoupon(cartItem.optString("HideCoupon"));

			// 个人帐户信息
			JSONObject acct = cartItem.optJSONObject("Acct");
			if (acct != null)
			{
				EUser user = new EUser();
				user.setBalance(acct.optString("Balance"));
				user.setUB(acct.optString("UB"));
				user.setUserLevel(acct.optString("UserLevel"));
				user.setCouponCount(acct.optString("CouponCount"));
				user.setHasVIPCoupon(acct.optString("HasVIPCoupon"));
				result.setUser(user);
			}
			// 扩展提示
			JSONObject extension = cartItem.optJSONObject("Extension");
			if (extension != null)
			{
				ExtensionTip tip = new ExtensionTip();
				tip.setCartTips(extension.optString("CartTips"));
				tip.setFreightTips(extension.optString("FreightTips"));
				tip.setDeliveryDateTips(extension.optString("DeliveryDateTips"));
				tip.setSettlementTips(extension.optString("SettlementTips"));
				result.setExtion(tip);
			}
			// 埋单推荐的优惠券
			JSONObject rCoupon = cartItem.optJSONObject("RecommendCoupon");
			if (null != rCoupon)
			{
				// RecommendCoupon and ShippingTip are mapped whole by Gson, so only keys that
				// match the entity fields are filled, not a list chosen here.
				ECoupon recommendCoupon = new Gson().fromJson(rCoupon.toString(), ECoupon.class);
				result.setRecommendCoupon(recommendCoupon);
			}

			// 运费提示
			JSONObject shippingTipObject = cartItem.optJSONObject("ShippingTip");
			if (null != shippingTipObject)
			{
				EShippingTip shippingTip = new Gson().fromJson(shippingTipObject.toString(), EShippingTip.class);
				result.setShippingTip(shippingTip);
			}

			// 所有促销组
			JSONArray allPromotionGroup = cartItem.optJSONArray("AllPromotionGroups");

			if (null != allPromotionGroup && allPromotionGroup.length() > 0)
			{
				EAllPromotionGroups eAllPromotionGroups = new EAllPromotionGroups();
				ArrayList<PromotionGroup> allPromotionGroups = new ArrayList<PromotionGroup>();
				for (int i = 0; i < allPromotionGroup.length(); i++)
				{
					// Each group is turned back into JSON text for Gson. The EAllPromotionGroups
					// wrapper is set only when the array has at least one entry.
					PromotionGroup promotionGroup = new Gson().fromJson(allPromotionGroup.get(i).toString(), PromotionGroup.class);
					allPromotionGroups.add(promotionGroup);
				}
				eAllPromotionGroups.setAllPromotionGroups(allPromotionGroups);
				result.setAllPromotionGroups(eAllPromotionGroups);
			}

			// 会员价信息
			JSONArray memberGroups = cartItem.optJSONArray("MemberGroups");

			if (memberGroups != null && memberGroups.length() > 0)
			{
				ArrayList<EMemberGroup> memberGroupsList = new ArrayList<EMemberGroup>();
				for (int i = 0; i < memberGroups.length(); i++)
				{
					JSONObject member = memberGroups.getJSONObject(i);
					if (member != null)
					{
						EMemberGroup memberGroup = new Gson().fromJson(member.toString(), EMemberGroup.class);
						memberGroupsList.add(memberGroup);
					}
				}
				result.setMemberGroups(memberGroupsList);
			}

			// 购物车失效商品
			JSONArray failureArray = cartItem.optJSONArray("FailureGroups");

			if (failureArray != null && failureArray.length() > 0)
			{
				ArrayList<Commodity> failureList = new ArrayList<Commodity>();
				for (int i = 0; i < failureArray.length(); i++)
				{
					Commodity failure = new Gson().fromJson(failureArray.get(i).toString(), Commodity.class);
					failureList.add(failure);
				}
				result.setFailureGroups(failureList);
			}
			// The cart is built whatever the code, so the head's code and message travel with it
			// and callers check them to tell success from failure.
			result.setRspCode(resultMessage.getHead().getRspCode());
			result.setRspMsg(resultMessage.getHead().getRspMsg());

			// 促销商品
			JSONArray PromotionCommoditys = cartItem.optJSONArray("PromotionCommoditys");

			// Promotion items use type 7, which also copies OriginalPrice into the cost price.
			if (PromotionCommoditys != null && PromotionCommoditys.length() > 0)
			{
				List<EProduct> productList = new ArrayList<EProduct>();
				for (int i = 0; i < PromotionCommoditys.length(); i++)
				{
					JSONObject select = PromotionCommoditys.getJSONObject(i);
					if (select != null)
						productList.add(parseProduct(select, 7));
				}
				result.setPromotionCommoditys(productList);
			}

			// 活动促销提示列表
			JSONArray activityGroups = cartItem.optJSONArray("ActivityGroups");
			if (activityGroups != null && activityGroups.length() > 0)
			{
				List<ActivityGroup> activityGroupList = new ArrayList<ActivityGroup>();
				for (int i = 0; i < activityGroups.length(); i++)
				{
					JSONObject select = activityGroups.getJSONObject(i);
					if (select != null)
					{
						ActivityGroup activityModel = new ActivityGroup();
						// getString and getJSONArray are strict, so a group without Title, Sort or
						// Commoditys throws JSONException and the whole cart parse fails.
						activityModel.setTitle(select.getString("Title"));
						activityModel.setSort(select.getString("Sort"));

						List<EProduct> productList = new ArrayList<EProduct>();
						// The Commoditys array is looked up again for every index and for every
						// loop test; each product goes through parseProduct with type 7.
						for (int j = 0; j < select.getJSONArray("Commoditys").length(); j++)
						{
							JSONObject product = select.getJSONArray("Commoditys").getJSONObject(j);
							if (product != null)
								productList.add(parseProduct(product, 7));
						}
						activityModel.setCommoditys(productList);
						activityGroupList.add(activityModel);
					}
				}
				result.setActivityGroups(activityGroupList);

			}

			// 促销提示列表
			JSONArray promotionGroups = cartItem.optJSONArray("PromotionGroups");
			if (promotionGroups != null && promotionGroups.length() > 0)
			{

				ArrayList<PromotionGroup> promotionGroupList = new ArrayList<PromotionGroup>();
				for (int i = 0; i < promotionGroups.length(); i++)
				{
					JSONObject select = promotionGroups.getJSONObject(i);
					if (select != null)
					{
						PromotionGroup nPromotionGroup = new PromotionGroup();
						nPromotionGroup.setGroupType(select.optString("GroupType"));
						nPromotionGroup.setPromotionId(select.optString("PromotionId"));
						nPromotionGroup.setIsMeetAll(select.optString("IsMeetAll"));
						// PromotionalTexts, PromotionInfos and Commoditys are fetched as text and
						// parsed again. A missing key gives an empty string, which new JSONArray
						// rejects with JSONException, so every promotion group must carry all
						// three arrays or the cart parse fails.
						JSONArray promotionalTexts = new JSONArray(select.optString("PromotionalTexts"));
						String[] message = new String[promotionalTexts.length()];
						for (int j = 0; j < promotionalTexts.length(); j++)
						{
							// String.valueOf keeps non-string entries as their text, so the number
							// 5 becomes "5".
							message[j] = String.valueOf(promotionalTexts.get(j));
						}
						nPromotionGroup.setPromotionalTexts(message);

						JSONArray promotionInfos = new JSONArray(select.optString("PromotionInfos"));
						if (promotionInfos != null && promotionInfos.length() > 0)
						{
							ArrayList<EPromotionInfo> ePromotionInfos = new ArrayList<EPromotionInfo>();
							for (int j = 0; j < promotionInfos.length(); j++)
							{
								EPromotionInfo ePromotionInfo = new EPromotionInfo();
								JSONObject promotionInfo = promotionInfos.getJSONObject(j);

								ePromotionInfo.setPromotionInfoId(promotionInfo.optString("PromotionInfoId"));
								ePromotionInfo.setPromotionCode(promotionInfo.optString("PromotionCode"));
								ePromotionInfo.setPromotionInfoName(promotionInfo.optString("PromotionInfoName"));
								ePromotionInfo.setPromotionType(promotionInfo.optString("PromotionType"));
								ePromotionInfo.setBeginTime(promotionInfo.optString("BeginTime"));
								ePromotionInfo.setEndTime(promotionInfo.optString("EndTime"));
								ePromotionInfo.setPromotionalText(promotionInfo.optString("PromotionalText"));
								ePromotionInfo.setCategoryId(promotionInfo.optString("CategoryId"));
								ePromotionInfo.setGiftId(promotionInfo.optString("GiftId"));
								ePromotionInfo.setGiftName(promotionInfo.optString("GiftName"));
								ePromotionInfo.setGiftAmount(promotionInfo.optString("GiftAmount"));
								ePromotionInfos.add(ePromotionInfo);

							}
							nPromotionGroup.setPromotionInfos(ePromotionInfos);
						}
						// 9、11、14 类促销带有优惠券信息
						if (nPromotionGroup.getGroupType().equals("9") || nPromotionGroup.getGroupType().equals("11") || nPromotionGroup.getGroupType().equals("14"))
						{
							// GroupType comes from optString, which returns an empty string rather
							// than null for a missing key, so these equals checks cannot throw.
							// For any group type other than 9, 11 or 14, couponInfo stays unset.
							try
							{
								ECoupon cCoupon = new ECoupon();
								// getJSONObject throws when CouponInfo is absent. The catch below
								// swallows that and any other failure in this block, leaving the
								// group without coupon info while parsing carries on.
								JSONObject CouponinferObject = select.getJSONObject("CouponInfo");
								if (CouponinferObject != null)
								{

									cCoupon.setCouponKind(CouponinferObject.optString("CouponKind"));
									cCoupon.setCouponCode(CouponinferObject.optString("CouponCode"));
									cCoupon.setCouponName(CouponinferObject.optString("CouponName"));
									// Unlike the cart-level coupons, coupons attached to promotion
									// groups never have IsShared read.
									cCoupon.setMaxCount(CouponinferObject.optString("MaxSelectCount"));
									cCoupon.setSelectId(CouponinferObject.optString("SelectCommodityIds"));
									cCoupon.setHasErrorMsg(CouponinferObject.optString("HasErrorMsg"));
									JSONArray CouponinferCommoditys = CouponinferObject.optJSONArray("Commoditys");
									if (CouponinferCommoditys != null && CouponinferCommoditys.length() > 0)
									{
										ArrayList<EProduct> commoditys = new ArrayList<EProduct>();
										for (int j = 0; j < CouponinferCommoditys.length(); j++)
										{
											JSONObject commodity = CouponinferCommoditys.getJSONObject(j);

											commoditys.add(parseProduct(commodity, 1));
										}
										cCoupon.setCommoditys(commoditys);
									}

									// 相关优惠券赋值
									nPromotionGroup.setCouponInfo(cCoupon);
								}
							} catch (Exception e)
							{
							}
						}
						// IsUsingCoupon is read for every group type, not only for the
						// coupon-bearing ones.
						nPromotionGroup.setIsUsingCoupon(select.optString("IsUsingCoupon"));
						// 关联商品
						JSONArray arrayCommodity = new JSONArray(select.optString("Commoditys"));
						if (arrayCommodity != null && arrayCommodity.length() > 0)
						{
							ArrayList<Commodity> commoditys = new ArrayList<Commodity>();
							for (int j = 0; j < arrayCommodity.length(); j++)
							{
								JSONObject commodity = arrayCommodity.getJSONObject(j);
								// Related commodities are mapped by Gson onto Commodity instead of
								// going through parseProduct into EProduct.
								commoditys.add(new Gson().fromJson(commodity.toString(), Commodity.class));
							}
							nPromotionGroup.setCommoditys(commoditys);
						}
						promotionGroupList.add(nPromotionGroup);
					}
				}
				result.setPromotionGroups(promotionGroupList);
			}

		}
		return result;
	}

	/**
	 * 
	 * 获得 订单创建结果
	 * 
	 * @param resultMessage
	 * @return
	 * @throws JSONException
	 */
	public static EOrderInfo parseOrderInfo(ApiMessage resultMessage) throws JSONException

	{
		// Returns null only when the head is missing. An empty or null response code becomes "0"
		// and the body is left unread. Any non-empty code, whether success or not, parses the
		// whole body, so callers compare getRspCode to tell the cases apart.
		EOrderInfo result = null;

		if (resultMessage.getHead() != null)
		{
			result = new EOrderInfo();

			// With no code, only the message is copied, so every body-derived field of the
			// EOrderInfo is left unset.
			if (resultMessage.getHead().getRspCode() == null || resultMessage.getHead().getRspCode().equals(""))
			{
				result.setRspCode("0");
				result.setRspMsg(resultMessage.getHead().getRspMsg());
			} else
			{
				result.setRspCode(resultMessage.getHead().getRspCode());
				result.setRspMsg(resultMessage.getHead().getRspMsg());
				JSONObject orderItem = resultMessage.getBody();
				// 服务端返回新营业部时更新本地营业部
				if (!resultMessage.getHead().getAreaCode().equals(""))
				{
					// Side effect: a non-empty AreaCode in the head replaces the area code held by
					// the shared Session singleton. It is written before anything else is parsed,
					// so the stored value changes even if parsing below throws.
					Session.getInstance().setAreaCode(resultMessage.getHead().getAreaCode());
				}
				// CouponValidate is checked with has() and then fetched with getJSONObject three
				// times; each fetch throws JSONException if the value is not an object.
				if (resultMessage.getBody().has("CouponValidate"))
				{
					ECouponValidate couponValidate = new ECouponValidate();
					couponValidate.setIsCanUse(resultMessage.getBody().getJSONObject("CouponValidate").optString("IsCanUse"));
					couponValidate.setTipText(resultMessage.getBody().getJSONObject("CouponValidate").optString("TipText"));
					couponValidate.setTipValue(resultMessage.getBody().getJSONObject("CouponValidate").optString("TipValue"));
					result.setCouponValidate(couponValidate);

				}

				// The RTCInfo and GoldMember blocks below parse text again and use the same nested
				// date and time-slot layout as in parseOrderDetail.
				result.setIsRTC(orderItem.optString("IsRTC")); // 是否支持发配分离
				// 发配分离信息
				if (!orderItem.optString("RTCInfo").equals(""))
				{
					JSONObject object = new JSONObject(orderItem.optString("RTCInfo"));
					JSONArray dateTimeList = object.optJSONArray("DeliveryDateTimeList");
					ERTCInfoEntity eRTCInfoEntity = new ERTCInfoEntity();

					if (dateTimeList != null && dateTimeList.length() > 0)
					{
						ArrayList<EOrderInfo.DeliveryDateTimeListEntity> deliveryDateTimeList = new ArrayList<EOrderInfo.DeliveryDateTimeListEntity>();
						for (int j = 0; j < dateTimeList.length(); j++)
						{
							EOrderInfo.DeliveryDateTimeListEntity deliveryDateTimeListEntity = new EOrderInfo.DeliveryDateTimeListEntity();
							deliveryDateTimeListEntity.setText(((JSONObject) dateTimeList.get(j)).optString("Text"));
							deliveryDateTimeListEntity.setValue(((JSONObject) dateTimeList.get(j)).optString("Value"));
							JSONArray timeList = ((JSONObject) dateTimeList.get(j)).optJSONArray("TimeList");
							if (timeList != null && timeList.length() > 0)
							{
								ArrayList<EOrderInfo.DateTimeEntity> timeLists = new ArrayList<EOrderInfo.DateTimeEntity>();
								for (int k = 0; k < timeList.length(); k++)
								{
									EOrderInfo.DateTimeEntity dateTimeEntity = new EOrderInfo.DateTimeEntity();
									dateTimeEntity.setText(((JSONObject) timeList.get(k)).optString("Text"));
									dateTimeEntity.setValue(((JSONObject) timeList.get(k)).optString("Value"));
									timeLists.add(dateTimeEntity);
								}
								deliveryDateTimeListEntity.setTimeList(timeLists);
							}
							deliveryDateTimeList.add(deliveryDateTimeListEntity);
						}
						eRTCInfoEntity.setDeliveryDateTimeList(deliveryDateTimeList);
					}
					result.setRTCInfo(eRTCInfoEntity);
				}
				result.setIsOpenGoldMember(orderItem.optString("IsOpenGoldMember")); // 是否开通金会员

				// 金会员信息
				if (!orderItem.optString("GoldMember").equals(""))
				{
					JSONObject object = new JSONObject(orderItem.optString("GoldMember"));
					EGoldMember goldMember = new EGoldMember();
					goldMember.setIsGoldMember(object.optString("IsGoldMember"));
					goldMember.setGoldMemberDesc(object.optString("GoldMemberDesc"));
					goldMember.setGoldMemberIcon(object.optString("GoldMemberIcon"));
					goldMember.setUserLevelIcon(object.optString("UserLevelIcon"));
					JSONArray dateTimeList = object.optJSONArray("DeliveryDateTimeList");

					if (dateTimeList != null && dateTimeList.length() > 0)
					{
						ArrayList<EOrderInfo.DeliveryDateTimeListEntity> deliveryDateTimeList = new ArrayList<EOrderInfo.DeliveryDateTimeListEntity>();
						for (int j = 0; j < dateTimeList.length(); j++)
						{
							EOrderInfo.DeliveryDateTimeListEntity deliveryDateTimeListEntity = new EOrderInfo.DeliveryDateTimeListEntity();
							deliveryDateTimeListEntity.setText(((JSONObject) dateTimeList.get(j)).optString("Text"));
							deliveryDateTimeListEntity.setValue(((JSONObject) dateTimeList.get(j)).optString("Value"));
							JSONArray timeList = ((JSONObject) dateTimeList.get(j)).optJSONArray("TimeList");
							if (timeList != null && timeList.length() > 0)
							{
								ArrayList<EOrderInfo.DateTimeEntity> timeLists = new ArrayList<EOrderInfo.DateTimeEntity>();
								for (int k = 0; k < timeList.length(); k++)
								{
									EOrderInfo.DateTimeEntity dateTimeEntity = new EOrderInfo.DateTimeEntity();
									dateTimeEntity.setText(((JSONObject) timeList.get(k)).optString("Text"));
									dateTimeEntity.setValue(((JSONObject) timeList.get(k)).optString("Value"));
									timeLists.add(dateTimeEntity);
								}
								deliveryDateTimeListEntity.setTimeList(timeLists);
							}
							deliveryDateTimeList.add(deliveryDateTimeListEntity);
						}
						goldMember.setDeliveryDateTimeList(deliveryDateTimeList);
					}
					result.setGoldMember(goldMember);
				}
				result.setCycleText(orderItem.optString("CycleText")); // 送货周期信息描述

				result.setPayAmount(orderItem.optString("PayAmount")); // 支付金额
				result.setInvoiceText(orderItem.optString("InvoiceText")); // 发票描述信息
				result.setCanInvoice(orderItem.optString("IsCanInvoice")); // 是否可以开发票
				result.setPostBackId(orderItem.optString("PostBackId")); // 运费赠品Id
				result.setTotalPrice(orderItem.optString("TotalPrice")); // 实际总金额
				result.setDeliveryDate(orderItem.optString("DeliveryDate")); // 预计送货日期
				result.setCycle(orderItem.optString("Cycle")); // 送货周期
				result.setOrderSource(orderItem.optString("OrderSource")); // 订单来源
				result.setFreight(orderItem.optString("Freight")); // 运费
				result.setDiscount(orderItem.optString("DiscountAmount")); // 优惠金额
				result.setPayAmount(orderItem.optString("PayAmount")); // 支付金额
				result.setDigest(orderItem.optString("Digest")); // 签名串
				result.setIsMultiPayment(orderItem.optString("IsMultiPayment")); // 是否支持多种支付组合
				result.setPaymentText(orderItem.optString("PaymentText")); // 在线支付文案
				result.setPaymentPromotionText(orderItem.optString("PaymentPromotionText")); // 支付优惠文案
				result.setSelectedCouponText(orderItem.optString("SelectedCouponText")); // 使用过的优惠券文案
				result.setFriendlyState(orderItem.optString("FriendlyState"));
				result.setFriendlyTips(orderItem.optString("FriendlyTips"));
				result.setIsDisplyPrice(orderItem.optString("IsDisplyPrice")); // 是否显示商品价格和总价的信息
				// 订货卡信息
				JSONObject OrderCardInfoModel = orderItem.optJSONObject("OrderCardInfo");
				if (OrderCardInfoModel != null)
				{
					EOrderCardInfo cardVo = new EOrderCardInfo();
					cardVo.setGiver(OrderCardInfoModel.optString("Giver"));
					cardVo.setOrderCardInfoId(OrderCardInfoModel.optString("OrderCardInfoId"));
					cardVo.setOrderId(OrderCardInfoModel.optString("OrderId"));
					cardVo.setRecipientName(OrderCardInfoModel.optString("RecipientName"));
					// Same card rules as parseOrderDetail: a non-numeric or empty Type throws
					// NumberFormatException, and IsNeedCard is true only for "1".
					cardVo.setType(Integer.parseInt(OrderCardInfoModel.optString("Type")));
					cardVo.setWishes(OrderCardInfoModel.optString("Wishes"));
					cardVo.setIsNeedCard(OrderCardInfoModel.optString("IsNeedCard").equals("1") ? true : false);
					result.setOrderCardInfo(cardVo);
				}
				// 送货地址信息
				JSONObject consigneeInfo = orderItem.optJSONObject("ConsigneeInfo");
				if (consigneeInfo != null)
				{
					EAddressMod eAddressMod = new EAddressMod();
					eAddressMod.setConsigneeId(consigneeInfo.optString("ConsigneeId"));
					eAddressMod.setConsignee(consigneeInfo.optString("Consignee"));
					eAddressMod.setConsigneeMobile(consigneeInfo.optString("ConsigneeMobile"));
					eAddressMod.setConsigneeAddress(consigneeInfo.optString("ConsigneeAddress"));
					eAddressMod.setAreaId(consigneeInfo.optString("AreaId"));
					eAddressMod.setRegionId(consigneeInfo.optString("DistrictId"));
					eAddressMod.setFullAddress(consigneeInfo.optString("FullAddress"));
					eAddressMod.setConsigneeType(consigneeInfo.optString("ConsigneeType"));
					// Here IsDefault is compared as the string "1", whereas parseAddresses reads
					// it as an int and treats any non-zero value as default. For example, a value
					// of 2 is default there but not here.
					eAddressMod.setDefault(consigneeInfo.optString("IsDefault").equals("1") ? true : false);
					result.setConsigneeInfo(eAddressMod);

				}

				// 优惠券
				JSONObject coupon = orderItem.optJSONObject("Coupon");
				if (coupon != null)
				{
					ECoupon eCoupon = new ECoupon();
					eCoupon.setCouponKind(coupon.optString("CouponKind"));
					eCoupon.setCouponCode(coupon.optString("CouponCode"));
					eCoupon.setCouponName(coupon.optString("CouponName"));
					eCoupon.setShared(coupon.optString("IsShared").equals("1") ? true : false);
					eCoupon.setMaxCount(coupon.optString("MaxSelectCount"));
					eCoupon.setSelectId(coupon.optString("SelectCommodityIds"));
					eCoupon.setHasErrorMsg(coupon.optString("HasErrorMsg"));

					JSONArray couponCommodity = coupon.optJSONArray("Commoditys");
					if (couponCommodity != null && couponCommodity.length() > 0)
					{
						for (int i = 0; i < couponCommodity.length(); i++)
						{
							JSONObject product = couponCommodity.getJSONObject(i);
							eCoupon.getCommoditys().add(parseProduct(product, 1));
						}
					}
					result.setCoupon(eCoupon);
				}

				// 优惠券
				JSONArray couponDataItem = orderItem.optJSONArray("CouponList");
				if (couponDataItem != null && couponDataItem.length() > 0)
				{
					for (int i = 0; i < couponDataItem.length(); i++)
					{
						JSONObject coupon2 = couponDataItem.optJSONObject(i);
						// Non-object coupon entries are skipped, as in parseCart.
						if (coupon2 == null)
							continue;
						ECoupon eCoupon = new ECoupon();
						eCoupon.setCouponKind(coupon2.optString("CouponKind"));
						eCoupon.setCouponCode(coupon2.optString("CouponCode"));
						eCoupon.setCouponName(coupon2.optString("CouponName"));
						eCoupon.setShared(coupon2.optString("IsShared").equals("1") ? true : false);
						eCoupon.setMaxCount(coupon2.optString("MaxSelectCount"));
						eCoupon.setSelectId(coupon2.optString("SelectCommodityIds"));
						eCoupon.setHasErrorMsg(coupon2.optString("HasErrorMsg"));
						JSONArray coupon2Commodyty = coupon2.optJSONArray("Commoditys");
						if (coupon2Commodyty != null && coupon2Commodyty.length() > 0)
						{
							for (int i1 = 0; i1 < coupon2Commodyty.length(); i1++)
							{
								JSONObject product = coupon2Commodyty.getJSONObject(i1);
								eCoupon.getCommoditys().add(parseProduct(product, 1));
							}
						}
						result.getCouponList().add(eCoupon);
					}

				}

				// 开发票信息
				JSONObject invoice = orderItem.optJSONObject("Invoice");
				if (invoice != null)
				{
					EInvoiceInfo invoiceInfo = new EInvoiceInfo();
					invoiceInfo.setInvoiceType(invoice.optString("InvoiceType"));
					invoiceInfo.setInvoiceTitle(invoice.optString("InvoiceTitle"));
					invoiceInfo.setTaxerNum(invoice.optString("TaxerNum"));
					invoiceInfo.setInvoiceContent(invoice.optString("InvoiceContent"));
					invoiceInfo.setMobilePhone(invoice.optString("MobilePhone"));
					// Only five invoice fields are copied here, fewer than parseOrderDetail copies
					// from its Invoice key.
					result.setInvoice(invoiceInfo);
				}

				// 开发票信息 配置
				JSONObject invoiceConfig = orderItem.optJSONObject("InvoiceConfig");
				if (invoiceConfig != null)
				{
					EInvoiceConfig invoiceInfo = new EInvoiceConfig();
					invoiceInfo.setIsCanEleInvoice(invoiceConfig.optString("IsCanEleInvoice")); // 是否可用电子发票
					invoiceInfo.setIsSupportTax(invoiceConfig.optString("IsSupportTax")); // 是否支持增值税发票
					invoiceInfo.setTaxRemark(invoiceConfig.optString("TaxRemark")); // 增值税发票提示
					invoiceInfo.setIsCommonInvoice(invoiceConfig.optString("IsCommonInvoice")); // 是否支持普通发票
					result.setInvoiceConfig(invoiceInfo);

				}
				// 邮币信息
				JSONObject ubDeduction = orderItem.optJSONObject("UBDeduction");
				if (ubDeduction != null)
				{
					EUBDeduction eubDeduction = new EUBDeduction();
					// optInt turns each missing flag into 0.
					eubDeduction.setIsCanUseUB(ubDeduction.optInt("IsCanUseUB"));
					eubDeduction.setUBAmount(ubDeduction.optString("UBAmount"));
					eubDeduction.setUBText(ubDeduction.optString("UBText")); // 邮币信息
					eubDeduction.setIsUse(ubDeduction.optInt("IsUse")); // 是否使用友币多扣除
					eubDeduction.setIsSupportUbDeduction(ubDeduction.optInt("IsSupportUbDeduction")); // 是否支持友币多扣除
					eubDeduction.setUBRemark(ubDeduction.optString("UBRemark")); // 支持友币多扣除，提示信息
					result.setUBDeduction(eubDeduction);
				}

				// 个人帐户信息
				JSONObject acct = orderItem.optJSONObject("Acct");
				if (acct != null)
				{
					EUser user = new EUser();
					user.setBalance(acct.optString("Balance"));
					user.setUB(acct.optString("UB"));
					user.setUserLevel(acct.optString("UserLevel"));
					user.setCouponCount(acct.optString("CouponCount"));
					user.setHasVIPCoupon(acct.optString("HasVIPCoupon"));
					result.setAcct(user);
				}

				// 扩展提示
				JSONObject extension = orderItem.optJSONObject("Extension");
				if (extension != null)
				{
					ExtensionTip tip = new ExtensionTip();
					tip.setCartTips(extension.optString("CartTips"));
					tip.setFreightTips(extension.optString("FreightTips"));
					tip.setDeliveryDateTips(extension.optString("DeliveryDateTips"));
					tip.setSettlementTips(extension.optString("SettlementTips"));
					result.setExtion(tip);
				}

				// 送货日期
				JSONArray deliveryDates = orderItem.optJSONArray("DeliveryDateList");
				if (deliveryDates != null && deliveryDates.length() > 0)
				{
					ArrayList<EOrderInfo.DateTimeEntity> deliveryDateLists = new ArrayList<EOrderInfo.DateTimeEntity>();
					for (int i = 0; i < deliveryDates.length(); i++)
					{
						EOrderInfo.DateTimeEntity date = new EOrderInfo.DateTimeEntity();
						// Each delivery date entry is expected to be an object carrying Value and
						// Text.
						date.setValue(deliveryDates.optJSONObject(i).optString("Value"));
						date.setText(deliveryDates.optJSONObject(i).optString("Text"));
						deliveryDateLists.add(date);
					}
					result.setDeliveryDateList(deliveryDateLists);
				}
				// 赠品提示
				JSONArray giftRules = orderItem.optJSONArray("GiftRules");
				if (giftRules != null && giftRules.length() > 0)
				{
					for (int i = 0; i < giftRules.length(); i++)
					{
						result.getGiftRules().add(giftRules.optString(i));
					}
				}
				// 订单信息
				JSONArray commodityDatas = orderItem.optJSONArray("Commoditys");

				if (commodityDatas != null && commodityDatas.length() > 0)
				{

					for (int i = 0; i < commodityDatas.length(); i++)
					{
						JSONObject select = commodityDatas.getJSONObject(i);
						// Order commodities use type 1, gifts type 6 and promotion items type 7,
						// the same split as in parseCart.
						result.getCommoditys().add(parseProduct(select, 1));
					}
				}
				// 赠品信息
				JSONArray giftsData = orderItem.optJSONArray("Gifts");
				if (giftsData != null && giftsData.length() > 0)
				{
					for (int i = 0; i < giftsData.length(); i++)
					{
						JSONObject select = giftsData.getJSONObject(i);
						result.getGifts().add(parseProduct(select, 6));
					}
				}
				// 促销商品信息
				JSONArray promotionCommodityDatas = orderItem.optJSONArray("PromotionCommoditys");
				// The promotion list is always created but is assigned to the result only when the
				// array has entries.
				List<EProduct> promotionCommoditys = new ArrayList<EProduct>();
				if (promotionCommodityDatas != null && promotionCommodityDatas.length() > 0)
				{
					for (int i = 0; i < promotionCommodityDatas.length(); i++)
					{
						JSONObject select = promotionCommodityDatas.getJSONObject(i);
						promotionCommoditys.add(parseProduct(select, 7));
					}
					result.setPromotionCommoditys(promotionCommoditys);
				}
				// 支付方式
				JSONArray paymentDatas = orderItem.optJSONArray("Payments");
				if (paymentDatas != null && paymentDatas.length() > 0)
				{
					for (int i = 0; i < paymentDatas.length(); i++)
					{
						// Payment id, price, card code, name and discount id are copied; unlike
						// parseOrderDetail, PaymentType is not read here.
						JSONObject temp = paymentDatas.optJSONObject(i);
						EPayment payment = new EPayment();
						payment.setPaymentId(temp.optString("PaymentId"));
						payment.setPaymentPrice(temp.optString("PaymentPrice"));
						payment.setCardCode(temp.optString("CardCode"));
						payment.setPaymentName(temp.optString("PaymentName"));
						payment.setDiscountId(temp.optString("DiscountId"));
						result.getPayments().add(payment);
					}

				}

			}
		}

		return result;
	}

	/**
	 * 
	 * 商品信息
	 * 
	 * @param product
	 * @param type
	 * @return
	 * @throws JSONException
	 */
	public static EProduct parseProduct(JSONObject product, int type) throws JSONException

	{
		// Builds one EProduct from a commodity object. Fields shared by all callers come first,
		// with defaults: count 0 when CommodityAmount is empty, state "1" when State is empty, and
		// max count 20 when MaxLimitCount is empty. Type 1 adds promotions and the commodity
		// label, and type 7 adds promotion type, id, amount and cost price. Any other type, such
		// as 6 for gifts, reads only the shared fields, and CommodityPromotionInfos is mapped for
		// every type.
		EProduct select = new EProduct();
		// An empty amount gives 0; a non-integer such as "2.5" makes Integer.valueOf throw
		// NumberFormatException.
		select.setCount("".equals(product.optString("CommodityAmount")) ? 0 : Integer.valueOf(product.optString("CommodityAmount")));
		select.setCommodityId(product.optString("CommodityId"));
		select.setCommodityName(product.optString("CommodityName"));
		// 是否显示原价
		select.setShowOriginalPrice(product.optString("ShowOriginalPrice"));
		select.setPromotionTag(product.optString("PromotionTag"));
		select.setCategoryName(product.optString("CategoryName"));
		// 商品子标题
		select.setSubTitle(product.optString("SubTitle"));
		// 限购说明文字
		select.setPromotionLimitText(product.optString("PromotionLimitText"));
		// A missing State becomes "1"; any server value, including "0", is kept as sent.
		select.setState("".equals(product.optString("State")) ? "1" : product.optString("State"));
		// 商品Code
		select.setCommodityCode(product.optString("CommodityCode"));
		// 商品状态描述
		select.setStateText(product.optString("StateText"));
		// The default cap here is 20, while parseGoods, parseGoodDetail and parseProductList
		// default to 0 for the same missing key.
		select.setMaxCount("".equals(product.optString("MaxLimitCount")) ? 20 : Integer.valueOf(product.optString("MaxLimitCount")));
		// Prices are set only when present, so an absent price leaves EProduct's own default. A
		// non-numeric price throws NumberFormatException.
		if (!product.optString("CommodityPrice").equals(""))
		{
			select.setPrice(Float.valueOf(product.optString("CommodityPrice")));
		}
		// 原价
		if (!product.optString("OriginalPrice").equals(""))
		{
			select.setOriginalPrice(Float.valueOf(product.optString("OriginalPrice")));
		}
		// 是否可用优惠券
		if (!product.optString("IsCanUseCoupon").equals(""))
		{
			select.setIsCanUseCoupon(product.optString("IsCanUseCoupon"));
		}

		// Coupon flag, coupon code and gift rule id are each set only when non-empty, so an empty
		// server value leaves EProduct's default in place.
		if (!product.optString("CouponCode").equals(""))
		{

			select.setCouponCode(product.optString("CouponCode"));
		}
		if (!product.optString("GiftRuleId").equals(""))
		{
			select.setGiftRuleId(product.optString("GiftRuleId"));
		}
		// optInt gives 0 for a missing or non-numeric Action.
		select.setAction(product.optInt("Action"));
		select.setCanSelect(product.optString("CanSelect"));
		select.setSelected(product.optString("Selected"));
		select.setDescription(product.optString("Spec"));
		select.setSmallPic(product.optString("SmallPic"));
		// Only type 1 loads the Promotions list, through parsePromotions, so gifts and promotion
		// items carry no promotions.
		if (type == 1)
		{
			List<EPromotion> promotions = parsePromotions(product);
			select.setPromotions(promotions);
			select.setCommodityLabel(product.optString("CommodityLabel"));
		}
		// Type 7 is used for promotion items, by parseCart for both its promotion and activity
		// lists and by parseOrderInfo.
		if (type == 7)
		{
			select.setPromotionType(product.optString("PromotionType"));

			select.setPromotionId(product.optString("PromotionId"));
			select.setPromotionAmount(product.optString("PromotionAmount") == null ? "" : product.optString("PromotionAmount"));
			// 原价 赋值给costPrice
			if (!product.optString("OriginalPrice").equals(""))
			{
				// For type 7, OriginalPrice fills both originalPrice, set above, and costPrice.
				select.setCostPrice(Float.valueOf(product.optString("OriginalPrice")));
			}
		}

		// 商品所有适用的促销
		JSONArray CommodityPromotionInfos = product.optJSONArray("CommodityPromotionInfos");
		if (CommodityPromotionInfos != null && CommodityPromotionInfos.length() > 0)
		{
			ArrayList<PromotionGroup> CommodityPromotionInfosLists = new ArrayList<PromotionGroup>();
			for (int i = 0; i < CommodityPromotionInfos.length(); i++)
			{
				// Each entry is mapped by Gson onto PromotionGroup, and the list is set only when
				// the array has at least one entry.
				PromotionGroup CommodityPromotionInfo = new Gson().fromJson(CommodityPromotionInfos.get(i).toString(), PromotionGroup.class);
				CommodityPromotionInfosLists.add(CommodityPromotionInfo);
			}
			select.setCommodityPromotionInfos(CommodityPromotionInfosLists);
		}

		return select;
	}

	/**
	 * 
	 * 获得商品搜索列表
	 * 
	 * @param resultMessage
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<EGood> parseGoods(ApiMessage resultMessage) throws JSONException

	{
		// Empty list, never null, on a missing head or a code other than "1"; with code "1",
		// Commoditys is required.
		ArrayList<EGood> goods = new ArrayList<EGood>();
		if (resultMessage.getHead() != null && resultMessage.getHead().getRspCode().equals("1"))
		{
			JSONArray itemNodes = resultMessage.getBody().getJSONArray("Commoditys");
			if (itemNodes != null && itemNodes.length() > 0)
				for (int i = 0; i < itemNodes.length(); i++)
				{
					EGood good = new EGood();
					JSONObject item = itemNodes.getJSONObject(i);

					good.setCategoryName(item.optString("CategoryName"));
					good.setCommodityCode(item.optString("CommodityCode"));
					good.setCanAddToCart(item.optString("CanAddToCart"));
					good.setCommodityId(item.optString("CommodityId"));
					good.setCommodityName(item.optString("CommodityName"));
					good.setSmallPic(item.optString("SmallPic"));
					good.setState(item.optString("State"));
					// Both prices must be numbers here. An empty CommodityPrice or OriginalPrice
					// throws NumberFormatException and the whole list is lost.
					good.setPrice(Float.valueOf(item.optString("CommodityPrice")));
					good.setOriginalPrice(Float.valueOf(item.optString("OriginalPrice")));
					good.setUnit(item.optString("Spec"));
					good.setShowOriginalPrice(item.optString("ShowOriginalPrice"));
					// A missing MaxLimitCount gives 0 here, not parseProduct's 20.
					good.setMaxCount("".equals(item.optString("MaxLimitCount")) ? 0 : Integer.valueOf(item.optString("MaxLimitCount")));
					good.setPromotions(parsePromotions(item));
					good.setBrandName(item.optString("BrandName"));
					// 子标题
					good.setSubTitle(item.optString("SubTitle"));
					// 商品标签
					good.setCommodityTagPicture(item.optString("CommodityTagPicture"));
					goods.add(good);
				}
		}
		return goods;
	}

	/**
	 * Reads a commodity's optional Promotions array, giving an empty list when the array is
	 * missing. parseProduct (type 1), parseGoods and parseGoodDetail use it.
	 */
	private static List<EPromotion> parsePromotions(JSONObject item) throws JSONException
	{
		List<EPromotion> promotions = new ArrayList<EPromotion>();
		JSONArray promotionsNodes = item.optJSONArray("Promotions");
		if (promotionsNodes != null && promotionsNodes.length() > 0)
		{
			for (int i = 0; i < promotionsNodes.length(); i++)
			{
				EPromotion promotion = new EPromotion();
				// A non-object entry makes getJSONObject throw JSONException, which aborts the
				// caller's parse.
				JSONObject promotionItem = promotionsNodes.getJSONObject(i);
				promotion.setSaleFlag(promotionItem.optString("SaleFlag"));
				promotion.setSaleText(promotionItem.optString("SaleText"));
				promotion.setLinkType(promotionItem.optString("LinkType"));
				promotion.setLinkCode(promotionItem.optString("LinkCode"));
				promotion.setLinkUrl(promotionItem.optString("LinkUrl"));
				promotion.setRuleId(promotionItem.optString("RuleId"));
				promotion.setPromotionsTypeText(promotionItem.optString("PromotionsTypeText"));
				promotions.add(promotion);
			}
		}
		return promotions;
	}

	/**
	 * 
	 * 获得热搜索关键字
	 * 
	 * @param resultMessage
	 * @return
	 * @throws JSONException
	 */
	public static String[] parseHotWords(ApiMessage resultMessage) throws JSONException

	{
		// Returns null rather than an empty array when the head is missing, when the code is not
		// "1" or when HotWords is empty, so callers must check for null. A missing HotWords key
		// with code "1" throws JSONException.
		String[] hotWords = null;
		if (resultMessage.getHead() != null && resultMessage.getHead().getRspCode().equals("1"))
		{
			JSONArray items = resultMessage.getBody().getJSONArray("HotWords");
			if (items != null && items.length() > 0)
			{
				hotWords = new String[items.length()];
				for (int i = 0; i < items.length(); i++)
				{
					hotWords[i] = items.optString(i);
				}
			}

		}
		return hotWords;
	}

	public static Object parseGoodDetail(ApiMessage resultMessage) throws JSONException

	{
		// Like parseOrderDetail, returns an EGood, the RspMsg string or null. Null comes back both
		// for a missing head and for a "1" code with a null body.
		Object good = null;
		if (resultMessage.getHead() != null)
		{
			if (resultMessage.getHead().getRspCode().equals("1"))
			{
				JSONObject goodItem = resultMessage.getBody();
				if (goodItem != null)
				{
					// good is typed Object so the same variable can also carry the message string,
					// and each setter below casts back to EGood. VoteCount feeds both the vote
					// count and the comment count. CommodityPrice and OriginalPrice must be
					// numeric or NumberFormatException ends the parse.
					good = new EGood();
					((EGood) good).setCategoryName(goodItem.optString("CategoryName"));
					((EGood) good).setCommodityCode(goodItem.optString("CommodityCode"));
					((EGood) good).setCanAddToCart(goodItem.optString("CanAddToCart"));
					((EGood) good).setCommodityId(goodItem.optString("CommodityId"));
					((EGood) good).setCommodityName(goodItem.optString("CommodityName"));
					((EGood) good).setSubTitle(goodItem.optString("SubTitle"));
					((EGood) good).setVoteCount(goodItem.optString("VoteCount"));
					((EGood) good).setCanNoReasonToReturn(goodItem.optInt("CanNoReasonToReturn") == 1 ? true : false);
					((EGood) good).setPrice(Float.valueOf(goodItem.optString("CommodityPrice")));
					((EGood) good).setOriginalPrice(Float.valueOf(goodItem.optString("OriginalPrice")));
					((EGood) good).setShowOriginalPrice(goodItem.optString("ShowOriginalPrice"));

					((EGood) good).setCommentCount(goodItem.optString("VoteCount"));
					((EGood) good).setVoteGoodCount(goodItem.optString("GoodVoteCount"));
					((EGood) good).setCommentPositiveRate(goodItem.optString("VotePositiveRate"));

					((EGood) good).setDescription(goodItem.optString("DescriptionUrl"));
					((EGood) good).setDeliverArea(goodItem.optString("DeliveryAreas"));
					((EGood) good).setSendArea(goodItem.optString("DefaultAreaText"));
					((EGood) good).setCloseTime(goodItem.optString("CloseTimeText"));
					((EGood) good).setDeliverTime(goodItem.optString("DeliveryDateText"));
					((EGood) good).setDeliveryTips(goodItem.optString("DeliveryTips"));
					((EGood) good).setProducingArea(goodItem.optString("PlaceOfOrigin"));
					((EGood) good).setState(goodItem.optString("State"));
					((EGood) good).setMaxCount("".equals(goodItem.optString("MaxLimitCount")) ? 0 : Integer.valueOf(goodItem.optString("MaxLimitCount")));
					((EGood) good).setPromotions(parsePromotions(goodItem));
					// 商品分享信息
					EShareMod goodShareMod = new EShareMod();
					// Share data is always attached to the good, with empty strings for absent
					// keys.
					goodShareMod.setShareTitle(goodItem.optString("ShareTitle"));
					goodShareMod.setShareContent(goodItem.optString("ShareContent"));
					goodShareMod.setSharePicture(goodItem.optString("SharePicture"));
					goodShareMod.setShareUrl(goodItem.optString("ShareUrl"));
					((EGood) good).setShareMod(goodShareMod);

					// 商品的赠品包相关信息
					if (goodItem.optJSONObject("PackageInfo") != null)
					{
						// PackageInfo is looked up twice and mapped by Gson only when it is a JSON
						// object.
						EPackageInfo packagesInfo = new Gson().fromJson(goodItem.optJSONObject("PackageInfo").toString(), EPackageInfo.class);
						((EGood) good).setPackageInfo(packagesInfo);
					}

					// Each picture URL becomes an EHomeItem holding only its PictureUrl, added in
					// server order; getString throws JSONException for an entry it cannot read as
					// a string.
					JSONArray photos = resultMessage.getBody().optJSONArray("Pictures");
					if (photos != null && photos.length() > 0)
					{
						for (int i = 0; i < photos.length(); i++)
						{
							String node = photos.getString(i);
							EHomeItem tmpItem = new EHomeItem();
							tmpItem.setPictureUrl(node);
							((EGood) good).addBigPhotoList(tmpItem);
						}
					}
					JSONArray speces = resultMessage.getBody().optJSONArray("Speces");
					if (speces != null && speces.length() > 0)
					{
						for (int i = 0; i < speces.length(); i++)
						{
							JSONObject spec = speces.getJSONObject(i);
							// Each spec becomes a map with two keys, "Spec" and "CommodityId",
							// appended to the good's spec list in server order.
							Map<String, String> map = new HashMap<String, String>();
							map.put("Spec", spec.optString("Spec"));
							map.put("CommodityId", spec.optString("CommodityId"));
							((EGood) good).getSepcList().add(map);
						}
					}
					// 评论
					try
					{
						// Votes is parsed from text. When it is missing, the empty string makes
						// new JSONArray throw, and the empty catch below leaves the good without a
						// votes object. Because the catch covers every exception in this block,
						// one bad vote drops all comments but not the good itself.
						JSONArray votes = new JSONArray(goodItem.optString("Votes"));
						ECommentList eComment = new ECommentList();
						if (votes != null && votes.length() > 0)
						{
							for (int i = 0; i < votes.length(); i++)
							{
								EComment comment = new EComment();
								JSONObject voteItem = votes.optJSONObject(i);

								comment.setCommentContent(voteItem.optString("CommentContent"));
								comment.setCommentReply(voteItem.optString("ReplyComment"));
								comment.setCommentRate(voteItem.optString("ProductEvaluate"));
								comment.setCommentTime(voteItem.optString("CreateTime"));
								comment.setUserName(voteItem.optString("UserName"));
								comment.setUserPic(voteItem.optString("UserPic"));
								comment.setUserLevelPic(voteItem.optString("UserLevelPic"));
								JSONArray images = voteItem.optJSONArray("Pictures");
								if (images != null && images.length() > 0)
								{
									for (int j = 0; j < images.length(); j++)
									{
										comment.getCommentImages().add(images.optString(j));
									}
								}
								JSONArray bigImages = voteItem.optJSONArray("BigPictures");
								if (bigImages != null && bigImages.length() > 0)
								{
									for (int j = 0; j < bigImages.length(); j++)
									{
										comment.getCommentBigImages().add(bigImages.optString(j));
									}
								}
								eComment.getComments().add(comment);
							}
						}
						((EGood) good).setVotes(eComment);
					} catch (Exception e)
					{
					}
				} else
				{
					return null;
				}
			} else
			{
				good = resultMessage.getHead().getRspMsg();
			}
		}
		return good;
	}

	/**
	 * 
	 * 获得点评 列表
	 * 
	 * @param resultMessage
	 * @return
	 */
	public static ECommentList parseCommentList(ApiMessage resultMessage)

	{
		// Always returns a non-null ECommentList. Summary counts and comments are filled only for
		// code "1", and a missing Votes array leaves the comment list empty.
		ECommentList result = new ECommentList();
		if (resultMessage.getHead() != null && resultMessage.getHead().getRspCode().equals("1"))
		{
			result.setTotalScore(resultMessage.getBody().optString("Score"));
			result.setCommentRate(resultMessage.getBody().optString("PositiveRate"));
			result.setVoteCount(resultMessage.getBody().optString("VoteCount"));
			result.setGoodVoteCount(resultMessage.getBody().optString("GoodVoteCount"));
			result.setNormalVoteCount(resultMessage.getBody().optString("NormalVoteCount"));
			result.setBadVoteCount(resultMessage.getBody().optString("BadVoteCount"));
			JSONArray items = resultMessage.getBody().optJSONArray("Votes");
			if (items != null && items.length() > 0)
			{
				for (int i = 0; i < items.length(); i++)
				{
					EComment comment = new EComment();
					JSONObject item = items.optJSONObject(i);
					comment.setCommentContent(item.optString("CommentContent"));
					comment.setCommentReply(item.optString("ReplyComment"));
					comment.setCommentRate(item.optString("ProductEvaluate"));
					comment.setCommentTime(item.optString("CreateTime"));
					comment.setUserName(item.optString("UserName"));
					comment.setUserPic(item.optString("UserPic"));
					comment.setUserLevelPic(item.optString("UserLevelPic"));
					JSONArray images = item.optJSONArray("Pictures");
					if (images != null && images.length() > 0)
					{
						for (int j = 0; j < images.length(); j++)
						{
							comment.getCommentImages().add(images.optString(j));
						}
					}
					JSONArray bigImages = item.optJSONArray("BigPictures");
					if (bigImages != null && bigImages.length() > 0)
					{
						for (int j = 0; j < bigImages.length(); j++)
						{
							comment.getCommentBigImages().add(bigImages.optString(j));
						}
					}
					result.getComments().add(comment);
				}
			}
		}
		return result;
	}

	/**
	 * DefaultPID is an output parameter. When the code is "1" and the body has a non-empty
	 * DefaultPID, that value is appended to the caller's builder: an empty builder with DefaultPID
	 * "12" ends as "12", but a builder already holding "3" ends as "312". The city list comes from
	 * parseCities, which checks the head again.
	 */
	public static ArrayList<EProvinceCity> parseCitiesWithPid(ApiMessage resultMessage, StringBuilder DefaultPID)

	{
		if (resultMessage.getHead() != null && resultMessage.getHead().getRspCode().equals("1"))
		{
			JSONObject items = resultMessage.getBody();
			if (items != null && !TextUtils.isEmpty(items.optString("DefaultPID")))
			{
				DefaultPID.append(items.optString("DefaultPID"));
			}

		}
		return parseCities(resultMessage);
	}

	/**
	 * 
	 * 解析市 区 街道等
	 * 
	 * @param resultMessage
	 * @return
	 */
	public static ArrayList<EProvinceCity> parseCities(ApiMessage resultMessage)

	{
		// Returns an empty list on a missing head, a code other than "1" or a missing Citys array.
		ArrayList<EProvinceCity> result = new ArrayList<EProvinceCity>();
		if (resultMessage.getHead() != null && resultMessage.getHead().getRspCode().equals("1"))
		{
			JSONArray items = resultMessage.getBody().optJSONArray("Citys");
			if (items != null && items.length() > 0)
			{
				for (int i = 0; i < items.length(); i++)
				{
					JSONObject item = items.optJSONObject(i);
					EProvinceCity city = new EProvinceCity();
					city.setId(item.optString("Id"));
					city.setName(item.optString("Name"));
					city.setGrade(item.optString("Grade"));
					// Each city records its index in the server array as its position, so the
					// first city gets 0, the second 1, and so on.
					city.setPosition(i);
					result.add(city);
				}
			}
		}
		return result;
	}

	/**
	 * 
	 * 获得商品搜索列表
	 * 
	 * @param resultMessage
	 * @return
	 * @throws JSONException
	 */
	public static List<EProduct> parseProductList(ApiMessage resultMessage) throws JSONException

	{
		// Returns null when the head is missing or the code is not "1", but an empty list when the
		// code is "1" and Commoditys is empty; a missing Commoditys key throws JSONException.
		List<EProduct> products = null;
		if (resultMessage.getHead() != null && resultMessage.getHead().getRspCode().equals("1"))
		{
			products = new ArrayList<EProduct>();
			JSONArray itemNodes = resultMessage.getBody().getJSONArray("Commoditys");
			if (itemNodes != null && itemNodes.length() > 0)
				for (int i = 0; i < itemNodes.length(); i++)
				{
					JSONObject node = itemNodes.getJSONObject(i);

					EProduct select = new EProduct();
					// Every product from this list starts with a count of 1, whereas parseProduct
					// takes the count from CommodityAmount.
					select.setCount(1);
					select.setCategoryName(node.optString("CategoryName"));
					select.setCommodityCode(node.optString("CommodityCode"));
					select.setCommodityId(node.optString("CommodityId"));
					select.setCommodityName(node.optString("CommodityName"));
					select.setState("".equals(node.optString("State")) ? "1" : node.optString("State"));
					// MaxLimitCount defaults to 0 here rather than parseProduct's 20; a
					// non-integer value throws NumberFormatException.
					select.setMaxCount("".equals(node.optString("MaxLimitCount")) ? 0 : Integer.valueOf(node.optString("MaxLimitCount")));
					if (!node.optString("CommodityPrice").equals(""))
						select.setPrice(Float.valueOf(node.optString("CommodityPrice")));
					if (!node.optString("CouponCode").equals(""))
						select.setCouponCode(node.optString("CouponCode"));
					if (!node.optString("GiftRuleId").equals(""))
						select.setGiftRuleId(node.optString("GiftRuleId"));
					select.setDescription(node.optString("Spec"));
					select.setSmallPic(node.optString("SmallPic"));
					products.add(select);
				}
		}
		return products;
	}

	/**
	 * 解析出所有问题
	 * 
	 * @param message
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<EQuestion> parseQuestions(ApiMessage message) throws JSONException
	{
		// Checks only that the message and body exist, not the head or the response code. A
		// missing Questions array gives an empty list, and each entry becomes an EQuestion from
		// its QuestionsTitle and QuestionsURL keys.
		ArrayList<EQuestion> result = new ArrayList<EQuestion>();
		if (message != null && message.getBody() != null)
		{
			JSONArray items = message.getBody().optJSONArray("Questions");
			if (items != null)
			{
				for (int i = 0; i < items.length(); i++)
				{
					JSONObject item = items.getJSONObject(i);
					if (item != null)
					{
						EQuestion question = new EQuestion(item.optString("QuestionsTitle"), item.optString("QuestionsURL"));
						result.add(question);
					}
				}
			}
		}
		return result;
	}

	public static EComdtyPromotion parseComdtyPromotion(ApiMessage resultMessage) throws JSONException
	{
		// Returns null only for a missing head; otherwise totals and tip fields come from the body
		// whatever the code. Keys are read exactly as written, such as TotalAmout, and the sale
		// flag comes from YgmFullGetSaleFlag.
		EComdtyPromotion result = null;
		if (resultMessage.getHead() != null)
		{
			result = new EComdtyPromotion();
			JSONObject item = resultMessage.getBody();
			result.setTotalAmout(item.optString("TotalAmout"));
			result.setNowAmout(item.optString("NowAmout"));
			result.setLessAmout(item.optString("LessAmout"));
			result.setCutAmout(item.optString("CutAmout"));
			result.setSaleFlag(item.optString("YgmFullGetSaleFlag"));
			result.setTipText(item.optString("TipText"));
			result.setTipValue(item.optString("TipValue"));

			// 商品信息
			JSONArray commodityDatas = item.optJSONArray("Commoditys");
			if (commodityDatas != null && commodityDatas.length() > 0)
			{
				for (int i = 0; i < commodityDatas.length(); i++)
				{
					JSONObject select = commodityDatas.getJSONObject(i);
					// Commodities use parseProduct type 1 and gifts type 6, matching parseCart.
					result.getCommoditys().add(parseProduct(select, 1));
				}
			}
			// 赠品信息
			JSONArray giftsData = item.optJSONArray("Gifts");
			if (giftsData != null && giftsData.length() > 0)
			{
				for (int i = 0; i < giftsData.length(); i++)
				{
					JSONObject select = giftsData.getJSONObject(i);
					result.getGifts().add(parseProduct(select, 6));
				}
			}
		}
		return result;
	}

	public static ArrayList<EPayGroup> parsePayGroups(ApiMessage resultMessage) throws JSONException
	{
		// Returns null when the head is missing, an empty list when the code is not "1" or
		// PayGroups is absent, and otherwise one EPayGroup per group in server order.
		ArrayList<EPayGroup> result = null;
		if (resultMessage.getHead() != null)
		{
			result = new ArrayList<EPayGroup>();
			JSONObject item = resultMessage.getBody();
			if (resultMessage.getHead().getRspCode().equals("1"))
			{
				JSONArray groups = item.optJSONArray("PayGroups");
				if (groups != null)
				{
					for (int i = 0; i < groups.length(); i++)
					{
						JSONObject group = groups.getJSONObject(i);
						EPayGroup payGroup = new EPayGroup();
						payGroup.setGroupTitle(group.optString("GroupTitle"));
						JSONArray payWays = group.optJSONArray("PayWays");
						ArrayList<EPayWay> eappay = new ArrayList<EPayWay>();
						// Each group is expected to carry a PayWays array; optJSONArray gives null
						// for a missing one, and its length is read here.
						for (int j = 0; j < payWays.length(); j++)
						{
							JSONObject pay = payWays.getJSONObject(j);
							EPayWay payWay = new EPayWay();
							payWay.setIsCanCombo(pay.optString("IsCanCombo")); // 是否可联合使用
							payWay.setMktRemark(pay.optString("MktRemark")); // 促销描述
							payWay.setPaymentGroup(pay.optString("PaymentGroup")); // 支付方式组
							payWay.setPaymentIcon(pay.optString("PaymentIcon")); // 支付方图标
							payWay.setPaymentId(pay.optString("PaymentId")); // 支付方式编码
							payWay.setPaymentName(pay.optString("PaymentName")); // 支付方式名称
							payWay.setRemark(pay.optString("Remark")); // 说明
							payWay.setSort(pay.optString("Sort")); // 排序

							eappay.add(payWay);
							// The same list is set again after each way is added, so the group
							// ends up holding all its ways. A group with an empty PayWays array
							// never reaches this call and keeps whatever pay-way list EPayGroup
							// starts with.
							payGroup.setPayWays(eappay);
						}
						result.add(payGroup);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the start-screen banner only for code "1" with an AdStartScreen object, otherwise
	 * null. Each field is copied as a string and is empty when absent.
	 */
	public static EHomeItem parseStartScreenAd(ApiMessage resultMessage)
	{
		if (resultMessage.getHead() != null && resultMessage.getHead().getRspCode().equals("1"))
		{
			JSONObject items = resultMessage.getBody().optJSONObject("AdStartScreen");
			if (items != null)
			{
				EHomeItem item = new EHomeItem();

				item.setBannerId(items.optString("BannerId"));
				item.setBannerName(items.optString("BannerName"));
				item.setLinkChannel(items.optString("LinkChannel"));
				item.setLinkType(items.optString("LinkType"));
				item.setLinkCode(items.optString("LinkCode"));
				item.setLinkUrl(items.optString("LinkUrl"));
				item.setPictureUrl(items.optString("PictureUrl"));
				return item;
			}
		}

		return null;
	}

}
