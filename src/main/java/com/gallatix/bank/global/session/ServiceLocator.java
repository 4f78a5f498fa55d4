/*
 * Static access point for the app's services. Config, service URLs, the blacklist store and the
 * session manager come from their getInstance singletons. The province source, pay type source,
 * system service and store certification handler are built anew on every call, so any state they
 * keep outside static fields does not carry over between calls.
 */
package com.gallatix.bank.global.session;

import com.gallatix.bank.global.baidumap.BaiduMapProvinceLoader;
import com.gallatix.bank.global.baidumap.BaiduMapProvinceSource;
import com.gallatix.bank.global.config.ConfigProvider;
import com.gallatix.bank.global.config.ConfigProviderImpl;
import com.gallatix.bank.global.factory.store.StoreCertHandler;
import com.gallatix.bank.global.factory.store.StoreCertHandlerImpl;
import com.gallatix.bank.global.factory.system.SystemService;
import com.gallatix.bank.global.factory.system.SystemServiceImpl;
import com.gallatix.bank.global.resource.BlackListStore;
import com.gallatix.bank.global.resource.PayTypeSource;
import com.gallatix.bank.global.resource.ResourcePayTypes;
import com.gallatix.bank.h.session.SessionManager;
import com.gallatix.bank.global.urls.ServiceUrls;
import com.gallatix.bank.global.urls.ServiceUrlsImpl;

public class ServiceLocator {

	/**
	 * Hard-wired to true; nothing here ever disables it.
	 */
	public static boolean isEnabled() {
		return true;
	}

	public static ConfigProvider getConfig() {
		return ConfigProviderImpl.getInstance();
	}

	public static BaiduMapProvinceSource getProvinceSource() {
		return new BaiduMapProvinceLoader();
	}

	/**
	 * Distinct from getConfig().getDataProvider(): this returns the pay type resource source, not
	 * the config data store.
	 */
	public static PayTypeSource getDataProvider() {
		return new ResourcePayTypes();
	}

	public static SystemService getSystemService() {
		return new SystemServiceImpl();
	}

	public static StoreCertHandler getStoreCertHandler() {
		return new StoreCertHandlerImpl();
	}

	public static ServiceUrls getModuleProvider() {
		return ServiceUrlsImpl.getInstance();
	}

    public static BlackListStore getBlackListStore() {
        return BlackListStore.getInstance();
    }

    public static SessionManager getSessionManager() {
        return SessionManager.getInstance();
    }
}
