package com.dranezo.stubs;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in server (StubServer) before the tests run and stops it after; pom.xml registers
 * it as surefire's JUnit listener, so every test run (the README's test and start commands) has it.
 */
public class StubServerListener extends RunListener {

	private final StubServer server = new StubServer();

	@Override
	public void testRunStarted(Description description) throws Exception {
		server.start();
	}

	@Override
	public void testRunFinished(Result result) {
		server.stop();
	}
}
