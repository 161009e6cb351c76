// Stand-in for android.net.http.AndroidHttpClient (not in Android 35's classes): hands on to httpclient's DefaultHttpClient.
package android.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {

	public static HttpClient newInstance(String userAgent) {
		// Returns a plain DefaultHttpClient, without the timeouts and redirect blocking that
		// Android's AndroidHttpClient sets.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		return client;
	}
}
