package scan.bidc.xm.yunmai.driver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
    public final static String SERVER_URL = "http://localhost:18080/";
}
