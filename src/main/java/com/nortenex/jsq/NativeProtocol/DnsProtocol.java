/*
 * Reads and writes a DNS message in a byte buffer held by a ProtocolContext. The fixed 12-byte
 * header is reached through big-endian getters and setters at fixed offsets. Questions are written
 * by setQuestions and read back by getQuestionsSection. Answers are located by first walking the
 * questions to learn where they end. Names are read with support for compression pointers, and
 * only A and CNAME answer data is turned into text.
 */
package com.nortenex.jsq.NativeProtocol;

import com.nortenex.jsq.tcp.util.CommonMethods;

import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

public class DnsProtocol{
    /**
     * Byte offsets of the header fields; the question section always starts right after the
     * 12-byte header.
     */
    protected final static  int iTransactionId = 0;
    protected  final static  int iFlags = 2;
    protected  final static  int iQuestions = 4;
    protected  final static  int iAnswerRRs = 6;
    protected  final static  int iAuthorityRRs = 8;
    protected  final static  int iAdditionalRRs = 10;
    protected  final static  int iQuestionsSection = 12;

    protected List<AnswerSection> m_answerSections;
    protected List<QuestionSection> m_questionSections;

    ProtocolContext m_context;

    public DnsProtocol(byte []data, int offset, int length){
        m_context = ProtocolContext.createContext(data, offset, length);
    }

    public DnsProtocol setTranscationId(short transcationId){
        m_context.writeShort(iTransactionId, transcationId, ByteOrder.BIG_ENDIAN);
        return this;
    }

    public short getTransactionId(){
        return m_context.readShort(iTransactionId, ByteOrder.BIG_ENDIAN);
    }

    public DnsProtocol setFlags(short flags){
        m_context.writeShort(iFlags, flags, ByteOrder.BIG_ENDIAN);
        return this;
    }

    public short getFlags(){
        return m_context.readShort(iFlags, ByteOrder.BIG_ENDIAN);
    }

    public DnsProtocol setAnswerRRs(short answerRRs){
        m_context.writeShort(iAnswerRRs, answerRRs, ByteOrder.BIG_ENDIAN);
        return this;
    }

    public short getAnswerRRs(){
        return m_context.readShort(iAnswerRRs, ByteOrder.BIG_ENDIAN);
    }

    public DnsProtocol setAuthorityRRs(short authorityRRs){
        m_context.writeShort(iAuthorityRRs, authorityRRs, ByteOrder.BIG_ENDIAN);
        return this;
    }

    public short getAuthorityRRs(){
        return m_context.readShort(iAuthorityRRs, ByteOrder.BIG_ENDIAN);
    }

    public DnsProtocol setAdditionalRRs(short additionalRRs){
        m_context.writeShort(iAdditionalRRs, additionalRRs, ByteOrder.BIG_ENDIAN);
        return this;
    }

    public short getAdditionalRRs(){
        return m_context.readShort(iAdditionalRRs, ByteOrder.BIG_ENDIAN);
    }

    /**
     * Encodes the name as length-prefixed labels ending in a zero byte, followed by type and
     * class, and returns the bytes written. Example: "a.com" becomes 1,'a',3,'c','o','m',0
     * followed by four more bytes, 11 in all.
     */
    protected int fillQuestionSection(int start, QuestionSection section){
        int offset = 0;
        String []items = section.m_name.split("\\.");
        for(String item : items){
            m_context.writeByte(start + offset, (byte)item.length());
            ++offset;
            m_context.write(start + offset, item.getBytes(),0, item.getBytes().length);
            offset += item.getBytes().length;
        }

        m_context.writeByte(start + offset, (byte)0);
        ++offset;
        m_context.writeShort(start + offset, section.m_type, ByteOrder.BIG_ENDIAN);
        offset += 2;
        m_context.writeShort(start + offset, section.m_class, ByteOrder.BIG_ENDIAN);
        offset += 2;

        return  offset;
    }

    public short getQuestions(){
        return m_context.readShort(iQuestions, ByteOrder.BIG_ENDIAN);
    }

    /**
     * Writes the count and all questions back to back from offset 12. The buffer must be large
     * enough for them, for example as sized by calcDnsRequestPackageSize for one host.
     */
    public void setQuestions(List<QuestionSection> sections){
        m_context.writeShort(iQuestions, (short)sections.size(), ByteOrder.BIG_ENDIAN);

        int offset = iQuestionsSection;

        for(QuestionSection section : sections){
            offset += fillQuestionSection(offset, section);
        }
    }

    protected int parseString(int offset, StringBuilder name){
        int skip = 0;
        int pos = offset;
        int segmentStart = offset;
        boolean jumped = false;
        byte c = (byte)0;
        while ((c = m_context.readByte(pos)) !=(byte)0){
            if((c & 0xC0) == 0xC0){
                int target = ((c & 0x3F) << 8) | (m_context.readByte(pos + 1) & 0xFF);
                if(target >= segmentStart){
                    throw new IllegalArgumentException("invalid name pointer: " + target);
                }
                if(!jumped){
                    skip = pos - offset + 2;
                    jumped = true;
                }
                segmentStart = target;
                pos = target;
            }else if((c & 0xC0) != 0){
                // Length bytes from 0x40 to 0xBF are neither plain labels nor pointers, so they
                // are rejected.
                throw new IllegalArgumentException("invalid label length: " + (c & 0xFF));
            }else{
                ++pos;
                for(byte i = 0; i < c; ++i){
                    name.append((char)m_context.readByte(pos + i));
                }
                pos += c;
                name.append(".");
            }

        }

        if(!jumped){
            skip = pos - offset + 1;
        }
        // Drops the dot appended after the last label.
        name.deleteCharAt(name.length()-1);

        return skip;
    }

