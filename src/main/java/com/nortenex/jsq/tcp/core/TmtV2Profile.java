/*
 * Carries a VPN start profile through Android parcels: the server address and port, a UDP flag, a
 * session, a comma-separated data string and an optional list of app package names. The Parcel
 * constructor and writeToParcel read and write the fields in one shared order.
 */
package com.nortenex.jsq.tcp.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressWarnings("all")
public class TmtV2Profile implements Parcelable {
    public String ip;
    public int port;
    public String data;
    public boolean isUdp;
    public String session;
    public List<String> packetNames;

    public TmtV2Profile() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: ip, isUdp, port, session,
     * data, packetNames. Changing the order on one side only misaligns every later field.
     */
    protected TmtV2Profile(Parcel in) {
        ip = in.readString();
        isUdp = in.readByte() != 0;
        port = in.readInt();
        session = in.readString();
        data = in.readString();
        packetNames = in.createStringArrayList();
    }

    public static final Creator<TmtV2Profile> CREATOR = new Creator<TmtV2Profile>() {
        @Override
        public TmtV2Profile createFromParcel(Parcel in) {
            return new TmtV2Profile(in);
        }

        @Override
        public TmtV2Profile[] newArray(int size) {
            return new TmtV2Profile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ip);
        // The boolean is sent as a byte, 1 for true and 0 for false, and the constructor reads any
        // nonzero byte as true.
        parcel.writeByte((byte) (isUdp ? 1 : 0));
        parcel.writeInt(port);
        parcel.writeString(session);
        parcel.writeString(data);
        parcel.writeStringList(packetNames);
    }

    @Override
    public String toString() {
        return "TmtV2Profile{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                ", data='" + data + '\'' +
                ", isUdp=" + isUdp +
                ", session='" + session + '\'' +
                ", packetNames=" + packetNames +
                '}';
    }
}
