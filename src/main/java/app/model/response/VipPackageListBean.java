/*
 * Mirrors ResourcePackageListBean field for field: a code, msg and list of VipPackage entries with
 * a title, double prices, display strings, a tag, a payPlatformList string and an Integer renewal
 * flag. Unlike ResourcePackage, the id is boxed as well, so both getResVipPackageId and
 * getIsAutomaticRenewal unbox on read.
 */
package app.model.response;

import java.util.List;

public class VipPackageListBean {

    public int code;
    public String msg;
    public List<VipPackage> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<VipPackage> getData() {
        return data;
    }

    public void setData(List<VipPackage> data) {
        this.data = data;
    }

    public static class VipPackage {

        /**
         * Boxed, yet setResVipPackageId takes an int and getResVipPackageId returns an int;
         * reading it before a value is stored unboxes null and throws NullPointerException.
         */
        public Integer resVipPackageId;
        public String title;
        public double price;
        public String content;
        public String imageUrl;
        public String ruleDescription;
        public String tag;
        /**
         * marketPrice, price and firstPrice are primitive doubles, so an unset price reads as 0.0
         * rather than null.
         */
        public double marketPrice;
        public String payPlatformList;
        public Integer isAutomaticRenewal;
        public double firstPrice;

        public void setResVipPackageId(int resVipPackageId) {
            this.resVipPackageId = resVipPackageId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setRuleDescription(String ruleDescription) {
            this.ruleDescription = ruleDescription;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setMarketPrice(double marketPrice) {
            this.marketPrice = marketPrice;
        }

        public void setPayPlatformList(String payPlatformList) {
            this.payPlatformList = payPlatformList;
        }

        public void setIsAutomaticRenewal(int isAutomaticRenewal) {
            this.isAutomaticRenewal = isAutomaticRenewal;
        }

        public void setFirstPrice(double firstPrice) {
            this.firstPrice = firstPrice;
        }

        public int getResVipPackageId() {
            return resVipPackageId;
        }

        /**
         * Boxes the primitive into a Double behind an Object return type; the default 0.0 comes
         * back as Double 0.0, never null.
         */
        public Object getFirstPrice() {
            return firstPrice;
        }

        public String getTitle() {
            return title;
        }

        public double getPrice() {
            return price;
        }

        /**
         * The content, imageUrl and ruleDescription getters all return Object though the fields
         * are Strings, so callers cast them back to String.
         */
        public Object getContent() {
            return content;
        }

        public Object getImageUrl() {
            return imageUrl;
        }

        public Object getRuleDescription() {
            return ruleDescription;
        }

        public String getTag() {
            return tag;
        }

        public double getMarketPrice() {
            return marketPrice;
        }

        public String getPayPlatformList() {
            return payPlatformList;
        }

        public int getIsAutomaticRenewal() {
            return isAutomaticRenewal;
        }
    }
}
