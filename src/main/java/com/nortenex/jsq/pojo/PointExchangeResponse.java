/*
 * Models a points-exchange reply that Gson fills from JSON through the SerializedName keys,
 * including a nested breakdown of credited and pending amounts; getCreditedPoint reduces that
 * breakdown to one int.
 */
package com.nortenex.jsq.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PointExchangeResponse {

    @SerializedName("ret")
    @Expose
    private Integer ret;
    @SerializedName("points")
    @Expose
    private String points;

    @SerializedName("point_detail")
    @Expose
    private PointDetail pointDetail;

    @SerializedName("key")
    @Expose
    private String key;

    public Integer getRet() {
        return ret;
    }

    public void setRet(Integer ret) {
        this.ret = ret;
    }

    public String getPoints() {
        return points;
    }

    public void setPointDetail(PointDetail pointDetail) {
        this.pointDetail = pointDetail;
    }

    public PointDetail getPointDetail() {
        return pointDetail;
    }

    /**
     * Adds the credited "default" and "withdrawal" amounts, so credited default 30 with withdrawal
     * 20 yields 50; the pending part is never counted. A missing point_detail, a missing credited
     * block or a null amount adds nothing, so the result is 0 rather than an exception.
     */
    public int getCreditedPoint() {
        int credited_sum = 0;
        if (pointDetail != null && pointDetail.credited != null) {
            if (pointDetail.credited.def != null) {
                credited_sum += pointDetail.credited.def;
            }
            if (pointDetail.credited.withdrawal != null) {
                credited_sum += pointDetail.credited.withdrawal;
            }
        }
        return credited_sum;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Non-static inner class holding two breakdowns under the JSON keys "credited" and "peending";
     * only credited is read by getCreditedPoint.
     */
    class PointDetail{
        @SerializedName("credited")
        @Expose
        private DetailItem credited;
        @SerializedName("peending")
        @Expose
        private DetailItem peending;

        public DetailItem getCredited() {
            return credited;
        }

        public void setCredited(DetailItem credited) {
            this.credited = credited;
        }

        public DetailItem getPeending() {
            return peending;
        }

        public void setPeending(DetailItem peending) {
            this.peending = peending;
        }

        class DetailItem{
            /**
             * Maps the JSON key "default", which is a Java keyword, onto the field def.
             */
            @SerializedName("default")
            @Expose
            private Integer def = 0;
            @SerializedName("withdrawal")
            @Expose
            private Integer withdrawal = 0;

            public Integer getDef() {
                return def;
            }

            public void setDef(Integer def) {
                this.def = def;
            }

            public Integer getWithdrawal() {
                return withdrawal;
            }

            public void setWithdrawal(Integer withdrawal) {
                this.withdrawal = withdrawal;
            }
        }
    }
}
