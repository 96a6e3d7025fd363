/*
 * Wraps a code, msg and one PointsUser, which holds a String id, a creation-time string, an
 * Integer appUserId and an Integer points total. The accessors read and write the public fields
 * directly with no checks.
 */
package app.model.response;

public class PointsUserBean {

    public Integer code;
    public String msg;
    public PointsUser data;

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

    public PointsUser getData() {
        return data;
    }

    public void setData(PointsUser data) {
        this.data = data;
    }

    public static class PointsUser {

        public String pointsUserId;
        /**
         * Stored as text with no parsing.
         */
        public String createTime;
        /**
         * Boxed Integers, so getAppUserId and getPoints can return null; unboxing them into an int
         * at a call site would then throw NullPointerException.
         */
        public Integer appUserId;
        public Integer points;

        public String getPointsUserId() {
            return pointsUserId;
        }

        public void setPointsUserId(String pointsUserId) {
            this.pointsUserId = pointsUserId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public Integer getAppUserId() {
            return appUserId;
        }

        public void setAppUserId(Integer appUserId) {
            this.appUserId = appUserId;
        }

        public Integer getPoints() {
            return points;
        }

        public void setPoints(Integer points) {
            this.points = points;
        }
    }
}