    /**
     * Reads a name confined to size bytes, as used for CNAME data, and returns the bytes used. A
     * pointer ends the scan: the rest of the name is read from the target, and the count includes
     * both pointer bytes.
     */
    protected int parseString(int offset, int size, StringBuilder name){
        int i = 0;
        while(i < size){
            byte c = m_context.readByte(offset + i);
            ++i;
            if((c & 0xC0) == 0xC0){
                int target = ((c & 0x3F) << 8) | (m_context.readByte(offset + i) & 0xFF);
                parseString(target, name);
                ++i;
                return i;
            }else if((c & 0xC0) != 0){
                throw new IllegalArgumentException("invalid label length: " + (c & 0xFF));
            }else{
                for(byte j = 0; j < c; ++j){
                    name.append((char)m_context.readByte(offset + i + j));
                }
                i += c;
                name.append(".");
            }
        }


        name.deleteCharAt(name.length()-1);


        return i;
    }

    /**
     * Returns the bytes the question takes: the encoded length of its name, plus 2 for type and 2
     * for class.
     */
    protected int parseQuestionSection(int offset, QuestionSection section){
        int skip = 0;
        StringBuilder name = new StringBuilder();
        skip += parseString(offset, name);

        section.m_name = name.toString();

        section.m_type = m_context.readShort(offset + skip, ByteOrder.BIG_ENDIAN);
        skip += 2;

        section.m_class = m_context.readShort(offset + skip, ByteOrder.BIG_ENDIAN);
        skip += 2;

        return skip;
    }

    public List<QuestionSection> getQuestionsSection(){
        List<QuestionSection> questions = new LinkedList<>();

        int offset = iQuestionsSection;
        short qcount = getQuestions();

        for(int i = 0; i < qcount; ++i){
            QuestionSection section = new QuestionSection();
            offset += parseQuestionSection(offset, section);
            questions.add(section);
        }

        return questions;
    }

    /**
     * Reads one resource record and returns its total size, the fixed fields plus dataLen. Type 1
     * with four data bytes is stored as a dotted IPv4 string and type 5 as a name; other types
     * leave m_data null.
     */
    protected int parseAnswerSection(int offset, AnswerSection section){
        int skip = 0;
        short next = m_context.readShort(offset + skip, ByteOrder.BIG_ENDIAN);
        StringBuilder name = new StringBuilder();
        // A leading word with either of its top bits set is taken as a name pointer whose low 14
        // bits give the offset; the name then occupies exactly two bytes.
        if((next & 0xC000) != 0){
            parseString((next & 0x3FFF), name);
            section.m_name = name.toString();
            skip = 2;
        }else{
            skip = parseString(offset, name);
            section.m_name = name.toString();
        }


        section.m_type = m_context.readShort(offset + skip, ByteOrder.BIG_ENDIAN);
        skip += 2;

        section.m_class = m_context.readShort(offset + skip, ByteOrder.BIG_ENDIAN);
        skip += 2;

        section.m_ttl = m_context.readInt(offset + skip, ByteOrder.BIG_ENDIAN);
        skip += 4;

        section.m_dataLen = m_context.readShort(offset + skip, ByteOrder.BIG_ENDIAN);
        skip += 2;

        if(section.m_type == 1){
            if(section.m_dataLen == 4){
                section.m_data = CommonMethods.ipIntToString(m_context.readInt(offset + skip, ByteOrder.BIG_ENDIAN));
            }
        }else if(section.m_type == 5){
            name.delete(0, name.length());
            parseString(offset + skip, section.m_dataLen, name);
            section.m_data = name.toString();
        }

        return skip + section.m_dataLen;
    }

    /**
     * Walks all questions with a throwaway section only to measure their total length, which is
     * where the answer section begins.
     */
    protected int getQuestionSectionSize(){
        int offset = iQuestionsSection;
        short qcount = getQuestions();

        QuestionSection section = new QuestionSection();

        for(int i = 0; i < qcount; ++i){
            offset += parseQuestionSection(offset, section);
        }

        return offset - iQuestionsSection;
    }

    /**
     * Answers are parsed in order after the questions, each one starting where the previous one
     * ended.
     */
    public List<AnswerSection> getAnswersSection(){
        List<AnswerSection> aswers = new LinkedList<>();

        short acount = getAnswerRRs();
        int offset = iQuestionsSection + getQuestionSectionSize();

        for(int i = 0; i < acount; ++i){
            AnswerSection section = new AnswerSection();
            offset += parseAnswerSection(offset, section);
            aswers.add(section);
        }

        return aswers;
    }


    /**
     * Size of a query for one host: 12 header bytes, the host's characters, one extra length byte
     * plus the terminating zero (each dot becomes a length byte), and 4 bytes for type and class.
     * Example: "a.com" gives 12 + 5 + 2 + 4 = 23.
     */
    public static int calcDnsRequestPackageSize(String host){
        return 12 + host.length() + 1 + 1 + 4;
    }

    public static  class QuestionSection{
        public short m_type = 28;///28表示IPV6,1表示IPV4
        public short m_class = 1;//默认为1
        public String m_name;
    }
    /**
     * One parsed resource record; m_data holds text only for A and CNAME records.
     */
    public static  class AnswerSection{
        public String m_name;
        public short m_type;
        public short m_class;
        public int m_ttl;
        public short m_dataLen;
        public String m_data;
    }
    public static class AuthoritySection{
        public String m_name;
        public short m_type;
        public short m_class;
        public int m_ttl;
        public short m_dataLen;
        public String m_server;
    }
}
