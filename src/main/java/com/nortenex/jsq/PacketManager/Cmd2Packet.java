/*
 * Ad-notification packet that builder accepts only for type 0 (all) or for type 1 with a non-empty
 * id list; it is built with isScreen false and gives no text context.
 */
package com.nortenex.jsq.PacketManager;

import com.nortenex.jsq.ResultData.ResultInterface;

//广告通知 协议定义
public class Cmd2Packet extends DBPacket {
	protected int m_type;
	protected int[] m_ids;
	
	public Cmd2Packet(ResultInterface context) {
		super(context, false);
		m_type = 0;
		m_ids = null;
	}
	
	@Override
	public DBPacket builder() {
		// 类型 0: 全部, 1: 指定 id (需要 id 列表)
		if(m_type == 0 || m_type == 1) {
			// With type 1 and ids null or empty, for example after setType(1) alone, builder
			// returns null.
			if(m_type == 1) {
				if(m_ids == null || m_ids.length == 0) {
					return null;
				}
			}
		} else {
			return null;
		}
		return this;
	}

	@Override
	public String getPacketContext() {
		return null;
	}

	public DBPacket setType(int type) {
		m_type = type;
		return this;
	}
	
	public int getType() {
		return m_type;
	}
	
	public DBPacket setIds(int[] Ids) {
		m_ids = Ids;
		return this;
	}
	
	public int[] getIds() {
		return m_ids;
	}
}
