package com.zalvora.far.subluego.ossupload;

import com.alibaba.sdk.android.oss.ClientConfiguration;

public class DefaultClientConfiguration {
    /**
     * One instance is handed to every caller, so a change made through it affects all clients
     * using it.
     */
    private final static ClientConfiguration conf = new ClientConfiguration();

    // The class is never instantiated, so the shared configuration is set up once when the class loads.
    static {
        // Timeouts are in milliseconds.
        conf.setConnectionTimeout(5000);
        conf.setMaxErrorRetry(3);
        conf.setSocketTimeout(2000);
    }

    private DefaultClientConfiguration() {
    }

    public static ClientConfiguration getDefalutClientConfig() {
        return conf;
    }
}
