/*
 * Checks WebAPI's two ways of posting. requestPost adds system fields and an MD5 signature "_sg"
 * to the caller's fields and passes the raw answer to a Volley listener, or a failure to the error
 * listener. postData posts name-value pairs from a worker thread and hands the answer to a Handler
 * as "str" in a Message. The signature test rebuilds "_sg" from the recorded fields, the stored
 * API token and the lower-cased URL.
 */
package com.garravio.brinotra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.data.SharedPreferencesData;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebAPITest {

	private final Context context = RuntimeEnvironment.getApplication();
	private Backend backend;

	@Before
	public void startBackend() {
		backend = Backend.start();
		Idle.freshWebAPI();
	}

	@Test
	public void requestPostSendsCallerAndSystemFieldsSignedAndDeliversTheAnswer() throws Exception {
		// The token stored under API_Token becomes part of the signed text.
		SharedPreferencesData.getInstance(context).setSharedPreferences("API_Token", "secret");
		backend.answer(Constant.GET_MALLINFO_V2, "{\"m\":1,\"n\":\"商场\"}");
		final AtomicReference<String> answer = new AtomicReference<String>();
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("pi", "1");
		WebAPI.getInstance(context).requestPost(Constant.GET_MALLINFO_V2, fields, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				answer.set(response);
			}
		}, null);
		Idle.until(() -> answer.get() != null);

		assertEquals("{\"m\":1,\"n\":\"商场\"}", answer.get());
		Map<String, String> sent = backend.calls(Constant.GET_MALLINFO_V2).get(0).fields;
		assertEquals("1", sent.get("pi"));
		// Besides the caller's "pi", WebAPI adds "mid", "_at", "_s" and "_av"; their values are
		// checked against Common or just for presence.
		assertEquals(Common.getMid(context), sent.get("mid"));
		assertEquals(String.valueOf(Common.checkMall(context)), sent.get("_at"));
		assertEquals("1", sent.get("_s"));
		assertNotNull(sent.get("_av"));

		// _sg is the MD5 of the query (in the order WebAPI's map gives the fields), the API token and the lower-cased URL.
		Map<String, String> unsigned = new HashMap<String, String>();
		// All signed fields; "_sg" itself is left out, since it is the result.
		for (String key : new String[] {"pi", "t2", "_s", "_ip", "m", "mid", "_c", "_lo", "_la", "_addr", "_av", "_avn",
				"_i", "_pm", "_pv", "_sw", "_sh", "_ma", "_ml", "_x", "_y", "_mc", "_at"}) {
			unsigned.put(key, sent.get(key));
		}
		StringBuilder query = new StringBuilder();
		// Pairs are joined as key=value with '&' between them, in this map's iteration order.
		for (Map.Entry<String, String> e : unsigned.entrySet()) {
			query.append(query.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		}
		String signed = query + "secret" + Constant.GET_MALLINFO_V2.toLowerCase();
		byte[] digest = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
		// %032x pads to 32 hex digits, keeping the leading zeros that BigInteger drops.
		assertEquals(String.format("%032x", new BigInteger(1, digest)), sent.get("_sg"));
	}

	@Test
	public void aFailedCallReachesTheErrorListener() {
		final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
		final AtomicReference<String> answer = new AtomicReference<String>();
		// An unknown path under the brinotra.api.root root gets a 404 from the backend.
		String unknown = System.getProperty("brinotra.api.root") + "no/such/endpoint";
		WebAPI.getInstance(context).requestPost(unknown, new HashMap<String, String>(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				answer.set(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				error.set(e);
			}
		});
		Idle.until(() -> error.get() != null);
		// The error keeps the HTTP status in networkResponse, and the success listener is never
		// called.
		assertEquals(404, error.get().networkResponse.statusCode);
		assertNull(answer.get());
	}

	@Test
	public void postDataDeliversTheAnswerAsStrToTheHandler() {
		backend.answer(Constant.MALL_CONFIG, "{\"data\":{}}");
		final AtomicReference<Message> got = new AtomicReference<Message>();
		// A main-looper handler; Message.obtain copies the message, because the looper recycles
		// the original after handleMessage.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.set(Message.obtain(msg));
			}
		};
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("b", "13800000000"));
		// 7 comes back as the message's what.
		WebAPI.getInstance(context).postData(7, handler, Constant.MALL_CONFIG, params);
		Idle.until(() -> got.get() != null);

		assertEquals(7, got.get().what);
		// The raw answer body is put in the message data under "str".
		assertEquals("{\"data\":{}}", got.get().getData().getString("str"));
		Map<String, String> sent = backend.calls(Constant.MALL_CONFIG).get(0).fields;
		assertEquals("13800000000", sent.get("b"));
		assertEquals(Common.getMid(context), sent.get("mid"));
		assertNotNull(sent.get("_sg"));
		// The worker thread ends once the answer is handed over.
		Idle.until(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(WebAPI.class.getName() + "$"))));
	}
}
