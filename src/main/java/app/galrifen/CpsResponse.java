/*
 * Holds one page of CPS goods from the server: a code and message, a jump type, the goods rows and
 * a total. Each CpsGoods carries the display fields and the links that CpsAdapter opens. All
 * fields are public and are also exposed through plain getters and setters.
 */
package app.galrifen;

import java.util.List;

/**
 * rows stays null until it is set, so callers should check it before handing the list to the
 * adapter.
 */
public class CpsResponse extends BaseResponse{


    /**
     * 错误码
     */
    public int code;


    /**
     * 返回信息
     */
    public String msg;


    /**
     * Only stored and exposed; CpsAdapter decides jumps from its own mode and each goods'
     * isJumpDirectlyUrl, not from this field.
     */
    public int jumpType;

    /**
     * 商品列表
     */
    public List<CpsGoods> rows;


    /**
     * 返回总数
     */
    public int total;

    public int getCode() {
        return code;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the held list itself, so changes made by the caller show up in this response.
     */
    public List<CpsGoods> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRows(List<CpsGoods> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    /**
     * 商品数据
     */
    public static class CpsGoods extends BaseResponse{

        /**
         * 标签
         */
        public String tag;

        /**
         * 礼金券金额
         */
        public double couponPrice;

        /**
         * 图片url
         */
        public String imageUrl;

        /**
         * 标题
         */
        public String title;
        /**
         * 售价
         */
        public double price;
        /**
         * The price the adapter shows, with a ￥ prefix; price above is not displayed there.
         */
        public double marketPrice;

        /**
         * 成交量
         */
        public int turnover;

        /**
         * 推广链接
         */
        public String webUrl;

        /**
         * 深度链接
         */
        public String depthUrl;
        /**
         * 广告id
         */
        public int advertisingGoodsConfigureId;
        /**
         * 广告商品id
         */
        public int advertisingGoodsId;

        /**
         * Full image address that CpsAdapter passes to Glide; imageUrl is not used for display.
         */
        public String imageFullUrl;
         /**
         * 是否是直接跳转（1-直接，其他-提示）
         */
        public int isJumpDirectlyUrl;

        /**
         * Passed as the first argument of every AdCallback.reportStatus call made for this goods.
         */
        public int getAdvertisingGoodsConfigureId() {
            return advertisingGoodsConfigureId;
        }

        public int getAdvertisingGoodsId() {
            return advertisingGoodsId;
        }

        public double getCouponPrice() {
            return couponPrice;
        }

        /**
         * Tried first when opening the goods; if DeepLink.openUrl fails on it, webUrl is opened
         * instead.
         */
        public String getDepthUrl() {
            return depthUrl;
        }

        public String getImageFullUrl() {
            return imageFullUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * Stays 0 unless set, which sends a tap through the jump dialog unless the adapter is in
         * mode 1.
         */
        public int getIsJumpDirectlyUrl() {
            return isJumpDirectlyUrl;
        }

        public double getMarketPrice() {
            return marketPrice;
        }

        public double getPrice() {
            return price;
        }

        /**
         * Must be non-null, because CpsAdapter calls startsWith on it to pick the ad or goods
         * layout; for example "ad2" makes an ad row.
         */
        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public int getTurnover() {
            return turnover;
        }

        /**
         * Fallback page for a failed deep link and for Kepler status codes outside the known sets.
         */
        public String getWebUrl() {
            return webUrl;
        }

        public void setAdvertisingGoodsConfigureId(int advertisingGoodsConfigureId) {
            this.advertisingGoodsConfigureId = advertisingGoodsConfigureId;
        }

        public void setAdvertisingGoodsId(int advertisingGoodsId) {
            this.advertisingGoodsId = advertisingGoodsId;
        }

        public void setCouponPrice(double couponPrice) {
            this.couponPrice = couponPrice;
        }

        public void setDepthUrl(String depthUrl) {
            this.depthUrl = depthUrl;
        }

        public void setImageFullUrl(String imageFullUrl) {
            this.imageFullUrl = imageFullUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setIsJumpDirectlyUrl(int isJumpDirectlyUrl) {
            this.isJumpDirectlyUrl = isJumpDirectlyUrl;
        }

        public void setMarketPrice(double marketPrice) {
            this.marketPrice = marketPrice;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTurnover(int turnover) {
            this.turnover = turnover;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }
    }
}
