package com.dranezo;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric's plug-in (META-INF/services) that takes the org.apache.http classes from the class path,
 * where httpclient stands before android-all (pom.xml): android-all holds a few legacy ones of them, and
 * its SSLSocketFactory is one that httpclient can't use, so the app's https requests failed on this host.
 */
public class HttpClientConfigurer extends AndroidConfigurer {

	public HttpClientConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		builder.doNotAcquirePackage("org.apache.http");
	}
}
