/*
 * Describes one HTTP request (name, method, URL, parameters and headers) and, after a successful
 * call, holds the parsed JSON response. YSHttpConnection reads the method string, the URL and both
 * maps from it. It then passes the body to onReceivedResponse, which stores the raw text, the
 * parsed object and an error flag for the caller to read back.
 */
package lib.http;

import android.content.Context;
import android.net.Uri;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import lib.json.JsonParser;
import lib.preset.log.DebugLog;

import org.json.JSONException;

/**
 * 通信設定のラッパー
*/
public class YSHttpParamBase implements Serializable{

	/**
	 * Method codes. getType maps each one to its method name, and only TYPE_GET puts the
	 * parameters into the URL.
	 */
	public static final int TYPE_GET = 1;
	public static final int TYPE_POST = 2;
	public static final int TYPE_PATCH = 3;
	public static final int TYPE_DELETE = 4;

	private final String mName;
	private final int mType;
	private String mUrlString;
	private HashMap<String,String> mParamaterMap;
	private HashMap<String,String> mHeaderMap;

	private boolean mIsReponseError;
	private Object mResponseData;

	/**
	 * Set by onReceivedResponse to the raw body, including any text before the first brace.
	 */
	public String mResponseText;// 通信後のレスポンス
	public int mImageSize;
	public Uri mUri;
	public Context mContext;

	/**
	 * インスタンスの生成
	 */
	public YSHttpParamBase(String name, int type, String urlString) {
		this.mName = name;
		this.mType = type;
		this.mUrlString = urlString;
	}

	public final String getName(){
		return mName;
	}
	/**
	 * @return 通信種別 (TYPE_GET, TYPE_POST, TYPE_PATCH, TYPE_DELETE)
	 */
	public final int getType_int(){
		return mType;
	}

	/**
	 * @return GET, POST, PATCH, DELETE のいずれか（不明な場合は空文字）
	 */
	public final String getType(){
		switch (getType_int()) {
			case TYPE_GET:
				return "GET";
			case TYPE_POST:
				return "POST";
			case TYPE_PATCH:
				return "PATCH";
			case TYPE_DELETE:
				return "DELETE";
			default:
				// An unknown code gives an empty method string.
				return "";
		}
	}

	/**
	 * URLの取得
	 */
	public URL getUrl(){
		String urlString = mUrlString;
		if(getType_int() == YSHttpParamBase.TYPE_GET) {
			// For GET, the parameters are appended as a query string, for example {q=a b} becomes
			// "?q=a%20b", each value URL-encoded.
			urlString += YSHttpParamBase.getParamaterText(YSHttpParamBase.TYPE_GET, this.getParamaterMap());
		}

		URL url = null;
		try {
			// A malformed URL only prints its stack trace, and getUrl then returns null.
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return url;
	}


	/**
	 * 通信結果を加工して保管する
	 */
	public void onReceivedResponse(String resultString) {
		// JSONのパス
		try {
			mResponseText = resultString;
			mIsReponseError = false;
			// Text before the first "{" is dropped, so "ok{"a":1}" parses as {"a":1}. With no
			// brace, indexOf gives -1, substring throws, and the generic catch sets the error
			// flag.
			String j = resultString.substring(resultString.indexOf("{"));  // {以前は捨てる
			mResponseData = JsonParser.parseJson(j);
		} catch (JSONException e) {
			DebugLog.e(e.toString());
			// The flag is cleared at the start of each response, so it tells of this one only.
			mIsReponseError = true;

		} catch (Exception e) {
			DebugLog.e(e.toString());
			mIsReponseError = true;
		}
		// A parse that succeeds but returns null still counts as an error, so hasResponseError is
		// false only when parsed data exists.
		if (!mIsReponseError && mResponseData == null) {
			mIsReponseError = true;
		}
	}

	/**
	 * パラメータを設定する
	 */
	final public void addParamater(String key, String value){
		if(mParamaterMap == null) mParamaterMap = new HashMap<String,String>();
		mParamaterMap.put(key, value);
	}

	/**
	 * パラメーター一覧の取得
	 */
	final public HashMap<String,String> getParamaterMap(){
		return mParamaterMap;
	}


	/**
	 * 送信時のヘッダを設定する
	 */
	final public void addHeader(String key, String value){
		if(mHeaderMap == null) mHeaderMap = new HashMap<String,String>();
		mHeaderMap.put(key, value);
	}

	/**
	 * ヘッダ一覧の取得
	 */
	final public HashMap<String,String> getHeaderMap(){
		return mHeaderMap;
	}


	/**
	 * パラメーター取得
	 */
	protected static String getParamaterText(int type, HashMap<String,String> paramater){
		//GETの場合
		if(type == YSHttpParamBase.TYPE_GET) {
			// Only the first pair gets the "?" prefix and later pairs are joined by "&". A null or
			// empty map, or any type other than GET, gives "".
			if(paramater != null && paramater.size() >0) {
				int count = 0;
				StringBuilder sb = new StringBuilder();
				for ( String key : paramater.keySet() ){
					if(count != 0) sb.append("&");
					else sb.append("?");
					sb.append(key);
					sb.append("=");
					sb.append(Uri.encode(paramater.get(key)));
					count++;
				}
				return sb.toString();
			}
		}
		return "";
	}

	public Object getResponseData() { return mResponseData; }
	public boolean hasResponseError() { return mIsReponseError; }
}
