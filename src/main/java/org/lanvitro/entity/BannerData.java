/*
 * Base banner entry that supplies no title, leaving URLs to subclasses.
 */
package org.lanvitro.entity;

public abstract class BannerData implements BaseBannerInfo{

    @Override
    public String getXBannerTitle() {
        return null;
    }
}
