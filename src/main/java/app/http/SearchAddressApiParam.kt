/*
 * Builds a GET request that looks up an address for a postal code by inserting it into the query
 * string, and treats every response as free of errors.
 */
package app.http

import lib.http.YSHttpParamBase

class SearchAddressApiParam : YSHttpParamBase {
	constructor(name: String, type: Int, url: String) : super(name, type, url) {
	}
	companion object {
		fun newInstance(postCode: String) : SearchAddressApiParam {
			val url = String.format("http://zip.cgis.biz/xml/zip.php?zn=%s", postCode)
			return SearchAddressApiParam("SearchAddress", TYPE_GET, url)
		}
	}

	override fun hasResponseError(): Boolean {
		// The address lookup never reports a response error
		return false
	}
}
