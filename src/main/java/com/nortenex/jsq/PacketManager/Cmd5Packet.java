/*
 * Speed-test packet whose builder checks and completes the fields needed for the chosen SpeedType,
 * returning null when they fall short. Download needs a positive size. Upload needs data and takes
 * the data length as the size when none was set. Node-info queries fill in a time-derived size
 * when the size is 0.
 */
package com.nortenex.jsq.PacketManager;

import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.pojo2.Cmd;

public class Cmd5Packet extends  DBPacket {
	public enum SpeedType {
		ST_INIT(0),			//初始化
		ST_UPLOAD(1),		//上传
		ST_DOWNLOAD(2),		//下载
		ST_GETNODE_INFO(10),//获取节点版本
		;
		private int m_number;
		SpeedType(int number) {m_number = number;}
		public int getNumber() {
			return m_number;
		}
		
		/**
		 * Scans every constant and returns the one with the given number, or null if none matches;
		 * valueOf(10) gives ST_GETNODE_INFO.
		 */
		public static SpeedType valueOf(int t) {
			SpeedType ret = null;
			SpeedType[] ss = values();
			for(SpeedType s : ss) {
				if(s.getNumber() == t) {
					ret = s;
				}
			}
			return ret;
		}
	}

	protected SpeedType m_type;
	protected int m_size;
	protected byte[] m_upload;
	
	public Cmd5Packet(ResultInterface context) {
		super(context, false);
		m_Protocol = Cmd.CMD5;
		m_size = 0;
		// ST_INIT falls to the default case in builder, so a real type must be set before
		// building.
		m_type = SpeedType.ST_INIT;
		m_upload = null;
	}

	@Override
	public DBPacket builder() {
		if(m_Protocol != null && m_Protocol == Cmd.CMD5) {
			switch(m_type) {
			case ST_DOWNLOAD:
			{
				if(m_size <= 0) {
					return null;
				}
			}
				break;
			case ST_GETNODE_INFO:
				if(m_size == 0){
					// Keeps the low 28 bits of the clock, so the size is non-negative and fits in
					// an int.
					m_size = (int)(System.currentTimeMillis() & 0xFFFFFFFL);
				}
				break;
			case ST_UPLOAD:
			{
				if(m_upload == null) {
					return null;
				} else {
					if(m_size == 0) {
						m_size = m_upload.length;
					}
				}
			}
				break;
			default:
				return null;
			}
			
			return this;
		} else {
			return null;
		}
	}

	@Override
	public String getPacketContext() {
		return null;
	}
	
	public Cmd5Packet setSize(int size) {
		m_size = size;
		return this;
	}
	
	public int getSize() {
		return m_size;
	}
	
	public Cmd5Packet setSpeedType(SpeedType type) {
		m_type = type;
		return this;
	}
	
	public SpeedType getSpeedType() {
		return m_type;
	}
	
	public Cmd5Packet setUploadData(byte[] uploadData) {
		m_upload = uploadData;
		return this;
	}
	
	public byte[] getUploadData() {
		return m_upload;
	}
}
