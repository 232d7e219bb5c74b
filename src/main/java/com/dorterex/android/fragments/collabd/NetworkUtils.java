/*
 * Sends a multipart POST with fixed timeouts and hands back the raw response to the caller.
 */
package com.dorterex.android.fragments.collabd;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkUtils {
	public static final int REGISTRATION_TIMEOUT = 3000;
	public static final int WAIT_TIMEOUT = 5000;

	public static HttpResponse sendHttpRequestMultipart(final String url,
			MultipartEntity entity) throws Exception {
		HttpResponse resp = null;
		// A new client is built for each call, so no connections or settings are shared between
		// requests.
		HttpClient mHttpClient = new DefaultHttpClient();
		final HttpParams httpParams = mHttpClient.getParams();
		// The connect timeout is 3 seconds; the socket read and the wait for a pooled connection
		// are 5 seconds each.
		HttpConnectionParams
				.setConnectionTimeout(httpParams, REGISTRATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, WAIT_TIMEOUT);
		ConnManagerParams.setTimeout(httpParams, WAIT_TIMEOUT);
		HttpPost post = new HttpPost(url);
		// The entity's Content-Type header carries the multipart boundary the server needs to
		// split the parts.
		post.addHeader(entity.getContentType());
		post.setEntity(entity);
		// Blocks the calling thread until the response arrives; network errors and timeouts reach
		// the caller as exceptions.
		resp = mHttpClient.execute(post);
		return resp;
	}
}
