/*
 * Tracks running HTTP connections under generated keys and sends each one's result to the listener
 * given when it was added. addConnection starts the connection and stores it and its listener.
 * When the connection finishes it calls onCompletedConnect, which removes both entries before
 * calling the listener. onPause and onResume cancel and restart every queued connection, and
 * onDestroy stops them and empties the queue.
 */
package lib.http;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

import lib.preset.network.YSNetworkUtils;

/**
 * 通信の管理
*/
public class YSHttpConnectManager implements OnYSHttpForManagerListener, Serializable{
	/**
	 * Both maps use the same key: the connection name followed by the current time in
	 * milliseconds and a running number, so two connections added in one millisecond differ.
	 */
	private HashMap<String,YSHttpConnection> mConnectionQueue;
	private HashMap<String,OnYSHttpConnectManagerListener> mListenerQueue;
	/**
	 * Running number appended to each key; it only grows over this manager's lifetime.
	 */
	private int mKeyCount;

	/**
	 * 通信を再開する
	 * @return 途中の状態を持つ場合true
	 */
	public boolean onResume(){
		//途中中断のデータがあれば再開する
		restartAll();
		// Paused connections stay queued, so a non-empty queue here means some were just
		// restarted.
		return !isQueueEmpty();
	}

	/**
	 * 通信をポーズする
	 */
	public void onPause(){
		pauseAll();
	}

	/**
	 * 通信を停止する。
	 * onDestroy時に呼び出す必要あり。
	 */
	public void onDestroy(){
		//通信を停止する
		stopAll();
		//キューをクリアする
		if(mConnectionQueue != null){
			mConnectionQueue.clear();
			mConnectionQueue = null;
		}
	}

	/**
	 * データ取得処理の追加
	 * @param connection 通信処理
	 * @param listener 通信結果を取得するためのリスナー
	 */
	public void addConnection( Context context, YSHttpConnection connection, OnYSHttpConnectManagerListener listener ){
		//端末が通信不可の場合は処理しない
		if(!YSNetworkUtils.isEnabled(context)){
			// When the device cannot connect, the listener gets NETWORK_DISABLE at once, and the
			// connection is neither started nor queued.
			if(listener != null){
				listener.onReceivedConnectResponse(connection, YSHttpError.NETWORK_DISABLE, "端末が通信不可");
			}
			return;
		}
		//キーを生成する
		String key = connection.getName() + String.valueOf(System.currentTimeMillis()) + "#" + (mKeyCount++);

		//キーを設定する
		connection.setKey(key);
		//コネクションにリスナーを登録する
		connection.setManagerListener(this);
		//データ取得開始
		connection.execute();
		//取得処理をキューに登録
		getConnectionQueue().put(key, connection);

		//リスナーも格納
		getListenerQueue().put(key, listener);
	}

	/**
	 * 全件の動作をポーズにする。
	 */
	final public void pauseAll(){
		Set<String> set = getConnectionQueue().keySet();
		for(String key : set) {
			YSHttpConnection con = getConnectionQueue().get(key);
			if(con != null) con.pause();
		}
	}

	/**
	 * ポーズになっているものを再開する
	 */
	final public void restartAll(){
		Set<String> set = getConnectionQueue().keySet();
		for(String key : set) {
			YSHttpConnection con = getConnectionQueue().get(key);
			// execute cancels any earlier task and sends a fresh request, so a connection that was
			// still running also starts over from the beginning.
			if(con != null) con.execute();
		}
	}

	/**
	 * 全件を停止してクリアする
	 */
	final public void stopAll(){
		// The keys are copied into an array first because entries are removed inside the loop, and
		// removing while iterating the live key set would throw ConcurrentModificationException.
		Object[] arr = getConnectionQueue().keySet().toArray();
		for(int i = arr.length-1; i >= 0; i--) {
			String key = arr[i].toString();
			YSHttpConnection con = getConnectionQueue().get(key);
			if(con != null) {
				con.pause(); //実行中のものを中断
				// clear also drops the key and the manager listener, so a late completion from
				// this connection reaches no listener.
				con.clear();

				//キューから削除する。
				getConnectionQueue().remove(con.getKey());
				getListenerQueue().remove(con.getKey());
			}
		}
	}

	/**
	 * 通信を停止する
	 * @param key キー値（ユニークなIDとして使用することもできる）
	 */
	final public void stop(String key){
		// An unknown key gives null, which the overload below ignores.
		stop(getConnectionQueue().get(key));
	}
	final public void stop(YSHttpConnection connection){
		if(connection != null) {
			connection.pause(); //実行中のものを中断
			getConnectionQueue().remove(connection.getKey());
			getListenerQueue().remove(connection.getKey());
		}
	}

	/**
	 * 通信処理のキューが空かどうか
	 * @return キューが空の場合true
	 */
	public boolean isQueueEmpty(){
		Object[] arr = getConnectionQueue().keySet().toArray();
		return arr.length == 0;
	}


	/*
	 * 通信完了通知
	 */
	public void onCompletedConnect(YSHttpConnection connection, YSHttpError error, String responseText) {
		// The listener must be read before stop removes it from the queue.
		OnYSHttpConnectManagerListener listener = getListenerQueue().get( connection.getKey() );
		this.stop(connection); //リスナー、管理対象を消す。
		if(listener != null) {
			listener.onReceivedConnectResponse(connection, error, responseText);
		}
	}

	/**
	 * 通信処理一覧の取得
	 */
	protected HashMap<String,YSHttpConnection> getConnectionQueue(){
		if(mConnectionQueue == null) mConnectionQueue = new HashMap<String,YSHttpConnection>();
		return mConnectionQueue;
	}

	/**
	 * 通信完了後の処理リスナー一覧の取得
	 */
	protected HashMap<String,OnYSHttpConnectManagerListener> getListenerQueue(){
		if(mListenerQueue == null) mListenerQueue = new HashMap<String,OnYSHttpConnectManagerListener>();
		return mListenerQueue;
	}

}
