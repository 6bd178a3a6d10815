/*
 * Lists the outcomes a connection can report, each with a fixed integer code. valueOf(int) maps a
 * code back to its constant and falls back to UNKNOWN for any code not listed, so 9 gives UNKNOWN.
 */
package lib.http;

import java.io.Serializable;

/**
 * 通信でおきたエラーの情報
*/
public enum YSHttpError implements Serializable {
	UNKNOWN(0),					// 不明なエラー(Default)
	NONE_ERROR(1),				// エラーなし
	NETWORK_DISABLE(2),			// 端末が通信不可
	INVALID_PARAM(3),
	UNAUTHORIZED(4), 			// 認証エラー（接続拒否 401）
	FAILED(5),					// 通信失敗エラー
	USER_CANCELED(6)			// ユーザーのキャンセル
	;

	private int errorCode;
	YSHttpError(int errorCode) {
		this.errorCode = errorCode;
	}
	public static YSHttpError valueOf(int eCode) {
		for (YSHttpError v : YSHttpError.values()) {
			if (v.getValue() == eCode)
				return v;
		}
		return UNKNOWN;
	}
	public final int getValue() {
		return this.errorCode;
	}
}
