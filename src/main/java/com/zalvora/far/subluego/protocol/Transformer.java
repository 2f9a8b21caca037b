/*
 * Converts commands to and from a compact byte frame and builds related hex text and byte arrays.
 * The frame holds a node byte, an md byte, a type byte and a par marker, followed by either
 * id/value pairs or a list of ids. transform writes the frame and transform2Cmd reads it back.
 * Both directions map names to ids through the static Transfer tables and pick each value's
 * encoding from Transfer.getParaIdType, so changing a table changes both sides at once. The
 * remaining methods assemble consume and light node commands as text or bytes and print them, and
 * helpers convert between hex strings, byte arrays and 4-byte ints in either byte order.
 */
package com.zalvora.far.subluego.protocol;

import com.zalvora.far.subluego.utils.StringUtils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Transformer {


    /**
     * Casts a table lookup result to Integer and keeps its low 8 bits, so 300 becomes 44. A null
     * result throws NullPointerException on unboxing, and a non-Integer throws ClassCastException.
     */
    static byte obj2Byte(Object obj) {
        return (byte) (((Integer)obj).intValue() & 0xff);
    }

    /**
     * Encodes a command into the frame that transform2Cmd reads. The first par element decides the
     * shape: a Map gives marker 17 with id/value pairs, and a String gives marker 16 with a list
     * of ids. An empty par list throws inside the try block, and transform then throws an IOException.
     */
    public static byte[] transform(StCmd stCmd) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        try {
            // Only the low byte of the node is kept, so node 258 is written as 2.
            byteStream.write((byte) (stCmd.getNode() & 0xff));
            // md, type and key names must map to Integer in BASIC_JSON_TRANSFER. A missing entry
            // throws, and the outer catch then rethrows it as an IOException.
            byteStream.write(obj2Byte(Transfer.BASIC_JSON_TRANSFER.get(stCmd.getMd())));
            byteStream.write(obj2Byte(Transfer.BASIC_JSON_TRANSFER.get(stCmd.getType())));

            // Only par.get(0) decides the form. In the Map form, later list elements are not
            // encoded. If the first element is neither a Map nor a String, the frame ends after
            // the three header bytes.
            List<Object> listStr = (List<Object>) stCmd.getPar();
            if (listStr.get(0) instanceof Map){
                Map<String, Object> parMap = (Map<String, Object>) listStr.get(0);
                // The marker is followed by a one-byte count taken as size & 0xff, so 256 entries
                // would be written as a count of 0.
                byteStream.write(Transfer.PAR_MAP);
                //par 参数个数
                byteStream.write((byte) (parMap.size() & 0xff));

                // Each key writes its id byte and then its value bytes. Keys are written in the
                // map's iteration order, which is insertion order for the LinkedHashMap that
                // transform2Cmd produces.
                for (String key : parMap.keySet()) {
                    byteStream.write(obj2Byte(Transfer.BASIC_JSON_TRANSFER.get(key)));
                    Transfer.TypeEnum paraIdType = Transfer.getParaIdType(key);
                    // If the value does not match its declared type, this catch logs the error and
                    // rethrows it, so no partial frame is returned.
                    try {
                        switch (paraIdType) {
                            case intType:
                                // Written low byte first, matching the reader in transform2Cmd;
                                // 258 becomes 02 01 00 00.
                                byteStream.write(intToBytes((int) parMap.get(key)));
                                break;
                            case strType:
                                // Written as a one-byte length followed by the ASCII bytes of the
                                // string.
                                String s = (String) parMap.get(key);
                                byteStream.write((byte) (s.length() & 0xff));
                                byteStream.write(s.getBytes("ascii"));
                                break;
                            case boolType:
                                // true and false become 0xff and 0x00, the only two bytes that
                                // transform2Cmd turns back into Boolean values.
                                if ((boolean) parMap.get(key)) {
                                    byteStream.write(0xff);
                                } else {
                                    byteStream.write(0x0);
                                }
                                break;
                            case uIntType:
                                // Only the low 8 bits are kept, so 256 is written as 0 and decoded
                                // as 0.
                                byteStream.write((byte) (((int) parMap.get(key)) & 0xff));
                                break;
                            case percentageType:
                                // The stored value must be a Byte for this cast. An Integer fails
                                // here and reaches the catch below.
                                byteStream.write( (byte) parMap.get(key));
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        System.out.println("错误：请确认传入的参数值与类型是否匹配");
                        e.printStackTrace();
                        throw e;
                    }

                }

            }else if (listStr.get(0) instanceof String){
                // 查询 par
                byteStream.write(Transfer.PAR_ID_LIST);
                // 参数个数
                byteStream.write((byte) (listStr.size() & 0xff));
                // Each id is looked up in BASIC_JSON_TRANSFER and written as its low byte. An id
                // missing from the table throws and ends in the outer catch.
                for (Object key : listStr) {
                    byteStream.write((byte) ((Integer) Transfer.BASIC_JSON_TRANSFER.get(key)).intValue());
                }

            }

        }catch(Exception e){
            // Every failure in the block lands here, including the rethrown value errors, and is
            // wrapped with its cause so the caller gets one IOException type.
            System.out.println("错误:协议首次转换错误:"+e.getMessage());
            e.printStackTrace();
            throw new IOException("错误:协议首次转换错误:"+e.getMessage(), e);
        }
        byte[] bytes = byteStream.toByteArray();
        // Bytes print as signed decimals, so 0xff shows as -1.
        for (int i = 0; i < bytes.length; i++) {
            System.out.println(bytes[i]);
        }
        return bytes;
    }

    /**
     * Reads the frame that transform writes. Returns null when there are fewer than 4 bytes, when
     * the node is not one of the three known nodes, when a map-form id is unknown for that node,
     * or when a value would run past the end of the array.
     */
    public static StCmd transform2Cmd(byte[] bytes){
        if (bytes==null||bytes.length<4) return null;
        StCmd stCmd = new StCmd();
        List<Object> ps = new ArrayList<>();
        int length = bytes.length;
        int index = 0;
        System.out.println("=================================");
        // 0字节节点
        stCmd.setNode(bytes[index]);
        index++;
        //1 md
        stCmd.setMd((String) Transfer.MD_ID_TRANSFER.get((int) bytes[index]));
        index++;
        //2 类型
        stCmd.setType((String) Transfer.TYPE_ID_TRANSFER.get((int)bytes[index]));
        index++;
        //3 par类型
        byte parByte = bytes[index];
        index++;
        //par 参数是map
        if (parByte == Transfer.PAR_MAP){
            Map<String, Object> stringObjectMap = new LinkedHashMap<>();
            if (index >= length) return null;
            // The count is read as a signed byte. A count byte of 0x80 or more gives a negative
            // num, the loop runs zero times, and the map comes back empty.
            int num = bytes[index];
            index++;
            for (int i = 0; i < num; i++) {
                String paraIdValue = "";
                if (index >= length) return null;
                byte paraIdByte = bytes[index];
                //paraID
                switch (stCmd.getNode()){
                    case Transfer.DEVICE_NODE_INT:
                        paraIdValue = (String) Transfer.DEVICE_PARA_ID_TRANSFER.get((int) paraIdByte);
                        break;
                    case Transfer.CONSUME_NODE_INT:
                        paraIdValue = (String) Transfer.CONSUME_PARA_ID_TRANSFER.get((int) paraIdByte);
                        break;
                    case Transfer.LIGHT_NODE_INT:
                        paraIdValue = (String) Transfer.LIGHT_PARA_ID_TRANSFER.get((int) paraIdByte);
                        break;
                    default:
                        System.out.println("can not find element node:"+stCmd.getNode() );
                        return null;
                }
                // A null name means the id is unknown for this node, and the whole frame is
                // rejected.
                if (paraIdValue==null){
                    System.out.println("错误：当前MD为"+stCmd.getMd()+"，返回的参数ID："+bytes[index]+"无法解析");
                    return null;
                }
                Transfer.TypeEnum paraIdType = Transfer.getParaIdType(paraIdValue);
                switch (paraIdType) {
                    case strType:
                        // index still points at the id byte. Each case pre-increments to read its
                        // value bytes and stops on the last one, and index++ after the switch then
                        // moves to the next id.
                        if (index + 1 >= length) return null;
                        int parValLen = bytes[++index] & 0xff;
                        // A zero length is stored as the string "0", not as an empty string.
                        if (parValLen == 00){
                            stringObjectMap.put(paraIdValue, "0");
                        }else{
                            String parVal = "";
                            index++;
                            // Trace: with the length byte at 10 and length 3, index becomes 11 and
                            // size becomes 14. The loop reads bytes 11 to 13 and advances index
                            // only to 13, so the index++ after the switch lands on 14.
                            int size = index + parValLen;
                            if (size > length) return null;
                            for (int k = index;k <size;k++){
                                // Each byte is cast to char after sign extension, so a byte above
                                // 0x7f becomes a char between U+FF80 and U+FFFF.
                                parVal = parVal + (char)bytes[k];
                                if (k != size - 1){
                                    index++;
                                }
                            }
                            stringObjectMap.put(paraIdValue, parVal);
                        }
                        break;
                    case uIntType:
                        if (index + 1 >= length) return null;
                        int val3 = bytes[++index];
                        val3 = val3 & 0xff;
                        stringObjectMap.put(paraIdValue, val3);
                        break;
                    case intType:
                        // Four value bytes follow the id, so the last one at index+4 must lie
                        // inside the array. Bytes 02 01 00 00 decode to 2 + (1 << 8) = 258.
                        if (index + 4 >= length) return null;
                        int val4 = (bytes[++index]&0xff) + ((bytes[++index]&0xff) << 8) + ((bytes[++index]&0xff)<<16) + ((bytes[++index]&0xff)<<24);
                        stringObjectMap.put(paraIdValue, val4);
                        break;
                    case boolType:
                        if (index + 1 >= length) return null;
                        byte val2 = bytes[++index];
                        // A byte other than 0xff or 0x00 is stored as Integer 1 instead of a
                        // Boolean, so callers can see either type under a bool id.
                        if (val2 == (byte) 0xff){
                            stringObjectMap.put(paraIdValue,true);
                        }else if (val2 == 0x0){
                            stringObjectMap.put(paraIdValue,false);
                        }else{
                            //非0xff非0
                            stringObjectMap.put(paraIdValue,1);
                        }
                        break;
                    case percentageType:
                        if (index + 1 >= length) return null;
                        // Read as a signed byte, so 0xff yields -1, while values 0 to 127 are
                        // unchanged.
                        stringObjectMap.put(paraIdValue,(int)bytes[++index]);
                        break;
                    default:
                        break;
                }
                index++;
            }
            // The map form always produces a par list of exactly one element, the map.
            ps.add(stringObjectMap);
        }else if (parByte == Transfer.PAR_ID_LIST){
            if (index >= length) return null;
            // The count is signed here too, so a count byte of 0x80 or more yields an empty list.
            int num = bytes[index];
            index++;
            for (int j = 0; j < num; j++) {
                String paraIdValue1 = "";
                if (index >= length) return null;
                // Unlike the map form, an id that is missing from its table is not rejected;
                // whatever the lookup returns is added to the list.
                switch (stCmd.getNode()){
                    case Transfer.DEVICE_NODE_INT:
                        paraIdValue1 = (String) Transfer.DEVICE_PARA_ID_TRANSFER.get((int) bytes[index]);
                        break;
                    case Transfer.CONSUME_NODE_INT:
                        paraIdValue1 = (String) Transfer.CONSUME_PARA_ID_TRANSFER.get((int) bytes[index]);
                        break;
                    case Transfer.LIGHT_NODE_INT:
                        paraIdValue1 = (String) Transfer.LIGHT_PARA_ID_TRANSFER.get((int) bytes[index]);
                        break;
                    default:
                        System.out.println("错误：无法识别节点node:"+stCmd.getNode() );
                        return null;
                }
                index++;
                ps.add(paraIdValue1);
            }
        }else{
            // An unknown marker is only printed. The command is still returned, with an empty par
            // list.
            System.out.println("错误：不支持的参数类型 par:"+bytes[3]);
        }

        stCmd.setPar(ps);
        return stCmd;
    }


    /**
     * Concatenates the decimal text of the node, ids, count and values with no separators.
     * toByteArray then reads that text two characters per byte, and the result is only printed,
     * not returned.
     */
    public static void cmd(String handle,StCmd stCmd){
        StringBuffer sb = new StringBuffer();
        sb.append(stCmd.getNode());
        sb.append(Transfer.BASIC_JSON_TRANSFER.get(stCmd.getMd()));
        sb.append(Transfer.BASIC_JSON_TRANSFER.get(stCmd.getType()));
        List<Object> listStr = (List<Object>) stCmd.getPar();
        if (listStr.get(0) instanceof Map){
            Map<String, Object> parMap = (Map<String, Object>) listStr.get(0);
            sb.append(Transfer.PAR_MAP);
            sb.append(parMap.size());
            for (String key: parMap.keySet()){
                sb.append(Transfer.BASIC_JSON_TRANSFER.get(key));
                sb.append(parMap.get(key));
            }
        }else if (listStr.get(0) instanceof String){
            sb.append(Transfer.PAR_ID_LIST);
            int size = listStr.size();
            sb.append(Transfer.BASIC_JSON_TRANSFER.get(stCmd.getType()));
            sb.append(size);
            for (Object key:listStr){
                sb.append(key);
            }
        }
        System.out.println("二进制："+sb.toString());
        byte[] bytes = toByteArray(sb.toString());
        System.out.println("byte[]："+bytes.toString());
    }

    /**
     * 清扫指令
     * @param model 清扫模式
     */
    public static void cleanModel(String pid,String model){
        // Appends to the consume node SetPara header the text of the PAR_MAP marker, a count of
        // one and the mode code from CLEAN_PARA_TRANSFER, then prints it through run.
        StringBuffer sb = assembleConsumeCmd4Send();
        // PAR_MAP is boxed to an Integer because the table is keyed by that value here.
        sb.append(Transfer.BASIC_JSON_TRANSFER.get(Integer.valueOf(Transfer.PAR_MAP)));
        sb.append(Transfer.BASIC_JSON_TRANSFER.get("parNum1"));
        sb.append(Transfer.CLEAN_PARA_TRANSFER.get(model));
        run(sb);
    }

    public static void setLight(String pid,String func, String rgb){

        // Builds a light node SetPara command with four parameters: the effect, then the R, G and
        // B parts, each preceded by its id and the lightColorPatch text.
        StringBuffer sb = assembleLightCmd4Send();
        sb.append(Transfer.BASIC_JSON_TRANSFER.get(Integer.valueOf(Transfer.PAR_MAP)));
        sb.append(Transfer.BASIC_JSON_TRANSFER.get("parNum4"));
        //灯光效果
        sb.append("0"+func);
        sb.append(Transfer.LIGHT_PARA_TRANSFER.get("lightColorR"));
        sb.append(Transfer.LIGHT_PARA_TRANSFER.get("lightColorPatch"));
        // rgb must be "r|g|b" with at least three parts. The [|] pattern splits on a literal pipe.
        sb.append(rgb.split("[|]")[0]);
        sb.append(Transfer.LIGHT_PARA_TRANSFER.get("lightColorG"));
        sb.append(Transfer.LIGHT_PARA_TRANSFER.get("lightColorPatch"));
        sb.append(rgb.split("[|]")[1]);
        sb.append(Transfer.LIGHT_PARA_TRANSFER.get("lightColorB"));
        sb.append(Transfer.LIGHT_PARA_TRANSFER.get("lightColorPatch"));
        sb.append(rgb.split("[|]")[2]);
        run(sb);
    }

    /**
     *
     * @param open 是否开锁
     */
    public static void traverLock(String pid,boolean open){

        // Same text layout as cleanModel, with the lock status constant as the single value.
        StringBuffer sb = assembleConsumeCmd4Send();
        sb.append(Transfer.BASIC_JSON_TRANSFER.get(Integer.valueOf(Transfer.PAR_MAP)));
        sb.append(Transfer.BASIC_JSON_TRANSFER.get("parNum1"));
        if (open){
            sb.append(Transfer.LOCK_STATUS_ON+"");
        }else{
            sb.append(Transfer.LOCK_STATUS_OFF);
        }

        run(sb);
    }

    /**
     * 装配消费节点请求
     */
    private static StringBuffer assembleConsumeCmd4Send() {
        // The three header parts are joined as text with no separator, node first.
        return new StringBuffer().append(Transfer.BASIC_JSON_TRANSFER.get("nodeConsume"))
                .append(Transfer.BASIC_JSON_TRANSFER.get("cmd"))
                .append(Transfer.BASIC_JSON_TRANSFER.get("SetPara"));
    }
    private static byte[] assembleBytesConsumeCmd4Send() {
        // The byte form of the same header: node, cmd and SetPara, each reduced to its low byte by
        // obj2Byte.
        byte[] bytes = new byte[3];
        bytes[0] = obj2Byte(Transfer.BASIC_JSON_TRANSFER.get("nodeConsume"));
        bytes[1] = obj2Byte(Transfer.BASIC_JSON_TRANSFER.get("cmd"));
        bytes[2] = obj2Byte(Transfer.BASIC_JSON_TRANSFER.get("SetPara"));
        return bytes;
    }

    /**
     * Builds the 3 header bytes plus marker, count and lock status, which makes 6 bytes, and
     * prints them as 12 hex digits.
     */
    public static void traverLockByte(String pid,boolean open){
        byte[] bytes = assembleBytesConsumeCmd4Send();
        byte[] parBytes = new byte[3];
        parBytes[0] = (byte) Transfer.PAR_MAP;
        parBytes[1] = obj2Byte(Transfer.BASIC_JSON_TRANSFER.get("parNum1"));
        if (open){
            parBytes[2] = (byte)Transfer.LOCK_STATUS_ON;
        }else{
            parBytes[2] = (byte)Transfer.LOCK_STATUS_OFF;
        }
        bytes = byteMerger(bytes, parBytes);

        System.out.println(toHexString(bytes));
    }

    /**
     * 装配灯节点控制信息
     */
    private static StringBuffer assembleLightCmd4Send() {
        return new StringBuffer().append(Transfer.BASIC_JSON_TRANSFER.get("nodeLight"))
                .append(Transfer.BASIC_JSON_TRANSFER.get("cmd"))
                .append(Transfer.BASIC_JSON_TRANSFER.get("SetPara"));
    }

    /**
     * Prints the assembled text, then prints the result of parsing that text as hex pairs.
     */
    private static void run(StringBuffer sb) {

        System.out.println(sb.toString());
        System.out.println(toByteArray(sb.toString()));
    }

    /**
     * 按照2个字符一组转换成16进制，存储到byte[]
     *
     * @param hexStr  need string
     * @return        byte[]
     */
    public static byte[] toByteArray(String hexStr) {
        // Blank input is rejected according to StringUtil.isBlank before any parsing.
        if (StringUtil.isBlank(hexStr)) {
            throw new IllegalArgumentException(
                    "this hexString must not be empty");
        }

        hexStr = hexStr.toLowerCase();
        // Integer division drops a trailing odd character, so "abc" yields one byte.
        final byte[] byteArray = new byte[hexStr.length() / 2];
        int k = 0;
        for (int i = 0; i < byteArray.length; i++) {//因为是16进制，最多只会占用4位，转换成字节需要两个16进制的字符，高位在先
            // "1a" gives high 1 and low 10, hence 0x1a. Character.digit returns -1 for a non-hex
            // character, which sets every bit below it, so a bad low character turns the whole
            // byte into 0xff.
            byte high = (byte) (Character.digit(hexStr.charAt(k), 16) & 0xff);
            byte low = (byte) (Character.digit(hexStr.charAt(k + 1), 16) & 0xff);
            byteArray[i] = (byte) (high << 4 | low);
            k += 2;
        }
        return byteArray;
    }

    /**
     * 将byte[] 转换成2个字符一组的16进制串
     *
     * @param byteArray   need byte[]
     * @return            String
     */
    public static String toHexString(byte[] byteArray) {
        if (byteArray == null || byteArray.length < 1) {
            throw new IllegalArgumentException(
                    "this byteArray must not be null or empty");
        }

        final StringBuilder hexString = new StringBuilder();
        for (int i=0; i<byteArray.length; i++) {
            // Pads single-digit values, so byte 5 becomes "05" and -1 becomes "ff".
            if ((byteArray[i] & 0xff) < 0x10)//0~F前面补零
                hexString.append("0");
            hexString.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return hexString.toString().toLowerCase();
    }

    /**
     * Little-endian: 0x12345678 becomes 78 56 34 12. transform writes intType values this way.
     */
    public static byte[] intToBytes(int r) {
        byte[] bytes=new byte[4];
        //高字节在后,低字节在前
        bytes[3]=(byte)((r>>24)&0xFF);
        bytes[2]=(byte)((r>>16)&0xFF);
        bytes[1]=(byte)((r>>8)&0xFF);
        bytes[0]=(byte)(r&0xFF);
        return bytes;
    }

    /**
     * Big-endian: 0x12345678 becomes 12 34 56 78.
     */
    public static byte[] intToBytes2(int r) {
        //高字节在前，低字节在后
        return new byte[]{
                (byte) ((r >> 24) & 0xff),
                (byte) ((r >> 16) & 0xff),
                (byte) ((r >> 8) & 0xff),
                (byte) ((r) & 0xff)
        };

    }
    /**
     * The reverse of intToBytes. It reads bytes offset to offset+3, so it throws when fewer than
     * four bytes remain.
     */
    public static int bytesToInt(byte[] bytes, int offset){
        //低字节在前，高字节在后
        int r =0;
        r = r | (bytes[offset+0] & 0xff);
        r = r | ((bytes[offset+1] & 0xff) << 8);            //左移8位
        r = r | ((bytes[offset+2] & 0xff) << 16);           //左移16位
        r = r | ((bytes[offset+3] & 0xff) << 24);           //左移24位
        //注意：bytes[]默认是有符号的数据，需先与0xff取无符号值
        return r;
    }
    /**
     * The reverse of intToBytes2, with the most significant byte at offset.
     */
    public static int bytesToInt2(byte[] bytes, int offset) {
        //高字在前，低字在后
        int r = 0;
        r = r | ((bytes[offset + 0] & 0xff) << 24);         //左移24位
        r = r | ((bytes[offset + 1] & 0xff) << 16);         //左移16位
        r = r | ((bytes[offset + 2] & 0xff) << 8);          //左移8位
        r = r | (bytes[offset + 3] & 0xff);
        return r;
    }

    /**
     * Returns a new array holding bt1 followed by bt2; neither input is changed.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2){
        byte[] bt3 = new byte[bt1.length+bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * 合并多个数组
     * @param byteArra 多个数组
     */
    private static byte[] byteMergerAll(byte[] ... byteArra){
        // The first pass sums the lengths so the result is allocated once; a null element throws
        // NullPointerException.
        int length=0;
        for(int i =0;i<byteArra.length;i++){
            length+=byteArra[i].length;
        }
        byte[] result=new byte[length];

        int index=0;
        for(int i=0;i<byteArra.length;i++){
            byte[] b=byteArra[i];
            System.arraycopy(b, 0, result, index, b.length);
            index+=b.length;
        }
        return result;
    }

    /**
     * Prints the char with code 1, a control character, then 2 twice.
     */
    public static void main(String[] args) {

        char b = 1;
        System.out.println(b);

        System.out.println(2);
        System.out.println(2);
    }

    /**
     * Returns false for every pid.
     */
    public static boolean getActiveStatus(String pid) {

        return false;
    }
}
