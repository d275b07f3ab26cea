package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for YSDK's login UI config: it keeps the platforms, privacy links and orientation the
 * Builder was given; the stand-in login has no UI for the other settings.
 */
public class YsdkLoginConfig {
    public enum YsdkLoginUiOrientation {SENSOR_LANDSCAPE, SENSOR_PORTRAIT}

    public List<ePlatform> platforms;
    public Map<String, String> privacyInfo;
    public YsdkLoginUiOrientation orientation;

    @Override
    public String toString() {
        return "platforms=" + platforms + " privacy=" + privacyInfo + " orientation=" + orientation;
    }

    public static class Builder {
        private final YsdkLoginConfig config = new YsdkLoginConfig();

        public Builder configCouponViewShownInActivityClassName(String className) {
            return this;
        }

        /**
         * Unlike YSDK's builder, which applies the auto-login setting to its login flow, this stub
         * drops the flag, so it changes nothing in the config that create() returns.
         */
        public Builder configYsdkAutoLogin(boolean auto) {
            return this;
        }

        public Builder configLoginPlatform(ePlatform... platforms) {
            config.platforms = Arrays.asList(platforms);
            return this;
        }

        public Builder configPrivacyInfo(Map<String, String> info) {
            config.privacyInfo = info;
            return this;
        }

        public Builder configShowCloseButton(boolean show) {
            return this;
        }

        public Builder configShowLoginFailToast(boolean show) {
            return this;
        }

        public Builder configLoginUiOrientation(YsdkLoginUiOrientation orientation) {
            config.orientation = orientation;
            return this;
        }

        public YsdkLoginConfig create() {
            return config;
        }
    }
}
