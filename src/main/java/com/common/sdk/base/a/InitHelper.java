package com.common.sdk.base.a;

/**
 * Starts, once per process, the parts of the SDK that work on their own.
 */
public class InitHelper {
    private static InitHelper instance;

    private InitHelper() {
        LogEventManager.getManager(SdkCore.context);
    }

    public static InitHelper getInstance() {
        if (instance == null) {
            synchronized (InitHelper.class) {
                if (instance == null) {
                    instance = new InitHelper();
                }
            }
        }
        return instance;
    }
}
