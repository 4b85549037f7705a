/* Stand-in for the Umeng social SDK (no registry serves it): does no network work. */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final Map<String, UMSocialService> sServices = new HashMap<>();

    /** One service per name. */
    public static synchronized UMSocialService getUMSocialService(String name) {
        UMSocialService service = sServices.get(name);
        if (service == null) {
            service = new UMSocialService();
            sServices.put(name, service);
        }
        return service;
    }
}
