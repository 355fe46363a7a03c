/*
 * Holds a list of banner items. Each BannerItemData extends BannerData and answers its three
 * overridden accessors from its own picPath, url and title fields.
 */
package com.rentezo.peakecloud.bean;

import java.util.List;

import org.lanvitro.entity.BannerData;

/**
 * 自定义网络获取广告图bean
 */
public class NetBannerData {
    private List<BannerItemData> list;

    public void setList(List<BannerItemData> list) {
        this.list = list;
    }

    public List<BannerItemData> getList() {
        return list;
    }


    /**
     * Static nested class, so items can be built without a NetBannerData and then passed to
     * setList.
     */
    public static class BannerItemData extends BannerData {

        private String picPath;
        private String url;  // 跳转链接
        private String title;  // 标题

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public String getPicPath() {
            return picPath;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }



        /**
         * Returns picPath, not url, so the image address comes from getXBannerUrl while url is
         * reached through getContentUrl.
         */
        @Override
        public String getXBannerUrl() {
            return picPath;
        }

        @Override
        public String getContentUrl() {
            return url;
        }

        @Override
        public String getXBannerTitle() {
            return title;
        }

        /**
         * Prints only the three fields declared here, none from BannerData.
         */
        @Override
        public String toString() {
            return "BannerItemData{" +
                    "picPath='" + picPath + '\'' +
                    ", url='" + url + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }



}
