/*
 * Empty class with no members; it holds no alert settings.
 */
package lib.preset.alert;

public class YSAlertDefine {
}
