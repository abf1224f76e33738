/*
 * DB result that adds a type, a string payload and a byte stream; the empty constructor still runs
 * DBResult's, so the result map exists.
 */
package com.nortenex.jsq.ResultData;

public class Cmd6ResultData extends DBResult
{
    public int type;
    public String data;
    public byte[] stream;
    public Cmd6ResultData()
    {

    }
}
