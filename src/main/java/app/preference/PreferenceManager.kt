/*
 * Keeps the user id, a license string, per-spot stamp flags and an apply counter in preferences
 * through YSPreferenceManager, with the flags and the counter encrypted through YSEncryptUtils. A
 * flag counts as set only when its stored value decrypts to the expected text for that spot id. A
 * missing, undecryptable or mismatched value reads as false. onApplyed raises the counter, then
 * marks collected stamps that are not yet used as used for an application, up to limits set per
 * stamp type.
 */
package app.preference

import android.content.Context
import app.data.AppData
import app.data.SpotData
import java.io.Serializable
import lib.encrypt.YSEncryptUtils
import lib.preference.YSPreferenceManager

class PreferenceManager(context: Context) : YSPreferenceManager(context), Serializable {
	val context: Context = context

	private val KEY_USERID = "46ba49b243"
	private val KEY_LICENSE = "38e0eb7d24"

	/**
	 * The spot id is zero-padded to four digits, so spotId 7 gives 9eab000744c823.
	 */
	private val KEY_SPOT = "9eab%04d44c823"
	private val KEY_SPOT_ENCRYPT = "HistoricalPrefKey2023"
	private val VALUE_SPOT_ENCRYPT = "GotSpotStamp%04d"

	private val KEY_APPLY = "9eab%04d44cC23"
	private val KEY_APPLY_ENCRYPT = "HistoricalAPrefKey2023"
	private val VALUE_APPLY_ENCRYPT = "UseSpotStamp%04d"

	private val KEY_APPLY_COUNT = "9eab%04c54cC23"
	private val KEY_APPLY_COUNT_ENCRYPT = "HistoricalACPrefKey2023"

	public fun getUserId() : Int {
		val result = getString(KEY_USERID, null)
		if(result == null) {
			return 0
		}
		// A missing id reads as 0; stored text that is not a number makes toInt throw.
		return result.toInt()
	}
	public fun setUserId(value : Int) : Boolean {
		val valueString = value.toString()
		if(valueString.length == 0) {
			return false
		}
		setValue(KEY_USERID, valueString)
		return true
	}
	public fun getLicense() : String? {
		return getString(KEY_LICENSE, null)
	}
	public fun setLicense(value : String) : Boolean {
		setValue(KEY_LICENSE, value)
		return true
	}

	public fun isGotStamp(spotId : Int) : Boolean {
		val orgkey = String.format(KEY_SPOT, spotId)
		val result = getString(orgkey, null)
		if(result != null) {
			//decrypt
			val decrypt = YSEncryptUtils.Cbc128Mode.decryptWithSalt(result, KEY_SPOT_ENCRYPT)
			if(decrypt != null) {
				// The plain text contains the spot id, so a value copied from another spot's key
				// decrypts but does not match.
				return decrypt.equals(String.format(VALUE_SPOT_ENCRYPT, spotId))
			}
		}
		return false
	}
	public fun gotStamp(spotId : Int) {
		val orgkey = String.format(KEY_SPOT, spotId)
		val data = YSEncryptUtils.Cbc128Mode.encryptWithSalt(String.format(VALUE_SPOT_ENCRYPT, spotId), KEY_SPOT_ENCRYPT)
		if(data != null) {
			setValue(orgkey, data)
		}
	}
	public fun isUsedForApply(spotId : Int) : Boolean {
		val orgkey = String.format(KEY_APPLY, spotId)
		val result = getString(orgkey, null)
		if(result != null) {
			//decrypt
			val decrypt = YSEncryptUtils.Cbc128Mode.decryptWithSalt(result, KEY_APPLY_ENCRYPT)
			if(decrypt != null) {
				return decrypt.equals(String.format(VALUE_APPLY_ENCRYPT, spotId))
			}
		}
		return false
	}
	@Throws(Exception::class)
	public fun useForApply(spotId : Int) {
		val orgkey = String.format(KEY_APPLY, spotId)
		val data = YSEncryptUtils.Cbc128Mode.encryptWithSalt(String.format(VALUE_APPLY_ENCRYPT, spotId), KEY_APPLY_ENCRYPT)
		if(data != null) {
			setValue(orgkey, data)
		}
	}
	public fun getApplyCount() : Int {
		val result = getString(KEY_APPLY_COUNT, null) ?: return 0
		val data = YSEncryptUtils.Cbc128Mode.decryptWithSalt(result, KEY_APPLY_COUNT_ENCRYPT) ?: return 0
		// A missing, undecryptable or non-numeric count reads as 0.
		return data.toIntOrNull() ?: return 0
	}
	/**
	 * The count is written before any stamps are marked, so if useForApply throws partway through,
	 * the count stays raised.
	 */
	public fun onApplyed() {
		val oldCount = getApplyCount()
		val newCount = oldCount + 1

		val data = YSEncryptUtils.Cbc128Mode.encryptWithSalt(
			String.format("%d", newCount),
			KEY_APPLY_COUNT_ENCRYPT
		)
		if(data != null) {
			setValue(KEY_APPLY_COUNT, data)
		}

		// Spots of stampType 1 draw on the spot budget and spots above 1 on the train budget;
		// stampType 0 or lower is never marked. Example: with a spot budget of 2 and items A
		// (collected, unused), B (not collected), C and D (collected, unused), A and C are marked
		// and D is left.
		var spotCount = AppData.kApplySpotStampCount
		var trainCount = AppData.kApplyTrainStampCount
		val spots = SpotData.list()
		for(spotItem in spots) {
			if (spotItem.stampType == 1) {
				if(spotCount > 0) {
					if (spotItem.isGotStamp(this) && !spotItem.isUsedApply(this)) {
						useForApply(spotItem.spotId)
						spotCount--
					}
				}
			} else if (spotItem.stampType > 1) {
				if(trainCount > 0) {
					if (spotItem.isGotStamp(this) && !spotItem.isUsedApply(this)) {
						useForApply(spotItem.spotId)
						trainCount--
					}
				}
			}
		}
	}
}
