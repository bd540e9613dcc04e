package com.cynonex.asan.sync;

import java.security.Provider;

/**
 * Security provider added before mail is sent (Security.addProvider). The SSL classes themselves
 * come from the platform's own JSSE provider, so this one registers no services of its own.
 */
public class JSSeProvider extends Provider {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("deprecation")
    public JSSeProvider() {
        super("JSSeProvider", 1.0, "JSSE provider for the mail sender");
    }
}
