/*
 * Nests three levels of data. The outer holder carries a code, msg and one SignInfo. SignInfo
 * keeps begin and end date strings, a String id and a single SignDay, and SignDay holds a remark
 * and three Integer values. Every value is boxed or a String, so any of them can be null, and the
 * dates are stored without parsing.
 */
package app.model.response;

public class PointsSignBean {

    /**
     * Integer rather than int, so an absent value reads back as null instead of 0.
     */
    public Integer code;
    public String msg;
    public SignInfo data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SignInfo getData() {
        return data;
    }

    public void setData(SignInfo data) {
        this.data = data;
    }

    public static class SignInfo {

        /**
         * Kept as raw strings with no format check, so ordering them by time needs the caller to
         * parse them first.
         */
        public String beginDate;
        public String endDate;
        public String pointsSignId;
        /**
         * Holds one SignDay object, not a collection, whatever the field name suggests.
         */
        public SignDay signList;

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getPointsSignId() {
            return pointsSignId;
        }

        public void setPointsSignId(String pointsSignId) {
            this.pointsSignId = pointsSignId;
        }

        public SignDay getSignList() {
            return signList;
        }

        public void setSignList(SignDay signList) {
            this.signList = signList;
        }

        /**
         * Static nested inside SignInfo, so it is named PointsSignBean.SignInfo.SignDay. Its
         * getters return the boxed Integers directly, so a null value passes through unchanged.
         */
        public static class SignDay {
            public String remark;
            public Integer progress;
            public Integer isComplete;
            public Integer videoSign;

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public Integer getIsComplete() {
                return isComplete;
            }

            public Integer getProgress() {
                return progress;
            }

            public void setVideoSign(Integer videoSign) {
                this.videoSign = videoSign;
            }

            public Integer getVideoSign() {
                return videoSign;
            }

            public void setIsComplete(Integer isComplete) {
                this.isComplete = isComplete;
            }

            public void setProgress(Integer progress) {
                this.progress = progress;
            }
        }
    }
}
