// Replacement of youth banner 1.x's OnBannerListener (not served in 1.x): a click on the image at
// position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
