/*
 * Builds a POST request that sends a sweepstakes entry to the shared API endpoint, then reads the
 * integer result code in its response map. The factory adds the fields with the integers written
 * as decimal text. hasResponseError counts any result other than 0 as failure, and so does a
 * missing or non-integer result. isOutOfPeriod singles out result 100.
 */
package app.http

import app.data.AppData
import lib.http.YSHttpParamBase

class SendSweepstakesApiParam : YSHttpParamBase {
	constructor(name: String, type: Int, url: String) : super(name, type, url) {
	}
	companion object {
		fun newInstance(
			userId: Int,
			presentId: Int,
			count: Int,
			data1: String,
			data2: String,
			data3: String,
			comment: String,
			year: Int
		): SendSweepstakesApiParam {
			val param = SendSweepstakesApiParam("SendSweepstakes", TYPE_POST, AppData.API)

			param.addParamater("type", "sSweepstake")
			param.addParamater("userId", String.format("%d", userId))
			param.addParamater("presentId", String.format("%d", presentId))
			param.addParamater("count", String.format("%d", count))
			param.addParamater("data1", data1)
			param.addParamater("data2", data2)
			param.addParamater("data3", data3)
			param.addParamater("comment", comment)
			param.addParamater("year", String.format("%d", year))

			return param
		}
	}

	override fun hasResponseError(): Boolean {
		if(super.hasResponseError()) {
			return true
		}

		val dic = super.getResponseData()
		if(dic != null && dic is HashMap<*, *>) {
			if(dic.containsKey("result")) {
				val value = dic["result"]
				if (value != null && value is Int) {
					// For example, result 100 counts as an error here and also makes isOutOfPeriod
					// return true.
					return value != 0
				}
			}
		}

		return true
	}
	fun isOutOfPeriod() : Boolean {
		// When the base check already reports an error, this returns false, so an out-of-period
		// answer is only recognised in a response the base class accepted.
		if(super.hasResponseError()) {
			return false
		}

		val dic = super.getResponseData()
		if(dic != null && dic is HashMap<*, *>) {
			if(dic.containsKey("result")) {
				val value = dic["result"]
				if (value != null && value is Int) {
					return value == 100
				}
			}
		}

		return false
	}
}
