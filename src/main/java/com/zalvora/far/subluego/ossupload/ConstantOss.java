package com.zalvora.far.subluego.ossupload;

public class ConstantOss {
    public static String endpoint = "https://oss-cn-beijing.aliyuncs.com";
    public static String bucketName = "subluego";
    /**
     * Bucket name joined to the endpoint host; keep it in step with both fields above.
     */
    public static String fileurl = "https://subluego.oss-cn-beijing.aliyuncs.com/";
}
