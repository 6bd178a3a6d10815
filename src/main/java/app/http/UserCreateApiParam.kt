/*
 * Builds a POST request with type uCreate to the shared API endpoint. Its response counts as
 * successful only when the base check passes and the response map holds an integer result equal to
 * 0.
 */
package app.http

import app.data.AppData
import lib.http.YSHttpParamBase

class UserCreateApiParam : YSHttpParamBase {
	constructor(name: String, type: Int, url: String) : super(
		name,
		type,
		url
	) {
	}
	companion object {
		fun newInstance(): UserCreateApiParam {
			val param = UserCreateApiParam(
				"UserCreate",
				TYPE_POST,
				AppData.API
			)
			param.addParamater("type", "uCreate")
			return param
		}
	}

	override fun hasResponseError(): Boolean {
		if (super.hasResponseError()) {
			return true
		}
		val dic = super.getResponseData()
		if (dic != null && dic is HashMap<*, *>) {
			if (dic.containsKey("result")) {
				val value = dic["result"]
				if (value != null && value is Int) {
					return value != 0
				}
			}
		}
		return true
	}
}
