package com.zalvora.far.subluego.ossupload;

public class ConstantOss {
    public static String endpoint = "https://oss-cn-beijing.aliyuncs.com";
    public static String bucketName = "subluego";
    /**
     * Bucket name joined to the endpoint host; keep it in step with both fields above.
     */
    public static String fileurl = "https://subluego.oss-cn-beijing.aliyuncs.com/";

    /**
     * Setting: the system property "subluego.oss" (else the app server's "subluego.server"), e.g.
     * http://127.0.0.1:8080, points uploads at that server instead; objects are then addressed
     * path style, as <endpoint>/<bucket>/<object>.
     */
    static {
        String oss = System.getProperty("subluego.oss", System.getProperty("subluego.server", "")).trim();
        if (!oss.isEmpty()) {
            endpoint = oss.endsWith("/") ? oss.substring(0, oss.length() - 1) : oss;
            fileurl = endpoint + "/" + bucketName + "/";
        }
    }
}
