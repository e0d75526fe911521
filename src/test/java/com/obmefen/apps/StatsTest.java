/*
 * Robolectric tests of the statistics agent against a local StatsServer, reached through the JVM's
 * HTTP proxy properties. Each test starts the server on a free port and shortens the session
 * interval to 800 ms. Afterwards it waits for queued work, stops the server, and restores the
 * proxy settings and agent flags. New sessions are forced by sleeping past the interval, and the
 * server's received uploads are then polled for expected text.
 */
package com.obmefen.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.obmefen.apps.host.StatsServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Statistics against the StatsServer stand-in: sessions, crash reports, online config, policies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StatsTest {

	/**
	 * Session interval for these tests, in milliseconds; newSession sleeps 100 ms past it.
	 */
	private static final long INTERVAL = 800;
	private StatsServer server;
	private Context app;
	private String proxyHost, proxyPort;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Captured before serve() overwrites the proxy properties.
		proxyHost = System.getProperty("http.proxyHost");
		proxyPort = System.getProperty("http.proxyPort");
		serve();
		AppConfig.sessionInterval = INTERVAL;
	}

	@After
	public void tearDown() throws Exception {
		// Drained first, so no queued task runs after the server stops or after the settings are
		// reset.
		drain();
		if (server != null) {
			server.stop();
		}
		restore("http.proxyHost", proxyHost);
		restore("http.proxyPort", proxyPort);
		AppConfig.sessionInterval = 30000L;
		AppConfig.reportPolicy = null;
		AppConfig.logEnabled = true;
		LogUtil.enabled = true;
		AgentFacade.setCallback(null);
	}

	/** Puts back the build's own proxy setting (a closed local port), or clears ours. */
	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	private void serve() throws Exception {
		// Port 0 lets the system pick a free port; the online config it serves has gm set to the
		// publisher package.
		server = StatsServer.start(0, Collections.singletonMap("gm", "com.example.publisher"));
		// Plain HTTP requests made through the default proxy selector now go to this local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Waits until session work and then upload work queued so far have run. */
	private static void drain() throws Exception {
		CountDownLatch session = new CountDownLatch(1);
		TaskExecutor.submitTask(session::countDown);
		assertTrue(session.await(10, TimeUnit.SECONDS));
		// The upload wait comes second because session work can queue upload work, which must also
		// finish.
		CountDownLatch upload = new CountDownLatch(1);
		TaskExecutor.submitBackgroundTask(upload::countDown);
		assertTrue(upload.await(10, TimeUnit.SECONDS));
	}

	private String sessionId() {
		// Id of the current session as the agent stores it in its shared preferences; null before
		// any session.
		return app.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE).getString("session_id", null);
	}

	/** Comes back after more than sessionInterval and leaves again: a new session. */
	private static void newSession(ActivityController<?> c) throws Exception {
		drain();
		// Sleeping past the interval makes the next resume start a new session and send the
		// previous one.
		Thread.sleep(INTERVAL + 100);
		c.resume();
		c.pause();
		drain();
	}

	/** Waits up to 10 s for an upload holding all the given texts. */
	private JSONObject awaitUpload(String... texts) throws Exception {
		// Polls every 50 ms, rescanning every body received so far, and returns the first body
		// that contains all the texts; fails after 10 s.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			for (String body : server.uploads()) {
				if (Arrays.stream(texts).allMatch(body::contains)) {
					return new JSONObject(body);
				}
			}
		}
		fail("no upload with " + Arrays.toString(texts) + " in " + server.uploads());
		return null;
	}

	/**
	 * Returns the payload entry whose id equals id, and throws AssertionError when none matches.
	 */
	private static JSONObject payload(JSONObject upload, String id) throws Exception {
		JSONArray payloads = upload.getJSONArray("payloads");
		for (int i = 0; i < payloads.length(); i++) {
			if (id.equals(payloads.getJSONObject(i).optString("id"))) {
				return payloads.getJSONObject(i);
			}
		}
		throw new AssertionError("no payload " + id);
	}

	@Test
	public void sessionIsSentAfterIntervalAndExtendedWithin() throws Exception {
		ActivityController<?> c = StartApp.launch();
		// The first session is uploaded only once a later one starts.
		c.pause();
		drain();
		String first = sessionId();
		newSession(c);
		// The upload must report duration as end_time - start_time, and every page record must
		// name EqActivity with an end no earlier than its start.
		JSONObject session = payload(awaitUpload(first), first);
		assertEquals("session", session.getString("type"));
		long start = session.getLong("start_time"), end = session.getLong("end_time");
		assertTrue(end >= start);
		assertEquals(end - start, session.getLong("duration"));
		JSONArray pages = session.getJSONArray("activities");
		assertTrue(pages.length() > 0);
		for (int i = 0; i < pages.length(); i++) {
			assertEquals(EqActivity.class.getName(), pages.getJSONObject(i).getString("name"));
			assertTrue(pages.getJSONObject(i).getLong("end") >= pages.getJSONObject(i).getLong("start"));
		}

		String second = sessionId();
		assertNotEquals(first, second);
		int sent = server.uploads().size();
		// A resume within the interval keeps the session id and uploads nothing new.
		c.resume();
		c.pause();
		drain();
		assertEquals(second, sessionId());
		assertEquals(sent, server.uploads().size());
	}

	@Test
	public void uncaughtExceptionIsReported() throws Exception {
		StartApp.launch();
		drain();
		// Restored afterwards, so the handler active during the crash does not outlive this test.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("StatsTest crash");
			});
			crashing.start();
			// The join waits at most 30 s, after which the thread must have died from its
			// exception.
			crashing.join(30000);
			assertFalse(crashing.isAlive());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// report() only stores; the upload comes from the session end that follows it.
		awaitUpload("\"type\":\"error\"", "StatsTest crash");
	}

	@Test
	public void flushStoresOnlineConfigAndTellsCallback() throws Exception {
		assertEquals("", AgentFacade.getConfigValue(app, "gm"));
		BlockingQueue<JSONObject> told = new LinkedBlockingQueue<>();
		// The callback receives the fetched config object, and the queue lets the test thread wait
		// for it.
		AgentFacade.setCallback(told::add);
		AgentFacade.flush(app);
		JSONObject config = told.poll(10, TimeUnit.SECONDS);
		assertNotNull(config);
		assertEquals("com.example.publisher", config.getString("gm"));
		assertEquals("com.example.publisher", AgentFacade.getConfigValue(app, "gm"));
	}

	@Test
	public void uploadIsKeptWhileServerIsDownAndSentWhenBack() throws Exception {
		ActivityController<?> c = StartApp.launch();
		c.pause();
		drain();
		String first = sessionId();
		// With the server gone, the next session's upload must stay queued in the Uploader.
		server.stop();
		server = null;
		newSession(c);
		assertTrue(Uploader.getInstance(app).getCount() > 0);
		// The new server listens on a new port, and the resume/pause cycle gives the agent another
		// chance to send.
		serve();
		c.resume();
		c.pause();
		awaitUpload(first);
	}

	@Test
	public void countPolicyHoldsUploadsUntilCountIsPassed() throws Exception {
		ActivityController<?> c = StartApp.launch();
		c.pause();
		drain();
		Uploader uploader = Uploader.getInstance(app);
		// Sending waits until the stored count passes the current count + 1. For example, from 2
		// the threshold is 3: one more session makes 3 and is held, and the second makes 4 and
		// releases both.
		AppConfig.reportPolicy = new SendPolicies.CountPolicy(uploader, uploader.getCount() + 1);
		String first = sessionId();
		int sent = server.uploads().size();
		newSession(c);
		assertEquals(sent, server.uploads().size());
		String second = sessionId();
		newSession(c);
		awaitUpload(first, second);
	}

	@Test
	public void disableDebugStopsPageRecordsButNotTheUnmatchedPauseRule() throws Exception {
		// Debug is disabled before launch, so neither session's payload may carry page records.
		AgentFacade.disableDebug();
		ActivityController<?> c = StartApp.launch();
		c.pause();
		drain();
		final long ended = app.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE).getLong("session_end_time", 0);
		// A pause with no matching resume must not move the stored session end time, even with
		// debug disabled.
		Thread.sleep(20);
		AgentFacade.onPause(c.get());
		drain();
		assertEquals(ended, app.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE).getLong("session_end_time", 0));
		String first = sessionId();
		newSession(c);
		String second = sessionId();
		newSession(c);
		assertFalse(payload(awaitUpload(first), first).has("activities"));
		assertFalse(payload(awaitUpload(second), second).has("activities"));
	}
}
