/*
 * Uploads one JPEG image, together with any text form fields the parameter object supplies, as a
 * multipart/form-data POST on a background AsyncTask, then reports the outcome to a manager
 * listener. execute() cancels any task still running before it starts a new one, so at most one
 * upload runs per connection object. The task builds the multipart header and footer first, so it
 * can compute Content-Length before opening the connection. It streams the image from a content
 * URI between them and hands a 200 body to the parameter object before notifying the listener.
 */
package lib.http;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import lib.preset.log.DebugLog;

/**
 * Multipart variant of YSHttpConnection: each execute() posts one image, and pause() or clear()
 * abort it.
 */
public class YSMultipartHttpConnection extends YSHttpConnection {

    /**
     * Holds the task that is currently running, or null when none has started or the last one was
     * cancelled.
     */
    @SuppressWarnings("rawtypes")
    protected ConnectionTask mMyConnectTask;

    private String mKey;

	@SuppressWarnings("rawtypes")
	public YSMultipartHttpConnection(YSHttpParamBase paramater) {
		super(paramater);
		mParamater = paramater;
	}

	@Override
	void execute() {
        pause();
        // A fresh task is needed each time because an AsyncTask instance can be executed only
        // once.
        mMyConnectTask = new ConnectionTask();
        mMyConnectTask.execute();
	}

    @Override
    void pause() {
        if ( null != mMyConnectTask ) {
            // cancel(true) also interrupts the worker thread, which can break off a blocking read
            // or write in doInBackground.
            mMyConnectTask.cancel(true);
            mMyConnectTask = null;
        }
    }

	@Override
	public String getName() {
		// An empty name stands in for a missing parameter, so callers never receive null.
		if ( null == mParamater ) {
			return"";
		}
		return mParamater.getName();
	}

    @Override
    public void clear() {
        // Cancelling first and then dropping the listener means a stopped task has no one left to
        // report to.
        pause();
        mKey = null;
        mManagerListener = null;
    }

    /**
     * Performs the upload off the UI thread, and its result string flows to onPostExecute together
     * with mError.
     */
    @SuppressWarnings("hiding")
    private class ConnectionTask extends AsyncTask<Void, Void, String> implements Serializable {

        private final String TWO_HYPHEN = "--";
        private final String EOL = "\r\n";
        /**
         * The boundary is the hex form of a new Random's hash code, so it changes per task; a hash
         * of 0x1b6d3586 gives "1b6d3586".
         */
        private final String BOURDARY = String.format("%x", (new Random()).hashCode());
        private final String CHARSET = "UTF-8";
        private YSHttpError mError = YSHttpError.NONE_ERROR;


