package lib.http;

/**
 * 通信管理者インターフェイス
*/
public interface OnYSHttpConnectManagerListener {

	/**
	 * 通信が完了した際のレスポンス
	 * @param connection 通信処理
	 * @param error エラーコード（YSHttpErrorをそのまま返す、通信の失敗やキャンセルされたときなど）
	 * @param responseText エラーが起きたときなど、通常の処理完了時以外のレスポンスが返る。
	 */
	public void onReceivedConnectResponse(YSHttpConnection connection, YSHttpError error, String responseText);
}
