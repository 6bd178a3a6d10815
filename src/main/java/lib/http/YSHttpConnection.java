/*
 * Runs one HTTP request, described by a YSHttpParamBase, on an AsyncTask and reports the result to
 * a single manager listener. The background step sends the request and sorts the outcome into a
 * YSHttpError. On success, onPostExecute first lets the parameter object parse the body and then
 * tells the listener. execute and pause are package-private, so the manager and connection sets
 * control when a request starts and stops.
 */
package lib.http;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 通信処理
*/
public class YSHttpConnection implements Serializable{
	protected YSHttpParamBase mParamater;
	private String mKey;
	protected OnYSHttpForManagerListener mManagerListener;

	protected ConnectionTask mConnectTask;

	public YSHttpConnection(YSHttpParamBase data) {
		mParamater = data;
	}

	public String getName() {
		if (mParamater == null) {
			// Without parameters the name is empty, so the manager can still build a key.
			return "";
		} else {
			return mParamater.getName();
		}
	}

	public void clear(){
		this.pause();
		mKey = null;
		mManagerListener = null;
	}

	/**
	 * 通信設定のキーを取得
	 */
	final public String getKey(){
		return mKey;
	}

	/**
	 * 通信設定を取得する
	 */
	final public YSHttpParamBase getParamater(){
		return mParamater;
	}

	/**
	 * 実行
	 */
	void execute( ){
		// Cancelling any running task first keeps at most one task per connection.
		this.pause();
		mConnectTask = new ConnectionTask();
		mConnectTask.execute();
	}
	/**
	 * 一時停止
	 */
	void pause(){
		if(mConnectTask != null){
			// cancel(true) also interrupts the background thread, not only marks the task as
			// cancelled.
			mConnectTask.cancel(true);
			mConnectTask = null;
		}
	}

	/**
	 * 通信設定のキーを設定する
	 */
	final void setKey(String key){
		mKey = key;
	}

	/**
	 * リスナーの設定
	 */
	final void setManagerListener( OnYSHttpForManagerListener listener ){
		mManagerListener = listener;
	}

	//接続処理
	private class ConnectionTask extends AsyncTask<Void, Void, String> implements Serializable{
		/**
		 * Carries the outcome from doInBackground to onPostExecute. The returned string is the
		 * body on success and an error message otherwise.
		 */
		private YSHttpError mError = YSHttpError.NONE_ERROR;

		@Override
		protected String doInBackground(Void... params) {
			if(mParamater == null) {
				mError = YSHttpError.INVALID_PARAM;
				return "パラメーターが不正です";
			}

			HttpURLConnection con = null;
			try {
				con = (HttpURLConnection)mParamater.getUrl().openConnection();
				con.setRequestMethod(mParamater.getType());
				con.setReadTimeout(5000); 			// 5秒

				con.setConnectTimeout(5000);  //接続タイムアウトの設定

				// ベーシック認証
				con.setRequestProperty("Authorization", "Basic " + Base64.encodeToString("user:password".getBytes(), Base64.NO_WRAP));
				//ヘッダの設定
				HashMap<String, String> header = mParamater.getHeaderMap();
				if(header != null && header.size()>0){
					for ( String key : header.keySet() ){
						con.setRequestProperty(key, String.valueOf(header.get(key)) );
					}
				}
				//GET以外ならパラメータを本文として送信する
				if(mParamater.getType_int() != YSHttpParamBase.TYPE_GET) {
					HashMap<String,String> paramater = mParamater.getParamaterMap();
					if(paramater != null && paramater.size() >0) {
						int count = 0;
						StringBuilder sb = new StringBuilder();
						for ( String key : paramater.keySet() ){
							if(count != 0) sb.append("&");
							sb.append(key);
							sb.append("=");
							sb.append(Uri.encode(paramater.get(key)));
							count++;
						}
						if(sb.length() > 0) {
							con.setDoOutput(true);
							PrintStream ps = new PrintStream(con.getOutputStream());
							ps.print(sb.toString());
							ps.close();
						}
					}
				}

				// Checked after the body is written, so a task cancelled during setup does not
				// wait for the response.
				if(this.isCancelled()){
					con.disconnect();
					mError = YSHttpError.USER_CANCELED;
					return null;
				}

				int status = con.getResponseCode();
				// HttpStatus.SC_UNAUTHORIZED = 401
				if (status == 401) {
					// Only 200 and 201 count as success. A 401 gives UNAUTHORIZED with a null
					// result. Any other status is thrown as an IOException, so a 500 returns
					// "error : 500" as the text, with the error set to FAILED.
					mError = YSHttpError.UNAUTHORIZED;// HttpStatus.SC_CREATED = 201 HttpStatus.SC_OK = 200
					return null;
				} else if (status != 201 && status != 200) {
					throw new IOException("error : " + String
							.valueOf(status));
				}
				mError = YSHttpError.NONE_ERROR;

				return YSInputStreamUtils.getString(con.getInputStream());
			} catch (IOException e) {
				// 認証失敗の場合
				if(e.getMessage() != null && e.getMessage().contains("authentication")){
					// An IOException whose message mentions "authentication" is treated as an
					// authorization failure.
					mError = YSHttpError.UNAUTHORIZED;
				}else{
					mError = YSHttpError.FAILED;
				}
				return e.getMessage();
			} finally {
				if(con != null) con.disconnect();
			}
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if(this.isCancelled()){
				if(mManagerListener != null){
					mManagerListener.onCompletedConnect(YSHttpConnection.this, YSHttpError.USER_CANCELED, null);
				}
				return;
			}

			// On success the body is parsed into the parameter object, but only when a listener is
			// set, and the listener then gets a null text. On an error the text is the message
			// from doInBackground.
			if(mError.equals(YSHttpError.NONE_ERROR)){
				if(mManagerListener != null){
					mParamater.onReceivedResponse(result);
					mManagerListener.onCompletedConnect(YSHttpConnection.this, mError, null);
				}
			}else if( mError.equals(YSHttpError.USER_CANCELED) ){
				if(mManagerListener != null){
					mManagerListener.onCompletedConnect(YSHttpConnection.this, mError, null);
				}
			}else{
				if(mManagerListener != null){
					mManagerListener.onCompletedConnect(YSHttpConnection.this, mError, result);
				}
			}
		}
	}
}
