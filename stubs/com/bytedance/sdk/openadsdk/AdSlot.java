// Stand-in for ByteDance's open ad SDK, which no registry here serves: no network, no real ads.
package com.bytedance.sdk.openadsdk;

/** An ad request; keeps only what the stand-in builds its ads from. */
public class AdSlot {
    String codeId;
    int width;
    int height;
    int adCount = 1;
    String rewardName;
    int rewardAmount;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }
        public Builder setSupportDeepLink(boolean supportDeepLink) { return this; }
        public Builder setImageAcceptedSize(int width, int height) { slot.width = width; slot.height = height; return this; }
        public Builder setNativeAdType(int nativeAdType) { return this; }
        public Builder setAdCount(int adCount) { slot.adCount = adCount; return this; }
        public Builder setRewardName(String rewardName) { slot.rewardName = rewardName; return this; }
        public Builder setRewardAmount(int rewardAmount) { slot.rewardAmount = rewardAmount; return this; }
        public Builder setUserID(String userId) { return this; }
        public Builder setOrientation(int orientation) { return this; }
        public Builder setMediaExtra(String mediaExtra) { return this; }
        public AdSlot build() { return slot; }
    }
}
