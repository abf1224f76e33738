/*
 * Describes one outgoing command: tag, Cmd, API name and MsgType, plus payload bytes, an attached
 * object and an id. The constructors join the first four into a colon-separated context string,
 * and contextSplit parses such a string back into a new request. The context is therefore a key
 * that travels with the command and can rebuild these fields later.
 */
package com.nortenex.jsq.pojo2;

public class CmdRequest {

    private Cmd cmd;
    private String context;
    private String tag;
    private String apiName;
    private MsgType msgType;
    private byte[] data;
    private Object obj;
    private int id;

    public CmdRequest(String tag, Cmd cmd, String apiName, MsgType msgType) {
        this.tag = tag;
        this.cmd = cmd;
        this.apiName = apiName;
        this.msgType = msgType;
        this.context = makeContext(tag, cmd, apiName, msgType);
    }

    public CmdRequest(String tag, Cmd cmd, String apiName) {
        this.tag = tag;
        this.cmd = cmd;
        this.apiName = apiName;
        this.msgType = null;
        this.context = makeContext(tag, cmd, apiName, null);
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }

    public CmdRequest() {

    }

    /**
     * Writes the tag, the Cmd numeric value, the API name and the MsgType enum name, turning each
     * null into an empty part; for example tag "t", CMD5, apiName "a" and no type give "t:5:a:".
     */
    public static String makeContext(String tag, Cmd cmd, String apiName, MsgType msgType) {
        return (tag == null ? "" : tag)
                + ":" + (cmd == null ? "" : cmd.getValue())
                + ":" + (apiName == null ? "" : apiName)
                + ":" + (msgType == null ? "" : msgType);
    }

    /**
     * Appends the task id as a fifth part, e.g. "t:6:a:DOWNLOAD_FILE:12"; the base is rebuilt from
     * the current fields, so setter changes made after construction are included.
     */
    public void rebuildContextWithDownloadTask(int taskId) {//创建context
        context = makeContext(tag, cmd, apiName, msgType) + ":" + taskId;
    }

    /**
     * Returns null for null or empty input or for fewer than three parts. String.split drops
     * trailing empty parts, so "t:5::" yields only two and gives null, while "t:5:a:" yields
     * three. A non-numeric second part makes Integer.parseInt throw NumberFormatException. The
     * fourth part is looked up by MsgType key rather than enum name, and any fifth part is ignored
     * apart from staying in the stored context.
     */
    public static CmdRequest contextSplit(String context) {
        CmdRequest cmdRequest = null;
        if (context != null && !context.isEmpty()) {
            String[] strings = context.split(":");
            if (strings.length > 2) {
                cmdRequest = new CmdRequest();
                cmdRequest.tag = strings[0];
                if (!strings[1].isEmpty()) {
                    cmdRequest.cmd = Cmd.getCmdByValue(Integer.parseInt(strings[1]));
                } else {
                    cmdRequest.cmd = null;
                }
                if (!strings[2].isEmpty()) {
                    cmdRequest.apiName = strings[2];
                } else {
                    cmdRequest.apiName = null;
                }
                if (strings.length > 3) {
                    if (!strings[3].isEmpty()) {
                        cmdRequest.msgType = MsgType.getMsgTypeByKey(strings[3]);
                    } else {
                        cmdRequest.msgType = null;
                    }
                }
                cmdRequest.context = context;
            }
        }
        return cmdRequest;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setCmd(Cmd cmd) {
        this.cmd = cmd;
    }

    public Cmd getCmd() {
        return cmd;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    /**
     * Picks a pseudo-random id from 0 to 99999; ids can repeat across requests.
     */
    public void buildId() {
        this.id = (int) (Math.random() * 100000);
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "CmdRequest{" +
                "tag='" + tag + '\'' +
                ", apiName=" + apiName +
                ", msgType=" + msgType +
                '}';
    }
}
