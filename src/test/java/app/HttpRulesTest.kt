/*
 * Checks the HTTP and JSON rules. These cover parsing into plain Java values, how response text is
 * trimmed and judged by its result field, and how status codes map to YSHttpError. They also check
 * that queued requests all get replies, that GET values are encoded, and that failed uploads
 * report FAILED. Tests that connect call StandInServers.start first, then pump the main looper
 * until a callback arrives.
 */
package app

import android.net.Uri
import app.data.AppData
import app.http.SendSweepstakesApiParam
import app.http.UserCreateApiParam
import lib.http.YSHttpConnectManager
import lib.http.YSHttpConnection
import lib.http.YSHttpError
import lib.http.YSHttpParamBase
import lib.http.YSMultipartHttpConnection
import lib.json.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import standin.StandInServers

@RunWith(RobolectricTestRunner::class)
class HttpRulesTest {
    @Test
    fun jsonBecomesPlainJavaValues() {
        // 1 becomes an Integer, 12345678901 (beyond Int range) a Long, and 2.5 a Double; JSON null
        // keeps its key.
        val parsed = JsonParser.parseJson("""{"i":1,"s":"x","b":true,"n":null,"a":[1,"y"],"o":{"d":2.5},"l":12345678901}""")
        val map = parsed as HashMap<*, *>
        assertEquals(1, map["i"])
        assertEquals("x", map["s"])
        assertEquals(true, map["b"])
        assertTrue(map.containsKey("n") && map["n"] == null)
        assertEquals(arrayListOf(1, "y"), map["a"])
        assertEquals(hashMapOf("d" to 2.5), map["o"])
        assertEquals(12345678901L, map["l"])
    }

    @Test
    fun responsesDropTextBeforeTheBraceAndFailWithoutOne() {
        val param = YSHttpParamBase("p", YSHttpParamBase.TYPE_POST, "https://app-server.example/")
        // Text before the first brace is dropped, leaving the object; a body with no brace at all
        // is an error.
        param.onReceivedResponse("Notice: x{\"result\":0}")
        assertFalse(param.hasResponseError())
        assertEquals(hashMapOf("result" to 0), param.responseData)
        val none = YSHttpParamBase("p", YSHttpParamBase.TYPE_POST, "https://app-server.example/")
        none.onReceivedResponse("<html>error</html>")
        assertTrue(none.hasResponseError())
    }

    /**
     * Each helper builds a fresh param and feeds it the body directly, with no network.
     */
    private fun userCreate(body: String) = UserCreateApiParam.newInstance().apply { onReceivedResponse(body) }
    private fun send(body: String) = SendSweepstakesApiParam.newInstance(1, 0, 1, "a", "b", "c", "", 2023).apply { onReceivedResponse(body) }

    @Test
    fun onlyAnIntegerResultOfZeroSucceedsAndHundredIsOutOfPeriod() {
        // Only an integer result of 0 passes; a result of 1, a missing result and the string "0"
        // all fail.
        assertFalse(userCreate("""{"result":0,"data":{}}""").hasResponseError())
        assertTrue(userCreate("""{"result":1}""").hasResponseError())
        assertTrue(userCreate("""{"data":{}}""").hasResponseError())
        assertTrue(userCreate("""{"result":"0"}""").hasResponseError())

        assertFalse(send("""{"result":0}""").hasResponseError())
        assertFalse(send("""{"result":0}""").isOutOfPeriod())
        // 100 is an error and also out of period, but the string "100" is not out of period.
        assertTrue(send("""{"result":100}""").hasResponseError())
        assertTrue(send("""{"result":100}""").isOutOfPeriod())
        assertFalse(send("""{"result":"100"}""").isOutOfPeriod())
        assertTrue(send("""{}""").hasResponseError())
    }

    private fun connect(param: YSHttpParamBase): Pair<YSHttpError, String?> {
        // The callback fills outcome; waitUntil runs the looper until it does, failing after 15 s.
        var outcome: Pair<YSHttpError, String?>? = null
        YSHttpConnectManager().addConnection(Flow.app, YSHttpConnection(param)) { _, error, text -> outcome = error to text }
        Flow.waitUntil("the reply") { outcome != null }
        return outcome!!
    }

    @Test
    fun unauthorisedAndOtherStatusesAreReportedApart() {
        StandInServers.start()
        // With an Authorization header the server refuses, the error is UNAUTHORIZED and no
        // response data is kept.
        val refused = UserCreateApiParam.newInstance().apply { addHeader("Authorization", "Basic d3Jvbmc=") }
        assertEquals(YSHttpError.UNAUTHORIZED, connect(refused).first)
        assertNull(refused.responseData)

        val missing = YSHttpParamBase("missing", YSHttpParamBase.TYPE_GET, "http://zip.cgis.biz/none")
        // Any other failing status comes back as FAILED with text such as "error : 404".
        assertEquals(YSHttpError.FAILED to "error : 404", connect(missing))

        val created = UserCreateApiParam.newInstance()
        assertEquals(YSHttpError.NONE_ERROR, connect(created).first)
        assertFalse(created.hasResponseError())
    }

    @Test
    fun sameNamedRequestsAddedTogetherEachGetTheirReply() {
        StandInServers.start()
        val manager = YSHttpConnectManager()
        // added back to back, several of them fall in the same millisecond
        val replies = arrayOfNulls<YSHttpError>(10)
        for (i in replies.indices) {
            manager.addConnection(Flow.app, YSHttpConnection(UserCreateApiParam.newInstance())) { _, error, _ -> replies[i] = error }
        }
        Flow.waitUntil("every reply") { replies.all { it != null } }
        assertTrue(manager.isQueueEmpty)
    }

    @Test
    fun getValuesAreSentEncoded() {
        val param = YSHttpParamBase("get", YSHttpParamBase.TYPE_GET, "http://zip.cgis.biz/xml/zip.php")
        param.addParamater("zn", "1 2&x=y")
        // The space, ampersand and equals sign come back unchanged, so the value was encoded and
        // did not split into extra parameters.
        assertEquals("1 2&x=y", Uri.parse(param.url.toString()).getQueryParameter("zn"))
    }

    @Test
    fun failedUploadsAreReportedAsFailures() {
        StandInServers.start()
        val image = Uri.parse("content://stamp.test/picture.jpg")
        // Serves ten zero bytes for the image URI, matching mImageSize.
        shadowOf(Flow.app.contentResolver).registerInputStreamSupplier(image) { ByteArrayInputStream(ByteArray(10)) }
        fun upload(url: String): YSHttpError {
            val param = YSHttpParamBase("upload", YSHttpParamBase.TYPE_POST, url)
            param.mContext = Flow.app
            param.mImageSize = 10
            param.mUri = image
            var outcome: YSHttpError? = null
            YSHttpConnectManager().addConnection(Flow.app, YSMultipartHttpConnection(param)) { _, error, _ -> outcome = error }
            Flow.waitUntil("the upload") { outcome != null }
            return outcome!!
        }
        // the API refuses an upload without its account (401); nothing listens on port 1
        assertEquals(YSHttpError.FAILED, upload(AppData.API))
        assertEquals(YSHttpError.FAILED, upload("http://zip.cgis.biz:1/"))
    }
}
