/*
 * DB result that adds a type, a compression flag and raw encrypted bytes; it has no logic.
 */
package com.nortenex.jsq.ResultData;

public class Cmd2ResultData extends DBResult
{
    public int type;
    public boolean bZip;
    public byte[] encryptData;
}
