/*
 * Holds a code, msg and list of ResourcePackage entries: a title, price, market price and first
 * price as doubles, display strings, a tag, a payPlatformList string and an Integer renewal flag.
 * The entry mixes primitive and boxed types, and several getters widen their return type to
 * Object, so callers must cast those values back.
 */
package app.model.response;

import java.util.List;

public class ResourcePackageListBean {

    public int code;
    public String msg;
    public List<ResourcePackage> data;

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

    public List<ResourcePackage> getData() {
        return data;
    }

    public void setData(List<ResourcePackage> data) {
        this.data = data;
    }

    public static class ResourcePackage {

        public int resResourcePackageId;
        public String title;
        public double price;
        public String content;
        public String imageUrl;
        public String ruleDescription;
        public String tag;
        public double marketPrice;
        /**
         * A single String, not a list; no separator inside it is interpreted here.
         */
        public String payPlatformList;
        /**
         * The only boxed field in the entry. setIsAutomaticRenewal takes an int and autoboxes it,
         * while getIsAutomaticRenewal unboxes it, so it needs a non-null value, since unboxing
         * null throws NullPointerException.
         */
        public Integer isAutomaticRenewal;
        public double firstPrice;

        public void setResResourcePackageId(int resResourcePackageId) {
            this.resResourcePackageId = resResourcePackageId;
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

        public int getResResourcePackageId() {
            return resResourcePackageId;
        }

        /**
         * Returns the double boxed as a Double behind an Object type, so callers cast to Double or
         * Number before arithmetic; for example, 9.9 comes back as Double 9.9.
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
         * Declared as Object though the field is a String; the same reference is returned, so a
         * cast to String succeeds, including when it is null.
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