        @Override
        protected String doInBackground(Void... params) {

            if ( null == mParamater ) {
                mError = YSHttpError.INVALID_PARAM;
                return"パラメーターが不正です";
            }
            // A zero image size, a missing context or a missing URI stops the task before any
            // network work, and the message is returned as the failure text.
            if ( null == mParamater.mContext ||0 == mParamater.mImageSize ||null == mParamater.mUri ) {
                mError = YSHttpError.INVALID_PARAM;
                return"パラメーターが不正です";
            }

            int contentLength =0;
            StringBuilder headerBuilder =new StringBuilder();

            // 投稿文や各種パラメータを付加
            HashMap<String, String> mapPostParam = mParamater.getParamaterMap();
            // Each entry becomes its own form-data part, written into the same builder as the
            // image part header so their bytes are counted together.
            if ( mapPostParam !=null&&0 < mapPostParam.size() ) {
                for (Map.Entry<String, String> entry : mapPostParam.entrySet()) {

                    // 名前
                    String name = entry.getKey();
                    // 値
                    String value = entry.getValue();
                    headerBuilder.append(String.format("%s%s%s", TWO_HYPHEN, BOURDARY, EOL));
                    headerBuilder.append(String.format("Content-Disposition: form-data; name=\"%s\"%s", name, EOL));
                    headerBuilder.append(EOL);
                    try {
                        headerBuilder.append(new String(value.getBytes(CHARSET), CHARSET));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    headerBuilder.append(EOL);
                }
            }

            // 画像を付加
            contentLength += mParamater.mImageSize;
            headerBuilder.append(String.format("%s%s%s", TWO_HYPHEN, BOURDARY, EOL));
            headerBuilder.append(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"%s", "image[]", "picture.jpg", EOL));
            headerBuilder.append(String.format("Content-Type: %s%s", "image/jpeg", EOL));
            headerBuilder.append(EOL);

            // 最後の文字列を作成
            StringBuilder footerBuilder =new StringBuilder();
            // The leading CRLF ends the image data, and the trailing "--" after the boundary marks
            // the closing delimiter.
            footerBuilder.append(String.format("%s%s%s%s%s", EOL, TWO_HYPHEN, BOURDARY, TWO_HYPHEN, EOL));
            try {
                contentLength += headerBuilder.toString().getBytes(CHARSET).length;
                contentLength += footerBuilder.toString().getBytes(CHARSET).length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // 接続する
            String result =null;
            HttpURLConnection connection =null;
            BufferedReader reader =null;
            DataOutputStream dos =null;
            try {
                connection = (HttpURLConnection) mParamater.getUrl().openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                // A chunk length of 0 selects the default chunk size, so the body is streamed
                // instead of buffered in memory to find its length.
                connection.setChunkedStreamingMode(0);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection","Keep-Alive");
                connection.setRequestProperty("Content-Type", String.format("multipart/form-data; boundary=%s", BOURDARY));
                connection.setRequestProperty("Content-Length", String.valueOf(contentLength));

                dos =new DataOutputStream(connection.getOutputStream());
                dos.write(headerBuilder.toString().getBytes(CHARSET));
                InputStream is = mParamater.mContext.getContentResolver().openInputStream(mParamater.mUri);
                byte[] buffer =new byte[1024];
                int readLength;
                // Copies the image in 1 KB blocks until read() returns -1 at the end of the
                // stream.
                while ((readLength = is.read(buffer,0,1024)) > -1) {
                    dos.write(buffer,0,readLength);
                }
                is.close();
                // writeBytes keeps only the low byte of each char, which matches UTF-8 here
                // because the footer is plain ASCII.
                dos.writeBytes(footerBuilder.toString());
                final int responseCode = connection.getResponseCode();
                // Only 200 reads the body; any other status is a failure that returns the code as
                // text. An IOException is a failure too, and result stays null.
                if ( responseCode == HttpURLConnection.HTTP_OK ) {
                    StringBuilder sb = new StringBuilder();
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    for (;;) {
                        String line = reader.readLine();
                        if (line ==null) {
                            break;
                        }
                        // Every line, including the last, gets CRLF appended, so a body of "ok"
                        // comes back as "ok\r\n".
                        sb.append(String.format("%s%s", line, EOL));
                    }
                    result = sb.toString();
                }
                else {
                    mError = YSHttpError.FAILED;
                    result = String.valueOf(responseCode);
                }
            }
            catch(MalformedURLException e) {
                mError = YSHttpError.FAILED;
                e.printStackTrace();
            }
            catch(IOException e) {
                mError = YSHttpError.FAILED;
                e.printStackTrace();
            }
            finally {
                // Cleanup runs on success and on failure; the stream is flushed before it is
                // closed, and the connection is released last.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (dos != null) {
                        dos.flush();
                        dos.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The cancellation check comes first, so a cancelled task reports USER_CANCELED with
            // no data whatever mError holds.
            if (isCancelled()) {
                if (null != mManagerListener) {
                    mManagerListener.onCompletedConnect(YSMultipartHttpConnection.this, YSHttpError.USER_CANCELED, null);
                }
                return;
            }

            if (mError.equals(YSHttpError.NONE_ERROR)) {
                if (null != mManagerListener) {
                    DebugLog.i(result);
                    // The parameter object receives the body before the listener learns of
                    // success, and only when a listener is still attached.
                    mParamater.onReceivedResponse(result);
                    mManagerListener.onCompletedConnect(YSMultipartHttpConnection.this, mError, null);
                }
            }
            else if (mError.equals(YSHttpError.USER_CANCELED)) {
                if (null != mManagerListener) {
                    mManagerListener.onCompletedConnect(YSMultipartHttpConnection.this, mError, null);
                }
            }
            else {
                // On a failure, the listener gets the parameter message, the status text or null.
                if (null != mManagerListener) {
                    mManagerListener.onCompletedConnect(YSMultipartHttpConnection.this, mError, result);
                }
            }
        }
    }
}
