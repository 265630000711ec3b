package com.renvanex.ymnsdk.util;

import com.renvanex.ymnsdk.feature.plugin.YmnChannelInterface;

public class YmnDataFunUtils {
    /**
     * Created eagerly when the class loads.
     */
    private static final YmnDataFunUtils INSTANCE = new YmnDataFunUtils();

    public static YmnDataFunUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Records that a login started through the given plug-in.
     */
    public void loginStart(YmnChannelInterface channel) {
        // Only logs; a null channel throws NullPointerException.
        Logger.i("login start: " + channel.getPluginName());
    }
}
