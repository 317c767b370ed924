package com.melreren;

import com.melreren.server.StubServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric runner that leaves the backend stand-in outside the sandboxes, so one server serves every test. */
public class AppRunner extends RobolectricTestRunner {
    /** The stand-in of the whole run, kept here because this class too stays outside the sandboxes. */
    public static StubServer server;

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.melreren.server")
                .doNotAcquireClass(AppRunner.class.getName())
                .build();
    }
}
