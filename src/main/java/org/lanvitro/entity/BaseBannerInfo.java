/*
 * Contract a banner item fulfills: image URL, title and content URL.
 */
package org.lanvitro.entity;

public interface BaseBannerInfo {
    public String getXBannerUrl();

    public String getXBannerTitle();

    public String getContentUrl();
}
