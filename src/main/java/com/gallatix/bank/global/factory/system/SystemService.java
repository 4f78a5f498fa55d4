/*
 * Interface with two first-launch checks, one for the current version and one for the guide.
 */
package com.gallatix.bank.global.factory.system;

public interface SystemService {

    /**
     * 本版本首次启动（版本号变化也算）
     */
    boolean isFirstLaunchOfVersion();

    boolean isFirstLaunchGuide();
}
