package lib.http;

/**
 * 通信者通知インターフェイス
 * 管理側にレスポンス通知を送る（開発者側が使用すするものではない）
*/
interface OnYSHttpForManagerListener {
	/**
	 * 通信が完了した際のレスポンス
	 * @param connection 通信処理
	 * @param error エラーコード
	 * @param responseText エラーが起きたときなど、通常の処理完了時以外のレスポンスが返る。
	 */
	public void onCompletedConnect(YSHttpConnection connection, YSHttpError error, String responseText);
}
