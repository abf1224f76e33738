/*
 * Data holder for one banner entry: a banner string, an integer event code and an event value.
 * Gson maps each field to the JSON key in its @SerializedName, and @Expose keeps these fields when
 * Gson excludes unannotated ones.
 */
package com.nortenex.jsq.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerInfo {
    @Expose
    @SerializedName("banner")
    private String banner;
    @Expose
    @SerializedName("event")
    private Integer event;
    @Expose
    @SerializedName("event_value")
    private String eventValue;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public Integer getEvent() {
        return event;
    }

    public void setEvent(Integer event) {
        this.event = event;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }


}
