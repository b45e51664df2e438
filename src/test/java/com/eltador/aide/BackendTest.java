package com.eltador.aide;

import org.junit.After;
import org.junit.Before;

import backend.Backend;

/** Each test runs against a backend replacement with fresh records. */
public abstract class BackendTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Each test gets a backend with fresh records.
        backend = Ui.backend();
    }

    @After
    public void stopBackend() {
        backend.stop();
        // The version is a static, so it is reset here. Otherwise the next test would start from
        // this test's value.
        Backend.version = 1;
    }
}
