/*
 * The shared shape that reply JSON is read into. Callers test ret and use only the fields their
 * request returned; the others stay null. PlanBean and NodeDataBean are the element types of the
 * plan and node_data arrays. PlanBean also has a constructor, so a plan can be built in code.
 */
package com.nortenex.jsq.pojo2;

import java.util.List;

/**
 * The common fields of a server reply: ret "0" is success, and context echoes the request.
 */
public class ReadJson {
    private String ret;
    private String msg;
    private String context;
    private String phone;
    private String mail;
    /**
     * Null when the reply has no plan array; UserInfo.setPlanByUserOnline keeps the old plans in
     * that case.
     */
    private List<PlanBean> plan;
    private String connectdata;
    private List<NodeDataBean> node_data;

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getContext() {
        return context;
    }

    public String getPhone() {
        return phone;
    }

    public String getMail() {
        return mail;
    }

    public List<PlanBean> getPlan() {
        return plan;
    }

    public String getConnectdata() {
        return connectdata;
    }

    public List<NodeDataBean> getNode_data() {
        return node_data;
    }

    @Override
    public String toString() {
        return "ReadJson{ret=" + ret + ", msg=" + msg + ", context=" + context + "}";
    }

    /**
     * One plan of the account: type 1 normal, 2 premium; end_time "yyyy-MM-dd HH:mm:ss".
     */
    public static class PlanBean {
        /**
         * UserInfo compares types numerically, so a running plan of a higher type also permits
         * nodes of every lower type.
         */
        private int type;
        private String end_time;

        public PlanBean(int type, String end_time) {
            this.type = type;
            this.end_time = end_time;
        }

        public int getType() {
            return type;
        }

        public String getEnd_time() {
            return end_time;
        }

        @Override
        public String toString() {
            return "PlanBean{type=" + type + ", end_time=" + end_time + "}";
        }
    }

    /**
     * Measured delay in ms between two nodes, given by their node ids.
     */
    public static class NodeDataBean {
        private int server_1;
        private int server_2;
        private int delay;

        public int getServer_1() {
            return server_1;
        }

        public int getServer_2() {
            return server_2;
        }

        public int getDelay() {
            return delay;
        }
    }
}
