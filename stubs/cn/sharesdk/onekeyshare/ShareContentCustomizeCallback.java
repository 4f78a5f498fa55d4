// Stand-in for ShareSDK (cn.sharesdk.onekeyshare.ShareContentCustomizeCallback): fills the parameters per target.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
