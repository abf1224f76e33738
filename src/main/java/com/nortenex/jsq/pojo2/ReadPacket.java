/*
 * Holds one decoded server reply: command, uid, API name, MsgType, tag and JSON text body with a
 * lazily parsed ReadJson view. It also carries an optional binary stream, raw JSON bytes, and
 * compression and parameter fields. Static factories build one from a DBResult or a Cmd6ResultData
 * and return null when the result has no JSON. The four-argument constructor makes a packet with
 * no body, flagged as timed out or not.
 */
package com.nortenex.jsq.pojo2;

import android.text.TextUtils;

import com.nortenex.jsq.ResultData.Cmd6ResultData;
import com.nortenex.jsq.ResultData.DBResult;
import com.nortenex.jsq.data.GsonUtil;

public class ReadPacket {

    private Cmd cmd;
    private Object uid;
    private String apiName;
    private MsgType msgType;
    private String dataType;
    private String data;
    private ReadJson mReadJson;
    private boolean timeOut = false;
    private String tag;
    private byte[] stream;

    private int paramtype;
    private boolean bZip;
    private byte[] jsonData;

    public ReadPacket() {

    }

    /**
     * Sets only tag, API name, type and timeout; data stays null, so getReadJson returns null for
     * such a packet.
     */
    public ReadPacket(String tag,String apiName,MsgType msgType,boolean timeOut){
        setTag(tag);
        setApiName(apiName);
        setMsgType(msgType);
        setTimeOut(timeOut);
    }

    public void setParamtype(int paramtype) {
        this.paramtype = paramtype;
    }

    public int getParamtype() {
        return paramtype;
    }

    public void setbZip(boolean bZip) {
        this.bZip = bZip;
    }

    public boolean getbZip() {
        return bZip;
    }

    public void setJsonData(byte[] jsonData) { this.jsonData = jsonData; }

    public byte[] getJsonData() { return jsonData; }

    public byte[] getStream() {
        return stream;
    }

    public void setStream(byte[] stream) {
        this.stream = stream;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public Cmd getCmd() {
        return cmd;
    }

    /**
     * Takes the numeric command code; a code with no Cmd constant is stored as UNKNOWN, never
     * null.
     */
    public void setCmd(int value) {
        this.cmd = Cmd.getCmdByValue(value);
    }

    public Object getUid() {
        return uid;
    }

    public void setUid(Object uid) {
        this.uid = uid;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Parses data with GsonUtil into ReadJson on the first call and caches it in mReadJson; later
     * calls reuse that object even if setData has changed data since. Returns null while data is
     * null.
     */
    public ReadJson getReadJson() {
        if (data == null) {
            return null;
        }
        if (mReadJson == null) {
            mReadJson = GsonUtil.getInstance().json2Bean(data, ReadJson.class);
        }
        return mReadJson;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    public void setTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * Reads the "json" entry of dbResult.result, cast to String; if it is null or empty, no packet
     * is made and null is returned. Otherwise subCmd becomes the MsgType, tag and api are copied,
     * and cmd, uid and stream stay unset.
     */
    public static ReadPacket converFromDBResult(DBResult dbResult) {
        ReadPacket readPacket = null;
        String json = (String) dbResult.result.get("json");
        if (!TextUtils.isEmpty(json)) {
            readPacket = new ReadPacket();
            readPacket.setMsgType(dbResult.subCmd);
            readPacket.setTag(dbResult.tag);
            readPacket.setApiName(dbResult.api);
            readPacket.setData(json);
        }
        return readPacket;
    }

    /**
     * Reuses the DBResult conversion, since Cmd6ResultData is passed where a DBResult is expected,
     * then adds the stream bytes; under the same empty-JSON rule it returns null and the stream is
     * dropped.
     */
    public static ReadPacket converFromCmd6Result(Cmd6ResultData cmd6ResultData) {
        ReadPacket readPacket = converFromDBResult(cmd6ResultData);
        if (readPacket != null) {
            readPacket.setStream(cmd6ResultData.stream);
        }
        return readPacket;
    }

    /**
     * Leaves out stream, paramtype, bZip and jsonData; mReadJson prints non-null only after
     * getReadJson has run.
     */
    @Override
    public String toString() {
        return "ReadPacket{" +
                "cmd=" + cmd +
                ", uid=" + uid +
                ", apiName=" + apiName +
                ", msgType=" + msgType +
                ", dataType='" + dataType + '\'' +
                ", data='" + data + '\'' +
                ", mReadJson=" + mReadJson +
                ", timeOut=" + timeOut +
                ", tag='" + tag + '\'' +
                '}';
    }
}
