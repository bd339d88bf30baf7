/*
 * Envelope for every response. Gson fills the fields by reflection, so no setters exist.
 */
package zyt.v4.android.pojo;

/**
 * @Description 接口返回结果：{"code":0,"msg":"...","data":...}，code为0(ResultCode.SUCCESS)时成功
 */
public class HttpResult {

    /**
     * HttpHelper compares this with ResultCode.SUCCESS; if the field is missing from the JSON, it
     * stays 0.
     */
    private int code;
    private String msg;
    /**
     * 返回数据，由Gson解析为LinkedTreeMap、ArrayList、Double、Boolean或String
     */
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
