/*
 * Mutable, serializable holder of float sizing values for one view: its displayed size, minimum
 * size, margins, paddings and text size, plus the parent background image's real size and scaled
 * display size. Every field defaults to 0.0f, and nothing here validates or derives values.
 */
package lib.preset.resize.data;

import java.io.Serializable;

/**
 * 画面のサイズ変更のデータクラス
 */
public class YSResizeData implements Serializable {
    // View自体のサイズ（親プレビュー画像上表示サイズ）
    public float width = 0.0f;
    public float height = 0.0f;

    public float minWidth = 0.0f;
    public float minHeight = 0.0f;

    // マージン ※乱用厳禁（とりあえずの描画調整用に留める）
    public float leftMargin = 0.0f;
    public float rightMargin = 0.0f;
    public float topMargin = 0.0f;
    public float bottomMargin = 0.0f;

    // パディング
    public float leftPadding = 0.0f;
    public float rightPadding = 0.0f;
    public float topPadding = 0.0f;
    public float bottomPadding = 0.0f;

    // 文字サイズ
    public float textSize = 0.0f;

    // 親背景の画像の実サイズ
    public float parentRealWidth = 0.0f;
    public float parentRealHeight = 0.0f;

    // 親背景画像の拡縮サイズ（親プレビュー画像内に表示した際のサイズ）
    public float parentInfoWidth = 0.0f;
    public float parentInfoHeight = 0.0f;
}
